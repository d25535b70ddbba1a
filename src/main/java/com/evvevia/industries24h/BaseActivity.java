package com.evvevia.industries24h;

import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import it.zenvetra.smartisutilities.DisplayUtils;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;

/**
 * The app's activities: orientation handling and the dialogs that end the app.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Lets the screen turn again when allowed, else keeps the current orientation.
     */
    public void allowOrientation(boolean allow) {
        // UNSPECIFIED hands the choice back to the system.
        if (allow)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            DisplayUtils.lockOrientation(this);
    }

    /**
     * Tells the user the app runs only on tablets (or only on smartphones); its button ends the app.
     */
    public void showUnsupportedDeviceAndExit(boolean onlyTablet) {
        FragmentDialog24h dialog = FragmentDialog24h.newInstance(getString(R.string.unsupported),
                getString(onlyTablet ? R.string.only_for_tablet : R.string.only_for_smartphone), null,
                FragmentDialog24h.AlertType.ONE_BUTTON);
        // The dialog can't be closed, so its button is the only way out.
        dialog.setClosable(false);
        dialog.customizeSingleButton(getString(android.R.string.ok), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // finish() alone would leave the process running; System.exit ends it
                        // right after.
                        finish();
                        System.exit(0);
                    }
                });
        dialog.show(getSupportFragmentManager());
    }
}
