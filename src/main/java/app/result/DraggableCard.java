/*
 * A card of the local hand that lays itself out in refresh and plays itself through tryPlay.
 * tryPlay checks touch, turn, move legality, network and gameView.canAutoPlay before it calls
 * dropWithAnimation. In tap mode the click listener reaches tryPlay; in drag mode onTouchEvent
 * moves the card by translation and calls tryPlay on release. The dropping flag, set once a drop
 * starts, blocks further touches and a second drop. The card lands on the seat 0 place from
 * SimulatedCard.slotCenter.
 */
package app.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quaratix.spades.SettingsActivity;
import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.base.CardImageView;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Player;

import app.ai.CardRules;
import app.spades.util.NetworkUtils;
import app.spades.util.SettingsPrefs;

/**
 * A card of the local hand, laid out along the bottom of the table, in a straight row or a fan
 * ("Bouquet"). Touch starts disabled; the table enables it. With the "Tap" setting a click plays
 * the card, with "Drag / Drop" the card follows the finger and is played when released more than
 * half a card height above where it was picked up; otherwise it slides back.
 */
public class DraggableCard extends CardImageView {

    private final Player player;
    private final int handSize;
    /**
     * Read once in the constructor, so a changed setting applies only to cards created afterwards.
     */
    private final boolean dragMode;
    private boolean touchEnabled = false;
    private boolean dropping = false;
    private float downX;
    private float downY;

    public DraggableCard(Context context, BaseGameView gameView, IskambilModel iskambilModel, int stackIndex,
                         int cardIndex, int playerIndex, Player player, boolean faceDown) {
        super(context, gameView, iskambilModel, playerIndex, stackIndex, faceDown);
        this.player = player;
        this.cardIndex = cardIndex;
        // The hand size is taken when the card is created, and refresh spaces the cards for that
        // count.
        this.handSize = player.getCards().size();
        // True when the saved card-moving setting equals the first entry of
        // SettingsActivity.cardMovingOptions.
        this.dragMode = SettingsActivity.cardMovingOptions[0].toString().equals(SettingsPrefs.getCardMoving(context));
        init(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dragMode) {
                    tryPlay();
                }
            }
        });
    }

    @Override
    public void refresh() {
        cardLayoutParams = new FrameLayout.LayoutParams(cardWidthPx, cardHeightPx);
        // The step is the overlap, shrunk when the whole row would not fit. Example: viewWidth
        // 1000, card width 100, 13 cards, cardOverlap 60 gives min(60, 900 / 12 = 75) = 60. The
        // row is then 820 px wide, so card i sits at 90 + 60 * i.
        int step = handSize > 1 ? Math.min(cardOverlap, (viewWidth - cardWidthPx) / (handSize - 1)) : 0;
        cardLayoutParams.leftMargin = (viewWidth - step * (handSize - 1) - cardWidthPx) / 2 + step * cardIndex;
        cardLayoutParams.topMargin = viewHeight - cardHeightPx - cardSpacing;
        if (SettingsPrefs.getSequenceIndex(getContext()) == 1) {
            // Bouquet: each card turns 3 degrees further and the outer cards sit lower.
            float offset = cardIndex - (handSize - 1) / 2f;
            setRotation(offset * 3);
            cardLayoutParams.topMargin += (int) (offset * offset * cardSpacing / 24);
        }
        setLayoutParams(cardLayoutParams);
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragMode) {
            // Tap mode passes the event to the default handling, which fires the click listener.
            return super.onTouchEvent(event);
        }
        if (!touchEnabled || dropping || cardType != 0) {
            // Returning false leaves the gesture to other views. Touch acts only when cardType is
            // 0.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves; coordinates
                // relative to the view would shift with every translation.
                downX = event.getRawX();
                downY = event.getRawY();
                // Returning true claims the gesture so that the MOVE and UP events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                // The finger must end more than half a card height above where it started: with a
                // 200 px card, more than 100 px upward.
                if (downY - event.getRawY() > cardHeightPx / 2f && tryPlay()) {
                    return true;
                }
                // A refused or short drag slides back to the layout position over 150 ms.
                animate().translationX(0).translationY(0).setDuration(150);
                return true;
            case MotionEvent.ACTION_CANCEL:
                animate().translationX(0).translationY(0).setDuration(150);
                return true;
            default:
                return true;
        }
    }

    /**
     * Plays the card for the user if it is the local turn and the move is allowed.
     */
    private boolean tryPlay() {
        // Every refusal returns false, so the drag path can slide the card back.
        if (!touchEnabled || dropping || cardType != 0 || gameView.getRelativeTurn() != 0) {
            return false;
        }
        if (!CardRules.isValidMove(gameView.getDropCards(), iskambilModel, player.getCards(), gameView.getAllDroppedCards())) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailableWithToast(getContext(), true, false) || !gameView.canAutoPlay()) {
            return false;
        }
        gameView.setAutoDropCount(0);
        dropWithAnimation();
        return true;
    }

    /**
     * Locks the hand, stops the turn timer and moves the card, shrinking it to the small size,
     * to the local place in the middle of the table. At the end the card leaves the hand and is
     * played through player.dropCard(this). A second call does nothing.
     */
    public void dropWithAnimation() {
        if (dropping) {
            return;
        }
        dropping = true;
        gameView.unselectNotDropCards();
        gameView.resetTurnTimer(-1);

        float[] slot = SimulatedCard.slotCenter(0, viewWidth, viewHeight);
        // Scaling by the ratio of the widths shrinks the hand card to the small card size.
        float scale = smallCardWidthPx / (float) cardLayoutParams.width;
        // The translations move the card's centre from its layout position onto the slot centre.
        // The default pivot is the view centre, so scaling keeps the card centred there. Each
        // holder gives only an end value, so a dragged card starts from where it was released, and
        // rotation 0 undoes the fan tilt.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, slot[0] - cardLayoutParams.leftMargin - cardLayoutParams.width / 2f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, slot[1] - cardLayoutParams.topMargin - cardLayoutParams.height / 2f),
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                player.removeSelectedOwnCard(iskambilModel);
                player.dropCard(DraggableCard.this);
            }
        });
        animator.start();
    }
}
