/*
 * Slides a list of cards along one axis and removes each card from its container when its slide
 * ends. The two public methods differ only in the View property they pass to animate,
 * TRANSLATION_Y or TRANSLATION_X. animate starts one independent animator per card, so both calls
 * return at once and each removal happens later, when that card's animator ends.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quaratix.spades.base.CardImageView;

import java.util.ArrayList;

/**
 * Moves finished trick cards off the table: each card slides by the given distance over duration
 * ms, card i starting i * stagger ms after the first, and is removed from the container at the end.
 */
public class AnimationUtil {

    public static void animateVertical(Context context, ArrayList<CardImageView> cards, int deltaY,
                                       ViewGroup container, int duration, int stagger) {
        animate(cards, View.TRANSLATION_Y, deltaY, container, duration, stagger);
    }

    public static void animateHorizontal(Context context, ArrayList<CardImageView> cards, int deltaX,
                                         ViewGroup container, int duration, int stagger) {
        animate(cards, View.TRANSLATION_X, deltaX, container, duration, stagger);
    }

    private static void animate(ArrayList<CardImageView> cards, android.util.Property<View, Float> property, int delta,
                                final ViewGroup container, int duration, int stagger) {
        for (int i = 0; i < cards.size(); i++) {
            final CardImageView card = cards.get(i);
            // Starting from the card's current translation rather than 0 keeps any offset it
            // already has: with delta -300, a card at translation 20 ends at -280.
            ObjectAnimator animator = ObjectAnimator.ofFloat(card, property, property.get(card), property.get(card) + delta);
            animator.setDuration(duration);
            // The long cast makes the multiplication long arithmetic. With stagger 80, the third
            // card (i = 2) waits 160 ms.
            animator.setStartDelay((long) i * stagger);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each listener holds its own final card, so every card leaves the container
                    // when its own slide ends, not when the last one does.
                    container.removeView(card);
                }
            });
            animator.start();
        }
    }
}
