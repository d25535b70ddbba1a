/*
 * Answers layout questions about the current screen and applies small settings to views. The
 * screen width in dp decides grid column counts, and configuration fields give the orientation and
 * the size bucket. EvveviaUtils.isMoreThan600dpSize decides tablet status, which getConfiguration
 * and defaultImage both rely on. Several methods branch on the SDK level to reach the same kind of
 * value through an older API on early releases. The rest builds solid rounded backgrounds, toggles
 * button interactivity, measures a view's natural height and converts between dp and pixels.
 */
package it.zenvetra.smartisutilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.evvevia.industries24h.R;

import java.lang.reflect.Field;

/**
 * Utility relative all'interfaccia grafica
 */
public class DisplayUtils {

    /**
     * Buckets returned by getScreenSize; LARGE covers both the large and the xlarge screen
     * layouts.
     */
    public enum ScreenSize {SMALL, MEDIUM, LARGE}

    /**
     * Enum di tutte le possibili configurazioni
     */
    public enum CurrentConfig{TABLET_LANDSCAPE,TABLET_PORTRAIT,SMARTPHONE_LANDSCAPE,SMARTPHONE_PORTRAIT}

    /**
     * Takes the display width in dp, divides it by 2.2 and asks for 2 columns only when the result
     * is above 280, which means a width above 616 dp. Example: 1080 px at density 2.625 is about
     * 411 dp, and 411 / 2.2 is about 187, so the result is 1 column.
     */
    public static int getColumnNumber(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = activity.getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        double avalaibleWidth = dpWidth/2.2;
        if (avalaibleWidth > 280) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Uses the same width test as getColumnNumber but adds one column in each case: 3 above 616
     * dp, otherwise 2. Example: 1280 px at density 1.0 gives 1280 / 2.2, about 582, which is above
     * 280, so the result is 3.
     */
    public static int getAlwaysGridColumnCount(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = activity.getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        double avalaibleWidth = dpWidth/2.2;
        if (avalaibleWidth > 280) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Pins the activity to whichever of portrait or landscape it shows now. Any orientation value
     * other than portrait locks to landscape. Call unLockOrientation to release it.
     */
    public static void lockOrientation(Activity activity) {
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * SCREEN_ORIENTATION_USER hands rotation back to the user's own preference.
     */
    public static void unLockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Combines isTablet with a landscape flag; any orientation not reported as landscape is
     * treated as portrait.
     */
    public static CurrentConfig getConfiguration(Context context) {
        boolean isTablet = isTablet(context);
        boolean isLandscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if(isLandscape){
            if(isTablet){
                return CurrentConfig.TABLET_LANDSCAPE;
            } else {
                return CurrentConfig.SMARTPHONE_LANDSCAPE;
            }
        } else {
            if(isTablet){
                return CurrentConfig.TABLET_PORTRAIT;
            } else {
                return CurrentConfig.SMARTPHONE_PORTRAIT;
            }
        }
    }

    public static Display getDisplay(Context context){
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static Point getPoint(Context context){
        Display defaultDisplay = getDisplay(context);
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * On API 13 and above reads the width through getPoint; older releases use the deprecated
     * Display.getWidth.
     */
    public static int getDisplayWidth(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            return getPoint(context).x;
        } else {
            return getDisplay(context).getWidth();
        }
    }

    /**
     * Mirrors getDisplayWidth for the vertical size, with the same SDK split.
     */
    public static int getDisplayHeight(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            return getPoint(context).y;
        } else {
            return getDisplay(context).getHeight();
        }
    }

    public static boolean isTablet(Context context){
        return EvveviaUtils.isMoreThan600dpSize(context);
    }

    /**
     * Masks screenLayout down to its size bits. LARGE and XLARGE map to LARGE, SMALL maps to
     * SMALL, and NORMAL or an undefined size maps to MEDIUM.
     */
    public static ScreenSize getScreenSize(Context context){
        Configuration configuration = context.getResources().getConfiguration();
        if(((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                || ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)){
            return ScreenSize.LARGE; // tablet
        } else if((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
            return ScreenSize.SMALL; // telefonini
        } else {
            return ScreenSize.MEDIUM; // altro
        }
    }

    @SuppressLint("NewApi")
    public static int getColor(ColorDrawable colorDrawable){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            return colorDrawable.getColor();
        } else {
            try {
                // Two reflection steps: first the object held in the private mState field, then
                // the int field mUseColor inside that object.
                Field field = colorDrawable.getClass().getDeclaredField("mState");
                field.setAccessible(true);
                Object object = field.get(colorDrawable);

                field = object.getClass().getDeclaredField("mUseColor");

                field.setAccessible(true);

                return field.getInt(object);
            } catch (Exception e) {
                e.printStackTrace();
                return Color.TRANSPARENT;
            }
        }
    }

    /**
     * Picks one of two drawable resources according to isTablet.
     */
    public static int defaultImage(Context context){
        if(isTablet(context)){
            return R.drawable.icona_512;
        } else {
            return R.drawable.ic_launcher;
        }
    }
    /**
     * Uses one radius for all four corners, because GradientDrawable expects eight values: an x
     * radius and a y radius for each corner.
     */
    public static void setViewLayout(View view, float w, int background_color) {
    	setViewLayout(view, new float[] {w,w,w,w,w,w,w,w}, background_color);
    }	
    /**
     * The array must hold eight radii, x then y for each corner, in top-left, top-right,
     * bottom-right, bottom-left order. Giving the gradient the same colour at both ends yields a
     * solid fill.
     */
    public static void setViewLayout(View view, float [] w,int background_color) {
        int[] colors = {background_color, background_color};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(w);
        // setBackground exists from API 16; older releases fall back to the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }
    
    /**
     * Enabled, clickable and focusable are always switched together to the same value.
     */
    public static void setButtonEnable(ImageButton camera, boolean activate) {
    	camera.setEnabled(activate);
    	camera.setClickable(activate);
    	camera.setFocusable(activate);
    }

    /**
     * restituisce l'altezza in pixel della view misurata sulla larghezza dello schermo,
     * più un undicesimo dell'altezza dello schermo e un ulteriore 20 percento di questo
     *
     * @return 150 se la view è null
     */
    public static int getCorrectHeight(View inflatedExample) {
        int height = 0;
        if (inflatedExample != null) {
            DisplayMetrics displayMetrics = inflatedExample.getContext().getResources().getDisplayMetrics();
            // Integer division happens first. Example with heightPixels 1920 and a measured height
            // of 200: 1920 / 11 is 174, 174 * 0.2 is 34.8, (int)(200 + 34.8) is 234, so the result
            // is 174 + 234 = 408.
            height = displayMetrics.heightPixels / 11 + (int) (getHeight(inflatedExample, displayMetrics.widthPixels) + (displayMetrics.heightPixels / 11 * 0.2));
        } else {
            height = 150;
        }
        return height;
    }

    /**
     * Measures the view with at most the given width and no height limit, so the result is the
     * height its content wants at that width. As a side effect, measure overwrites the view's
     * stored measured size.
     */
    public static int getHeight(View view, int width) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Converts a size expressed in DP to pixel
     *
     * @return size in PX (pixel)
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: 16 dp at density 2.0 gives 32 px; the result is not rounded.
        float px = dp * metrics.density;
        return px;
    }

    /**
     * Converts a size expressed in PX (pixel) to DP
     *
     * @return size in DP
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel; for example, 48 px at density 3.0 gives 16 dp.
        float dp = px / metrics.density;
        return dp;
    }
}
