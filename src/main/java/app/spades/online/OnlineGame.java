/*
 * Runs one client's side of an online four-seat Spades game: it takes the dealt cards, drives
 * bidding (including the blind nil choice), plays tricks from both local taps and remote moves,
 * and scores each seat when the hand ends. Control starts in onCardsDealt, which resets state,
 * builds four Players and deals, then calls nextBid. Each setSelectedBid records a bid and calls
 * nextBid again until finishBiddingRound starts play. During play, onCardClicked and onCardDragged
 * settle tricks and call startNewMove, which checks for the end of the hand first. These steps
 * share relativeTurn (0 is the local seat), the players and dropped-card lists, and one
 * CountDownTimer whose action on expiry depends on lastTimerType. Four TeamScore objects, one per
 * seat, add up hand scores until handCount reaches maxBid.
 */
package app.spades.online;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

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

import java.util.ArrayList;

public class OnlineGame extends BaseGameView {
	private BidSelectView bidDialog;
	private BlindNilView blindNilView;

	/**
	 * Scratch list that startGame rebuilds from all four hands, once to look for duplicate cards
	 * and once to check the 52-card total; it is cleared before each rebuild.
	 */
	ArrayList<IskambilModel> allCards = new ArrayList<>();

	Context context;

	/**
	 * The cast needs the activity behind BaseGameView to be an OnlineGameActivity, or construction
	 * throws ClassCastException. Each seat gets its own TeamScore, so scoring is per player rather
	 * than per partnership.
	 */
	public OnlineGame(Context context) {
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
	 * The game ends when handCount equals maxBid, so maxBid acts as the number of hands. A
	 * higher-score count of zero counts as a win. A win raises the stored streak and pays 15, 25
	 * or 55 coins at streaks of 3, 5 and 10, and 5 coins otherwise. For example, a stored streak
	 * of 4 plus a win gives 5, which pays 25 and is stored as 5. A loss resets the streak and pays
	 * 2, 1 or 0 coins when one, two, or more scores are higher.
	 */
	private boolean checkGameOver() {

		if (handCount == maxBid) {
			SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Play").setAction("Oyun Bitişi Sayısı").setLabel("Solo Spades").build());
			SpadesApplication.logEvent("ONLINE_SPADES", "checkGameOver");
			setGameResume(false);
			int higherScoreCount = ResultDialogs.countHigherScores(firstTeamScore.overallScore, secondTeamScore.overallScore, thirdTeamScore.overallScore, fourTeamScore.overallScore);
			int coinAmount = 0;
			if (higherScoreCount == 0) {
				gameActivity.incrementAchievement(gameActivity.getString(R.string.welcome_spades), 2);
				gameActivity.recordEvent(gameActivity.getString(R.string.won_event));
				int strike = PlayerPrefs.getStrike(context);
				strike++;
				if (strike == 3) {
					gameActivity.unlockAchievement(gameActivity.getString(R.string.strike_3));
					coinAmount = 15;
				} else if (strike == 5) {
					gameActivity.unlockAchievement(gameActivity.getString(R.string.strike_5));
					coinAmount = 25;
				} else if (strike == 10) {
					gameActivity.unlockAchievement(gameActivity.getString(R.string.strike_10));
					coinAmount = 55;
					// the streak starts over after ten wins
					strike = 0;
				} else {
					coinAmount = 5;
				}
				PlayerPrefs.setStrike(context, strike);
			} else {
				PlayerPrefs.setStrike(context, 0);
				gameActivity.recordEvent(gameActivity.getString(R.string.lost_event));
				if (higherScoreCount == 1) {
					coinAmount = 2;
				} else if (higherScoreCount == 2) {
					coinAmount = 1;
				} else {
					coinAmount = 0;
				}
			}
			if (coinAmount > 0) gameActivity.addScore(coinAmount);
			gameActivity.checkPlayedBonuses();

			// The hand number and the four TeamScore references are copied into finals before
			// resetGame runs. The result dialog, posted 100 ms later, shows these values rather
			// than whatever the fields hold after the reset.
			newGameCountdown = 10;
			((OnlineSpadesActivity) gameScreen).resetHand(10);
			final int handNo = handCount;
			final TeamScore firstScore = firstTeamScore;
			final TeamScore secondScore = secondTeamScore;
			final TeamScore thirdScore = thirdTeamScore;
			final TeamScore fourthScore = fourTeamScore;

			resetGame();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						gameScreen.notifyBackground("Game Ended!");
						((OnlineSpadesActivity) gameScreen).showWaitingMessage("Wait for players...");
						currentDialog = ResultDialogs.createSoloResultDialog(context, OnlineGame.this, 1, firstScore, secondScore, thirdScore, fourthScore, playerNames.get(0), playerNames.get(1), playerNames.get(2),
								playerNames.get(3), maxBid, handNo, null, timeoutListener, false);

						currentDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 100);
			// Self-reposting countdown that reads the shared newGameCountdown field on each tick.
			// From 10, the messages read 9 down to 0 over ten seconds, and on the eleventh tick it
			// finds 0, loads ads and closes the result dialog. Anything that changes
			// newGameCountdown meanwhile changes the remaining time.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (newGameCountdown == 0) {
						((OnlineSpadesActivity) gameScreen).loadAllAds();
						((OnlineSpadesActivity) gameScreen).showWaitingMessage("Wait for players...");
						try {
							dismissDialogs();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						newGameCountdown--;
						((OnlineSpadesActivity) gameScreen).showWaitingMessage(" The new game will start in " + newGameCountdown + " seconds!");
						handler.postDelayed(this, 1000);
					}
				}
			}, 1000);
			((OnlineSpadesActivity) gameScreen).showWaitingMessage(" The new game will start in " + newGameCountdown + " seconds!");
			return true;
		}
		return false;
	}

	int newGameCountdown = 10;

	/**
	 * Runs its body only once all 52 cards are on the dropped pile, and then only once per hand.
	 * Each seat's TeamScore is updated from that seat's own bid and tricks.
	 */
	private boolean checkHandOver() {

		// handScored is set below and cleared only by onReset, so scoring runs once even if
		// this is checked again after the 52nd card.
		if (!handScored && allDroppedCards.size() == 52) {
			((OnlineSpadesActivity) gameScreen).stopTimers();
			firstTeamScore = calculateScore(firstTeamScore, players.get(0));
			secondTeamScore = calculateScore(secondTeamScore, players.get(1));
			thirdTeamScore = calculateScore(thirdTeamScore, players.get(2));
			fourTeamScore = calculateScore(fourTeamScore, players.get(3));

			handScored = true;
			SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Play").setAction("El Bitiş Sayısı").setLabel("Solo Spades").build());
			SpadesApplication.logEvent("ONLINE_SPADES", "checkHandOver");
			// The turn timer is cancelled, and cardsDealt and relativeTurn are cleared, so no
			// auto-play or turn prompt fires between hands.
			resetTurnTimer(-1);
			cardsDealt = false;
			relativeTurn = 0;

			// On the final hand, and only while sessionState is below 10, an ad is shown one
			// second later. The ad network tried first is chosen by the stored ad show type.
			if (handCount == maxBid && SpadesApplication.getInstance().sessionState < 10) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (PlayerPrefs.getAdShowType(context) == 4) {
							((OnlineSpadesActivity) gameScreen).showOnlineAdMaxFirst();
						} else {
							((OnlineSpadesActivity) gameScreen).showOnlineAdAdmobFirst();
						}

						SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Ads").setLabel("Online Solo Spades Oyun Bitiş Ad").build());
					}
				}, 1000);

			}
			// When the game is over, checkGameOver runs its own 10-second countdown, and the hand
			// countdown below is skipped.
			if (checkGameOver()) {
				return true;
			}
			// A hand break is 5 seconds. This dialog gets no timeout listener, unlike the
			// end-of-game dialog.
			newGameCountdown = 5;
			((OnlineSpadesActivity) gameScreen).resetHand(5);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					gameScreen.notifyBackground("New Hand Starts!");
					((OnlineSpadesActivity) gameScreen).showWaitingMessage("Wait for players...");
					try {
						// onReset can clear the players list before this posted task runs. In that
						// case no dialog is shown, since playerNames and the scores would belong
						// to a new hand.
						if (players.size() < 4) {
							return;
						}
						currentDialog = ResultDialogs.createSoloResultDialog(context, OnlineGame.this, 0, firstTeamScore, secondTeamScore, thirdTeamScore, fourTeamScore, playerNames.get(0), playerNames.get(1),
								playerNames.get(2), playerNames.get(3), maxBid,
								handCount, null, null, false);
						currentDialog.show();
						clearViews();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}, 100);
			final Handler handler = new Handler();

			handler.postDelayed(new Runnable() {
				public void run() {
					if (newGameCountdown == 0) {
						((OnlineSpadesActivity) gameScreen).loadAllAds();
						((OnlineSpadesActivity) gameScreen).showWaitingMessage("Wait for players...");

						try {
							dismissDialogs();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						newGameCountdown--;
						((OnlineSpadesActivity) gameScreen).showWaitingMessage(" The new hand will start in " + newGameCountdown + " seconds!");
						handler.postDelayed(this, 1000);
					}

				}
			}, 1000);
			((OnlineSpadesActivity) gameScreen).showWaitingMessage(" The new hand will start in " + newGameCountdown + " seconds!");
			return true;
		}
		return false;
	}


	/**
	 * A decision of 0 means the player has not bid yet. setSelectedBid sets it to 1.
	 */
	private int countUndecidedPlayers() {
		int count = 0;
		// A seat counts as undecided while its decision still equals NOT_DECIDED. An empty players
		// list also yields 0, which finishBiddingRound reads as bidding being complete.
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).getDecison() == Player.NOT_DECIDED) count++;
		}
		return count;
	}

	/**
	 * Each bid, local or remote, ends in setSelectedBid, which calls back here, so this method
	 * advances the bidding one seat at a time. It does nothing for remote seats. With biddingType
	 * 1 the local seat bids its spade count at once, for example 3 spades gives a bid of 3 with no
	 * dialog. With blindNilType 2 the blind nil choice is offered first. Otherwise the bid dialog
	 * opens with a bid timer.
	 */
	final void nextBid() {
		SpadesApplication.logEvent("SPADESGAME", "nextBid");
		if (finishBiddingRound()) {
			bidSelected = true;
			return;
		}
		// Bidding UI is driven only on the local player's turn. Remote bids arrive through
		// setSelectedBid.
		if (getRelativeTurn() == 0) {

			((OnlineSpadesActivity) gameScreen).stopTimers();

			if (biddingType == 1) {
				setSelectedBid(BidHelper.filterByType(IskambilModel.SPADE, players.get(0).getCards()).size(), false, true);
			} else if (blindNilType == 2) {
				try {
					if (SettingsPrefs.isSoundEnabled(context))
						gameScreen.playTurnSound();


					// Timer type 4 gives the blind nil choice a fixed 6000 ms instead of
					// timerDurationMs.
					runTurnTimer(4, 3000 * 2);
					gameScreen.notifyBackground("Your Turn!");

					blindNilView = new BlindNilView(context, blindNilListener, showCardsListener, this);
					blindNilView.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// bidCap stays -1 unless biddingType is 2, in which case the dialog is capped at
				// the number of spades held.
				int bidCap = -1;
				if (biddingType == 2) {
					bidCap = BidHelper.filterByType(IskambilModel.SPADE, players.get(0).getCards()).size();
				}
				if (SettingsPrefs.isSoundEnabled(context))
					gameScreen.playTurnSound();
				bidDialog = new BidSelectView(context, bidListener, this, bidCap, 1);
				bidDialog.show();
				runTurnTimer(1, timerDurationMs);
				gameScreen.notifyBackground("Your Turn!");
			}


		}


	}

	/**
	 * Called at the start of play and after every card. Because checkHandOver runs first, the call
	 * after the 52nd card scores the hand instead of highlighting a turn.
	 */
	final void startNewMove() {
		SpadesApplication.logEvent("SPADESGAME", "startNewMove");
		if (checkHandOver()) {
			return;
		} else {
			bidController.highlightTurn(getRelativeTurn());
		}
		if (getRelativeTurn() == 0) {//sizin elinizdeyse


			((OnlineSpadesActivity) gameScreen).stopTimers();

			// On the local turn, cards that may not be played are marked before the single-card
			// auto-play and the play timer (type 0) start.
			selectNotDropCards();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The turn is checked again after 750 ms because autoPlayForSingleCard may
					// already have played the card and moved the turn on.
					if (getRelativeTurn() == 0 && SettingsPrefs.isSoundEnabled(context))
						gameScreen.playTurnSound();
				}
			}, 750);

			setCanNotDropCardsColor(players.get(0).getCards());
			autoPlayForSingleCard();


			runTurnTimer(0, timerDurationMs);
			SpadesApplication.logEvent("ONLINE BATAK", "el sırası bende");
			gameScreen.notifyBackground("Your Turn!");
		}


	}

	/**
	 * Returns true once every seat has bid, which makes nextBid stop. Play, including colouring
	 * unplayable cards and starting the play timer, is started here only when whoBid is 0, the
	 * local seat.
	 */
	private boolean finishBiddingRound() {
		if (countUndecidedPlayers() == 0) {
			bidController.clear();
			bidController.highlightTurn(getRelativeTurn());
			if (whoBid == 0) {
				((OnlineSpadesActivity) gameScreen).stopTimers();
				startPlay(IskambilModel.SPADE, true);
				setCanNotDropCardsColor(players.get(0).getCards());
				runTurnTimer(0, timerDurationMs);
			}
			return true;
		}
		return false;
	}


	/**
	 * Adds one trick to the winning seat and pushes the new trick count to the screen. It does
	 * nothing when fewer than four players exist.
	 */
	private void setPoint(int index) {
		if (players.size() < 4) return;

		players.get(index).addPoint();
		gameScreen.onTrickUpdate(index, players.get(index).getCompPoint());

	}

	@Override
	public void onReset() {
		SpadesApplication.logEvent("SPADESGAME", "resetObjects");

		resetTurnTimer(-1);
		handScored = false;
		turnTimer = null;
		bidSelected = false;
		trumpSelected = false;
		nilDecided = false;
		specialBidDone = false;
		cardsDealt = false;
		bidPlaced = false;
		gameOver = false;
		secondsLeft = 0;
		lastTimerType = -1;
		gameMode = 0;
		trumpCardType = IskambilModel.SPADE;
		bid = 0;
		actionCount = 0;
		if (cards != null) cards.clear();
		else cards = new ArrayList<IskambilModel>();

		if (allDroppedCards != null) allDroppedCards.clear();
		else allDroppedCards = new ArrayList<>();

		if (players != null) players.clear();
		else players = new ArrayList<Player>();

		try {
			gameScreen.onRefreshUi();

			resetActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setAutoDropCount(0);

	}

	/**
	 * isAuto is true only when the bid timer picks the bid. A manual bid also resets the auto-drop
	 * count.
	 */
	private BidSelectView.BidSelectListener bidListener = new BidSelectView.BidSelectListener() {

		@Override
		public void onBidSelected(int selectedBid, boolean isAuto) {
			resetTurnTimer(-1);
			// bidPlaced lets only one bid through per hand, whether from a tap or the timer.
			if (!bidPlaced) {
				if (!isAuto) setAutoDropCount(0);
				setSelectedBid(selectedBid, false, true);
				bidPlaced = true;
			}
		}
	};
	/**
	 * Set by either blind-nil choice. The show-cards listener checks it, so the second of two
	 * choices is ignored.
	 */
	private boolean specialBidDone = false;

	/**
	 * timerType selects what the timer does on expiry: 0 plays a card, 1 places a bid, 4 resolves
	 * the blind nil choice, -1 only cancels.
	 */
	@Override
	public void runTurnTimer(int timerType, int durationMs) {
		lastTimerType = timerType;
		resetTurnTimer(timerType);

		// Type -1 only cancels through resetTurnTimer and starts nothing.
		if (lastTimerType == -1) return;


		// resetTurnTimer has just cancelled and dropped any earlier timer, so each turn builds a
		// new timer with durationMs. onFinish reads lastTimerType at expiry.
		if (turnTimer == null) {

			// The timer ticks once a second. Integer division truncates the remaining time, so
			// 14,600 ms shows as 14, and the vibration fires only on the tick that reads exactly
			// 5.
			turnTimer = new CountDownTimer(durationMs, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// If the activity is gone or finishing, or the game is paused, the timer
					// cancels itself instead of updating the UI.
					if (gameActivity == null || gameActivity.isFinishing() || !gameResumed) {
						Log.d("CANCEL TIMER", "7");
						resetTurnTimer(-1);
					} else {
						secondsLeft = (int) millisUntilFinished / 1000;
						gameScreen.onTurnTimerTick(secondsLeft);
						if (secondsLeft == 5 && SettingsPrefs.isVibrationEnabled(context))
							NetworkUtils.vibrate(context);
					}
				}

				@Override
				public void onFinish() {
					if (gameActivity == null || gameActivity.isFinishing() || !gameResumed) {
						Log.d("CANCEL TIMER", "8");
						resetTurnTimer(-1);
						return;
					}
					// The display is set back to the full duration in seconds once the timer runs
					// out.
					gameScreen.onTurnTimerTick(durationMs / 1000);

					// Without a network connection nothing is played or bid for the player, and
					// the timer is not restarted.
					if (!NetworkUtils.isNetworkAvailableWithToast(context, true, gameResumed)) {
						return;
					}
					if (!canAutoPlay()) return;

					if (lastTimerType == 0)
					{
						// Auto-play runs only after trump has been set by startGame, only on the
						// local turn, and only with cards in hand. If CardAi returns -1, the
						// fallback search picks the card instead.
						if (trumpSelected && getRelativeTurn() == 0 && players.get(0).getCards() != null && players.get(0).getCards().size() != 0) {
							int optimalCard = CardAi.chooseBestCardNoContext(getRelativeTurn(), getDropCards(), players.get(0).getCards(), getAllDroppedCards(), getPlayers(), trumpAceHigherValue);

							CardImageView civ;
							if (optimalCard > -1) {
								civ = players.get(0).getSelectedIskambilView(optimalCard);
							} else {
								optimalCard = CardAi.findBestCardIndex(getDropCards(), players.get(0).getCards(), getAllDroppedCards());
								civ = players.get(0).getSelectedIskambilView(optimalCard);
							}


							// Only a face-up draggable card is animated onto the table.
							// onInactivityTimeout is called either way.
							if (civ.getCardType() == 0 && civ instanceof DraggableCard)
								((DraggableCard) civ).dropWithAnimation();
							onInactivityTimeout();
						} else {
							Log.d("CANCEL TIMER", "0");
							resetTurnTimer(-1);
						}
					} else if (lastTimerType == 1)//bid timer

					{
						// The bid timer does nothing if the turn has moved on or a bid has already
						// passed through bidListener.
						if (getRelativeTurn() != 0 || bidPlaced) {
							Log.d("CANCEL TIMER", "9");
							resetTurnTimer(-1);
						} else {
							if (bidListener != null) {
								// partnerIndex is the seat two places after turn. Its bid is passed
								// to the bid calculation.
								int partnerIndex = (turn + 2) % 4;
								// The bid is passed with isAuto true, so the auto-drop count is
								// not reset the way a tapped bid would reset it.
								bidListener.onBidSelected(BidHelper.calculateBid(players.get(0).getCards(), biddingType, trumpAceHigherValue, getPlayers().get(partnerIndex).getBid(), getPlayers().get(partnerIndex).isAnnocedBid()), true);
								players.get(0).setAnnocedBid(true);
							}
							if (bidDialog != null) {
								bidDialog.hide();
							}
							onInactivityTimeout();
						}

					} else if (lastTimerType == 4) {
						// When the blind nil timer runs out, the seat is treated as having chosen
						// to see its cards, which then opens the normal bid dialog.
						if (getRelativeTurn() == 0 && !nilDecided) {
							if (showCardsListener != null) showCardsListener.onShowCardsSelected(true);
							if (blindNilView != null) blindNilView.hide();
						} else {
							Log.d("CANCEL TIMER", "18");
							resetTurnTimer(-1);
						}
					}
				}
			};
		}
		turnTimer.start();
	}


	/**
	 * Set by either blind-nil choice. The blind nil listener checks it, so only one choice takes
	 * effect.
	 */
	private boolean nilDecided = false;
	/**
	 * Turns the face-down cards (type 3) face up and reloads their images. After 200 ms it opens
	 * the bid dialog with its own timer, capped at the number of spades held only when biddingType
	 * is 2.
	 */
	private BlindNilView.ShowCardsListener showCardsListener = new BlindNilView.ShowCardsListener() {
		@Override
		public void onShowCardsSelected(boolean isAuto) {
			resetTurnTimer(-1);
			if (!specialBidDone) {
				setAutoDropCount(0);
				specialBidDone = true;
				nilDecided = true;
				for (int i = 0; i < getChildCount(); i++) {
					if (getChildAt(i) instanceof CardImageView) {
						CardImageView civ = (CardImageView) getChildAt(i);
						if (civ.getCardType() == 3) {
							civ.setCardType(0);
							civ.loadBitmap();
						}
					}
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (biddingType == 2) {
							int bidCap = BidHelper.filterByType(IskambilModel.SPADE, players.get(0).getCards()).size();
							bidDialog = new BidSelectView(context, bidListener, OnlineGame.this, bidCap, 1);
							bidDialog.show();
							if (SettingsPrefs.isSoundEnabled(context)) gameScreen.playTurnSound();
							runTurnTimer(1, timerDurationMs);
							gameScreen.notifyBackground("Your Turn!");
						} else {
							bidDialog = new BidSelectView(context, bidListener, OnlineGame.this, -1, 1);
							bidDialog.show();
							if (SettingsPrefs.isSoundEnabled(context)) gameScreen.playTurnSound();
							runTurnTimer(1, timerDurationMs);
							gameScreen.notifyBackground("Your Turn!");
						}


					}
				}, 200);
			}
		}
	};
	/**
	 * Turns the cards face up the same way, then bids 0 with blindNil true. setSelectedBid then
	 * sends the bid to the server and advances the bidding.
	 */
	private BlindNilView.BlindNilListener blindNilListener = new BlindNilView.BlindNilListener() {
		@Override
		public void onBlindNilSelected(boolean isAuto) {
			resetTurnTimer(-1);
			if (!nilDecided) {
				setAutoDropCount(0);
				specialBidDone = true;
				nilDecided = true;

				for (int i = 0; i < getChildCount(); i++) {
					if (getChildAt(i) instanceof CardImageView) {
						CardImageView civ = (CardImageView) getChildAt(i);
						if (civ.getCardType() == 3) {
							civ.setCardType(0);
							civ.loadBitmap();
						}
					}
				}
				setSelectedBid(0, true, true);
			}
		}
	};


	/**
	 * Records the bid for whichever seat holds the turn, whether the bid came from this device or
	 * from a remote seat. It tells the server only when tellServer is true. The method then
	 * advances the turn and calls nextBid, so the fourth bid leads to finishBiddingRound.
	 */
	@Override
	public void setSelectedBid(int selectedBid, boolean blindNil, boolean tellServer) {
		SpadesApplication.logEvent("SPADESGAME", "setSelectedBid");

		players.get(getRelativeTurn()).setBlindNil(blindNil);
		players.get(getRelativeTurn()).setBid(selectedBid);
		players.get(getRelativeTurn()).setAnnocedBid(true);

		setBidOnUi(getRelativeTurn(), selectedBid, blindNil);
		bidController.setBidText(getRelativeTurn(), "" + selectedBid);
		// A decision of 1 stops countUndecidedPlayers from counting this seat.
		players.get(getRelativeTurn()).setDecison(1);
		if (tellServer)
			gameScreen.onPlayerAction(selectedBid, blindNil, getRelativeTurn(), false);

		advanceRelativeTurn();
		bidController.highlightTurn(getRelativeTurn());

		nextBid();
	}


	@Override
	public void startPlay(int trumpType, boolean notify) {
		// The trumpType argument is not used, and spades are always trump.
		trumpCardType = IskambilModel.SPADE;
		startGame();
		gameScreen.onPlayStarted(trumpCardType);
		if (notify) {
			gameScreen.onBiddingFinished(trumpCardType, whoBid);
		}
	}

	/**
	 * Scores one player's hand into its own TeamScore, which accumulates across hands. A made bid
	 * scores bid*10 plus pointsPerBag per extra trick: bid 4, took 6 gives 40 + 2*pointsPerBag. A
	 * missed bid scores -(bid*10): bid 4, took 3 gives -40.
	 */
	public TeamScore calculateScore(TeamScore teamScore, Player player) {
		// overBags is clamped to 0 when the seat took fewer tricks than it bid.
		int overBags = player.getCompPoint() - player.getBid();
		int bagPenalty = 0;

		if (overBags < 0) overBags = 0;

		// For a nil bid, bidderBid and bidderTricks stay 0, so total becomes overBags *
		// pointsPerBag, with overBags equal to the tricks taken. For example, a failed nil with 2
		// tricks gives -nilBonus plus 2 * pointsPerBag.
		int nilscore = 0;
		int bidderTricks = 0;
		int bidderBid = 0;
		//nilleri ayir

		if (player.getBid() == 0) {
			if (player.getCompPoint() == 0) {
				nilscore += player.isBlindNil() ? blindNilBonus : nilBonus;
			} else {
				nilscore -= player.isBlindNil() ? blindNilBonus : nilBonus;
			}
		} else { //deviyi calculate et
			bidderTricks += player.getCompPoint();
			bidderBid += player.getBid();
		}

		int total = 0;
		if (bidderTricks - bidderBid >= 0) {
			total = bidderBid * 10 + overBags * pointsPerBag;
		} else {
			total = -(bidderBid * 10);
		}
		// Bags carry over only when bagPenaltyMode is 100. Reaching 10 removes ten bags and costs 100
		// points, at most once per hand: 8 carried + 3 new gives 11, which becomes 1 with a -100
		// penalty.
		if (overBags >= 0 && bagPenaltyMode == 100) {
			teamScore.overallBags += overBags;
			if (teamScore.overallBags >= 10) {
				teamScore.overallBags -= 10;
				bagPenalty = -100;
			}
		}

		// bidScore keeps only the bid part, while handScore adds the nil result and any bag
		// penalty. handScore is what accumulates into overallScore.
		teamScore.bidScore = total;
		teamScore.handScore = total + nilscore + bagPenalty;
		teamScore.bids = player.getBid();
		teamScore.tricks = player.getCompPoint();
		teamScore.bags = overBags;
		teamScore.bagsPenalty = bagPenalty;
		teamScore.nilScore = nilscore;

		teamScore.overallScore += teamScore.handScore;

		return teamScore;
	}

	/**
	 * Cards are dealt round-robin, with index i*4+j going to seat j. For example, index 9 goes to
	 * seat 1 in round 2, and 52 cards give each seat 13. Returns false only when there are no
	 * cards.
	 */
	public boolean deliverCards() {
		SpadesApplication.logEvent("SPADESGAME", "deliverCardsToPlayers");
		if (cards == null) return false;
		for (int i = 0; i < cards.size() / 4; i++) {
			for (int j = 0; j < players.size(); j++)
				players.get(j).addCard(cards.get((i * 4) + j));
		}
		return true;
	}

	/**
	 * Appends four seats in order 0 to 3. This relies on onReset having emptied players first.
	 */
	public void initializePlayers() {
		SpadesApplication.logEvent("SPADESGAME", "initializePlayers");
		Player player1 = new Player(context, this, 0);
		Player player2 = new Player(context, this, 1);
		Player player3 = new Player(context, this, 2);
		Player player4 = new Player(context, this, 3);
		players.add(player1);
		players.add(player2);
		players.add(player3);
		players.add(player4);
	}

	/**
	 * Pushes the current trump type to every seat's Player.
	 */
	public void passTrumpCardType() {
		SpadesApplication.logEvent("SPADESGAME", "passTrumpCardType");
		for (int i = 0; i < players.size(); i++) {
			players.get(i).setTrumpCradType(trumpCardType);
		}
	}

	/**
	 * Setting trumpSelected here is what lets the play timer auto-play later. The duplicate and
	 * 52-card checks only report to Crashlytics, and play still begins with startNewMove.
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


		for (int i = 0; i < allCards.size() - 1; i++) {
			for (int a = i + 1; a < allCards.size(); a++) {
				IskambilModel cardi = allCards.get(i);
				IskambilModel carda = allCards.get(a);

				if (cardi.number == carda.number && cardi.type == carda.type) {
					FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("aynı karttan iki tane var " + " allCards size=" + allCards.size()));
				}

			}
		}
		allCards.clear();
		allCards.addAll(players.get(0).getCards());
		allCards.addAll(players.get(1).getCards());
		allCards.addAll(players.get(2).getCards());
		allCards.addAll(players.get(3).getCards());
		if (allCards.size() != 52) {
			FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("allCards size=" + allCards.size() +
					" roomtoken=" + ((OnlineSpadesActivity) gameScreen).getRoom().getRoomToken()));
		}

		startNewMove();
	}


	@Override
	public void onCardsDealt(ArrayList<IskambilModel> updatedCards, int myTurn) {
		Tracker tracker = SpadesApplication.getTracker();
		tracker.send(new HitBuilders.EventBuilder().setCategory("Play").setAction("El Sayısı").setLabel("Solo Spades").build());
		if (handCount == 0) {
			tracker.send(new HitBuilders.EventBuilder().setCategory("Play").setAction("Oyun Sayısı").setLabel("Solo Spades").build());
		}

		this.myTurn = myTurn;
		setGameResume(true);
		// The starting seat comes from the hand count before it is incremented, so hands 1, 2, 3,
		// 4 and 5 start at 0, 1, 2, 3 and 0 before recalcRelativeTurn adjusts the value.
		relativeTurn = (handCount % 4);
		recalcRelativeTurn();
		handCount++;
		clearViews();
		startBidding();
		// onReset does not touch relativeTurn, so the starting seat set above survives while the
		// players list is rebuilt and dealt.
		onReset();
		initializePlayers();
		whoBid = relativeTurn;

		cards = cloneWithImages(updatedCards);
		deliverCards();

		loadPlayerNames();


		sortPlayersByTurn();

		// The starting seat is captured now because the posted tasks run a second later, after
		// state may have changed.
		final int startingTurn = getRelativeTurn();

		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (players.size() < 4) {
					FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("initalizeGame oyun baslamadı oyuncu sayısı 4den az"));
					return;
				}

				players.get(0).setCards(sortCards(players.get(0).getCards()));

				if (SettingsPrefs.isSoundEnabled(context)) gameActivity.playDealSound();
				// The hand is laid out with the blind nil option only when blindNilType is 2 and
				// biddingType is not 1, the same conditions under which nextBid offers blind nil.
				if (biddingType != 1 && blindNilType == 2) {
					players.get(0).addCardsToScreenForOnline(true);

				} else {
					players.get(0).addCardsToScreenForOnline(false);

				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (players.size() < 4) {
							FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("initalizeGame2 oyun baslamadı oyuncu sayısı 4den az"));
							return;
						}
						gameScreen.onRoomReady();
						if (startingTurn == 0) {
							nextBid();
						}
					}
				}, 500);
			}
		}, 500);

	}


	@Override
	public void onCardClicked(final CardImageView cardImage, final int turn) {
		if (players.size() < 4) {
			return;
		}
		SpadesApplication.logEvent("ONLINE SPADES", "ben turn " + turn + " type " + cardImage.getIskambilModel().type +
				" number " + cardImage.getIskambilModel().number);


		resetCardStates();
		final int centerIndex = indexOfChild(cardImage);
		final int dropCardsCount = getDropCardsCount();


		// Moves the played card view to the top of the trick pile, at index dropCardsCount - 1.
		if (centerIndex > 0) {
			removeViewAt(centerIndex);
			addView(cardImage, dropCardsCount - 1);
		}

		// A fourth card completes the trick. The winner is credited at once, and relativeTurn is
		// held at -1 during the 500 ms and 750 ms animation delays. It is then set to the winner
		// before startNewMove.
		if (dropCardsCount == 4) {

			final int whoWin = CardRules.findTrickWinner(trumpCardType, getDropCards());

			relativeTurn = whoWin;

			recalcRelativeTurn();

			setPoint(getRelativeTurn());
			final int winner = relativeTurn;
			relativeTurn = -1;

			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					animateDroppedCards(winner);

					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							if (players.size() < 4) {
								return;
							}
							try {
								int cardSize = players.get(0).getCards().size();

								// Compares every hand's size with the local hand after the trick
								// and reports the first mismatch. Play goes on regardless.
								for (int i = 1; i < players.size(); i++) {
									int comparedCardSize = players.get(i).getCards().size();
									if (cardSize != comparedCardSize) {
										FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("kullanıcıların kagıt sayıları farklı whoBid=" + whoBid + " whoWin=" + winner +
												" indexes=0 ve " + i + " card sizes= " + players.get(0).getCards().size() + " ve " + players.get(i).getCards().size() +
												" roomtoken=" + ((OnlineSpadesActivity) gameScreen).getRoom().getRoomToken()));
										SpadesApplication.logWarning("ONLINE BATAK",
												"kullanıcıların kagıt sayıları farklı whoBid=" + whoBid + " whoWin=" + winner +
														" indexes=0 ve " + i + " card sizes= " + players.get(0).getCards().size() + " ve " + players.get(i).getCards().size() +
														" roomtoken=" + ((OnlineSpadesActivity) gameScreen).getRoom().getRoomToken());
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							gameScreen.onCardPlayed(cardImage.getIskambilModel(), turn, whoWin);
							relativeTurn = winner;
							startNewMove();
						}
					}, 750);
				}
			}, 500);
		} else {
			// A trick that is not yet complete is sent to the server with -1 as the winner.
			gameScreen.onCardPlayed(cardImage.getIskambilModel(), turn, -1);
			advanceRelativeTurn();
			startNewMove();
		}


	}

	/**
	 * rakip oynadıgında
	 */
	@Override
	public void onCardDragged(CardImageView cardImage, int turn) {
		// Handles a remote seat's card with the same trick logic as onCardClicked. It sends
		// nothing to the server and calls onRoomReady after each move.
		if (players.size() < 4) {
			return;
		}

		SpadesApplication.logEvent("ONLINE SPADES", "rakip hamlesi turn " + turn + " type " + cardImage.getIskambilModel().type + " number " +
				cardImage.getIskambilModel().number);

		final int centerIndex = indexOfChild(cardImage);
		final int dropCardsCount = getDropCardsCount();

		if (centerIndex > 0) {
			removeViewAt(centerIndex);
			addView(cardImage, dropCardsCount - 1);
		}

		if (dropCardsCount == 4) {
			relativeTurn = CardRules.findTrickWinner(trumpCardType, getDropCards());

			recalcRelativeTurn();

			final int whoWin = relativeTurn;

			setPoint(getRelativeTurn());

			relativeTurn = -1;


			(new Handler()).postDelayed(new Runnable() {
				@Override
				public void run() {
					animateDroppedCards(whoWin);

					(new Handler()).postDelayed(new Runnable() {
						@Override
						public void run() {
							if (players.size() < 4) {
								return;
							}
							relativeTurn = whoWin;

							startNewMove();
							gameScreen.onRoomReady();
						}

					}, 750);
				}

			}, 500);

		} else {
			advanceRelativeTurn();
			startNewMove();
			gameScreen.onRoomReady();
		}
	}

	private void resetActivity() {
		// Asks the screen to prepare its UI. onReset calls this after refreshing the UI.
		gameScreen.onPrepareUi();
	}

	private void setBidOnUi(int turn, int bid, boolean blind) {
		// Shows the given seat's bid and blind flag on screen.
		gameScreen.onPlayerStatusChanged(turn, bid, blind);

	}


}
