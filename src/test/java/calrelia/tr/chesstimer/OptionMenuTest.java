/*
 * Tests the settings screen reached through the main screen's Option button. pressOption takes the
 * for-result start that Robolectric recorded, and open builds OptionMenu from that intent. The
 * tests then check the fields shown, the stepper buttons, save and cancel, and how the main screen
 * reloads once the result is fed back with receiveResult.
 */
package calrelia.tr.chesstimer;

import static calrelia.tr.chesstimer.HauptMenuTest.click;
import static calrelia.tr.chesstimer.HauptMenuTest.launch;
import static calrelia.tr.chesstimer.HauptMenuTest.store;
import static calrelia.tr.chesstimer.HauptMenuTest.stored;
import static calrelia.tr.chesstimer.HauptMenuTest.string;
import static calrelia.tr.chesstimer.HauptMenuTest.text;
import static calrelia.tr.chesstimer.HauptMenuTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionMenuTest {

    /** Starts the OptionMenu that HauptMenu's Option button asked for. */
    static OptionMenu open(IntentForResult started) {
        // Builds the activity from the recorded intent, so it starts with whatever HauptMenu put
        // into it.
        return Robolectric.buildActivity(OptionMenu.class, started.intent).setup().get();
    }

    static IntentForResult pressOption(HauptMenu clock) {
        click(clock, R.id.btnOption);
        // Takes the oldest recorded start-for-result from the queue, so each press is matched with
        // its own start.
        IntentForResult started = shadowOf(clock).getNextStartedActivityForResult();
        assertEquals(OptionMenu.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    static String fields(OptionMenu options) {
        // Joins the three fields in the same "A:B:step" form as the stored setting, so both can be
        // compared as one string.
        return text(options, R.id.txtAValue) + ":" + text(options, R.id.txtBValue) + ":"
                + text(options, R.id.txtStepValue);
    }

    static void type(OptionMenu options, String a, String b, String step) {
        ((EditText) options.findViewById(R.id.txtAValue)).setText(a);
        ((EditText) options.findViewById(R.id.txtBValue)).setText(b);
        ((EditText) options.findViewById(R.id.txtStepValue)).setText(step);
    }

    @Test
    public void optionsScreenShowsStoredSettingAndStepsEachField() {
        HauptMenu clock = launch();
        OptionMenu options = open(pressOption(clock));
        // With nothing stored, the screen shows a read-error toast and three empty fields.
        assertEquals(string(R.string.could_not_read_from_file), ShadowToast.getTextOfLatestToast());
        assertEquals("::", fields(options));

        // Empty fields stay empty on a left press and become 1 on a right press; a left press at 0
        // leaves 0, so values never go below zero.
        int[] buttons = {R.id.btnSLeft, R.id.btnSRight, R.id.btnARight, R.id.btnALeft, R.id.btnALeft,
                R.id.btnBRight, R.id.btnBRight, R.id.btnBLeft};
        String[] after = {"::", "::1", "1::1", "0::1", "0::1", "0:1:1", "0:2:1", "0:1:1"};
        for (int i = 0; i < buttons.length; i++) {
            click(options, buttons[i]);
            assertEquals(after[i], fields(options));
        }

        // The setting is stored after the clock has launched, yet the reopened screen shows it, so
        // OptionMenu reads the preferences when it is created.
        store("5:3:2");
        assertEquals("5:3:2", fields(open(pressOption(clock))));
    }

    @Test
    public void saveStoresSettingAndMainScreenShowsIt() {
        HauptMenu clock = launch();
        IntentForResult started = pressOption(clock);
        // Android calls onActivityResult only for an activity started with a request code of 0 or more.
        assertTrue(started.requestCode >= 0);
        OptionMenu options = open(started);
        type(options, "7", "2", "0");
        click(options, R.id.btnSave);
        assertEquals(string(R.string.all_data_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(options.isFinishing());
        assertEquals("7:2:0", stored());

        // The main screen shows the saved 7:00 and 2:00 even though the result it receives is
        // RESULT_CANCELED.
        shadowOf(clock).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("7:00", text(clock, R.id.btnA));
        assertEquals("2:00", text(clock, R.id.btnB));

        options = open(pressOption(clock));
        // A set to 0 and B left empty each fail with their own prefixed toast; both durations are
        // stored as 10, and the empty step as 0.
        type(options, "0", "", "");
        click(options, R.id.btnSave);
        assertTrue(ShadowToast.showedToast("A " + string(R.string.duration_fail)));
        assertTrue(ShadowToast.showedToast("B " + string(R.string.duration_fail)));
        assertEquals("10:10:0", stored());
    }

    @Test
    public void cancelKeepsStoredSettingAndResetsMainScreen() {
        store("5:3:2");
        HauptMenu clock = launch();
        // A has run for 2 s before the options open, so the times checked after cancelling show
        // the main screen was reset to its start times.
        click(clock, R.id.btnB);
        tick(2000);
        IntentForResult started = pressOption(clock);
        OptionMenu options = open(started);
        type(options, "9", "9", "9");
        click(options, R.id.btnCancel);
        assertEquals(string(R.string.cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(options.isFinishing());
        // The typed 9s are dropped and the earlier setting stays stored.
        assertEquals("5:3:2", stored());

        shadowOf(clock).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("5:00", text(clock, R.id.btnA));
        assertEquals("3:00", text(clock, R.id.btnB));
    }
}
