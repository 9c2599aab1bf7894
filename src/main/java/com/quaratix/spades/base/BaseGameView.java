/*
 * Provides the shared table view for a four-seat trick-taking card game. Subclasses supply the
 * timer, bidding, play and dealing behaviour through the abstract methods, while this class keeps
 * the card views as children and sorts them by card type: 0 for hand cards, 1 for cards on the
 * table, and 2 once a won trick starts moving away. Seats are counted from the local player, so
 * recalcRelativeTurn and sortPlayersByTurn rotate by myTurn, and relative turn 0 is the local
 * player. CardAi scores decide which cards are dimmed and when one card is played automatically.
 * The turn timer and open dialog are static and outlive any one view, so startRound,
 * resetTurnTimer and resetGame cancel the timer before a new one is built.
 */
package com.quaratix.spades.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Player;
import com.quaratix.spades.model.TeamScore;
import com.quaratix.spades.online.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.result.BidController;
import app.result.DraggableCard;
import app.result.ResultDialogs;

import animation.AnimationUtil;

import app.ai.CardAi;

import app.spades.util.NetworkUtils;
import app.spades.util.SettingsPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class BaseGameView extends FrameLayout {

    /**
     * Static, so every game view in the process shares the one open dialog that dismissDialogs
     * closes.
     */
    protected static Dialog currentDialog;
    /**
     * Static as well: a timer started by one view keeps running after that view is gone, which is
     * why startRound, resetTurnTimer and resetGame cancel it and set it to null.
     */
    protected static CountDownTimer turnTimer;
    /**
     * Fifty-two card drawables ordered by rank from two to ace, and within each rank by clubs,
     * diamonds, spades, hearts; cloneWithImages uses a card's image field as the index here, so
     * index 4 is the three of clubs and 51 the ace of hearts.
     */
    public static final int[] cardResIds = {R.drawable.two_of_clubs,
            R.drawable.two_of_diamonds, R.drawable.two_of_spades, R.drawable.two_of_hearts,
            R.drawable.three_of_clubs, R.drawable.three_of_diamonds, R.drawable.three_of_spades, R.drawable.three_of_hearts,
            R.drawable.four_of_clubs, R.drawable.four_of_diamonds, R.drawable.four_of_spades, R.drawable.four_of_hearts,
            R.drawable.five_of_clubs, R.drawable.five_of_diamonds, R.drawable.five_of_spades, R.drawable.five_of_hearts,
            R.drawable.six_of_clubs, R.drawable.six_of_diamonds, R.drawable.six_of_spades, R.drawable.six_of_hearts,
            R.drawable.seven_of_clubs, R.drawable.seven_of_diamonds, R.drawable.seven_of_spades, R.drawable.seven_of_hearts,
            R.drawable.eight_of_clubs, R.drawable.eight_of_diamonds, R.drawable.eight_of_spades, R.drawable.eight_of_hearts,
            R.drawable.nine_of_clubs, R.drawable.nine_of_diamonds, R.drawable.nine_of_spades, R.drawable.nine_of_hearts,
            R.drawable.ten_of_clubs, R.drawable.ten_of_diamonds, R.drawable.ten_of_spades, R.drawable.ten_of_hearts,
            R.drawable.jack_of_clubs2, R.drawable.jack_of_diamonds2, R.drawable.jack_of_spades2, R.drawable.jack_of_hearts2,
            R.drawable.queen_of_clubs2, R.drawable.queen_of_diamonds2, R.drawable.queen_of_spades2, R.drawable.queen_of_hearts2,
            R.drawable.king_of_clubs2, R.drawable.king_of_diamonds2, R.drawable.king_of_spades2, R.drawable.king_of_hearts2,
            R.drawable.ace_of_clubs, R.drawable.ace_of_diamonds, R.drawable.ace_of_spades2, R.drawable.ace_of_hearts};
    public BidController bidController;
    public BaseActivity gameActivity;
    protected ArrayList<IskambilModel> cards = new ArrayList<IskambilModel>();
    /**
     * Every card seen played, kept free of duplicates by addDroppedCard and passed to CardAi when
     * a hand is scored.
     */
    protected ArrayList<IskambilModel> allDroppedCards = new ArrayList<IskambilModel>();
    public ArrayList<Player> players = new ArrayList<Player>();
    protected TeamScore firstTeamScore, secondTeamScore, thirdTeamScore, fourTeamScore;
    protected Context context;
    protected int actionCount = 0;
    protected int handCount = 0;
    protected int gameMode;
    protected int bid;
    /**
     * Seat whose turn it is, counted from the local player at 0; advanceRelativeTurn and
     * recalcRelativeTurn keep it in 0 to 3.
     */
    public int relativeTurn = 0;
    protected int turn;
    /**
     * Absolute seat of the local player, used as the rotation offset in sortPlayersByTurn and
     * recalcRelativeTurn.
     */
    protected int myTurn;
    public int whoBid;
    protected int trumpCardType;
    public int biddingType;
    public boolean soundEnabled = true;
    public boolean hapticEnabled = false;
    public int maxBid = 5;
    protected boolean roundStarted = false;
    protected int timerDurationMs = 30000;
    protected boolean cardsDealt = false;
    protected boolean bidPlaced = false;
    protected boolean gameOver = false;
    protected int secondsLeft = 0;
    protected int lastTimerType = 0;
    public int blindNilType;
    protected boolean bidSelected = false;
    protected boolean trumpSelected = false;
    protected boolean handScored = false;
    protected int bagPenaltyMode = 0;
    protected int trumpAceHigherValue = 0;
    /**
     * Timeouts counted by onInactivityTimeout, which warns at 2 and removes the player at 3; a
     * successful auto play sets it back to 0.
     */
    protected int autoDropCount = 0;
    protected int pointsPerBag;
    protected ArrayList<String> playerNames;
    /**
     * Does nothing by default; dismissDialogs calls it before closing the dialog, so a replacement
     * listener runs on every dismissal.
     */
    public ResultDialogs.DialogActionListener timeoutListener = new ResultDialogs.DialogActionListener() {
        @Override
        public void onButtonClicked() {
        }
    };
    protected int playedCount;
    protected int nilBonus;
    protected int blindNilBonus;
    public boolean gameResumed;
    public OnlineGameActivity gameScreen;

    /**
     * The context must be a BaseActivity, because the cast below throws ClassCastException for any
     * other context.
     */
    public BaseGameView(Context context) {
        super(context);
        this.context = context;
        this.gameActivity = (BaseActivity) context;
    }

    /**
     * Only a BitmapDrawable has its bitmap recycled; a null or other drawable is left alone. A
     * recycled bitmap cannot be drawn again, so call this only for a view that will not be shown
     * with that image. Any exception is printed and swallowed.
     */
    public static void recycleCardBitmap(CardImageView cardImageView) {
        Drawable drawable = cardImageView.getDrawable();
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            try {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns off touch on each DraggableCard child of type 0, leaving table cards and non-draggable
     * views untouched; selectNotDropCards turns it back on the same way.
     */
    public void unselectNotDropCards() {

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DraggableCard) {
                DraggableCard cardImageView = (DraggableCard) getChildAt(i);
                if (cardImageView.getCardType() == 0) {
                    cardImageView.disableTouch();
                }
            }
        }
    }

    public void selectNotDropCards() {

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof DraggableCard) {
                DraggableCard cardImageView = (DraggableCard) getChildAt(i);
                if (cardImageView.getCardType() == 0) {
                    cardImageView.enableTouch();
                }
            }
        }
    }

    /**
     * Copies the first four names from gameScreen, so gameScreen must be set and hold at least
     * four names, or this throws. sortPlayersByTurn reads the list built here.
     */
    public void loadPlayerNames() {

        playerNames = new ArrayList<String>();

        for (int a = 0; a < 4; a++) {
            playerNames.add(gameScreen.getPlayerNames().get(a));
        }
    }

    /**
     * Runs at most once, as roundStarted is set here and nothing in this class clears it. Blind
     * nil gets type 2 only when requested and the bidding type is not 1; blindNilEnabled true with
     * biddingType 1 still gives type 0.
     */
    public void startRound(int maxBid, int biddingType, boolean blindNilEnabled, int timerDurationMs) {
        if (roundStarted) return;
        // the shared timer may still count a turn of an earlier table
        if (turnTimer != null) turnTimer.cancel();
        turnTimer = null;
        this.maxBid = maxBid;
        this.timerDurationMs = timerDurationMs;
        this.roundStarted = true;
        this.biddingType = biddingType;
        if (blindNilEnabled && this.biddingType != 1) {
            blindNilType = 2;
        } else {
            blindNilType = 0;
        }

    }

    /**
     * Buckets cards by their type field, which must be 0 to 3 or the array index throws. It then
     * sorts each bucket by number in the direction set in settings and appends the buckets in type
     * order. Example: a type 1 card of 9, a type 1 card of 3 and a type 0 card of 5 give 5, 3, 9
     * when ascending. Returns a new list; null input gives null.
     */
    public ArrayList<IskambilModel> sortCards(ArrayList<IskambilModel> cards) {
        if (cards == null) {
            return null;
        }

        ArrayList[] suitLists = new ArrayList[4];
        ArrayList<IskambilModel> sortedCards = new ArrayList<IskambilModel>();
        for (int i = 0; i < 4; i++) {
            suitLists[i] = new ArrayList<IskambilModel>();
        }

        for (int i = 0; i < cards.size(); i++) {
            IskambilModel card = cards.get(i);
            suitLists[card.type].add(card);
        }

        for (int i = 0; i < 4; i++) {
            Comparator<IskambilModel> comparator;

            // The setting is read again for each bucket; 0 picks ascending and any other value
            // descending.
            if (SettingsPrefs.getSortIndex(context) == 0) { // Ascending
                comparator = new AscendingRankComparator();
            } else { // Descending
                comparator = new DescendingRankComparator();
            }

            Collections.sort(suitLists[i], comparator);
            sortedCards.addAll(suitLists[i]);
        }
        return sortedCards;
    }

    /**
     * Two cards count as equal when number and type both match, so adding one already listed
     * changes nothing. The empty check is only a shortcut; the loop would give the same result.
     */
    public void addDroppedCard(IskambilModel card) {
        boolean alreadyExists = false;

        if (allDroppedCards.size() == 0) {
            allDroppedCards.add(card);
            return;
        }


        for (int i = 0; i < allDroppedCards.size(); i++) {
            IskambilModel alreadyCard = allDroppedCards.get(i);
            if (alreadyCard.number == card.number && alreadyCard.type == card.type) {
                alreadyExists = true;
                break;
            }
        }

        if (!alreadyExists) {
            allDroppedCards.add(card);
        }
    }

    /**
     * Rotates relativeTurn by the local seat and wraps it into 0 to 3. With myTurn 1 and
     * relativeTurn 3: (4-1)+3 is 6, plus 4 is 10, and 10 mod 4 is 2. Adding 4 leaves the remainder
     * unchanged for non-negative sums. Each call rotates again, so calling it twice on the same
     * value gives a different seat.
     */
    public void recalcRelativeTurn() {
        int relTurn = (4 - myTurn) + relativeTurn;
        relTurn += 4;
        relTurn %= 4;
        relativeTurn = relTurn;
    }

    /**
     * Outside the online activity auto play is always allowed; inside it the answer comes from
     * canResume.
     */
    public boolean canAutoPlay() {

        if (gameActivity instanceof OnlineGameActivity) {
            return ((OnlineGameActivity) gameActivity).canResume();
        }

        return true;
    }

    /**
     * Stores the type even when no timer is running. A running timer is cancelled and dropped, so
     * the next runTurnTimer builds one with its own duration. The seconds passed on are rounded
     * down, so 30000 ms gives 30 and 45500 ms gives 45.
     */
    public void resetTurnTimer(int timerType) {
        // Kept so getLastTimerType can report it, including the -1 passed by setGameResume.
        lastTimerType = timerType;
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }

        if (gameScreen != null) {
            // The tick reports the full configured duration, not the seconds left on any cancelled
            // timer.
            gameScreen.onTurnTimerTick(timerDurationMs / 1000);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Adds bitmap filtering to every draw of the children, so card bitmaps drawn at a scaled
        // size are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }

    /**
     * Recycles the bitmap of each CardImageView child but leaves the views attached, so they must
     * be removed or given new images before the next draw.
     */
    public void recycleChildCards() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardImageView) {
                try {
                    CardImageView cardImageView = (CardImageView) getChildAt(i);

                    if (cardImageView != null) {
                        recycleCardBitmap(cardImageView);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the colour filter on every card view, undoing the dimming from
     * setCanNotDropCardsColor.
     */
    protected void resetCardStates() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardImageView) {

                CardImageView cardImageView = (CardImageView) getChildAt(i);
                cardImageView.clearFilter();
            }
        }
    }

    /**
     * Collects the models of type 1 views in child order; getDropCardsCount counts the same views
     * without building a list.
     */
    public ArrayList<IskambilModel> getDropCards() {
        ArrayList<IskambilModel> droppedCards = new ArrayList<IskambilModel>();
        for (int i = 0; i < getChildCount(); i++) {

            if (getChildAt(i) instanceof CardImageView) {
                CardImageView cardImageView = (CardImageView) getChildAt(i);
                if (cardImageView.getCardType() == 1) {
                    droppedCards.add(cardImageView.getIskambilModel());
                }
            }
        }
        return droppedCards;
    }

    public int getDropCardsCount() {
        int cardsInGround = 0;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardImageView) {
                if (((CardImageView) getChildAt(i)).getCardType() == 1) {
                    cardsInGround++;
                }
            }
        }

        return cardsInGround;
    }

    /**
     * Same walk for type 0 views, the cards that touch toggling and auto play act on;
     * getNotDropCardsCount only counts them.
     */
    public ArrayList<IskambilModel> getNotDropCards() {
        ArrayList<IskambilModel> handCards = new ArrayList<IskambilModel>();
        for (int i = 0; i < getChildCount(); i++) {

            if (getChildAt(i) instanceof CardImageView) {
                CardImageView cardImageView = (CardImageView) getChildAt(i);
                if (cardImageView.getCardType() == 0) {
                    handCards.add(cardImageView.getIskambilModel());
                }
            }
        }
        return handCards;
    }

    public int getNotDropCardsCount() {

        int handCardsCount = 0;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardImageView) {
                if (((CardImageView) getChildAt(i)).getCardType() == 0) {
                    handCardsCount++;
                }
            }
        }

        return handCardsCount;
    }

    /**
     * Needs four players and four loaded names; with fewer players it returns with nothing
     * changed. Puts the local seat first and gives each player its new index as turn: with myTurn
     * 2 the order becomes seats 2, 3, 0, 1. A second call rotates again by myTurn.
     */
    public void sortPlayersByTurn() {
        if (players.size() < 4) {
            return;
        }

        ArrayList<Player> sortedPlayers = new ArrayList<Player>();
        ArrayList<String> sortedNames = new ArrayList<String>();

        for (int i = 0; i < 4; i++) {

            int sortedIndex = ((myTurn + i) % 4);
            players.get(sortedIndex).setTurn(i);
            sortedPlayers.add(players.get(sortedIndex));
            sortedNames.add(playerNames.get(sortedIndex));
        }

        // Clears and refills the same list objects, so any other holder of players or playerNames
        // sees the new order.
        players.clear();
        players.addAll(sortedPlayers);

        playerNames.clear();
        playerNames.addAll(sortedNames);
    }

    public abstract void runTurnTimer(int timerType, int durationMs);

    public abstract void setSelectedBid(int selectedBid, boolean blindNil, boolean notify);

    public abstract void startPlay(int trumpType, boolean notify);

    /**
     * Resets any earlier controller before replacing it, then starts bidding from the current
     * relative turn.
     */
    public void startBidding() {

        if (bidController != null) {
            bidController.reset();
        }

        bidController = new BidController(context, this);
        bidController.start(getRelativeTurn());
    }

    /**
     * Runs the timeout listener first, then dismisses the shared dialog; an exception from either
     * is printed and swallowed. currentDialog keeps its reference after dismissal.
     */
    public void dismissDialogs() {
        try {
            if (timeoutListener != null) {
                timeoutListener.onButtonClicked();
            }

            if (currentDialog != null) {
                currentDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise CardAi scores each card against the cards
     * on the table and every card played so far. Callers read entry a as the score of
     * cardList.get(a): a positive score leaves the card undimmed and counts as playable in
     * findSingleDropIndex.
     */
    protected ArrayList<Integer> getValidDropIndices(ArrayList<IskambilModel> cardList) {
        ArrayList<Integer> result = null;
        if (cardList != null && cardList.size() != 0) {
            result = CardAi.scoreCards(getDropCards(), cardList, getAllDroppedCards());
        }

        return result;
    }

    /**
     * Copies each card and turns its image from a deck index into a drawable id from cardResIds,
     * so input images must be 0 to 51. A list whose first image is above 1000 is reported to
     * Crashlytics and returned unchanged, without copying.
     */
    protected ArrayList<IskambilModel> cloneWithImages(ArrayList<IskambilModel> cardList) {

        if (cardList != null) {
            if (cardList.size() > 0) {
                IskambilModel iskambilModel = cardList.get(0);
                // A resource id instead of a deck index means the list was already converted
                if (iskambilModel.image > 1000) {
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("cardlar 2.kez generate ediliyor ilk card image = " + iskambilModel.image + " global cards size " + cardList.size()));
                    return cardList;
                }
            }
        }

        ArrayList<IskambilModel> cloned = new ArrayList<IskambilModel>();

        for (int i = 0; i < cardList.size(); i++) {
            IskambilModel iskambilModel = cardList.get(i);

            IskambilModel model = new IskambilModel();
            model.number = iskambilModel.number;
            model.turn = iskambilModel.turn;
            model.type = iskambilModel.type;
            model.isDroppedCard = iskambilModel.isDroppedCard;
            // An image outside 0 to 51 throws ArrayIndexOutOfBoundsException here.
            model.image = cardResIds[iskambilModel.image];

            cloned.add(model);
        }

        return cloned;
    }

    /**
     * Returns an index only when exactly one card scores above zero. Scores of 0, 3, 0 give 1,
     * while 2, 3 or all zeros give -1, as do a null or empty hand.
     */
    protected int findSingleDropIndex(ArrayList<IskambilModel> hand) {
        ArrayList<Integer> scores = getValidDropIndices(hand);

        if (scores == null || scores.size() == 0) {
            return -1;
        }

        int count = 0;
        int foundIndex = -1;

        for (int a = 0; a < scores.size(); a++) {
            int score = scores.get(a);
            if (score > 0) {

                count++;
                foundIndex = a;
            }
        }

        if (count == 1) {
            return foundIndex;
        } else {
            return -1;
        }
    }

    /**
     * Returns the first card view whose model has the same number and type, whatever its card
     * type, or null when none matches.
     */
    public CardImageView findCardView(IskambilModel iskambilModel) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CardImageView) {
                CardImageView cardImageView = (CardImageView) getChildAt(i);
                if (cardImageView.getIskambilModel().number == iskambilModel.number &&
                        cardImageView.getIskambilModel().type == iskambilModel.type) {
                    return cardImageView;
                }
            }
        }
        return null;
    }

    /**
     * Each call counts one more timeout: the first passes silently, the second shows a warning,
     * and the third leaves the room and sets the count back to 0. gameScreen must be set by the
     * third call.
     */
    public void onInactivityTimeout() {
        this.autoDropCount++;

        if (this.autoDropCount == 2) {
            BaseActivity.showCrouton(context, "You did not make moves long time!", 1);
        } else if (this.autoDropCount == 3) {
            gameScreen.leaveRoom();
            gameScreen.showWarningAndExit("You did not make moves long time! You kicked out from room!");
            setAutoDropCount(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Same bitmap filter as dispatchDraw, here for the view's own drawing.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
        super.onDraw(canvas);
    }

    /**
     * Sound and vibration come from settings; the scoring values are fixed here, and each call
     * sets playedCount back to 0.
     */
    public void loadSettings() {
        this.soundEnabled = SettingsPrefs.isSoundEnabled(context);
        this.hapticEnabled = SettingsPrefs.isVibrationEnabled(context);
        this.playedCount = 0;
        this.pointsPerBag = 1;
        this.trumpAceHigherValue = 0;

        this.nilBonus = 100;
        this.blindNilBonus = 200;
        this.bagPenaltyMode = 100;
    }

    /**
     * Dims each hand card scoring zero or less and clears the filter on the others. Cards with no
     * matching view are skipped, and nothing changes when there are no scores.
     */
    protected void setCanNotDropCardsColor(ArrayList<IskambilModel> hand) {

        ArrayList<Integer> scores = getValidDropIndices(hand);

        if (scores == null || scores.size() == 0) {
            return;
        }

        for (int a = 0; a < scores.size(); a++) {
            CardImageView cardImageView = findCardView(hand.get(a));
            if (cardImageView != null) {
                if (scores.get(a) > 0) {
                    cardImageView.clearFilter();
                } else {
                    cardImageView.applyDimFilter();
                }
            }
        }
    }

    public void setGameResume(boolean isResume) {
        Log.d("CANCEL TIMER", "11");
        // Resuming only sets the flag; no timer is started here.
        this.gameResumed = isResume;

        // Pausing goes through resetTurnTimer with type -1, which cancels any running timer.
        if (!gameResumed) {
            resetTurnTimer(-1);
        }
    }

    /**
     * Wraps 3 to 0, so four calls bring the turn back to the same seat.
     */
    public void advanceRelativeTurn() {
        relativeTurn++;
        relativeTurn %= 4;
    }

    /**
     * Only the local player, at relative turn 0, is played for, and only when exactly one card
     * scores as playable. The drop comes 2000 ms later. The runnable rechecks the network,
     * canAutoPlay, the resume flag, a non-empty hand, that it is still turn 0 and that the view is
     * still a hand card, since any of these can change during the delay. A successful drop sets
     * the inactivity count back to 0.
     */
    protected void autoPlayForSingleCard() {

        int cardIndex = -1;

        if (getRelativeTurn() == 0) {
            cardIndex = findSingleDropIndex(players.get(0).getCards());
        }

        if (cardIndex > -1) {
            final CardImageView cardImageView;

            if (getRelativeTurn() == 0) {
                cardImageView = players.get(0).getSelectedIskambilView(cardIndex);
            } else {
                cardImageView = null;
            }

            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            if (cardImageView != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtils.isNetworkAvailableWithToast(context, true, gameResumed)) {
                            return;
                        }

                        if (!canAutoPlay()) return;

                        if (!gameResumed) return;
                        if (players.get(0).getCards() == null || players.get(0).getCards().size() == 0)
                            return;
                        if (getRelativeTurn() == 0 && cardImageView.getCardType() == 0
                                && cardImageView instanceof DraggableCard) {

                            setAutoDropCount(0);
                            ((DraggableCard) cardImageView).dropWithAnimation();
                        }

                    }
                }, 2000);
        }
    }

    /**
     * Changes every type 1 view to type 2, so later getDropCards calls no longer return the trick,
     * then moves them: seat 0 gets a positive vertical distance of the screen height, 1 a negative
     * horizontal one of the width, 2 a negative vertical one, and 3 a positive horizontal one. Any
     * other seat changes the types but starts no animation.
     */
    public void animateDroppedCards(int winnerSeat) {
        ArrayList<CardImageView> droppedCards = new ArrayList<CardImageView>();

        for (int i = 0; i < this.getChildCount(); i++) {
            if (this.getChildAt(i) instanceof CardImageView) {
                CardImageView cardImageView = (CardImageView) this.getChildAt(i);
                if (cardImageView.getCardType() == 1) {
                    cardImageView.setCardType(2);
                    droppedCards.add(cardImageView);
                }
            }
        }


        switch (winnerSeat) {
            case 0:
                AnimationUtil.animateVertical(context, droppedCards, SpadesApplication.displayMetrics.heightPixels, this, 150, 40);
                break;
            case 1:
                AnimationUtil.animateHorizontal(context, droppedCards, -SpadesApplication.displayMetrics.widthPixels, this, 150, 40);
                break;
            case 2:
                // This seat reads the height through the application object instead of
                // displayMetrics.
                AnimationUtil.animateVertical(context, droppedCards, -((SpadesApplication) gameActivity.getApplication()).getScreenHeight(), this, 150, 40);
                break;
            case 3:
                AnimationUtil.animateHorizontal(context, droppedCards, SpadesApplication.displayMetrics.widthPixels, this, 150, 40);
                break;
        }
    }

    /**
     * Setting the game as not resumed goes through resetTurnTimer(-1) before the subclass reset.
     * The views are removed only after onReset has run.
     */
    public void resetGame() {
        // All four team scores start again from new objects, so older references no longer see
        // updates.
        this.firstTeamScore = new TeamScore();
        this.secondTeamScore = new TeamScore();
        this.thirdTeamScore = new TeamScore();
        this.fourTeamScore = new TeamScore();

        if (bidController != null) {
            bidController.reset();
        }

        // The static timer is cancelled here directly; setGameResume(false) then goes through
        // resetTurnTimer, which also sends gameScreen the full duration.
        if (turnTimer != null) {
            turnTimer.cancel();
            turnTimer = null;
        }

        setGameResume(false);
        onReset();
        clearViews();
        // Cleared after onReset, so onReset still sees the count of the game being reset.
        handCount = 0;
    }

    /**
     * Called by resetGame while the child views are still attached.
     */
    public abstract void onReset();

    public abstract void onCardsDealt(ArrayList<IskambilModel> dealtCards, int myTurn);

    public abstract void onCardClicked(CardImageView cardImageView, int turn);

    public abstract void onCardDragged(CardImageView cardImageView, int turn);

    public boolean isGameResumed() {
        return gameResumed;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers affect deduplication and
     * scoring.
     */
    public ArrayList<IskambilModel> getAllDroppedCards() {
        return allDroppedCards;
    }

    /**
     * Replaces the list outright; addDroppedCard then checks for duplicates only against the new
     * list.
     */
    public void setAllDroppedCards(ArrayList<IskambilModel> allDroppedCards) {
        this.allDroppedCards = allDroppedCards;
    }

    public void setAutoDropCount(int autoDropCount) {
        this.autoDropCount = autoDropCount;
    }

    public int getAutoDropCount() {
        return autoDropCount;
    }

    public int getBid() {
        return bid;
    }

    public void setBidSelected(boolean bidSelected) {
        this.bidSelected = bidSelected;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public int getBlindNilType() {
        return blindNilType;
    }

    public ArrayList<IskambilModel> getCards() {
        return cards;
    }

    public void setCards(ArrayList<IskambilModel> cards) {
        this.cards = cards;
    }

    public TeamScore getFirstTeamScore() {
        return firstTeamScore;
    }

    public void setFirstTeamScore(TeamScore firstTeamScore) {
        this.firstTeamScore = firstTeamScore;
    }

    public TeamScore getFourTeamScore() {
        return fourTeamScore;
    }

    public void setFourTeamScore(TeamScore fourTeamScore) {
        this.fourTeamScore = fourTeamScore;
    }

    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public int getHandCount() {
        return handCount;
    }

    public void setHandCount(int handCount) {
        this.handCount = handCount;
    }

    public int getLastTimerType() {
        return lastTimerType;
    }

    public int getMyTurn() {
        return myTurn;
    }

    public void setMyTurn(int myTurn) {
        this.myTurn = myTurn;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<Player> players) {
        this.players = players;
    }

    public int getRelativeTurn() {
        return relativeTurn;
    }

    public void setRelativeTurn(int relativeTurn) {
        this.relativeTurn = relativeTurn;
    }

    public TeamScore getSecondTeamScore() {
        return secondTeamScore;
    }

    public void setSecondTeamScore(TeamScore secondTeamScore) {
        this.secondTeamScore = secondTeamScore;
    }

    public TeamScore getThirdTeamScore() {
        return thirdTeamScore;
    }

    public void setThirdTeamScore(TeamScore thirdTeamScore) {
        this.thirdTeamScore = thirdTeamScore;
    }

    public int getTrumpAceHigherValue() {
        return trumpAceHigherValue;
    }

    public void setTrumpAceHigherValue(int trumpAceHigherValue) {
        this.trumpAceHigherValue = trumpAceHigherValue;
    }

    public int getTrumpCardType() {
        return trumpCardType;
    }

    public void setTrumpCardType(int trumpCardType) {
        this.trumpCardType = trumpCardType;
    }

    public void setTrumpSelected(boolean trumpSelected) {
        this.trumpSelected = trumpSelected;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public int getWhoBid() {
        return whoBid;
    }

    public void incrementActionCount() {
        actionCount++;
    }

    /**
     * Removes the children without recycling their bitmaps; recycleChildCards does that
     * separately.
     */
    public void clearViews() {
        removeAllViews();
    }

    /**
     * Orders by number only, smallest first; Collections.sort is stable, so equal numbers keep
     * their order.
     */
    public static class AscendingRankComparator implements Comparator<IskambilModel> {
        @Override
        public int compare(IskambilModel iskambilModel, IskambilModel t1) {
            return iskambilModel.number - t1.number;
        }
    }

    /**
     * Largest number first, otherwise the same as the ascending comparator.
     */
    public static class DescendingRankComparator implements Comparator<IskambilModel> {
        @Override
        public int compare(IskambilModel iskambilModel, IskambilModel t1) {
            return t1.number - iskambilModel.number;
        }
    }
}
