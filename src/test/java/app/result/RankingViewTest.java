/*
 * Robolectric tests of RankingView: how setRankings fills the rows when built with mode 1 and mode
 * 0, and how show() attaches the view, fades it in, ignores a repeat call and detaches it again.
 * Density is fixed and the Choreographer paused, so advance() steps the animations.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.online.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RankingViewTest {

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Filled before any RankingView is built, so whatever the view reads from these static
        // metrics sees density 2.
        SpadesApplication.displayMetrics = new DisplayMetrics();
        SpadesApplication.displayMetrics.density = 2f;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attached to a window, so the view's animations run with the main looper.
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Frames then run only as the clock is advanced, not all at once on the next idle.
        ShadowChoreographer.setPaused(true);
    }

    // Small steps, so each animation frame runs at its own time.
    private void advance(long millis) {
        // Steps in 10 ms, rounding up: advance(400) idles 40 times, and advance(405) would idle 41
        // times, 410 ms in all.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void teamModeShowsPartnersTogether() {
        RankingView view = new RankingView(activity, container, 1);
        view.setRankings("A", "B", "C", "D", 10, 20, 30, 40, 3, 5);

        assertEquals(activity.getString(R.string.rankingTable), text(view, R.id.titleTV));
        // With mode 1 the names pair up as partners, first with third and second with fourth.
        assertEquals("A & C", text(view, R.id.ownPlayerNameTV));
        assertEquals("B & D", text(view, R.id.firstPlayerNameTV));
        // The team row shows 20, the second player's own score, not the 60 that adding the fourth
        // player's 40 would give.
        assertEquals("20", text(view, R.id.firstCompetitorTotalPointTV));
        assertEquals(View.GONE, view.findViewById(R.id.secondPlayerNameTV).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.thirdCompetitorTotalPointTV).getVisibility());
        assertEquals("( Last 3 Hand )", text(view, R.id.handCountTV));
    }

    @Test
    public void soloModeKeepsTextForMissingNames() {
        RankingView view = new RankingView(activity, container, 0);
        // A null name leaves the row's current text in place rather than clearing it.
        String before = text(view, R.id.firstPlayerNameTV);
        view.setRankings("A", null, "C", "D", 1, 2, 3, 4, 5, 5);

        assertEquals(before, text(view, R.id.firstPlayerNameTV));
        assertEquals("C", text(view, R.id.secondPlayerNameTV));
        assertEquals("4", text(view, R.id.thirdCompetitorTotalPointTV));
        assertEquals("( Last Hand )", text(view, R.id.handCountTV));
    }

    @Test
    public void showSlidesInHoldsThenRemovesItself() {
        RankingView view = new RankingView(activity, container, 0);
        view.show();

        assertSame(container, view.getParent());
        // Read before any frame has run: show() sets the starting alpha and margin at once.
        assertEquals(0.5f, view.getAlpha(), 0f);
        assertEquals(30, ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin);

        advance(400);
        assertEquals(1f, view.getAlpha(), 0f);
        view.show();
        assertEquals(1, container.getChildCount());

        advance(3500);
        // By 3900 ms after the first show() the view has taken itself out of the container.
        assertNull(view.getParent());
    }
}
