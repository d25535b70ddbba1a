package it.zenvetra.ui24h;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view; it draws with the app's default typeface.
 */
public class TextView24h extends AppCompatTextView {

    /**
     * Constructors pass straight through; the two-argument one is what layout inflation calls.
     */
    public TextView24h(Context context) {
        super(context);
    }

    public TextView24h(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
