/*
 * Animates another seat's card onto the table. refresh sets cardLayoutParams to a small card just
 * beyond that seat's edge of the table. After init, the constructor animates the card's
 * translation to the seat's slotCenter over 300 ms and calls player.dropCard(this, true) at the
 * end. DraggableCard uses the same slotCenter, so local and remote cards land on the same four
 * places.
 */
package app.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.base.CardImageView;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Player;

/**
 * A card played by another seat. It appears, face up and small, just outside the table on that
 * seat's side (1 left, 2 top, 3 right), flies to the seat's place in the middle and then hands
 * itself to player.dropCard(this, true).
 */
public class SimulatedCard extends CardImageView {

    private final Player player;

    public SimulatedCard(Context context, BaseGameView gameView, IskambilModel iskambilModel, int stackIndex,
                         int cardIndex, Player player) {
        super(context, gameView, iskambilModel, player.getTurn(), stackIndex, false);
        this.player = player;
        this.cardIndex = cardIndex;
        init(context);

        // The targets subtract the start margins and half the size so that the card's centre ends
        // on the slot centre. Because the start margins lie outside the table, the card flies in
        // from off the edge.
        float[] slot = slotCenter(playerIndex, viewWidth, viewHeight);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, slot[0] - cardLayoutParams.width / 2f - cardLayoutParams.leftMargin),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, slot[1] - cardLayoutParams.height / 2f - cardLayoutParams.topMargin));
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                player.dropCard(SimulatedCard.this, true);
            }
        });
        animator.start();
    }

    @Override
    public void refresh() {
        cardLayoutParams = new FrameLayout.LayoutParams(smallCardWidthPx, smallCardHeightPx);
        switch (playerIndex) {
            case 1:
                // A left margin of minus the width puts the card's right edge on the table's left
                // edge; seat 3 starts at viewWidth, just past the right edge.
                cardLayoutParams.leftMargin = -smallCardWidthPx;
                cardLayoutParams.topMargin = (viewHeight - smallCardHeightPx) / 2;
                break;
            case 2:
                cardLayoutParams.leftMargin = (viewWidth - smallCardWidthPx) / 2;
                cardLayoutParams.topMargin = -smallCardHeightPx;
                break;
            case 3:
                cardLayoutParams.leftMargin = viewWidth;
                cardLayoutParams.topMargin = (viewHeight - smallCardHeightPx) / 2;
                break;
            // Seat 0, and any other value, starts just below the bottom edge.
            default:
                cardLayoutParams.leftMargin = (viewWidth - smallCardWidthPx) / 2;
                cardLayoutParams.topMargin = viewHeight;
                break;
        }
        setLayoutParams(cardLayoutParams);
    }

    /**
     * Centre of the place where the seat's card lies in the middle of the table: 0 below the
     * centre, 1 left of it, 2 above it, 3 right of it.
     */
    static float[] slotCenter(int seat, int viewWidth, int viewHeight) {
        float x = viewWidth / 2f;
        float y = viewHeight / 2f;
        // Example with a 100x140 small card on a 1000x600 table: seat 1 is centred at (420, 300),
        // seat 2 at (500, 230), seat 3 at (580, 300) and seat 0 at (500, 370).
        float dx = smallCardWidthPx * 0.8f;
        float dy = smallCardHeightPx / 2f;
        switch (seat) {
            case 1:
                return new float[]{x - dx, y};
            case 2:
                return new float[]{x, y - dy};
            case 3:
                return new float[]{x + dx, y};
            default:
                return new float[]{x, y + dy};
        }
    }
}
