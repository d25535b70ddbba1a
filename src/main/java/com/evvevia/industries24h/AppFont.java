package com.evvevia.industries24h;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Sets the app's default typefaces from the font files in assets/fonts.
 */
public class AppFont {

    /**
     * Replaces the normal and bold system typefaces (and so the ones text views take by default)
     * with the fonts of those file names; a name that is missing or can't be read leaves that one.
     */
    public static void setDefaultFont(Context context, String normalName, String boldName) {
        replace("DEFAULT", load(context, normalName));
        replace("SANS_SERIF", load(context, normalName));
        replace("DEFAULT_BOLD", load(context, boldName));
    }

    private static Typeface load(Context context, String name) {
        if (name == null)
            return null;
        try {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void replace(String staticField, Typeface typeface) {
        if (typeface == null)
            return;
        try {
            Field field = Typeface.class.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
