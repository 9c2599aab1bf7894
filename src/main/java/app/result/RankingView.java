/*
 * A banner that slides down over a container to show a score table for a run of hands, then slides
 * back and removes itself. The constructor inflates the layout and builds the layout parameters,
 * setRankings fills the text, and show attaches the view and starts the animation. show's end
 * listener starts the exit animation, and that animation's end listener detaches the view. The
 * expected call order is constructor, then setRankings, then show.
 */
package app.result;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.online.R;

public class RankingView extends LinearLayout{
    /**
     * Each of these is looked up once in initViews, so ranking_layout must contain every id used
     * there or the later setText calls fail on null.
     */
    private TextView titleView, ownTotalPointView, firstCompetitorPointView, secondCompetitorPointView, thirdCompetitorPointView, handCountView, firstPlayerNameView, secondPlayerNameView, thirdPlayerNameView, ownPlayerNameView;
    private int playMode;
    private String firstPlayerName, secondPlayerName, thirdPlayerName, ownPlayerName;
    /**
     * Built in initViews and handed to container.addView by show; the gravity only takes effect
     * when the container is a FrameLayout.
     */
    private FrameLayout.LayoutParams layoutParams;
    private Context context;
    private ViewGroup container;

    /**
     * The container is where show adds this view, and a playMode of 1 switches setRankings to the
     * two-team layout.
     */
    public RankingView(Context context, ViewGroup container, int playMode) {
        super(context);
        this.context = context;
        this.container = container;
        this.playMode = playMode;
        // Must run before setRankings, which writes into the views found here.
        initViews();
    }

    /**
     * Called when the slide-in ends: waits 3000 ms, then over 300 ms moves up by half the
     * container height and drops to half opacity before detaching.
     */
    private void fadeOutAndRemove(){
        // The offset is read from the container's height at call time, using integer division, so
        // a height of 801 gives -400. setListener replaces show's listener, so the end of this
        // animation does not start another fade-out.
        animate().alpha(0.5f).translationY(-container.getHeight()/2).setDuration(300).setStartDelay(3000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaching here lets a later show pass its parent check and add the view again.
                container.removeView(RankingView.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    private void initViews() {
        // The view fills the parent's width less 15 dp on each side and 15 dp at the top; at
        // density 2 each margin is 30 px.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = (int) (15 * SpadesApplication.displayMetrics.density);
        layoutParams.rightMargin = (int) (15 * SpadesApplication.displayMetrics.density);
        layoutParams.topMargin = (int) (15 * SpadesApplication.displayMetrics.density);
        // Passing this as the root puts the layout's children directly inside this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.ranking_layout, this);
        titleView = findViewById(R.id.titleTV);
        ownTotalPointView = findViewById(R.id.ownTotalPointTV);
        firstCompetitorPointView = findViewById(R.id.firstCompetitorTotalPointTV);
        secondCompetitorPointView = findViewById(R.id.secondCompetitorTotalPointTV);
        thirdCompetitorPointView = findViewById(R.id.thirdCompetitorTotalPointTV);
        handCountView = findViewById(R.id.handCountTV);
        ownPlayerNameView = findViewById(R.id.ownPlayerNameTV);
        firstPlayerNameView = findViewById(R.id.firstPlayerNameTV);
        secondPlayerNameView = findViewById(R.id.secondPlayerNameTV);
        thirdPlayerNameView = findViewById(R.id.thirdPlayerNameTV);
    }

    public void setRankings(String ownPlayerName, String firstPlayerName, String secondPlayerName, String thirdPlayerName, int ownTotalPoint, int firstCompetitorTotalPoint, int secondCompetitorTotalPoint, int thirdCompetitorTotalPoint, int fromHand, int toHand){
        this.ownPlayerName = ownPlayerName;
        this.firstPlayerName = firstPlayerName;
        this.secondPlayerName = secondPlayerName;
        this.thirdPlayerName = thirdPlayerName;
        // The hand range is inclusive, so fromHand 3 and toHand 5 give 3 and the label "( Last 3
        // Hand )"; equal bounds give the singular label.
        int handCount = toHand-fromHand+1;
        titleView.setText(context.getString(R.string.rankingTable));
        if(handCount == 1){
            handCountView.setText("( Last Hand )");
        }else{
            handCountView.setText("( Last "+handCount+" Hand )");
        }
        // mode 1: partners are shown together as two teams
        if(playMode == 1){
            // Only the own and first columns stay visible, and they hold team totals; the second
            // and third points are ignored in this mode.
            secondCompetitorPointView.setVisibility(View.GONE);
            thirdCompetitorPointView.setVisibility(View.GONE);
            secondPlayerNameView.setVisibility(View.GONE);
            thirdPlayerNameView.setVisibility(View.GONE);
            // The own player is paired with the second, and the first with the third; string
            // concatenation turns a null name into the text "null".
            ownPlayerNameView.setText(ownPlayerName+" & "+secondPlayerName);
            firstPlayerNameView.setText(firstPlayerName+" & "+thirdPlayerName);
        }else{
            // A null name leaves whatever text the view already held, from the layout or an
            // earlier call.
            if(firstPlayerName != null){
                this.firstPlayerNameView.setText(firstPlayerName);
            }
            if(secondPlayerName != null){
                this.secondPlayerNameView.setText(secondPlayerName);
            }
            if(thirdPlayerName != null){
                this.thirdPlayerNameView.setText(thirdPlayerName);
            }
            if(ownPlayerName != null){
                this.ownPlayerNameView.setText(ownPlayerName);
            }
            this.thirdCompetitorPointView.setText(""+thirdCompetitorTotalPoint);
            this.secondCompetitorPointView.setText(""+secondCompetitorTotalPoint);
        }
        // Runs in both modes, since these two columns are always shown.
        this.ownTotalPointView.setText(""+ownTotalPoint);
        this.firstCompetitorPointView.setText(""+firstCompetitorTotalPoint);
    }
    public void show(){
        // When the view is already attached to this container, the call returns without restarting
        // the animation.
        if(getParent() == container)
            return;
        container.addView(this, layoutParams);
        // The start state matches the end state of fadeOutAndRemove, so the view enters from where
        // it last left.
        setAlpha(0.5f);
        setTranslationY(-container.getHeight()/2);
        // animate() reuses one animator whose delay and listener persist, so the delay is reset to
        // 0 here instead of keeping the 3000 ms left by an earlier fade-out.
        animate().alpha(1f).translationY(0).setDuration(300).setStartDelay(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutAndRemove();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
