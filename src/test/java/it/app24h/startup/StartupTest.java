/*
 * Launches StartupActivity under Robolectric against the TestServer rule. Each test checks which
 * activity it starts next, what it leaves in CacheLongTerm and which dialog it shows. Tests change
 * server files first (via server.edit or direct writes into dataDir) to vary the dashboard items,
 * the structure's start action and device support, or to make a download fail.
 * startAndWaitNextScreen builds a new activity each time, so calling it several times in one test
 * plays later app starts over the same cache. Failures appear either as AlertDialogs found through
 * ShadowDialog or as FragmentDialog24h fragments in the activity's fragment manager.
 */
package it.app24h.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evvevia.industries24h.R;
import com.evvevia.industries24h.TestServer;
import com.evvevia.industries24h.dashboard.DashboardActivity;
import com.evvevia.industries24h.pager.PagerActivity24h;

import it.app24h.startup.ui.StartupActivity;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starting the app against the stand-in server: the cache, the start action and the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Rule
    public TestServer server = new TestServer();

    /**
     * Holds the most recently launched activity, so assertions after repeated starts refer to the
     * last one.
     */
    private StartupActivity activity;

    private StartupActivity launch() {
        activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        return activity;
    }

    private Intent startAndWaitNextScreen() {
        StartupActivity started = launch();
        // Peeking leaves the intent queued while polling; getNextStartedActivity then returns it
        // and removes it.
        TestServer.waitFor(() -> shadowOf(started).peekNextStartedActivity() != null);
        return shadowOf(started).getNextStartedActivity();
    }

    private static CacheLongTerm cache() {
        // The cache hangs off the application, so it carries over between launches within one
        // test.
        return CacheLongTerm.get(RuntimeEnvironment.getApplication());
    }

    private String firstDashboardTitle() {
        // Reads item 0 and so needs at least one dashboard item in the cache.
        return cache().getDashboard().getItems().get(0).getTitle();
    }

    @Test
    public void firstRunCachesAndStartsTheOnlyDashboardItemThenDownloadsOnlyWhenServerIsNewer() throws Exception {
        Intent next = startAndWaitNextScreen();
        // With the single dashboard item of the default data, startup goes straight to the pager
        // rather than to the dashboard.
        assertEquals(PagerActivity24h.class.getName(), next.getComponent().getClassName());
        // Without an onStart action in the structure, no progress fragment is left, unlike in
        // startActionOfStructureComesFirstWithProgress.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ProgressFragment24h"));
        assertTrue(activity.isFinishing());
        assertNotNull(cache().getStructure());
        assertNotNull(cache().getAdvOverlays());
        assertEquals("News", firstDashboardTitle());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // The banner images are saved into filesDir and may arrive after the next screen is
        // started, hence the wait.
        TestServer.waitFor(() -> new File(files, "banner.png").exists() && new File(files, "banner_facebook.png").exists());

        // the first run stores the version code, the second the server's stamp
        startAndWaitNextScreen();
        // With the last argument false the edit is not served as newer, so the next start keeps
        // the cached "News" title.
        server.edit("dashboard.json", "\"News\"", "\"Latest\"", false);
        startAndWaitNextScreen();
        assertEquals("News", firstDashboardTitle());

        // Content stays as edited, but true makes the server look newer, and only now does the
        // start download "Latest".
        server.edit("dashboard.json", "\"Latest\"", "\"Latest\"", true);
        startAndWaitNextScreen();
        assertEquals("Latest", firstDashboardTitle());
    }

    @Test
    public void failedDownloadIsTriedAgainOnTheNextStart() throws Exception {
        startAndWaitNextScreen();
        File dashboard = new File(server.dataDir, "dashboard.json");
        byte[] body = Files.readAllBytes(dashboard.toPath());
        // Without dashboard.json the second start's download fails and shows an AlertDialog.
        assertTrue(dashboard.delete());
        launch();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        Files.write(dashboard.toPath(), new String(body, StandardCharsets.UTF_8).replace("\"News\"", "\"Latest\"").getBytes(StandardCharsets.UTF_8));
        // A very old modification stamp means this start can only fetch the file because the
        // failed download is retried, not because the server looks newer.
        assertTrue(dashboard.setLastModified(1000L));
        startAndWaitNextScreen();
        assertEquals("Latest", firstDashboardTitle());
    }

    @Test
    public void twoDashboardItemsOpenTheDashboard() throws Exception {
        // Inserting a second item before the closing bracket of the items array gives two
        // dashboard items, which opens DashboardActivity instead of the pager.
        server.edit("dashboard.json", "\n  ]", ",\n    {\"title\": \"Team\", \"doAction\": {\"type\": \"OPENPAGER\"}}\n  ]", true);
        Intent next = startAndWaitNextScreen();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startActionOfStructureComesFirstWithProgress() throws Exception {
        // Adding onStart to the structure makes its action pick the next screen, and a progress
        // fragment is shown while it runs.
        server.edit("structure.json", "\"deviceSupport\"", "\"onStart\": {\"type\": \"OPENDASHBOARD\"},\n  \"deviceSupport\"", true);
        Intent next = startAndWaitNextScreen();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ProgressFragment24h") instanceof ProgressFragment24h);
    }

    @Test
    public void serverDownShowsErrorOnStart() {
        // Nothing listens on localhost port 1, so the start request fails.
        System.setProperty("server.url", "http://localhost:1/");
        launch();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message is error_on_start formatted with the contact address as its argument, and no
        // next screen is started.
        assertEquals(activity.getString(R.string.error_on_start, "support@vendor.example"), message);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private String unsupportedDeviceMessage() {
        // The dialog fragment and its view appear after launch, so both are awaited before its
        // text is read.
        TestServer.waitFor(() -> findDialog() != null && findDialog().getView() != null);
        return ((TextView) findDialog().getView().findViewById(R.id.dialog_description)).getText().toString();
    }

    private FragmentDialog24h findDialog() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentDialog24h)
                return (FragmentDialog24h) fragment;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void tabletOnlyStructureOnPhoneShowsUnsupportedDevice() throws Exception {
        server.edit("structure.json", "\"deviceSupport\": \"ALL\"", "\"deviceSupport\": \"TABLET\"", true);
        launch();
        assertEquals(activity.getString(R.string.only_for_tablet), unsupportedDeviceMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp")
    public void phoneOnlyStructureOnTabletShowsUnsupportedDevice() throws Exception {
        server.edit("structure.json", "\"deviceSupport\": \"ALL\"", "\"deviceSupport\": \"SMARTPHONE\"", true);
        launch();
        assertEquals(activity.getString(R.string.only_for_smartphone), unsupportedDeviceMessage());
    }

    @Test
    public void deniedPermissionsWarnThenStartupGoesOn() {
        // With both permissions denied, launch requests them, which the two-entry check below
        // confirms.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        launch();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, requested.length);
        // Drains any intent already recorded, so the later check sees only what starts after the
        // warning.
        shadowOf(activity).getNextStartedActivity();

        // Robolectric does not answer permission requests on its own, so the denied result is
        // delivered by hand with request code 1.
        activity.onRequestPermissionsResult(1, requested,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.missing_permissions),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // Confirming the warning lets startup go on to the pager.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PagerActivity24h.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
