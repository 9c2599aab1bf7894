/*
 * Builds the two non-cancelable score dialogs for a Spades table: one lays out four separate
 * player rows, the other two rows each labelled with a pair of names. Each factory inflates a
 * layout and sizes it to nearly the screen width. It then copies the fields of the TeamScore
 * objects into text views, each with a sign and a colour, and wires Quit, Repeat and Continue
 * buttons that notify the caller's listeners, log an analytics event and dismiss the dialog. The
 * Dialog is returned without being shown, so the caller must call show. When result is 1, a win or
 * lose title is chosen and a countdown is started that later dismisses the dialog. The static
 * countdownSeconds is reset by both factories and decremented by both countdown runnables, so it
 * is shared state.
 */
package app.result;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratix.spades.OnlineSpadesActivity;
import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.model.TeamScore;
import com.quaratix.spades.online.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

/**
 * Holds only static factories, two callback types and one static counter, so callers never need an
 * instance.
 */
public class ResultDialogs {

    /**
     * Callback that every button in both dialogs fires on tap, before the dialog is dismissed;
     * each call site skips it when null.
     */
    public interface DialogActionListener {
        /**
         * Runs on the UI thread from a click handler. Quit calls it before the dismiss and about
         * 100 ms before the activity is finished. Continue calls it twice per tap, once before and
         * once after the dismiss, so an implementation receives two calls for that single tap.
         */
        void onButtonClicked();
    }

    // ── Listener cho Repeat button ──
    public interface RepeatGameListener {
        /**
         * Called only by the Repeat button, after the analytics event is sent and the dialog is
         * dismissed. The countdown expiry only dismisses the dialog and never calls this.
         */
        void onRepeatRequested();
    }

    /**
     * Seconds left on the end-of-game countdown. Both factories set it to 5 before building, so
     * the initial 10 is overwritten before any countdown here reads it. Because it is static,
     * creating a second dialog while an earlier one still counts down resets the value both
     * runnables read and decrement.
     */
    static int countdownSeconds = 10;

    // ─────────────────────────────────────────────────────────────────────
    //  createSoloResultDialog
    //  Hiện bảng kết quả của bốn người chơi.
    // ─────────────────────────────────────────────────────────────────────
    public static Dialog createSoloResultDialog(
            final Context context,
            final BaseGameView gameView,
            int result,
            TeamScore ownPlayerScore,
            TeamScore firstCompPlayerScore,
            TeamScore secondCompPlayerScore,
            TeamScore thirdCompPlayerScore,
            String ownPlayerNames,
            String firstCompPlayerNames,
            String secondCompPlayerNames,
            String thirdCompPlayerNames,
            int totalHands, int handsPlayed,
            final RepeatGameListener repeatListener,
            final DialogActionListener listener,
            final boolean fromRankingButton) {

        // Reset first so that this dialog's countdown starts from 5. All four TeamScore arguments
        // are dereferenced without null checks. The button handlers cast context to BaseActivity,
        // so it must be an instance of that class or a tap throws ClassCastException.
        countdownSeconds = 5;

        // solo_result_dialog must contain every id looked up below, because each findViewById
        // result is used without a null check.
        final Dialog resultDialog = new Dialog(context, R.style.customDialogTheme);
        resultDialog.setContentView(R.layout.solo_result_dialog);
        // Width is the screen width minus 20 dp, and height wraps the content. For example, 1080
        // px wide at density 3.0 gives 1080 - 60 = 1020 px, truncated to an int by the cast.
        // FrameLayout.LayoutParams matches the frame the dialog puts its content view into.
        resultDialog.findViewById(R.id.customDialogMain).setLayoutParams(
                new FrameLayout.LayoutParams(
                        (int) (SpadesApplication.displayMetrics.widthPixels
                                - 20 * SpadesApplication.displayMetrics.density),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // With back press and outside taps disabled, the only ways to close the dialog are the
        // buttons, the countdown, or code holding the returned Dialog.
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        // ── Views ──────────────────────────────────────────────────────
        final TextView ssecondTV           = resultDialog.findViewById(R.id.ssecondTV);
        final TextView titleTV             = resultDialog.findViewById(R.id.titleTV);
        final TextView handCountTV         = resultDialog.findViewById(R.id.handCountTV);

        TextView ownPlayerNamesTV          = resultDialog.findViewById(R.id.ownPlayerNamesTV);
        TextView firstCompPlayerNamesTV    = resultDialog.findViewById(R.id.firstCompPlayerNamesTV);
        TextView secondCompPlayerNamesTV   = resultDialog.findViewById(R.id.secondCompPlayerNamesTV);
        TextView thirdCompPlayerNamesTV    = resultDialog.findViewById(R.id.thirdCompPlayerNamesTV);

        // Hidden together with the penalty cells when no player has a negative penalty.
        TextView bagPenaltyTitleTV         = resultDialog.findViewById(R.id.bagPenaltyTitleTV);
        TextView totalBagsTitleTV          = resultDialog.findViewById(R.id.totalBagsTitleTV);

        // Row 1
        TextView ownPlayerBidTV            = resultDialog.findViewById(R.id.ownPlayerBidTV);
        TextView ownPlayerBagsTV           = resultDialog.findViewById(R.id.ownPlayerBagsTV);
        TextView ownPlayerBidScoreTV       = resultDialog.findViewById(R.id.ownPlayerBidScoreTV);
        TextView ownPlayerNilScoreTV       = resultDialog.findViewById(R.id.ownPlayerNilScoreTV);
        TextView ownPlayerBagPenaltyTV     = resultDialog.findViewById(R.id.ownPlayerBagPenaltyTV);
        TextView ownPlayerScoreTV          = resultDialog.findViewById(R.id.ownPlayerScoreTV);
        TextView ownPlayerTotalBagsTV      = resultDialog.findViewById(R.id.ownPlayerTotalBagsTV);
        TextView ownPlayerGameScoreTV      = resultDialog.findViewById(R.id.ownPlayerGameScoreTV);
        TextView ownPlayerTricksTV         = resultDialog.findViewById(R.id.ownPlayerTricksTV);

        // Row 2 (first opponent)
        TextView firstCompPlayerBidTV          = resultDialog.findViewById(R.id.firstCompPlayerBidTV);
        TextView firstCompPlayerTricksTV       = resultDialog.findViewById(R.id.firstCompPlayerTricksTV);
        TextView firstCompPlayerBagsTV         = resultDialog.findViewById(R.id.firstCompPlayerBagsTV);
        TextView firstCompPlayerBidScoreTV     = resultDialog.findViewById(R.id.firstCompPlayerBidScoreTV);
        TextView firstCompPlayerNilScoreTV     = resultDialog.findViewById(R.id.firstCompPlayerNilScoreTV);
        TextView firstCompPlayerBagPenaltyTV   = resultDialog.findViewById(R.id.firstCompPlayerBagPenaltyTV);
        TextView firstCompPlayerScoreTV        = resultDialog.findViewById(R.id.firstCompPlayerScoreTV);
        TextView firstCompPlayerTotalBagsTV    = resultDialog.findViewById(R.id.firstCompPlayerTotalBagsTV);
        TextView firstCompPlayerGameScoreTV    = resultDialog.findViewById(R.id.firstCompPlayerGameScoreTV);

        // Row 3 (second opponent)
        TextView secondCompPlayerBidTV         = resultDialog.findViewById(R.id.secondCompPlayerBidTV);
        TextView secondCompPlayerTricksTV      = resultDialog.findViewById(R.id.secondCompPlayerTricksTV);
        TextView secondCompPlayerBagsTV        = resultDialog.findViewById(R.id.secondCompPlayerBagsTV);
        TextView secondCompPlayerBidScoreTV    = resultDialog.findViewById(R.id.secondCompPlayerBidScoreTV);
        TextView secondCompPlayerNilScoreTV    = resultDialog.findViewById(R.id.secondCompPlayerNilScoreTV);
        TextView secondCompPlayerBagPenaltyTV  = resultDialog.findViewById(R.id.secondCompPlayerBagPenaltyTV);
        TextView secondCompPlayerScoreTV       = resultDialog.findViewById(R.id.secondCompPlayerScoreTV);
        TextView secondCompPlayerTotalBagsTV   = resultDialog.findViewById(R.id.secondCompPlayerTotalBagsTV);
        TextView secondCompPlayerGameScoreTV   = resultDialog.findViewById(R.id.secondCompPlayerGameScoreTV);

        // Row 4 (third opponent)
        TextView thirdCompPlayerBidTV          = resultDialog.findViewById(R.id.thirdCompPlayerBidTV);
        TextView thirdCompPlayerTricksTV       = resultDialog.findViewById(R.id.thirdCompPlayerTricksTV);
        TextView thirdCompPlayerBagsTV         = resultDialog.findViewById(R.id.thirdCompPlayerBagsTV);
        TextView thirdCompPlayerBidScoreTV     = resultDialog.findViewById(R.id.thirdCompPlayerBidScoreTV);
        TextView thirdCompPlayerNilScoreTV     = resultDialog.findViewById(R.id.thirdCompPlayerNilScoreTV);
        TextView thirdCompPlayerBagPenaltyTV   = resultDialog.findViewById(R.id.thirdCompPlayerBagPenaltyTV);
        TextView thirdCompPlayerScoreTV        = resultDialog.findViewById(R.id.thirdCompPlayerScoreTV);
        TextView thirdCompPlayerTotalBagsTV    = resultDialog.findViewById(R.id.thirdCompPlayerTotalBagsTV);
        TextView thirdCompPlayerGameScoreTV    = resultDialog.findViewById(R.id.thirdCompPlayerGameScoreTV);

        // ── Bag counts ─────────────────────────────────────────────────
        if (ownPlayerScore.bags > 0) ownPlayerBagsTV.setText("" + ownPlayerScore.bags);
        else ownPlayerBagsTV.setText("-");

        if (firstCompPlayerScore.bags > 0) firstCompPlayerBagsTV.setText("" + firstCompPlayerScore.bags);
        else firstCompPlayerBagsTV.setText("-");

        if (secondCompPlayerScore.bags > 0) secondCompPlayerBagsTV.setText("" + secondCompPlayerScore.bags);
        else secondCompPlayerBagsTV.setText("-");

        if (thirdCompPlayerScore.bags > 0) thirdCompPlayerBagsTV.setText("" + thirdCompPlayerScore.bags);
        else thirdCompPlayerBagsTV.setText("-");

        // Bids, tricks and overall bags are shown as plain numbers, zero included, with no sign
        // and no colour change.
        ownPlayerBidTV.setText("" + ownPlayerScore.bids);
        firstCompPlayerBidTV.setText("" + firstCompPlayerScore.bids);
        secondCompPlayerBidTV.setText("" + secondCompPlayerScore.bids);
        thirdCompPlayerBidTV.setText("" + thirdCompPlayerScore.bids);

        ownPlayerTricksTV.setText("" + ownPlayerScore.tricks);
        firstCompPlayerTricksTV.setText("" + firstCompPlayerScore.tricks);
        secondCompPlayerTricksTV.setText("" + secondCompPlayerScore.tricks);
        thirdCompPlayerTricksTV.setText("" + thirdCompPlayerScore.tricks);

        ownPlayerTotalBagsTV.setText("" + ownPlayerScore.overallBags);
        firstCompPlayerTotalBagsTV.setText("" + firstCompPlayerScore.overallBags);
        secondCompPlayerTotalBagsTV.setText("" + secondCompPlayerScore.overallBags);
        thirdCompPlayerTotalBagsTV.setText("" + thirdCompPlayerScore.overallBags);

        // ── Bag penalty ────────────────────────────────────────────────
        if (ownPlayerScore.bagsPenalty >= 0 && firstCompPlayerScore.bagsPenalty >= 0
                && secondCompPlayerScore.bagsPenalty >= 0 && thirdCompPlayerScore.bagsPenalty >= 0) {
            // Reached only when all four penalties are zero or positive: the whole penalty column
            // and its header disappear, and the cells keep no text.
            ownPlayerBagPenaltyTV.setVisibility(View.GONE);
            firstCompPlayerBagPenaltyTV.setVisibility(View.GONE);
            secondCompPlayerBagPenaltyTV.setVisibility(View.GONE);
            thirdCompPlayerBagPenaltyTV.setVisibility(View.GONE);
            bagPenaltyTitleTV.setVisibility(View.GONE);
        } else {
            // At least one penalty is negative, so every row shows the column. Negative values
            // appear in redDarkColor and any other value appears as "-". For example, penalties 0,
            // -100, 0, 0 show "-", "-100", "-", "-".
            if (ownPlayerScore.bagsPenalty < 0) {
                ownPlayerBagPenaltyTV.setText("" + ownPlayerScore.bagsPenalty);
                ownPlayerBagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
            } else ownPlayerBagPenaltyTV.setText("-");

            if (firstCompPlayerScore.bagsPenalty < 0) {
                firstCompPlayerBagPenaltyTV.setText("" + firstCompPlayerScore.bagsPenalty);
                firstCompPlayerBagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
            } else firstCompPlayerBagPenaltyTV.setText("-");

            if (secondCompPlayerScore.bagsPenalty < 0) {
                secondCompPlayerBagPenaltyTV.setText("" + secondCompPlayerScore.bagsPenalty);
                secondCompPlayerBagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
            } else secondCompPlayerBagPenaltyTV.setText("-");

            if (thirdCompPlayerScore.bagsPenalty < 0) {
                thirdCompPlayerBagPenaltyTV.setText("" + thirdCompPlayerScore.bagsPenalty);
                thirdCompPlayerBagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
            } else thirdCompPlayerBagPenaltyTV.setText("-");
        }

        // ── Bid scores ─────────────────────────────────────────────────
        if (ownPlayerScore.bidScore >= 0) {
            // Zero and positive bid scores get an explicit "+" and turkuazColor, because
            // int-to-string conversion adds only a minus sign. So 0 shows "+0", while -40 keeps
            // its own sign and is coloured redDarkColor.
            ownPlayerBidScoreTV.setText("+" + ownPlayerScore.bidScore);
            ownPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            ownPlayerBidScoreTV.setText("" + ownPlayerScore.bidScore);
            ownPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (firstCompPlayerScore.bidScore >= 0) {
            firstCompPlayerBidScoreTV.setText("+" + firstCompPlayerScore.bidScore);
            firstCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            firstCompPlayerBidScoreTV.setText("" + firstCompPlayerScore.bidScore);
            firstCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (secondCompPlayerScore.bidScore >= 0) {
            secondCompPlayerBidScoreTV.setText("+" + secondCompPlayerScore.bidScore);
            secondCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            secondCompPlayerBidScoreTV.setText("" + secondCompPlayerScore.bidScore);
            secondCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (thirdCompPlayerScore.bidScore >= 0) {
            thirdCompPlayerBidScoreTV.setText("+" + thirdCompPlayerScore.bidScore);
            thirdCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            thirdCompPlayerBidScoreTV.setText("" + thirdCompPlayerScore.bidScore);
            thirdCompPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }

        // ── Nil scores ─────────────────────────────────────────────────
        if (ownPlayerScore.nilScore > 0) {
            // Unlike bid scores, a nil score of exactly 0 shows "-" and sets no colour, so that
            // cell keeps the layout's text colour. A score of 100 shows "+100" in turkuazColor and
            // -100 shows "-100" in redDarkColor.
            ownPlayerNilScoreTV.setText("+" + ownPlayerScore.nilScore);
            ownPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else if (ownPlayerScore.nilScore < 0) {
            ownPlayerNilScoreTV.setText("" + ownPlayerScore.nilScore);
            ownPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        } else ownPlayerNilScoreTV.setText("-");

        if (firstCompPlayerScore.nilScore > 0) {
            firstCompPlayerNilScoreTV.setText("+" + firstCompPlayerScore.nilScore);
            firstCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else if (firstCompPlayerScore.nilScore < 0) {
            firstCompPlayerNilScoreTV.setText("" + firstCompPlayerScore.nilScore);
            firstCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        } else firstCompPlayerNilScoreTV.setText("-");

        if (secondCompPlayerScore.nilScore > 0) {
            secondCompPlayerNilScoreTV.setText("+" + secondCompPlayerScore.nilScore);
            secondCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else if (secondCompPlayerScore.nilScore < 0) {
            secondCompPlayerNilScoreTV.setText("" + secondCompPlayerScore.nilScore);
            secondCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        } else secondCompPlayerNilScoreTV.setText("-");

        if (thirdCompPlayerScore.nilScore > 0) {
            thirdCompPlayerNilScoreTV.setText("+" + thirdCompPlayerScore.nilScore);
            thirdCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else if (thirdCompPlayerScore.nilScore < 0) {
            thirdCompPlayerNilScoreTV.setText("" + thirdCompPlayerScore.nilScore);
            thirdCompPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        } else thirdCompPlayerNilScoreTV.setText("-");

        // ── Hand scores ───────────────────────────────────────────────
        if (ownPlayerScore.handScore >= 0) {
            // Hand score follows the bid-score rule, so a hand worth nothing reads "+0" in
            // turkuazColor rather than "-".
            ownPlayerScoreTV.setText("+" + ownPlayerScore.handScore);
            ownPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            ownPlayerScoreTV.setText("" + ownPlayerScore.handScore);
            ownPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (firstCompPlayerScore.handScore >= 0) {
            firstCompPlayerScoreTV.setText("+" + firstCompPlayerScore.handScore);
            firstCompPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            firstCompPlayerScoreTV.setText("" + firstCompPlayerScore.handScore);
            firstCompPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (secondCompPlayerScore.handScore >= 0) {
            secondCompPlayerScoreTV.setText("+" + secondCompPlayerScore.handScore);
            secondCompPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            secondCompPlayerScoreTV.setText("" + secondCompPlayerScore.handScore);
            secondCompPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (thirdCompPlayerScore.handScore >= 0) {
            thirdCompPlayerScoreTV.setText("+" + thirdCompPlayerScore.handScore);
            thirdCompPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            thirdCompPlayerScoreTV.setText("" + thirdCompPlayerScore.handScore);
            thirdCompPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }

        // ── Overall scores ────────────────────────────────────────────
        if (ownPlayerScore.overallScore >= 0) {
            // Overall score uses the same sign and colour rule. It is also the value the result ==
            // 1 branch compares to pick the win or lose title.
            ownPlayerGameScoreTV.setText("+" + ownPlayerScore.overallScore);
            ownPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            ownPlayerGameScoreTV.setText("" + ownPlayerScore.overallScore);
            ownPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (firstCompPlayerScore.overallScore >= 0) {
            firstCompPlayerGameScoreTV.setText("+" + firstCompPlayerScore.overallScore);
            firstCompPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            firstCompPlayerGameScoreTV.setText("" + firstCompPlayerScore.overallScore);
            firstCompPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (secondCompPlayerScore.overallScore >= 0) {
            secondCompPlayerGameScoreTV.setText("+" + secondCompPlayerScore.overallScore);
            secondCompPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            secondCompPlayerGameScoreTV.setText("" + secondCompPlayerScore.overallScore);
            secondCompPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (thirdCompPlayerScore.overallScore >= 0) {
            thirdCompPlayerGameScoreTV.setText("+" + thirdCompPlayerScore.overallScore);
            thirdCompPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            thirdCompPlayerGameScoreTV.setText("" + thirdCompPlayerScore.overallScore);
            thirdCompPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }

        // The earn-point row depends only on fromRankingButton and is independent of result.
        LinearLayout earnPointLL = resultDialog.findViewById(R.id.earnPointLL);
        if (fromRankingButton) earnPointLL.setVisibility(View.VISIBLE);
        else earnPointLL.setVisibility(View.GONE);

        // ── Tên lấy first name ────────────────────────────────────────
        if (ownPlayerNames != null && ownPlayerNames.contains(" ")) ownPlayerNames = ownPlayerNames.split(" ")[0];
        // Each name, like the own-player name on the line above, is cut to the text before its
        // first space, so "a b c" becomes "a". A name that starts with a space becomes the empty
        // string, because split then yields "" as its first element. Null names and names without
        // a space pass through unchanged.
        if (firstCompPlayerNames != null && firstCompPlayerNames.contains(" ")) firstCompPlayerNames = firstCompPlayerNames.split(" ")[0];
        if (secondCompPlayerNames != null && secondCompPlayerNames.contains(" ")) secondCompPlayerNames = secondCompPlayerNames.split(" ")[0];
        if (thirdCompPlayerNames != null && thirdCompPlayerNames.contains(" ")) thirdCompPlayerNames = thirdCompPlayerNames.split(" ")[0];

        // Hands left in the game. For example, totalHands 12 and handsPlayed 8 shows "( Last 4
        // Hand )". The label is hidden when result is 1.
        int handsLeft = totalHands - handsPlayed;
        // The ranking title is written here and overwritten in the result == 1 branch below, so
        // this write must stay before that branch.
        titleTV.setText(context.getString(R.string.rankingTable));
        // handsLeft is not clamped, so if handsPlayed exceeds totalHands the label shows a
        // negative count.
        handCountTV.setText("( Last " + handsLeft + " Hand )");

        // ── QUIT ───────────────────────────────────────────────────────
        final Button quitBtn = resultDialog.findViewById(R.id.quitBtn);
        // Quit notifies the listener and dismisses the dialog. It then posts the analytics event
        // and the activity finish 100 ms later, so the dismiss is requested before finish runs. It
        // does not call repeatListener.
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onButtonClicked();
                // The dismiss is skipped while the activity is already finishing or the dialog is
                // not showing. The BaseActivity cast here is the point where a context of any
                // other type would throw.
                if (!((BaseActivity) context).isFinishing() && resultDialog != null && resultDialog.isShowing())
                    resultDialog.dismiss();
                // new Handler() binds to the looper of the thread running onClick, the main
                // thread, so the delayed run() also executes there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Game").setAction("User Action").setLabel("Online Spades Quit Game").build());
                        // Both branches end the hosting activity; the OnlineSpadesActivity cast
                        // only changes the static type used for the finish call.
                        if (context instanceof OnlineSpadesActivity)
                            ((OnlineSpadesActivity) context).finish();
                        else
                            ((BaseActivity) context).finish();
                    }
                }, 100);
            }
        });

        // ── REPEAT NEW HAND ────────────────────────────────────────────
        final Button repeatGameBtn = resultDialog.findViewById(R.id.repeatGameBtn);
        // Repeat logs its event before dismissing, unlike Quit, and hands control to
        // repeatListener only after the dialog is gone. With a null repeatListener, the tap only
        // closes the dialog.
        repeatGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onButtonClicked();
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Game").setAction("User Action").setLabel("Online Spades Repeat Game").build());
                if (!((BaseActivity) context).isFinishing() && resultDialog != null && resultDialog.isShowing())
                    resultDialog.dismiss();
                if (repeatListener != null) {
                    repeatListener.onRepeatRequested();
                }
            }
        });

        // ── CONTINUE ───────────────────────────────────────────────────
        final Button continueBtn = resultDialog.findViewById(R.id.continueBtn);
        // Continue calls listener.onButtonClicked once before and once after the dismiss, and it
        // notifies no RepeatGameListener.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onButtonClicked();
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Game").setAction("User Action").setLabel("Online Spades Continue Game").build());
                if (!((BaseActivity) context).isFinishing() && resultDialog != null && resultDialog.isShowing())
                    resultDialog.dismiss();
                if (listener != null) listener.onButtonClicked();
            }
        });

        // ── Result type ───────────────────────────────────────────────
        if (result == 1) {
            // Result 1 switches to the end screen. The player gets winMessage when
            // countHigherScores finds no opponent strictly above, so a tie for first counts as a
            // win. Scores 300, 300, 250, 200 give 0 and winMessage, while 300, 310, 250, 200 give
            // 1 and loseMessage.
            int own = ownPlayerScore.overallScore;
            int firstComp  = firstCompPlayerScore.overallScore;
            int secondComp = secondCompPlayerScore.overallScore;
            int thirdComp  = thirdCompPlayerScore.overallScore;
            if (countHigherScores(own, firstComp, secondComp, thirdComp) == 0)
                titleTV.setText(context.getString(R.string.winMessage));
            else
                titleTV.setText(context.getString(R.string.loseMessage));

            // The countdown label replaces the hand count, and the button set becomes Repeat and
            // Quit with Continue hidden. These calls set visibility explicitly, whatever the
            // layout declares.
            ssecondTV.setVisibility(View.VISIBLE);
            handCountTV.setVisibility(View.GONE);
            resultDialog.findViewById(R.id.repeatGameBtn).setVisibility(View.VISIBLE);
            resultDialog.findViewById(R.id.continueBtn).setVisibility(View.GONE);
            resultDialog.findViewById(R.id.quitBtn).setVisibility(View.VISIBLE);

            // Countdown
            final Handler handler = new Handler();
            // The first tick fires one second after this method runs, not after show, so any delay
            // before showing comes off the countdown. Starting from 5, the label reads 5. Ticks at
            // 1 s through 5 s lower it to 4, 3, 2, 1, 0, and the tick at 6 s finds 0 and
            // dismisses.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked before decrementing, so the "0 seconds" text stays up for a full
                    // second. This branch also ends the loop because it does not repost the
                    // runnable.
                    if (countdownSeconds == 0) {
                        // Any exception from dismiss is caught and ignored, so it does not
                        // propagate out of the Handler callback.
                        try { resultDialog.dismiss(); } catch (Exception e) {}
                    } else {
                        countdownSeconds--;
                        ssecondTV.setText(" The new game will start in " + countdownSeconds + " seconds!");
                        // Reposts itself each second. A button tap does not cancel it, so after
                        // Repeat or Quit the ticks continue and end with a dismiss on a dialog
                        // that is already closed.
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
            // Written right away so the label shows the starting value before the first tick. The
            // Runnable rereads countdownSeconds at each tick instead of using this text.
            ssecondTV.setText(" The new game will start in " + countdownSeconds + " seconds!");

        } else {
            // Any other result keeps the ranking title and hand count and leaves only Continue
            // visible. The countdown label is hidden and no timer is started.
            ssecondTV.setVisibility(View.GONE);
            resultDialog.findViewById(R.id.repeatGameBtn).setVisibility(View.GONE);
            resultDialog.findViewById(R.id.continueBtn).setVisibility(View.VISIBLE);
            resultDialog.findViewById(R.id.quitBtn).setVisibility(View.GONE);
        }

        // Names are applied last, after trimming. A null name passed to TextView.setText shows as
        // empty text.
        ownPlayerNamesTV.setText(ownPlayerNames);
        firstCompPlayerNamesTV.setText(firstCompPlayerNames);
        secondCompPlayerNamesTV.setText(secondCompPlayerNames);
        thirdCompPlayerNamesTV.setText(thirdCompPlayerNames);

        // The dialog is returned unshown, but its countdown, if any, is already scheduled on the
        // calling thread's looper.
        return resultDialog;
    }

    // ─────────────────────────────────────────────────────────────────────
    //  createOnlineResultDialog
    // ─────────────────────────────────────────────────────────────────────
    public static Dialog createOnlineResultDialog(
            final Context context,
            final BaseGameView gameView,
            int result,
            TeamScore ownPlayerScore,
            TeamScore compPlayerScore,
            String ownNamesForPoints,
            String compNamesForPoints,
            String ownNames,
            String compNames,
            int totalHands, int handsPlayed,
            final RepeatGameListener repeatListener,
            final DialogActionListener listener,
            final boolean fromRankingButton) {

        // Same reset and preconditions as the solo factory, with two rows instead of four. Both
        // TeamScore arguments are dereferenced without null checks, and context must be a
        // BaseActivity for the button handlers.
        countdownSeconds = 5;

        final Dialog resultDialog = new Dialog(context, R.style.customDialogTheme);
        // online_result_dialog must hold every id looked up below, since none of the results is
        // null-checked.
        resultDialog.setContentView(R.layout.online_result_dialog);
        // Same width rule as the solo dialog: the screen width minus 20 dp, truncated to whole
        // pixels.
        resultDialog.findViewById(R.id.customDialogMain).setLayoutParams(
                new FrameLayout.LayoutParams(
                        (int) (SpadesApplication.displayMetrics.widthPixels
                                - 20 * SpadesApplication.displayMetrics.density),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        TextView titleTV          = resultDialog.findViewById(R.id.titleTV);
        TextView ownPlayerNamesTV = resultDialog.findViewById(R.id.ownPlayerNamesTV);
        TextView compPlayerNamesTV = resultDialog.findViewById(R.id.compPlayerNamesTV);
        TextView handCountTV      = resultDialog.findViewById(R.id.handCountTV);
        // Final because the countdown Runnable in the result == 1 branch writes the remaining
        // seconds into it.
        final TextView ssecondTV  = resultDialog.findViewById(R.id.ssecondTV);
        TextView bagPenaltyTitleTV = resultDialog.findViewById(R.id.bagPenaltyTitleTV);
        TextView totalBagsTitleTV  = resultDialog.findViewById(R.id.totalBagsTitleTV);

        TextView ownPlayerBidTV        = resultDialog.findViewById(R.id.ownPlayerBidTV);
        TextView ownPlayerBagsTV       = resultDialog.findViewById(R.id.ownPlayerBagsTV);
        TextView ownPlayerBidScoreTV   = resultDialog.findViewById(R.id.ownPlayerBidScoreTV);
        TextView ownPlayerNilScoreTV   = resultDialog.findViewById(R.id.ownPlayerNilScoreTV);
        TextView ownPlayerBagPenaltyTV = resultDialog.findViewById(R.id.ownPlayerBagPenaltyTV);
        TextView ownPlayerScoreTV      = resultDialog.findViewById(R.id.ownPlayerScoreTV);
        TextView ownPlayerTotalBagsTV  = resultDialog.findViewById(R.id.ownPlayerTotalBagsTV);
        TextView ownPlayerGameScoreTV  = resultDialog.findViewById(R.id.ownPlayerGameScoreTV);
        TextView compPlayerBidTV       = resultDialog.findViewById(R.id.compPlayerBidTV);
        TextView compPlayerTricksTV    = resultDialog.findViewById(R.id.compPlayerTricksTV);
        TextView ownPlayerTricksTV     = resultDialog.findViewById(R.id.ownPlayerTricksTV);
        TextView compPlayerBagsTV      = resultDialog.findViewById(R.id.compPlayerBagsTV);
        TextView compPlayerBidScoreTV  = resultDialog.findViewById(R.id.compPlayerBidScoreTV);
        TextView compPlayerNilScoreTV  = resultDialog.findViewById(R.id.compPlayerNilScoreTV);
        TextView compPlayerBagPenaltyTV = resultDialog.findViewById(R.id.compPlayerBagPenaltyTV);
        TextView compPlayerScoreTV     = resultDialog.findViewById(R.id.compPlayerScoreTV);
        TextView compPlayerTotalBagsTV = resultDialog.findViewById(R.id.compPlayerTotalBagsTV);
        TextView compPlayerGameScoreTV = resultDialog.findViewById(R.id.compPlayerGameScoreTV);

        // Bags of zero or below show "-"; the "" + prefix keeps setText from treating the int as a
        // resource id.
        if (ownPlayerScore.bags > 0) ownPlayerBagsTV.setText("" + ownPlayerScore.bags);
        else ownPlayerBagsTV.setText("-");

        if (compPlayerScore.bags > 0) compPlayerBagsTV.setText("" + compPlayerScore.bags);
        else compPlayerBagsTV.setText("-");

        // Bids, tricks and overall bags are plain numbers with no sign or colour.
        ownPlayerBidTV.setText("" + ownPlayerScore.bids);
        compPlayerBidTV.setText("" + compPlayerScore.bids);
        ownPlayerTricksTV.setText("" + ownPlayerScore.tricks);
        compPlayerTricksTV.setText("" + compPlayerScore.tricks);
        ownPlayerTotalBagsTV.setText("" + ownPlayerScore.overallBags);
        compPlayerTotalBagsTV.setText("" + compPlayerScore.overallBags);

        // The penalty column appears only if either row has a negative penalty. With penalties 0
        // and -50, the own row shows "-" and the other row shows "-50" in redDarkColor.
        if (ownPlayerScore.bagsPenalty >= 0 && compPlayerScore.bagsPenalty >= 0) {
            ownPlayerBagPenaltyTV.setVisibility(View.GONE);
            compPlayerBagPenaltyTV.setVisibility(View.GONE);
            bagPenaltyTitleTV.setVisibility(View.GONE);
        } else {
            if (ownPlayerScore.bagsPenalty < 0) {
                ownPlayerBagPenaltyTV.setText("" + ownPlayerScore.bagsPenalty);
                ownPlayerBagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
            } else ownPlayerBagPenaltyTV.setText("-");
            if (compPlayerScore.bagsPenalty < 0) {
                compPlayerBagPenaltyTV.setText("" + compPlayerScore.bagsPenalty);
                compPlayerBagPenaltyTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
            } else compPlayerBagPenaltyTV.setText("-");
        }

        // A zero or positive bid score gets "+" and turkuazColor, so 0 reads "+0"; a negative
        // score keeps its minus and turns redDarkColor.
        if (ownPlayerScore.bidScore >= 0) {
            ownPlayerBidScoreTV.setText("+" + ownPlayerScore.bidScore);
            ownPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            ownPlayerBidScoreTV.setText("" + ownPlayerScore.bidScore);
            ownPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (compPlayerScore.bidScore >= 0) {
            compPlayerBidScoreTV.setText("+" + compPlayerScore.bidScore);
            compPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            compPlayerBidScoreTV.setText("" + compPlayerScore.bidScore);
            compPlayerBidScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }

        // A nil score of exactly 0 shows "-" and sets no colour; other values follow the sign and
        // colour rule.
        if (ownPlayerScore.nilScore > 0) {
            ownPlayerNilScoreTV.setText("+" + ownPlayerScore.nilScore);
            ownPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else if (ownPlayerScore.nilScore < 0) {
            ownPlayerNilScoreTV.setText("" + ownPlayerScore.nilScore);
            ownPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        } else ownPlayerNilScoreTV.setText("-");

        if (compPlayerScore.nilScore > 0) {
            compPlayerNilScoreTV.setText("+" + compPlayerScore.nilScore);
            compPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else if (compPlayerScore.nilScore < 0) {
            compPlayerNilScoreTV.setText("" + compPlayerScore.nilScore);
            compPlayerNilScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        } else compPlayerNilScoreTV.setText("-");

        // Hand score uses the bid-score rule, including "+0" for zero.
        if (ownPlayerScore.handScore >= 0) {
            ownPlayerScoreTV.setText("+" + ownPlayerScore.handScore);
            ownPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            ownPlayerScoreTV.setText("" + ownPlayerScore.handScore);
            ownPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (compPlayerScore.handScore >= 0) {
            compPlayerScoreTV.setText("+" + compPlayerScore.handScore);
            compPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            compPlayerScoreTV.setText("" + compPlayerScore.handScore);
            compPlayerScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }

        // Overall score uses the same rule and feeds the win or lose comparison below.
        if (ownPlayerScore.overallScore >= 0) {
            ownPlayerGameScoreTV.setText("+" + ownPlayerScore.overallScore);
            ownPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            ownPlayerGameScoreTV.setText("" + ownPlayerScore.overallScore);
            ownPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }
        if (compPlayerScore.overallScore >= 0) {
            compPlayerGameScoreTV.setText("+" + compPlayerScore.overallScore);
            compPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.turkuazColor));
        } else {
            compPlayerGameScoreTV.setText("" + compPlayerScore.overallScore);
            compPlayerGameScoreTV.setTextColor(context.getResources().getColor(R.color.redDarkColor));
        }

        // The earn-point row depends only on fromRankingButton.
        LinearLayout earnPointLL = resultDialog.findViewById(R.id.earnPointLL);
        if (fromRankingButton) earnPointLL.setVisibility(View.VISIBLE);
        else earnPointLL.setVisibility(View.GONE);

        // Each of the four names keeps only the text before its first space. The ForPoints names
        // and the plain names are trimmed independently and later joined as "ForPoints/plain" on
        // each row.
        if (ownNamesForPoints != null && ownNamesForPoints.contains(" "))
            ownNamesForPoints = ownNamesForPoints.split(" ")[0];
        if (compNamesForPoints != null && compNamesForPoints.contains(" "))
            compNamesForPoints = compNamesForPoints.split(" ")[0];
        if (ownNames != null && ownNames.contains(" "))
            ownNames = ownNames.split(" ")[0];
        if (compNames != null && compNames.contains(" "))
            compNames = compNames.split(" ")[0];

        // Same difference as in the solo dialog: the hands left in the game.
        int handsLeft = totalHands - handsPlayed;
        // Set before the result == 1 branch, which overwrites it with the win or lose message.
        titleTV.setText(context.getString(R.string.rankingTable));
        handCountTV.setText("( Last " + handsLeft + " Hand )");

        final Button quitBtn = resultDialog.findViewById(R.id.quitBtn);
        // Same Quit sequence as the solo dialog: listener, guarded dismiss, then the analytics
        // event and finish 100 ms later on the main thread.
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onButtonClicked();
                if (!((BaseActivity) context).isFinishing() && resultDialog != null && resultDialog.isShowing())
                    resultDialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setCategory("Game").setAction("User Action").setLabel("Online Spades Quit Game").build());
                        if (context instanceof OnlineSpadesActivity)
                            ((OnlineSpadesActivity) context).finish();
                        else
                            ((BaseActivity) context).finish();
                    }
                }, 100);
            }
        });

        final Button repeatGameBtn = resultDialog.findViewById(R.id.repeatGameBtn);
        // Repeat sends its event, dismisses the dialog, and only then notifies repeatListener, if
        // one was given.
        repeatGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onButtonClicked();
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Game").setAction("User Action").setLabel("Online Spades Repeat Game").build());
                if (!((BaseActivity) context).isFinishing() && resultDialog != null && resultDialog.isShowing())
                    resultDialog.dismiss();
                if (repeatListener != null) repeatListener.onRepeatRequested();
            }
        });

        final Button continueBtn = resultDialog.findViewById(R.id.continueBtn);
        // As in the solo dialog, listener.onButtonClicked runs before and after the dismiss, so
        // there are two calls per tap.
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onButtonClicked();
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Game").setAction("User Action").setLabel("Online Spades Continue Game").build());
                if (!((BaseActivity) context).isFinishing() && resultDialog != null && resultDialog.isShowing())
                    resultDialog.dismiss();
                if (listener != null) listener.onButtonClicked();
            }
        });

        if (result == 1) {
            // With two rows, a direct comparison replaces countHigherScores. Because own >= comp,
            // a tie counts as a win, so 250 against 250 shows winMessage and 240 against 250 shows
            // loseMessage.
            int own = ownPlayerScore.overallScore;
            int comp = compPlayerScore.overallScore;
            if (own >= comp)
                titleTV.setText(context.getString(R.string.winMessage));
            else
                titleTV.setText(context.getString(R.string.loseMessage));

            // The end screen shows the countdown and Repeat plus Quit, hiding the hand count and
            // Continue.
            ssecondTV.setVisibility(View.VISIBLE);
            handCountTV.setVisibility(View.GONE);
            resultDialog.findViewById(R.id.repeatGameBtn).setVisibility(View.VISIBLE);
            resultDialog.findViewById(R.id.continueBtn).setVisibility(View.GONE);
            resultDialog.findViewById(R.id.quitBtn).setVisibility(View.VISIBLE);

            final Handler handler = new Handler();
            // The same countdown as the solo dialog, on the same static counter: starting from 5
            // it dismisses about six seconds after this call. It stops neither on a button tap nor
            // when the dialog closes, only when the counter reaches 0.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (countdownSeconds == 0) {
                        // Exceptions from dismiss are swallowed so the final tick ends quietly.
                        try { resultDialog.dismiss(); } catch (Exception e) {}
                    } else {
                        countdownSeconds--;
                        ssecondTV.setText(" The new game will start in " + countdownSeconds + " seconds!");
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
            // Shows the starting value at once; later ticks overwrite it.
            ssecondTV.setText(" The new game will start in " + countdownSeconds + " seconds!");

        } else {
            // Any other result hides the countdown label and leaves Continue as the only button,
            // and no timer runs.
            ssecondTV.setVisibility(View.GONE);
            resultDialog.findViewById(R.id.repeatGameBtn).setVisibility(View.GONE);
            resultDialog.findViewById(R.id.continueBtn).setVisibility(View.VISIBLE);
            resultDialog.findViewById(R.id.quitBtn).setVisibility(View.GONE);
        }

        // Each row label joins its two trimmed names with "/", so "a b" and "c d" give "a/c".
        // String concatenation turns a null name into the text "null", unlike setText(null) in the
        // solo dialog.
        ownPlayerNamesTV.setText(ownNamesForPoints + "/" + ownNames);
        compPlayerNamesTV.setText(compNamesForPoints + "/" + compNames);

        return resultDialog;
    }

    // ─────────────────────────────────────────────────────────────────────
    public static int countHigherScores(int firstNumber, int secondNumber,
                                        int thirdNumber, int fourthNumber) {
        // Counts how many of the last three arguments are strictly greater than the first, so the
        // result is always 0 to 3. A result of 0 means the first value ties for or holds the top
        // spot. For 120, 150, 90, 120 only 150 is higher, so it returns 1. The list holds the
        // three rivals in boxed form so that one loop compares them all.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(secondNumber); list.add(thirdNumber); list.add(fourthNumber);
        int count = 0;
        for (int i = 0; i < list.size(); i++)
            if (firstNumber < list.get(i)) count++;
        return count;
    }
}
