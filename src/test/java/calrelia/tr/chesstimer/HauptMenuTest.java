/*
 * Drives the chess clock's main screen under Robolectric. Each test may first store an "A:B:step"
 * setting, launches the launcher activity, presses buttons and advances the paused main looper,
 * then checks clock texts, move counters, colours and toasts. The relaunch after store in the
 * first test shows the setting is read when the activity starts, so store must come before launch.
 * The static helpers are also imported by OptionMenuTest, and the shared preference file links the
 * two screens.
 */
package calrelia.tr.chesstimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HauptMenuTest {
    /**
     * Background both clock buttons show when idle: at launch, while paused and while it is the
     * other side's move.
     */
    static final int GRAY = Color.parseColor("#e1e1e1");

    /** Stores the setting as OptionMenu does. */
    static void store(String setting) {
        // Uses commit, not apply, so the write has finished before the next launch reads it; the
        // tests treat the value as minutes for A, minutes for B and increment seconds, e.g.
        // "5:3:2" shows 5:00 and 3:00 and adds 2 s per move.
        RuntimeEnvironment.getApplication().getSharedPreferences("chess", Context.MODE_PRIVATE)
                .edit().putString("chess", setting).commit();
    }

    static String stored() {
        // Gives null when no setting has been stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("chess", Context.MODE_PRIVATE)
                .getString("chess", null);
    }

    /** Starts the manifest's launcher activity, as the device does. */
    static HauptMenu launch() {
        // Robolectric's MediaPlayer.create gives null until the media's length is known.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Resolves the launch intent from the package manager, and the assertion below checks that
        // it points at HauptMenu.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("calrelia.tr.chesstimer");
        assertEquals(HauptMenu.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the layout and stored
        // times are in place on return.
        return Robolectric.buildActivity(HauptMenu.class, intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        // Trims the text so surrounding whitespace does not affect comparisons.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Advances the main looper's clock by ms and runs every delayed post that falls due in that
     * window, which is what moves a running clock.
     */
    static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    static int seconds(HauptMenu activity, int id) {
        // Turns "m:ss" into seconds, e.g. "4:57" gives 4 * 60 + 57 = 297; a non-numeric text such
        // as the time-out message would throw here.
        String[] time = text(activity, id).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    static int background(HauptMenu activity, int id) {
        // Assumes the button's background is a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    static int textColor(HauptMenu activity, int id) {
        return ((Button) activity.findViewById(id)).getCurrentTextColor();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void launchShowsStoredStartTimes() {
        HauptMenu clock = launch();
        // With nothing stored, both clocks start at ten minutes and no moves.
        assertEquals("10:00", text(clock, R.id.btnA));
        assertEquals("10:00", text(clock, R.id.btnB));
        assertEquals("0", text(clock, R.id.countA));
        assertEquals("0", text(clock, R.id.countB));
        assertEquals(GRAY, background(clock, R.id.btnA));
        assertEquals(GRAY, background(clock, R.id.btnB));
        // The screen runs without an action bar and with the fullscreen window flag set.
        assertNull(clock.getSupportActionBar());
        assertTrue((clock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        store("5:3:2");
        clock = launch();
        assertEquals("5:00", text(clock, R.id.btnA));
        assertEquals("3:00", text(clock, R.id.btnB));
    }

    @Test
    public void launchWithUnreadableSettingKeepsTenMinutes() {
        // A setting whose parts are not numbers gives an error toast and the ten-minute defaults.
        store("x:y:z");
        HauptMenu clock = launch();
        assertEquals(string(R.string.error_occured_while_reading), ShadowToast.getTextOfLatestToast());
        assertEquals("10:00", text(clock, R.id.btnA));
        assertEquals("10:00", text(clock, R.id.btnB));
    }

    @Test
    public void optionsMenuHoldsSettingsItem() {
        HauptMenu clock = launch();
        // The PopupMenu only supplies an empty Menu for the activity to fill.
        Menu menu = new PopupMenu(clock, null).getMenu();
        assertTrue(clock.onCreateOptionsMenu(menu));
        assertTrue(clock.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void playHandsTheMoveOverAddsIncrementAndCountsMoves() {
        store("5:3:2");
        HauptMenu clock = launch();
        click(clock, R.id.btnB);                 // first press: B hands the move to A
        tick(5000);
        assertEquals("4:55", text(clock, R.id.btnA));
        assertEquals("3:00", text(clock, R.id.btnB));
        // The running side is marked by its own background and text colours, distinct from the
        // idle gray.
        assertEquals(Color.parseColor("#F70F03"), background(clock, R.id.btnA));
        assertEquals(Color.parseColor("#6FF409"), textColor(clock, R.id.btnA));
        assertEquals(GRAY, background(clock, R.id.btnB));

        // 4:55 plus the 2 s increment gives 4:57, and A's move counter goes from 0 to 1.
        click(clock, R.id.btnA);                 // A ends its move: +2 s, one move, B runs
        assertEquals("4:57", text(clock, R.id.btnA));
        assertEquals("1", text(clock, R.id.countA));
        // Samples B after half a second and then compares one second later, so the check depends
        // only on B losing one second per second and not on where its tick falls.
        tick(500);
        int b = seconds(clock, R.id.btnB);
        tick(1000);
        assertEquals(b - 1, seconds(clock, R.id.btnB));
        assertEquals(GRAY, background(clock, R.id.btnA));
        assertEquals(Color.parseColor("#0961EF"), background(clock, R.id.btnB));
        assertEquals(Color.parseColor("#F9E506"), textColor(clock, R.id.btnB));

        // A press on the side whose clock is not running is ignored: B keeps counting down and
        // neither counter moves.
        click(clock, R.id.btnA);                 // not A's move: nothing changes
        tick(1000);
        assertEquals(b - 2, seconds(clock, R.id.btnB));
        assertEquals("4:57", text(clock, R.id.btnA));
        assertEquals("1", text(clock, R.id.countA));
        assertEquals("0", text(clock, R.id.countB));
    }

    @Test
    public void pauseStopsBothClocksAndNextPressResumes() {
        HauptMenu clock = launch();
        click(clock, R.id.btnB);
        tick(3000);
        // After 3 s A shows 9:57; ten paused seconds leave both clocks and A's colour unchanged.
        click(clock, R.id.btnPause);
        assertEquals(string(R.string.pause), ShadowToast.getTextOfLatestToast());
        tick(10000);
        assertEquals("9:57", text(clock, R.id.btnA));
        assertEquals("10:00", text(clock, R.id.btnB));
        assertEquals(GRAY, background(clock, R.id.btnA));

        // Pressing B after the pause sets A running again: 9:57 minus 2 s gives 9:55.
        click(clock, R.id.btnB);
        tick(2000);
        assertEquals("9:55", text(clock, R.id.btnA));
    }

    @Test
    public void timeoutFreezesTheClocksUntilReset() {
        // A gets one minute and no increment, so 61 s of running overruns it.
        store("1:2:0");
        HauptMenu clock = launch();
        click(clock, R.id.btnB);
        tick(61000);
        assertEquals(string(R.string.time_out), text(clock, R.id.btnA));

        // After a time-out a press only asks for a reset: the clocks stay frozen and no move is
        // counted.
        click(clock, R.id.btnA);
        assertEquals(string(R.string.pressReset), ShadowToast.getTextOfLatestToast());
        tick(5000);
        assertEquals(string(R.string.time_out), text(clock, R.id.btnA));
        assertEquals("2:00", text(clock, R.id.btnB));
        assertEquals("0", text(clock, R.id.countA));

        // Once a clock has run out, reset is accepted without a pause first.
        click(clock, R.id.btnReset);
        assertEquals(string(R.string.reset), ShadowToast.getTextOfLatestToast());
        assertEquals("1:00", text(clock, R.id.btnA));
    }

    @Test
    public void resetOnlyWhilePausedRestoresStartTimesAndCounters() {
        store("5:3:2");
        HauptMenu clock = launch();
        // B's press starts A, and A's press counts one move and starts B.
        click(clock, R.id.btnB);
        click(clock, R.id.btnA);
        tick(2000);
        int b = seconds(clock, R.id.btnB);
        // Reset is refused while a clock runs: B keeps losing time and the counter stays at 1.
        click(clock, R.id.btnReset);             // B's clock runs: refused
        assertEquals(string(R.string.first_press_pause), ShadowToast.getTextOfLatestToast());
        tick(1000);
        assertEquals(b - 1, seconds(clock, R.id.btnB));
        assertEquals("1", text(clock, R.id.countA));

        click(clock, R.id.btnPause);
        click(clock, R.id.btnReset);
        assertEquals(string(R.string.reset), ShadowToast.getTextOfLatestToast());
        assertEquals("5:00", text(clock, R.id.btnA));
        assertEquals("3:00", text(clock, R.id.btnB));
        assertEquals("0", text(clock, R.id.countA));
        assertEquals("0", text(clock, R.id.countB));
        // After a reset neither clock runs until a side is pressed again.
        tick(2000);
        assertEquals("5:00", text(clock, R.id.btnA));
        assertEquals("3:00", text(clock, R.id.btnB));
    }
}
