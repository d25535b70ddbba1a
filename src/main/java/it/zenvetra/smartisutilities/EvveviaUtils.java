package it.zenvetra.smartisutilities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.io.UnsupportedEncodingException;

public class EvveviaUtils {

    public static void colorProgress(ProgressBar progressBar, int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /**
     * Throws only if UTF-8 were unsupported, and every Java platform must support it.
     */
    public static String getString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    /**
     * smallestScreenWidthDp does not change with orientation. Example: 600dp qualifies, 599dp does
     * not.
     */
    public static boolean isMoreThan600dpSize(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * A dialog with a title, a message and one OK button that the listener hears; it can't be
     * cancelled otherwise.
     */
    public static void showMessageDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Animates the view's height up to the given height, showing it.
     */
    public static void expand(View view, int height) {
        // Made visible first so the growth is seen from the first frame.
        view.setVisibility(View.VISIBLE);
        animateHeight(view, height);
    }

    /**
     * Animates the view's height down to the given height.
     */
    public static void collapse(View view, int height) {
        // The view stays visible, even when animated to height 0.
        animateHeight(view, height);
    }

    private static void animateHeight(final View view, int height) {
        // Starts from the current laid-out height; a view not yet laid out reports 0.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.addUpdateListener(animation -> {
            // Each step writes the layout params and requests layout, or the new height would not
            // take effect.
            view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            view.requestLayout();
        });
        animator.setDuration(300);
        animator.start();
    }
}
