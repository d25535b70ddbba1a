/*
 * Keeps the theme as the raw strings read from the structure and converts a colour to an int only
 * when its getter is called. A malformed colour string therefore fails at that getter, not while
 * the object is being read. Each getter supplies its own default for an absent value. The two font
 * names are passed through unchanged and may be null.
 */
package it.zenvetra.smartisgrafix;

import android.graphics.Color;

import java.io.Serializable;

/**
 * The app's colours and fonts as the structure gives them; colours are "#RRGGBB" or "#AARRGGBB"
 * strings, read as ints. A missing colour reads as the default given here.
 */
public class GrafixProperties implements Serializable {

    /**
     * Kept fixed so that serialized instances still deserialize after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String topActionBarColor;
    private String contentBackgroundColor;
    private String titleTextColor;
    private String dialogActionBarColor;
    private String dialogActionBarTextColor;
    private String dialogBodyBackgroundColor;
    private String slideMenuBackgroundColor;
    private String slideMenuSelectedBackgroundColor;
    private String slideMenuTitleColor;
    private String slideMenuSelectedTitleColor;
    private String slideMenuSubtitleColor;
    private String slideMenuSelectedSubtitleColor;
    private String fontNormalName;
    private String fontBoldName;

    /**
     * Only null selects the default; any present string goes to Color.parseColor, which throws
     * IllegalArgumentException on a format it does not know. For example, "#FF0000" gives
     * 0xFFFF0000, and "#80FF0000" keeps its alpha of 0x80.
     */
    private static int color(String color, int defaultColor) {
        return color == null ? defaultColor : Color.parseColor(color);
    }

    public int getTopActionBarColor() {
        return color(topActionBarColor, Color.DKGRAY);
    }

    public int getContentBackgroundColor() {
        return color(contentBackgroundColor, Color.WHITE);
    }

    public int getTitleTextColor() {
        return color(titleTextColor, Color.BLACK);
    }

    public int getDialogActionBarColor() {
        return color(dialogActionBarColor, Color.DKGRAY);
    }

    public int getDialogActionBarTextColor() {
        return color(dialogActionBarTextColor, Color.WHITE);
    }

    public int getDialogBodyBackgroundColor() {
        return color(dialogBodyBackgroundColor, Color.WHITE);
    }

    public int getSlideMenuBackgroundColor() {
        return color(slideMenuBackgroundColor, Color.WHITE);
    }

    public int getSlideMenuSelectedBackgroundColor() {
        return color(slideMenuSelectedBackgroundColor, Color.LTGRAY);
    }

    public int getSlideMenuTitleColor() {
        return color(slideMenuTitleColor, Color.BLACK);
    }

    public int getSlideMenuSelectedTitleColor() {
        return color(slideMenuSelectedTitleColor, Color.BLACK);
    }

    public int getSlideMenuSubtitleColor() {
        return color(slideMenuSubtitleColor, Color.DKGRAY);
    }

    public int getSlideMenuSelectedSubtitleColor() {
        return color(slideMenuSelectedSubtitleColor, Color.DKGRAY);
    }

    public String getFontNormalName() {
        return fontNormalName;
    }

    public String getFontBoldName() {
        return fontBoldName;
    }
}
