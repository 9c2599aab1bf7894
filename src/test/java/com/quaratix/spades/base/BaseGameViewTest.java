/*
 * Builds OnlineSpadesActivity once per test and attaches OnlineSpadesTable views to its table
 * container to check BaseGameView. The turn timer lives in the static BaseGameView.turnTimer, so a
 * reset of one table, or a round started on another table, must cancel it. The bid panel is shown,
 * hidden and shown again while main looper time is advanced by hand.
 */
package com.quaratix.spades.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.CountDownTimer;
import android.os.Looper;
import android.widget.FrameLayout;

import com.quaratix.spades.OnlineSpadesActivity;
import com.quaratix.spades.online.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.result.BidSelectView;
import app.spades.online.OnlineSpadesTable;

/** The table's shared turn timer and its bid panel, on a table of the game screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseGameViewTest {

    /**
     * JUnit makes a new instance for every test, so each test gets its own fully set-up screen.
     */
    private final ActivityController<OnlineSpadesActivity> screen = Robolectric.buildActivity(OnlineSpadesActivity.class).setup();
    private final OnlineSpadesActivity activity = screen.get();

    /** Its socket listeners come off, so they post nothing into the tests that follow. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    /**
     * Adding the table to tableContainerFL attaches it to the activity's views, as on the game
     * screen.
     */
    private BaseGameView newTable() {
        BaseGameView table = new OnlineSpadesTable(activity);
        ((FrameLayout) activity.findViewById(R.id.tableContainerFL)).addView(table);
        return table;
    }

    @Test
    public void aResetOrTheNextTablesRoundStopsTheTurnTimerThatIsCounting() {
        BaseGameView table = newTable();
        table.setGameResume(true);
        table.runTurnTimer(1, 30000);
        // Captured now, because later calls can leave another timer in the static field.
        CountDownTimer counting = BaseGameView.turnTimer;
        table.resetGame();
        assertTrue(shadowOf(counting).isCancelled());

        table.setGameResume(true);
        table.runTurnTimer(1, 30000);
        counting = BaseGameView.turnTimer;
        // Starting a round on a second table cancels the first table's timer, because the timer is
        // shared.
        newTable().startRound(5, 0, false, 30000);
        assertTrue(shadowOf(counting).isCancelled());
    }

    @Test
    public void aBidPanelShownAgainAfterItsHideStaysOnTheTable() {
        BaseGameView table = newTable();
        BidSelectView panel = new BidSelectView(activity, (bid, delay) -> { }, table, -1, 1);
        panel.show();
        // Advances looper time by 600 ms, so delayed work the panel posts has run before the next
        // step.
        idle(600);
        panel.hide();
        idle(600);
        // After hide the panel is off the table; showing it again must add it back to the same
        // table.
        assertNull(panel.getParent());

        panel.show();
        idle(600);
        assertSame(table, panel.getParent());
    }

    /**
     * idleFor moves the main looper clock forward and runs every task due within that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
