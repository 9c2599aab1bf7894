/*
 * Runs one client's side of an online four-seat spades game, with the local player at seat 0 and
 * the partner at seat 2. onCardsDealt resets the hand and deals the received cards, and nextBid
 * and setSelectedBid move the bid round seat by seat until finishBiddingRound starts play. Cards
 * arrive through onCardClicked (local) or onCardDragged (opponents). Each card either passes the
 * turn or, as the fourth, scores the trick and parks the turn at -1 while animation tasks run.
 * startNewMove scores the hand at 52 cards and counts down to the next hand or game. A single
 * CountDownTimer serves the play, bid and blind prompts, and lastTimerType picks its expiry
 * action.
 */
package app.spades.online;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.quaratix.spades.OnlineSpadesActivity;
import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.base.CardImageView;
import com.quaratix.spades.base.OnlineGameActivity;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Player;
import com.quaratix.spades.model.TeamScore;
import com.quaratix.spades.online.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ai.BidHelper;
import app.ai.CardAi;
import app.ai.CardRules;
import app.result.BidSelectView;
import app.result.BlindNilView;
import app.result.DraggableCard;
import app.result.ResultDialogs;
import app.spades.util.NetworkUtils;
import app.spades.util.PlayerPrefs;
import app.spades.util.SettingsPrefs;

import java.util.ArrayList;

public class OnlineSpadesTable extends BaseGameView{

    /**
     * Only the first bid of a hand is applied. bidPlaced stays true until onReset, so a timer pick
     * that follows a tap is ignored.
     */
    private BidSelectView.BidSelectListener bidSelectedListener = new BidSelectView.BidSelectListener() {
        @Override
        public void onBidSelected(int selectedBid, boolean byTimer) {
            // The bid timer is stopped for a tap and for a timer pick alike, before setSelectedBid
            // can open the next prompt and its timer.
            resetTurnTimer(-1);
            if (!bidPlaced) {
                if (!byTimer) {
                    // Only a real tap clears the auto-drop count. A timer pick leaves it as it is,
                    // so repeated timeouts are not cleared here.
                    setAutoDropCount(0);
                }
                setSelectedBid(selectedBid, false, true);
                bidPlaced = true;
            }
        }
    };

    /**
     * Called when the player chooses to see the cards instead of bidding blind nil, by tap or by
     * the type-4 timer. blindBidDone makes a second call, such as a timer firing after a tap, do
     * nothing.
     */
    private BlindNilView.ShowCardsListener showCardsListener = new BlindNilView.ShowCardsListener() {
        @Override
        public void onShowCardsSelected(boolean byTimer) {
            resetTurnTimer(-1);
            if (!blindBidDone) {
                // Unlike the bid listener, this clears the auto-drop count even when byTimer is
                // true.
                setAutoDropCount(0);
                blindBidDone = true;
                // Setting blindNilStarted as well shuts out blindNilListener and the type-4 timer
                // branch, so only one of the two blind choices is applied per hand.
                blindNilStarted = true;
                // turn the hidden cards face up
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof CardImageView) {
                        CardImageView child = (CardImageView) getChildAt(i);
                        // Type 0 is the type the play timer needs before it drops a card in
                        // onFinish, so these flipped cards become playable.
                        if (child.getCardType() == 3) {
                            child.setCardType(0);
                            child.loadBitmap();
                        }
                    }
                }
                // The ordinary bid prompt opens 200 ms after the cards are flipped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This is the same prompt nextBid gives. Type 2 caps the bid at the count
                        // of spades held. Type 3 bids 0 without a prompt when the seat at index 2
                        // has already announced a nonzero bid.
                        if (biddingType == 2) {
                            // For example, holding 4 spades gives a picker capped at 4.
                            int bidCap = BidHelper.cardsOfSuit(IskambilModel.SPADE, players.get(0).getCards()).size();
                            bidSelectView = new BidSelectView(context,
                                    bidSelectedListener, OnlineSpadesTable.this, bidCap, 1);
                            bidSelectView.show();
                            if (SettingsPrefs.isSoundEnabled(context)) {
                                gameScreen.playTurnSound();
                            }
                            runTurnTimer(1, timerDurationMs);
                            gameScreen.notifyBackground("Your Turn!");
                        } else if (biddingType == 3) {
                            if (getPlayers().get(2).isAnnocedBid() && getPlayers().get(2).getBid() != 0) {
                                setSelectedBid(0, false, true);
                            } else {
                                bidSelectView = new BidSelectView(context,
                                        bidSelectedListener, OnlineSpadesTable.this, -1, 1);
                                bidSelectView.show();
                                if (SettingsPrefs.isSoundEnabled(context)) {
                                    gameScreen.playTurnSound();
                                }
                                runTurnTimer(1, timerDurationMs);
                                gameScreen.notifyBackground("Your Turn!");
                            }
                        } else {
                            bidSelectView = new BidSelectView(context,
                                    bidSelectedListener, OnlineSpadesTable.this, -1, 1);
                            bidSelectView.show();
                            if (SettingsPrefs.isSoundEnabled(context)) {
                                gameScreen.playTurnSound();
                            }
                            runTurnTimer(1, timerDurationMs);
                            gameScreen.notifyBackground("Your Turn!");
                        }
                    }
                }, 200);
            }
        }
    };

    /**
     * Kept as a field so the bid timer can hide the open picker when it bids for the player.
     */
    private BidSelectView bidSelectView;
    Context context;
    /**
     * Called when the player picks blind nil. It records a bid of 0 with the blind flag, and
     * calculateScore then scores it with blindNilBonus instead of nilBonus.
     */
    private BlindNilView.BlindNilListener blindNilListener = new BlindNilView.BlindNilListener() {
        @Override
        public void onBlindNilSelected(boolean byTimer) {
            resetTurnTimer(-1);
            // showCardsListener also sets blindNilStarted, so whichever blind choice comes first
            // wins and the other listener does nothing.
            if (!blindNilStarted) {
                setAutoDropCount(0);
                blindBidDone = true;
                blindNilStarted = true;
                // turn the hidden cards face up
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof CardImageView) {
                        CardImageView child = (CardImageView) getChildAt(i);
                        if (child.getCardType() == 3) {
                            child.setCardType(0);
                            child.loadBitmap();
                        }
                    }
                }
                // blindNil true marks the seat for the blind nil bonus. notify true reports the
                // bid to gameScreen, and the turn then moves on through setSelectedBid.
                setSelectedBid(0, true, true);
            }
        }
    };
    private BlindNilView blindNilView;
    /**
     * Scratch list that startGame refills with all four hands to check for duplicates and for a
     * total of 52 cards.
     */
    ArrayList<IskambilModel> allCards = new ArrayList<>();
    private boolean blindNilStarted = false;
    private boolean blindBidDone = false;
    /**
     * Shared by both countdowns: checkGameOver sets it to 10 before a new game, and checkHandOver
     * sets it to 5 before a new hand.
     */
    int countdownSeconds =10;

    public OnlineSpadesTable(Context context) {
        super(context);
        this.context = context;
        gameScreen = (OnlineGameActivity) gameActivity;
        loadSettings();
        firstTeamScore = new TeamScore();
        secondTeamScore = new TeamScore();
        thirdTeamScore = new TeamScore();
        fourTeamScore = new TeamScore();

    }




    /**
     * Ends the game when handCount has reached maxBid, which here acts as the number of hands in a
     * game. It returns true after it has started its own 10-second countdown, so checkHandOver
     * starts no hand countdown.
     */
    private boolean checkGameOver() {


        if (handCount == maxBid) {
            SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Play")
                    .setAction("Oyun Bitiş Sayısı")
                    .setLabel("Double Spades")
                    .build());
            SpadesApplication.logEvent("ONLINE_SPADES","checkGameOver");
            setGameResume(false);
            //oyun bitti
            int strike = 0;
            // firstTeamScore holds seats 0 and 2, the local team. The comparison uses >=, so a tie
            // counts as a local win.
            if (firstTeamScore.overallScore >= secondTeamScore.overallScore) {
                gameActivity.incrementAchievement(gameActivity.getString(R.string.welcome_spades), 2);
                gameActivity.recordEvent(gameActivity.getString(R.string.won_event));
                // Streak example: a stored 2 gives 3, which unlocks the 3-win achievement, adds 15
                // points and stores 3. A stored 4 gives 5, which adds 25. A stored 9 gives 10,
                // which adds 55 and stores 0 because strike stays 0. Any other value adds 5 and
                // stores the new count.
                int newStrike = PlayerPrefs.getStrike(context) + 1;

                int strikePower = 5;
                if (newStrike == 3) {
                    gameActivity.unlockAchievement(gameActivity.getString(R.string.strike_3));
                    strikePower = 15;
                    strike = newStrike;
                } else if (newStrike == 5) {
                    gameActivity.unlockAchievement(gameActivity.getString(R.string.strike_5));
                    strikePower = 25;
                    strike = newStrike;
                } else if (newStrike == 10) {
                    // the streak starts over after ten wins
                    gameActivity.unlockAchievement(gameActivity.getString(R.string.strike_10));
                    strikePower = 55;
                } else {
                    strike = newStrike;
                }
                PlayerPrefs.setStrike(context, strike);
                if (strikePower > 0)
                    gameActivity.addScore(strikePower);
            } else {
                // A loss sets the stored streak back to 0.
                PlayerPrefs.setStrike(context, 0);
                gameActivity.recordEvent(gameActivity.getString(R.string.lost_event));
            }
            gameActivity.checkPlayedBonuses();
            countdownSeconds = 10;
            ((OnlineSpadesActivity)gameScreen).resetHand(10);
            // handNo and the two score references are taken before resetGame, so the dialog posted
            // below uses the values held before the reset.
            final int handNo = handCount;

            final TeamScore firstScore = firstTeamScore;
            final TeamScore secondScore = secondTeamScore;
            resetGame();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        gameScreen.notifyBackground("Game Ended!");
                        ((OnlineSpadesActivity)gameScreen).showWaitingMessage("Wait for players...");
                        currentDialog = ResultDialogs.createOnlineResultDialog(context,OnlineSpadesTable.this,1,
                                firstScore,secondScore,playerNames.get(0),playerNames.get(1)
                        ,playerNames.get(2),playerNames.get(3),maxBid,handNo,null,timeoutListener,false);
                        currentDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
            // The countdown below shows 10 at once, then one step per second. The tick at 1 s
            // shows 9, and the tick at 10 s shows 0. The tick at 11 s finds 0, loads ads, shows
            // the waiting text and closes the dialogs, so the result dialog stays for about 11
            // seconds.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    if (countdownSeconds == 0) {


                        ((OnlineSpadesActivity)gameScreen).loadAllAds();
                        ((OnlineSpadesActivity)gameScreen).showWaitingMessage("Wait for players...");
                        try {
                            dismissDialogs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        countdownSeconds--;
                        ((OnlineSpadesActivity)gameScreen).showWaitingMessage(" The new game will start in " + countdownSeconds + " seconds!");
                        handler.postDelayed(this, 1000);
                    }
                }
            };

            handler.postDelayed(r, 1000);
            ((OnlineSpadesActivity)gameScreen).showWaitingMessage(" The new game will start in " + countdownSeconds + " seconds!");

            return true;
        }
        return false;
    }

    /**
     * Scores the hand once all 52 cards are down. handScored stops a second scoring and is
     * cleared only by onReset. Returns true when the hand or game ended, so the caller starts no
     * move.
     */
    private boolean checkHandOver() {
        if (!handScored && allDroppedCards.size() == 52) {
            ((OnlineSpadesActivity) gameScreen).stopTimers();
            // Team one is seats 0 and 2, and team two is seats 1 and 3. calculateScore adds each
            // hand to overallScore, so these calls must run once per hand, and handScored ensures
            // that.
            firstTeamScore = calculateScore(firstTeamScore, players.get(0), players.get(2));
            secondTeamScore = calculateScore(secondTeamScore, players.get(1), players.get(3));
            handScored = true;
            SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Play")
                    .setAction("El Bitiş Sayısı")
                    .setLabel("Double Spades")
                    .build());
            SpadesApplication.logEvent("ONLINE_SPADES","checkHandOver");

            resetTurnTimer(-1);
            // cardsDealt and relativeTurn go back to their start values, so no seat has a live
            // turn while the result dialog is up.
            cardsDealt = false;
            relativeTurn = 0;

            if (handCount == maxBid) {
                // The end-of-game ad runs 1 s later and only while sessionState is below 10. Ad
                // show type 4 picks one of two ad orders.
                if(SpadesApplication.getInstance().sessionState<10) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (PlayerPrefs.getAdShowType(context) == 4) {
                                ((OnlineSpadesActivity) gameScreen).showOnlineAdMaxFirst();
                            } else {
                                ((OnlineSpadesActivity) gameScreen).showOnlineAdAdmobFirst();
                            }

                            SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("Game")
                                    .setAction("Ads")
                                    .setLabel("Online Double Spades Oyun Bitiş Ad")
                                    .build());
                        }
                    }, 1000);
                }
            }

            // checkGameOver runs its own 10-second countdown on the last hand, so the 5-second
            // hand countdown below runs only for the other hands.
            if (checkGameOver()) return true;
            countdownSeconds = 5;
            ((OnlineSpadesActivity)gameScreen).resetHand(countdownSeconds);
            // The hand result dialog opens after 500 ms. players may already be empty by then if
            // onReset ran, so the dialog is skipped in that case.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gameScreen.notifyBackground("New Hand Starts!");
                    ((OnlineSpadesActivity)gameScreen).showWaitingMessage("Wait for players...");

                    try {
                        if (players.size() < 4) {
                            return;
                        }
                        currentDialog = ResultDialogs.createOnlineResultDialog(context,OnlineSpadesTable.this,0,
                                firstTeamScore,secondTeamScore,playerNames.get(0),playerNames.get(1)
                                ,playerNames.get(2),playerNames.get(3),maxBid,handCount,null,null,false);

                        currentDialog.show();
                        clearViews();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
            // The countdown starts at 5: it shows 5 at once and 4 down to 0 on the following
            // ticks. At about 6 s a tick finds 0, loads ads and closes the dialog.
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    if (countdownSeconds == 0) {


                        ((OnlineSpadesActivity)gameScreen).loadAllAds();
                        ((OnlineSpadesActivity)gameScreen).showWaitingMessage("Wait for players...");
                        try {
                            dismissDialogs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        countdownSeconds--;
                        ((OnlineSpadesActivity)gameScreen).showWaitingMessage(" The new hand will start in " + countdownSeconds + " seconds!");
                        handler.postDelayed(this, 1000);
                    }
                }
            };

            handler.postDelayed(r, 1000);
            ((OnlineSpadesActivity)gameScreen).showWaitingMessage(" The new hand will start in " + countdownSeconds + " seconds!");

            return true;
        }
        return false;
    }

    /**
     * A decision of 0 means the seat has not bid yet; setSelectedBid sets it to 1.
     */
    private int countUndecidedPlayers() {
        // With an empty players list the count is 0, which finishBiddingRound treats as bidding
        // being over.
        int count = 0;
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            if (player.getDecison() == Player.NOT_DECIDED) {
                count++;
            }

        }
        return count;
    }



    /**
     * Runs after every applied bid and after the deal. It first closes the round if every seat has
     * decided. Otherwise only the local seat (relative turn 0) gets an action: an automatic bid, a
     * blind nil choice or a bid picker, chosen by biddingType and blindNilType. For other seats
     * this method does nothing.
     */
    final void nextBid() {


        SpadesApplication.logEvent("SPADESGAME", "nextBid");
        if (finishBiddingRound()) {
            bidSelected = true;
            return;

        }

        if (getRelativeTurn() == 0) {
            ((OnlineSpadesActivity)gameScreen).stopTimers();
            if (biddingType == 1) {
                // Bidding type 1 never prompts. The bid is the count of spades held.
                setSelectedBid(BidHelper.cardsOfSuit(IskambilModel.SPADE, players.get(0).getCards()).size(), false, true);
            } else {
                if (biddingType == 3) {
                    // blindNilType 2 is the mode in which DealHandTask lays the cards face down,
                    // so the blind choice is offered before the player sees them.
                    if (blindNilType == 2) {
                        //blind bid sorulacak
                        if (getPlayers().get(2).isAnnocedBid() && getPlayers().get(2).getBid() != 0) {
                            // the partner has already announced a bid
                            showCardsListener.onShowCardsSelected(false);
                        } else {
                            try {

                                if (SettingsPrefs.isSoundEnabled(context)) {
                                    gameScreen.playTurnSound();
                                }


                                // Type 4 gives the blind choice 6 s. On expiry the timer picks
                                // show cards, which is the non-blind path.
                                runTurnTimer(4,6000);
                                gameScreen.notifyBackground("Your Turn!");

                                blindNilView = new BlindNilView(context, blindNilListener, showCardsListener, this);


                                blindNilView.show();




                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        if (getPlayers().get(2).isAnnocedBid() && getPlayers().get(2).getBid() != 0) {
                            // the partner has already announced a bid
                            setSelectedBid(0, false, true);
                        } else {


                            if (SettingsPrefs.isSoundEnabled(context)) {
                                gameScreen.playTurnSound();
                            }
                            bidSelectView = new BidSelectView(context,
                                    bidSelectedListener, this, -1, 1);

                            bidSelectView.show();

                            // Type 1 timer: on expiry BidHelper.calculateBid supplies a bid
                            // through the same listener as a tap.
                            runTurnTimer(1,timerDurationMs);
                            gameScreen.notifyBackground("Your Turn!");



                        }


                    }
                } else if (blindNilType == 2) {

                    try {

                        if (SettingsPrefs.isSoundEnabled(context)) {
                            gameScreen.playTurnSound();
                        }

                        // Same blind choice as for bidding type 3, but here the partner's
                        // announced bid is not checked first.
                        runTurnTimer(4,6000);
                        gameScreen.notifyBackground("Your Turn!");

                        blindNilView = new BlindNilView(context, blindNilListener, showCardsListener, this);

                        blindNilView.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // -1 means no cap. Only bidding type 2 caps the bid, at the spades held.
                    int bidCap = -1;
                    // For example, 5 spades held gives bidCap 5. Any other bidding type keeps -1.
                    if (biddingType == 2) {
                        bidCap = BidHelper.cardsOfSuit(IskambilModel.SPADE, players.get(0).getCards()).size();
                    }

                    if (SettingsPrefs.isSoundEnabled(context)) {
                        gameScreen.playTurnSound();
                    }
                    bidSelectView = new BidSelectView(context,
                            bidSelectedListener, this, bidCap, 1);

                    bidSelectView.show();



                    // timerDurationMs is used for bid prompts; only the blind choice uses the
                    // fixed 6000 ms.
                    runTurnTimer(1,timerDurationMs);
                    gameScreen.notifyBackground("Your Turn!");

                }
            }
        }
    }

    /**
     * Starts the turn of whichever seat holds relativeTurn after a card or the end of bidding.
     * checkHandOver runs first, so after the 52nd card the hand is scored and no new move is set
     * up.
     */
    final void startNewMove() {
        SpadesApplication.logEvent("SPADESGAME", "startNewMove");

        if (checkHandOver()) return;

            bidController.setActiveTurn(getRelativeTurn());


            // Only the local seat is prepared here; for other seats only the active-turn marker
            // moves.
            if (getRelativeTurn() == 0) {
                ((OnlineSpadesActivity)gameScreen).stopTimers();
                selectNotDropCards();
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // The turn is checked again after 750 ms because it can move on during the
                        // delay, and then no sound plays.
                        if (getRelativeTurn() == 0) {
                            if (SettingsPrefs.isSoundEnabled(context)) {
                                gameScreen.playTurnSound();
                            }
                        }
                    }
                }, 750);




                // Cards that cannot be played on the current trick get a different colour before
                // any auto-play.
                setCanNotDropCardsColor(players.get(0).getCards());

                autoPlayForSingleCard();
                //yapılacak hamleyi otomatik oynamak için timer oluşturduk.
                runTurnTimer(0,timerDurationMs);
                SpadesApplication.logEvent("ONLINE SPADES","el sırası bende");
                gameScreen.notifyBackground("Your Turn!");




            }


    }





    /**
     * Closes the bid round once all four seats have decided, and always returns true then, so
     * nextBid stops prompting. Play is started here only when whoBid, which onCardsDealt set, is
     * 0, meaning this client opened the bidding.
     */
    private boolean finishBiddingRound() {
        if (countUndecidedPlayers() == 0) {
            bidController.finishBidding();
            bidController.setActiveTurn(getRelativeTurn());
            if (whoBid == 0) {

                ((OnlineSpadesActivity)gameScreen).stopTimers();
                    // notify true passes trumpCardType and whoBid to gameScreen.onBiddingFinished.
                    startPlay(IskambilModel.SPADE, true);


                setCanNotDropCardsColor(players.get(0).getCards());
                runTurnTimer(0,timerDurationMs);


            }
            return true;
        }
        return false;
    }

    /**
     * Adds the trick to the winning seat and reports that seat's new trick count, which
     * calculateScore later reads through getCompPoint.
     */
    private void setPoint(final int turn) {
        if (players.size() < 4) {
            return;
        }
        players.get(turn).addPoint();
        gameScreen.onTrickUpdate(turn,players.get(turn).getCompPoint());





    }

    /**
     * Clears the state of a hand. players is emptied, so initializePlayers must follow before
     * cards are dealt. turnTimer is nulled after being stopped, so the next runTurnTimer builds a
     * timer with its own duration.
     */
    @Override
    public void onReset() {
        SpadesApplication.logEvent("SPADESGAME", "resetObjects");
        resetTurnTimer(-1);
        bidPlaced = false;
        handScored = false;

        turnTimer = null;
        bidSelected = false;
        trumpSelected = false;
        cardsDealt = false;
        blindNilStarted = false;
        blindBidDone = false;
        gameOver = false;
        secondsLeft = 0;
        lastTimerType = -1;
        // Every hand starts in game mode 1 with spades as trump and a bid of 0.
        gameMode = 1;
        trumpCardType = IskambilModel.SPADE;
        bid = 0;
        actionCount = 0;
        // The existing lists are reused when present; otherwise new ones are made.
        if (cards != null)
            cards.clear();
        else
            cards = new ArrayList<IskambilModel>();

        if (allDroppedCards != null)
            allDroppedCards.clear();
        else
            allDroppedCards = new ArrayList<IskambilModel>();


        if (players != null)
            players.clear();
        else
            players = new ArrayList<Player>();

        // UI errors are caught, so setAutoDropCount(0) below still runs and the reset finishes.
        try {
            gameScreen.onRefreshUi();
            clearTable();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setAutoDropCount(0);


    }




    /**
     * timerType -1 only cancels. 0 plays a card, 1 places a bid and 4 makes the blind choice on
     * expiry. lastTimerType is read in onFinish to pick the action.
     */
    @Override
    public void runTurnTimer(int timerType, final int duration) {
        lastTimerType = timerType;

        resetTurnTimer(timerType);
        if (lastTimerType == -1) {
            return;
        }
        // resetTurnTimer has just cancelled and dropped any earlier timer, so each turn builds a
        // new timer with its own duration.
        if (turnTimer == null) {
            // Ticks every 1000 ms. A 15000 ms duration gives onTick values 14, 13 and so on,
            // because the millisecond count is cut down by integer division.
            turnTimer = new CountDownTimer(duration, 1000) {

                public void onFinish() {


                    // If the activity is gone or the game is not resumed, the timer cancels
                    // instead of acting for the player.
                    if (gameActivity != null && !gameActivity.isFinishing() && gameResumed) {
                        // At expiry the full duration is reported in seconds, for example 6 for
                        // the 6000 ms blind timer.
                        gameScreen.onTurnTimerTick(duration / 1000);
                    } else {
                        Log.d("CANCEL TIMER", "8");
                        resetTurnTimer(-1);
                        return;
                    }
                    // Without a network connection no automatic move is made.
                    if (!NetworkUtils.isNetworkAvailableWithToast(context, true, gameResumed)) {
                        return;
                    }

                    if (canAutoPlay() == false) {

                        return;
                    }
                    if (lastTimerType == 0) {

                        CardImageView imageView = null;

                        // An automatic card needs play to have started, the local turn and a
                        // non-empty hand.
                        if (!trumpSelected || getRelativeTurn() != 0 || players.get(0).getCards() == null || players.get(0).getCards().size() == 0) {
                            Log.d("CANCEL TIMER", "0");
                            resetTurnTimer(-1);
                            return;
                        }
                        // chooseBestCard returns a hand index, or -1 when it picks none.
                        // findBestCardIndex then supplies the index.
                        int selectedCard = CardAi.chooseBestCard(getRelativeTurn(), getMyTurn(), getDropCards(), players.get(0).getCards(), getAllDroppedCards(), getPlayers(), trumpAceHigherValue);
                        if (selectedCard > -1) {
                            imageView = players.get(0).getSelectedIskambilView(selectedCard);
                        } else {
                            int bestCardIdx = CardAi.findBestCardIndex(getDropCards(), players.get(0).getCards(), getAllDroppedCards());
                            imageView = players.get(0).getSelectedIskambilView(bestCardIdx);
                        }

                        // Only a face-up (type 0) draggable card is dropped, using the same
                        // animated drop as a manual drag.
                        if (imageView.getCardType() == 0) {
                            if (imageView instanceof DraggableCard) {
                                ((DraggableCard) imageView).dropWithAnimation();
                            }
                        }
                        onInactivityTimeout();
                    } else if (lastTimerType == 1) {
                        //bidi bid listener ı kullanarak seç
                        if (getRelativeTurn() != 0 || bidPlaced) {
                            Log.d("CANCEL TIMER", "9");
                            resetTurnTimer(-1);
                            return;
                        }
                        if (bidSelectedListener != null) {
                            // The partner sits two seats away: turn 1 gives 3, and turn 3 gives (3
                            // + 2) % 4 = 1.
                            int partnerIndex = (turn + 2) % 4;

                            bidSelectedListener.onBidSelected(BidHelper.calculateBid(players.get(0).getCards(), biddingType, trumpAceHigherValue, getPlayers().get(partnerIndex).getBid(), getPlayers().get(partnerIndex).isAnnocedBid()), true);
                            players.get(0).setAnnocedBid(true);
                        }
                        if (bidSelectView != null)
                            bidSelectView.hide();
                        onInactivityTimeout();
                    }
                    else if(lastTimerType==4){//blind bid ya da blind nil
                        // Type 4: if a blind choice was already made, the timer just cancels.
                        // Otherwise it defaults to showing the cards, not to blind nil.
                        if(getRelativeTurn()!=0||blindNilStarted){
                            Log.d("CANCEL TIMER", "18");
                            resetTurnTimer(-1);
                            return;
                        }
                        if(showCardsListener!=null){
                            showCardsListener.onShowCardsSelected(true);

                        }
                        if(blindNilView!=null){
                            blindNilView.hide();
                        }
                    }
                }

                public void onTick(long millisUntilFinished) {

                    if (gameActivity != null && !gameActivity.isFinishing() && gameResumed) {
                        secondsLeft = (int) millisUntilFinished / 1000;
                        gameScreen.onTurnTimerTick(secondsLeft);

                        // The phone vibrates once when 5 seconds are left, if vibration is
                        // enabled.
                        if (secondsLeft == 5 && SettingsPrefs.isVibrationEnabled(context)) {
                            NetworkUtils.vibrate(context);

                        }

                    } else {
                        Log.d("CANCEL TIMER", "7");
                        resetTurnTimer(-1);
                    }
                }
            };
        }
        turnTimer.start();

    }

    /**
     * Records the bid of the seat that holds the turn, for the local player and for others alike.
     * notify false skips the onPlayerAction report. Decision 1 marks the seat as decided for
     * countUndecidedPlayers. The call then moves the turn and calls nextBid, so the fourth bid
     * closes the round within this call.
     */
    @Override
    public void setSelectedBid(int selectedBid, boolean blindNil, boolean notify) {
        SpadesApplication.logEvent("SPADESGAME", "setSelectedBid");
        players.get(getRelativeTurn()).setBlindNil(blindNil);
        players.get(getRelativeTurn()).setBid(selectedBid);
        players.get(getRelativeTurn()).setAnnocedBid(true);

        showBid(getRelativeTurn(), selectedBid,blindNil);
        bidController.setBidText(getRelativeTurn(), "" + selectedBid);
        players.get(getRelativeTurn()).setDecison(1);
        if (notify)
            gameScreen.onPlayerAction(selectedBid, blindNil, getRelativeTurn(), false);

        advanceRelativeTurn();
        bidController.setActiveTurn(getRelativeTurn());
        nextBid();

    }

    @Override
    public void startPlay(int trumpType, boolean notify) {


            // Trump is always spades; the trumpType argument is not read.
            trumpCardType = IskambilModel.SPADE;

            // startGame also calls onPlayStarted and runs startNewMove before it returns, so the
            // first move is set up before onBiddingFinished is sent below.
            startGame();

            gameScreen.onPlayStarted(trumpCardType);
            if (notify)
                gameScreen.onBiddingFinished(trumpCardType, whoBid);

    }









    /**
     * Scores one team for a hand. Nil bidders are left out of the made/set test. Every trick
     * beyond the total bid is a bag, including tricks taken by a failed nil. Example: 4 bid and 5
     * taken plus 3 bid and 3 taken gives 8 tricks, 7 bid, 1 bag, and 70 + pointsPerBag × 1. With 4
     * bid and 2 taken plus 3 and 3, 5 < 7 gives -70 and 0 bags.
     */
    public TeamScore calculateScore(TeamScore teamScore, Player player, Player partner) {
        int tricks = player.getCompPoint() + partner.getCompPoint();
        int bids = player.getBid() + partner.getBid();

        // Bags are counted over all four tricks and bids, nil bidders included, and are never
        // negative.
        int bagPoints = tricks - bids;
        if (bagPoints < 0)
            bagPoints = 0;

        int nilScore = 0;
        int bidScore = 0;
        int bagPenalty = 0;
        int bidderTricks = 0;
        int bidderBids = 0;


        // A bid of 0 is nil. It gains blindNilBonus if blind, or nilBonus otherwise, when no
        // trick is taken, and loses the same amount if any trick is taken.
        if (player.getBid() == 0) {
            // Nil example: with nilBonus 100, a nil with 0 tricks adds 100, and a nil with 2
            // tricks takes away 100. Those 2 tricks still count as bags through bagPoints.
            if (player.getCompPoint() == 0)
                nilScore += player.isBlindNil() ? blindNilBonus : nilBonus;
            else
                nilScore -= player.isBlindNil() ? blindNilBonus : nilBonus;

        } else {
            bidScore += player.getBid();
            bidderTricks = bidderTricks + player.getCompPoint();
            bidderBids = bidderBids + player.getBid();

        }
        if (partner.getBid() == 0) {
            if (partner.getCompPoint() == 0)
                nilScore += partner.isBlindNil() ? blindNilBonus : nilBonus;
            else
                nilScore -= partner.isBlindNil() ? blindNilBonus : nilBonus;

        } else {
            bidScore += partner.getBid();
            bidderTricks = bidderTricks + partner.getCompPoint();
            bidderBids = bidderBids + partner.getBid();
        }

        // Only the non-nil bids are tested. With one nil bidder taking 2 and the partner bidding 4
        // and taking 4, the test is 4 - 4 = 0, so the bid is made: 40 points plus 2 bags times
        // pointsPerBag. If both seats bid nil, the test is 0 >= 0, giving only bag points.
        if (bidderTricks - bidderBids >= 0)
            bidScore = bidScore * 10 + pointsPerBag * bagPoints;
        else
            bidScore = -(bidScore * 10);

        // Bags carry over only when bagPenaltyMode is 100. When the total reaches 10, the hand
        // loses 100 and 10 bags are removed. For example, 8 carried plus 3 gives -100 with 1 left.
        if (bagPenaltyMode == 100) {
            teamScore.overallBags = teamScore.overallBags + bagPoints;
            if (teamScore.overallBags >= 10) {
                bagPenalty = -100;
                teamScore.overallBags = teamScore.overallBags - 10;
            }
        }


        teamScore.bidScore = bidScore;
        teamScore.handScore = bidScore + nilScore + bagPenalty;
        teamScore.bids = bids;
        teamScore.tricks = tricks;
        teamScore.bags = bagPoints;
        teamScore.bagsPenalty = bagPenalty;
        teamScore.nilScore = nilScore;

        // The TeamScore passed in is updated in place: the per-hand fields are overwritten and
        // overallScore grows by handScore.
        teamScore.overallScore += teamScore.handScore;
        return teamScore;
    }





    /**
     * Deals in rotation: card i*4+j goes to seat j. With 52 cards there are 13 rounds, and seat 2
     * gets cards 2, 6, 10 and so on. Cards beyond the last multiple of 4 are not dealt. Returns
     * false only when cards is null.
     */
    public boolean deliverCards() {
        SpadesApplication.logEvent("SPADESGAME", "deliverCardsToPlayers");
        if (cards == null) {
            return false;
        } else {
            for (int i = 0; i < (cards.size() / 4); i++) {
                for (int j = 0; j < players.size(); j++) {
                    players.get(j).addCard(cards.get(i * 4 + j));
                }
            }

            return true;
        }
    }



    /**
     * <b>initializePlayers</b>
     * <p>
     * public void initializePlayers()
     * </p>
     * <p>
     * <p>
     * oyuncuları oluşturuyoruz
     * </p>
     */
    public void initializePlayers() {
        // Appends four seats numbered 0 to 3. Nothing is cleared here, so players must already be
        // empty, as onReset leaves it.
        SpadesApplication.logEvent("SPADESGAME", "initializePlayers");
        Player first = new Player(context, this, 0);
        Player second = new Player(context, this, 1);
        Player third = new Player(context, this, 2);
        Player fourth = new Player(context, this, 3);
        //oyuncuları players arrayine ekliyoruz
        players.add(first);
        players.add(second);
        players.add(third);
        players.add(fourth);
    }




    public void passTrumpCardType() {
        SpadesApplication.logEvent("SPADESGAME", "passTrumpCardType");
        for (int i = 0; i < players.size(); i++) {
            (players.get(i)).setTrumpCradType(trumpCardType);
        }
    }

    /**
     * Starts trick play after bidding. Trump is given to every seat, then the four hands are
     * checked for a repeated card (each repeated pair is reported) and for a total other than 52.
     * These checks only report problems and never stop the game. startNewMove at the end starts
     * the first trick.
     */
    protected void startGame() {
        SpadesApplication.logEvent("SPADESGAME", "startGame");
        passTrumpCardType();
        trumpSelected = true;
        selectNotDropCards();
        gameScreen.onPlayStarted(trumpCardType);


        if (players.size() < 4) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("startGame oyun baslamadı oyuncu sayısı 4den az"));
            return;
        }
        allCards.clear();
        allCards.addAll(players.get(0).getCards());
        allCards.addAll(players.get(1).getCards());
        allCards.addAll(players.get(2).getCards());
        allCards.addAll(players.get(3).getCards());
        for (int i = 0; i < allCards.size()-1; i++) {
            IskambilModel iskambilModel = allCards.get(i);
            for (int j = i+1; j < allCards.size(); j++) {
                IskambilModel iskambilModel1 = allCards.get(j);
                if(iskambilModel.number==iskambilModel1.number&&iskambilModel.type==iskambilModel1.type){
                    FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("aynı karttan iki tane var "+" allCards size="+allCards.size()));

                }
            }
        }


        allCards.clear();
        allCards.addAll(players.get(0).getCards());
        allCards.addAll(players.get(1).getCards());
        allCards.addAll(players.get(2).getCards());
        allCards.addAll(players.get(3).getCards());

        if (allCards.size() != 52) {
            FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("allCards size=" + allCards.size()+" roomtoken="+((OnlineSpadesActivity)gameScreen).getRoom().getRoomToken()));

        }

        startNewMove();
    }

    @Override
    public void onCardsDealt(ArrayList<IskambilModel> cards, int myTurn) {

        Tracker tracker = SpadesApplication.getTracker();
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Play")
                .setAction("El Sayısı")
                .setLabel("Double Spades")
                .build());

        if (handCount == 0) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Play")
                    .setAction("Oyun Sayısı")
                    .setLabel("Double Spades")
                    .build());


        }
        this.myTurn = myTurn;
        setGameResume(true);
        // relativeTurn is set from handCount before the increment, so the first hand opens at 0
        // and the sixth at 5 % 4 = 1, rotating the opener each hand before recalcRelativeTurn
        // adjusts it.
        relativeTurn = handCount % 4;
        recalcRelativeTurn();

        this.handCount++;


        clearViews();
        startBidding();
        // onReset empties players, so it has to run before initializePlayers and deliverCards. It
        // also clears bidPlaced, handScored and the blind flags for the new hand.
        onReset();
        initializePlayers();
        // whoBid keeps the opening seat, which finishBiddingRound uses to decide whether this
        // client starts play.
        whoBid = relativeTurn;
        this.cards = cloneWithImages(cards);
        deliverCards();
        loadPlayerNames();


        sortPlayersByTurn();
        // The hand is shown 500 ms later by DealHandTask, which then posts DealHandFinishTask
        // after another 500 ms.
        new Handler().postDelayed(new DealHandTask(this, getRelativeTurn()), 500);
    }




    /**
     * Handles a card played by the local player. The card view is moved in the child order to sit
     * with the cards already on the table. A card that does not complete the trick is reported at
     * once with winner -1. The fourth card is reported only after the trick animation, through
     * CardDropTask and CardDropEndTask.
     */
    @Override
    public void onCardClicked(CardImageView iv, int turn) {
        if (players.size() < 4) {
            return;
        }

        SpadesApplication.logEvent("ONLINE SPADES", "ben turn " + turn + " type " + iv.getIskambilModel().type + " number " + iv.getIskambilModel().number);
        resetCardStates();


        int index = indexOfChild(iv);
        int dropCardsCount = getDropCardsCount();
        // Index 0 is left where it is; any other index is moved to position dropCardsCount - 1.
        if (index > 0) {
            removeViewAt(index);
            addView(iv, dropCardsCount - 1);
        }
        if (dropCardsCount == 4) {
            // winner and relativeTurn start from the same raw winner index. Only relativeTurn goes
            // through recalcRelativeTurn, and winner is passed unchanged as winnerIndex.
            int winner = relativeTurn = CardRules.findTrickWinner(trumpCardType, getDropCards());
            recalcRelativeTurn();
            setPoint(getRelativeTurn());
            final int savedRelativeTurn = relativeTurn;
            // relativeTurn stays -1 until CardDropEndTask restores savedRelativeTurn, so for about
            // 1250 ms no seat has the turn and timer actions cancel.
            relativeTurn = -1;
            new Handler().postDelayed(new CardDropTask(this, savedRelativeTurn, iv, turn, winner), 500);
        } else {
            gameScreen.onCardPlayed(iv.getIskambilModel(),turn, -1);
            advanceRelativeTurn();
            startNewMove();


        }


    }

    /**
     * Handles a card played by another seat. No onCardPlayed report is made here. After the count
     * is decremented, a value of 3 is the trick-complete case. That case scores the trick and
     * hands over to WinnerAnimationTask; otherwise the turn moves on at once and gameScreen is
     * told the room is ready.
     */
    @Override
    public void onCardDragged(CardImageView iv, int turn) {
        if (players.size() < 4) {
            return;
        }
        SpadesApplication.logEvent("ONLINE SPADES", "rakip hamlesi turn " + turn + " type " + iv.getIskambilModel().type + " number " + iv.getIskambilModel().number);
        int winner = -1;


        int index = indexOfChild(iv);
        int dropCardsCount = getDropCardsCount();
        dropCardsCount--;


        if (index > 0) {
            removeViewAt(index);
            addView(iv, dropCardsCount);
        }
        
        if (dropCardsCount == 3) {
            winner = CardRules.findTrickWinner(trumpCardType, getDropCards());
            relativeTurn=winner;
            recalcRelativeTurn();
            final int savedRelativeTurn = relativeTurn;

            setPoint(getRelativeTurn());
            // Turn parked at -1 until WinnerAnimationEndTask restores savedRelativeTurn 1250 ms
            // later.
            relativeTurn=-1;

            new Handler().postDelayed(new WinnerAnimationTask(this, savedRelativeTurn), 500);

        } else {
            advanceRelativeTurn();
            startNewMove();
            gameScreen.onRoomReady();

        }
    }


    private void clearTable() {

            gameScreen.onPrepareUi();


    }


    private void showBid(int relativeTurn, int bid,boolean blindNil) {

        gameScreen.onPlayerStatusChanged(relativeTurn, bid,blindNil);

    }


}
