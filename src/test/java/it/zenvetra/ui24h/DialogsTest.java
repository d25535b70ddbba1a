/*
 * Shows FragmentDialog24h and ProgressFragment24h in the fragment manager of a BaseActivity and
 * checks which views are visible, what the buttons do and when the progress dialog goes away.
 * setUp caches an empty Structure before building the activity. Fragment transactions wait on the
 * main looper, so each show or click is followed by idle(), and idleFor moves the clock forward to
 * time the loading dialog.
 */
package it.zenvetra.ui24h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evvevia.industries24h.BaseActivity;
import com.evvevia.industries24h.R;

import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;
import it.zenvetra.smartisutilities.GsonUtils;
import it.zenvetra.ui24h.dialog.FragmentDialog24h;
import it.zenvetra.ui24h.dialog.FragmentDialog24h.AlertType;
import it.zenvetra.ui24h.dialog.ProgressFragment24h;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's dialog (buttons, texts, child fragment) and its loading indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private FragmentManager fm;

    @Before
    public void setUp() {
        // The empty structure parsed from "{}" is cached before BaseActivity is built.
        CacheLongTerm.get(RuntimeEnvironment.getApplication()).setStructure(GsonUtils.getInstance().deserialize(Structure.class, "{}"));
        fm = Robolectric.buildActivity(BaseActivity.class).setup().get().getSupportFragmentManager();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View show(FragmentDialog24h dialog) {
        dialog.show(fm);
        idle();
        // show() commits asynchronously, so the dialog is checked only after idle().
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    @Test
    public void buttonsTitleAndDescriptionFollowTheDialog() {
        // Rows are chosen by AlertType.ordinal(), so they must follow the enum's declaration
        // order.
        int[][] expected = { // center, left, right, button container
                {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE},
                {View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE},
                {View.GONE, View.GONE, View.GONE, View.GONE}};
        for (AlertType type : AlertType.values()) {
            // Only NO_BUTTON gets a null description, which must hide the description view.
            String description = type == AlertType.NO_BUTTON ? null : "Text " + type;
            View view = show(FragmentDialog24h.newInstance("Title " + type, description, null, type));
            int[] want = expected[type.ordinal()];
            assertEquals(type.name(), want[0], visibility(view, R.id.dialog_bt_center));
            assertEquals(type.name(), want[1], visibility(view, R.id.dialog_bt_left));
            assertEquals(type.name(), want[2], visibility(view, R.id.dialog_bt_right));
            assertEquals(type.name(), want[3], visibility(view, R.id.dialog_button_container));
            assertEquals("Title " + type, ((TextView) view.findViewById(R.id.dialog_title)).getText().toString());
            TextView shownDescription = view.findViewById(R.id.dialog_description);
            if (description == null)
                assertEquals(View.GONE, shownDescription.getVisibility());
            else
                assertEquals(description, shownDescription.getText().toString());
            // No child fragment is passed, so the content frame stays hidden.
            assertEquals(View.GONE, visibility(view, R.id.dialog_frame_content));
        }
        // A null type still builds and shows the dialog with its title.
        View untyped = show(FragmentDialog24h.newInstance("Untyped", "Text", null, null));
        assertEquals("Untyped", ((TextView) untyped.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void customizedButtonRunsItsListenerAndDefaultButtonDismisses() {
        FragmentDialog24h dialog = FragmentDialog24h.newInstance("Title", "Text", null, AlertType.TWO_BUTTON);
        ArrayList<String> heard = new ArrayList<>();
        // A customized button runs its own listener and, as checked below, leaves the dialog
        // added; the default right button dismisses it and fires the dismiss listener.
        dialog.customizeButtonLeft("Keep", Color.RED, v -> heard.add("left"));
        dialog.setOnDismissListener(v -> heard.add("dismissed"));
        View view = show(dialog);

        TextView left = view.findViewById(R.id.dialog_bt_left);
        assertEquals("Keep", left.getText().toString());
        left.performClick();
        idle();
        assertEquals("[left]", heard.toString());
        assertTrue(dialog.isAdded());

        view.findViewById(R.id.dialog_bt_right).performClick();
        idle();
        assertEquals("[left, dismissed]", heard.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void childFragmentIsShownInTheFrame() {
        // Any fragment with a view works here; it is placed inside the frame, which becomes
        // visible.
        Fragment child = new Fragment(R.layout.fragment_progress);
        View view = show(FragmentDialog24h.newInstance("Title", null, child, AlertType.ONE_BUTTON));
        View frame = view.findViewById(R.id.dialog_frame_content);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertSame(frame, child.getView().getParent());
    }

    private ProgressFragment24h progress() {
        return (ProgressFragment24h) fm.findFragmentByTag("ProgressFragment24h");
    }

    @Test
    public void timedLoadingDismissesItselfAfterItsDurationCountedFromTheLastStart() {
        // The second start, 1500 ms in, restarts the 2000 ms timer. At 2500 ms (1000 after the
        // restart) the dialog still shows as one fragment; at 3600 ms (2100 after) it is gone.
        ProgressFragment24h.startTimingLoading(fm, 2000);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ProgressFragment24h.startTimingLoading(fm, 2000);
        idle();
        assertTrue(progress().getDialog().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Starting again under the same tag reuses the dialog rather than adding a second
        // fragment.
        assertEquals(1, fm.getFragments().size());
        assertTrue(progress().getDialog().isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(progress());
    }

    @Test
    public void loadingShowsUntilDismissed() {
        ProgressFragment24h.startLoading(fm);
        idle();
        assertTrue(progress().getDialog().isShowing());

        // dismissDialog returns true when it removes the dialog, and false once no fragment has
        // that tag.
        assertTrue(ProgressFragment24h.dismissDialog(fm));
        idle();
        assertNull(progress());
        assertFalse(ProgressFragment24h.dismissDialog(fm));
    }
}
