/*
 * Builds and updates four seat markers, which are TextViews added to a BaseGameView. start must
 * run first, because it creates the markers that setBidText, setActiveTurn and reset all use. The
 * bidding flag decides whether every marker or only the highlighted one is visible. activeTurn
 * remembers the highlighted seat so finishBidding can redraw it once the flag is off.
 * highlightTurn and clear only forward to setActiveTurn and finishBidding.
 */
package app.result;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.online.R;

/**
 * Seat markers on the table, one per seat counted from the local player (0 bottom, 1 left, 2 top,
 * 3 right). While bidding they show each seat's bid and the seat to act is highlighted. After
 * bidding only the highlight of the seat to act stays, as the turn marker for play.
 */
public class BidController {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#E6FFC107");
    private static final int NORMAL_COLOR = Color.parseColor("#66000000");

    private final Context context;
    private final BaseGameView container;
    private final TextView[] markers = new TextView[4];
    private boolean bidding;
    private int activeTurn = -1;

    public BidController(Context context, BaseGameView container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Adds the four markers to the table and highlights the seat that opens the bidding.
     */
    public void start(int relTurn) {
        // Sizes are in dp scaled by density: at density 2 a marker is at least 56 px square, with
        // 8 px margins.
        float density = SpadesApplication.displayMetrics.density;
        int size = (int) (28 * density);
        int margin = (int) (4 * density);
        // The array is indexed by relative seat, in the same bottom, left, top, right order as the
        // markers array.
        int[] gravities = {Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.LEFT | Gravity.CENTER_VERTICAL,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.RIGHT | Gravity.CENTER_VERTICAL};
        for (int i = 0; i < 4; i++) {
            TextView marker = new TextView(context);
            marker.setMinWidth(size);
            marker.setMinHeight(size);
            marker.setGravity(Gravity.CENTER);
            marker.setTextColor(Color.WHITE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravities[i]);
            params.setMargins(margin, margin, margin, margin);
            if (i == 0) {
                // above the local hand
                params.bottomMargin = (int) context.getResources().getDimension(R.dimen.card_height) + margin * 4;
            }
            // A new call to start replaces the stored markers; any views from an earlier call stay
            // in the container unless reset removed them first.
            markers[i] = marker;
            container.addView(marker, params);
        }
        bidding = true;
        setActiveTurn(relTurn);
    }

    public void setBidText(int relTurn, String text) {
        markers[relTurn].setText(text);
    }

    /**
     * Highlights the seat to act; a seat outside 0..3 (-1 while a trick is cleared) highlights
     * none.
     */
    public void setActiveTurn(int relTurn) {
        activeTurn = relTurn;
        for (int i = 0; i < 4; i++) {
            markers[i].setBackgroundColor(i == relTurn ? HIGHLIGHT_COLOR : NORMAL_COLOR);
            // While bidding, all four markers stay visible. Afterwards only the seat to act is
            // shown, and -1 shows none.
            markers[i].setVisibility(bidding || i == relTurn ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void highlightTurn(int relTurn) {
        setActiveTurn(relTurn);
    }

    /**
     * Ends the bid display: the bids are cleared and only the turn marker stays.
     */
    public void finishBidding() {
        // bidding must be false before setActiveTurn runs, or every marker would stay visible.
        bidding = false;
        for (int i = 0; i < 4; i++) {
            markers[i].setText("");
        }
        setActiveTurn(activeTurn);
    }

    public void clear() {
        finishBidding();
    }

    /**
     * Removes the markers from the table.
     */
    public void reset() {
        for (int i = 0; i < 4; i++) {
            // The array still holds the removed views after this; only a later start replaces
            // them.
            container.removeView(markers[i]);
        }
    }
}
