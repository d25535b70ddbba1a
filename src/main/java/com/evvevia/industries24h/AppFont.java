package com.evvevia.industries24h;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Sets the app's default typefaces from the font files in assets/fonts.
 */
public class AppFont {

    /**
     * Makes the fonts of those file names the normal and bold typefaces that text takes when it
     * sets none; a name that is missing or can't be read leaves that one as it is.
     */
    @SuppressWarnings("unchecked")
    public static void setDefaultFont(Context context, String normalName, String boldName) {
        AssetManager assets = context.getAssets();
        // Both fonts are loaded before any field changes, so a name that can't be read only leaves
        // its own typeface as it was.
        Typeface normal = load(assets, normalName), bold = load(assets, boldName);
        try {
            // This array is indexed by style (Typeface.NORMAL, Typeface.BOLD). A failure from here
            // on stops the remaining steps but keeps those already done.
            Typeface[] defaults = (Typeface[]) field("sDefaults").get(null);
            if (normal != null) {
                // one family of both fonts, so that bold text takes the bold font
                Typeface family = normal;
                // Below Q, or without a bold font, the family is the normal font alone. The bold
                // file is reopened as a weight 700 Font so the family picks it for bold text.
                if (bold != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    family = new Typeface.CustomFallbackBuilder(new FontFamily.Builder(new Font.Builder(assets, "fonts/" + normalName).build())
                            .addFont(new Font.Builder(assets, "fonts/" + boldName).setWeight(FontStyle.FONT_WEIGHT_BOLD).build()).build()).build();
                field("DEFAULT").set(null, family);
                field("SANS_SERIF").set(null, family);
                defaults[Typeface.NORMAL] = family;
                // text appearances ask for the "sans-serif" family by name
                ((Map<String, Typeface>) field("sSystemFontMap").get(null)).put("sans-serif", family);
                Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
                setDefault.setAccessible(true);
                setDefault.invoke(null, family);
            }
            // This runs even when the normal font failed, so bold can be set on its own.
            if (bold != null) {
                field("DEFAULT_BOLD").set(null, bold);
                defaults[Typeface.BOLD] = bold;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null name or an asset that can't be read; createFromAsset throws a
     * RuntimeException for a missing file.
     */
    private static Typeface load(AssetManager assets, String name) {
        if (name == null)
            return null;
        try {
            return Typeface.createFromAsset(assets, "fonts/" + name);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a private static field of Typeface made accessible, so get(null) and set(null, ...)
     * act on its static value.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = Typeface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
