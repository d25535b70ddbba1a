/*
 * Shows an untitled, transparent progress dialog and tracks at most one instance in a static
 * field, so any caller can close it. startLoading replaces the tracked dialog with a new one under
 * TAG. startTimingLoading does the same, makes the dialog non-cancelable and arms a CountDownTimer
 * that closes it after the given time. dismissDialog closes the tracked instance and cancels its
 * timer, then also closes any dialog the fragment manager holds under TAG.
 */
package it.zenvetra.ui24h.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evvevia.industries24h.MainApplication;
import com.evvevia.industries24h.R;

import it.zenvetra.smartisutilities.EvveviaUtils;

public class ProgressFragment24h extends DialogFragment {
    private static final String TAG = "ProgressFragment24h";

    private DismissListener dismissListener;

    /**
     * Default display time of 5 s, used when startTimingLoading gets no duration.
     */
    private static final long DEFAULT_DURATION = 5 * 1000;

    private CountDownTimer countDownTimer;

    /**
     * The single tracked dialog; replaced by startLoading and cleared by dismissDialog.
     */
    private static ProgressFragment24h progressFragment24h;

    public static synchronized void startTimingLoading(final FragmentManager fragmentManager) {
        startTimingLoading(fragmentManager, DEFAULT_DURATION);
    }

    public static synchronized void startTimingLoading(final FragmentManager fragmentManager, long duration) {
        dismissDialog(fragmentManager);

        startLoading(fragmentManager);

        progressFragment24h.setCancelable(false);

        // The interval equals the duration, so only onFinish matters. It fires once after duration
        // ms and closes whichever dialog is tracked at that moment.
        progressFragment24h.countDownTimer = new CountDownTimer(duration, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    dismissDialog(fragmentManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        progressFragment24h.countDownTimer.start();

    }

    public static ProgressFragment24h startLoading(FragmentManager fragmentManager) {
        // A plain startLoading also dismisses the previous instance before tracking the new one.
        dismissDialog(fragmentManager);
        ProgressFragment24h progressFragment24h = new ProgressFragment24h();
        // show commits a fragment transaction, so the dialog appears later; the static reference
        // is set right away so dismissDialog can reach the dialog even before it is visible.
        progressFragment24h.show(fragmentManager, TAG);

        ProgressFragment24h.progressFragment24h = progressFragment24h;

        return progressFragment24h;
    }

    public ProgressFragment24h() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns true only when a dialog is found under TAG in the given manager; clearing just the
     * tracked instance returns false. Exceptions from either step are printed and swallowed.
     */
    public static boolean dismissDialog(FragmentManager fragmentManager) {

        try {
            if (progressFragment24h != null) {
                progressFragment24h.dismiss();

                if(progressFragment24h.countDownTimer != null)
                    progressFragment24h.countDownTimer.cancel();

                progressFragment24h = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The second pass also reaches a dialog that the manager holds under TAG but that the
        // static field does not point to.
        try {
            ProgressFragment24h dialogFragment = (ProgressFragment24h) fragmentManager.findFragmentByTag(TAG);
            if (dialogFragment == null)
                return false;

            dialogFragment.dismiss();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);


        // Tints the bar with the top action bar colour only when the app structure is loaded;
        // otherwise the layout's default colour stays.
        if(MainApplication.getService().getData() != null
                && MainApplication.getService().getData().getStructure() != null) {
            int topActionBarColor = MainApplication.getService()
                    .getData()
                    .getStructure()
                    .getGrafixProperties()
                    .getTopActionBarColor();

            ProgressBar progressBar = view.findViewById(R.id.progressBar);
            EvveviaUtils.colorProgress(progressBar, topActionBarColor);
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is optional and runs after the base dismissal for every close, whether
        // timed or manual.
        if(dismissListener != null)
            dismissListener.onDismiss();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
