/*
 * Shows a panel of fourteen bid buttons, 0 to 13, that slides down into a BaseGameView container.
 * show() enables only the buttons whose numeric tag is at most maxBid and attaches this view as
 * their click handler. A click is ignored unless the network is available and
 * container.canAutoPlay() is true. Otherwise the bid parsed from the button's tag goes to the
 * BidSelectListener, and the panel slides back up and removes itself.
 */
package app.result;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.online.R;

import app.spades.util.NetworkUtils;

import java.util.ArrayList;

public class BidSelectView extends LinearLayout implements View.OnClickListener
{
	private Context context;
	private BidSelectListener listener;

	private ArrayList<Button> bidButtons;
	private int maxBid;
	private int bidIndex;

	private FrameLayout.LayoutParams layoutParams;

	private BaseGameView container;

	public interface BidSelectListener
	{
		/**
		 * This view always passes delay as false.
		 */
		void onBidSelected(int bid, boolean delay);
	}

	public BidSelectView(Context context, BidSelectListener bidSelectListener, BaseGameView container, int maxBid, int bidIndex)
	{
		super(context);
		this.bidButtons = new ArrayList<>();
		this.context = context;
		this.listener = bidSelectListener;
		this.container = container;
		this.maxBid = maxBid;
		this.bidIndex = bidIndex;

		initViews();
	}

	private void initViews()
	{
		LayoutInflater.from(context)
				.inflate(R.layout.koz_maca_bid_select_layout, this);

		// Buttons are listed from 0 to 13, but enabling and reported bids go by each button's tag,
		// not by its position in the list.
		bidButtons.add(findViewById(R.id.zeroBtn));
		bidButtons.add(findViewById(R.id.oneBtn));
		bidButtons.add(findViewById(R.id.twoBtn));
		bidButtons.add(findViewById(R.id.threeBtn));
		bidButtons.add(findViewById(R.id.fourBtn));
		bidButtons.add(findViewById(R.id.fiveBtn));
		bidButtons.add(findViewById(R.id.sixBtn));
		bidButtons.add(findViewById(R.id.sevenBtn));
		bidButtons.add(findViewById(R.id.eightBtn));
		bidButtons.add(findViewById(R.id.nineBtn));
		bidButtons.add(findViewById(R.id.tenBtn));
		bidButtons.add(findViewById(R.id.elevenBtn));
		bidButtons.add(findViewById(R.id.twelveBtn));
		bidButtons.add(findViewById(R.id.thirteenBtn));

		layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// An 80 dp bottom margin converted to pixels; at density 2.0 it is 160 px.
		layoutParams.bottomMargin = (int) (80 * SpadesApplication.displayMetrics.density);
	}

	private void updateButtons()
	{
		// -1 means there is no upper limit on the bid
		if (maxBid == -1) maxBid = 13;

		for (int i = 0; i < bidButtons.size(); i++)
		{
			// Each button needs an integer tag or parseInt throws. With maxBid 4, buttons tagged 0
			// to 4 get enabled with a listener, and 5 to 13 are disabled with no listener.
			if (maxBid >= Integer.parseInt(bidButtons.get(i).getTag().toString()))
			{
				bidButtons.get(i).setEnabled(true);
				bidButtons.get(i).setOnClickListener(this);
			}
			else
			{
				bidButtons.get(i).setEnabled(false);
				bidButtons.get(i).setOnClickListener(null);
			}
		}
	}

	public void hide()
	{
		// Listeners are removed before the 500 ms slide, so a tap during the animation cannot send
		// a second bid.
		clearListeners();
		animate().translationY(-container.getHeight())
				.setDuration(500)
				.setListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{

					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						// Removal waits for the end of the slide so the panel stays visible while
						// it moves off.
						container.removeView(BidSelectView.this);
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{

					}
				});
	}

	public void clearListeners()
	{
		for (int i = 0; i < bidButtons.size(); i++)
		{
			bidButtons.get(i).setOnClickListener(null);
		}
	}


	public void show()
	{
		updateButtons();
		container.addView(this, layoutParams);
		// Starts one container height above its final place and slides to 0. Clearing the listener
		// drops any removal listener left by hide(), which would otherwise remove the view when
		// this animation ends.
		setTranslationY(-container.getHeight());
		animate().translationY(0)
				.setDuration(500)
				.setListener(null);
	}

	@Override
	public void onClick(View view)
	{
		// On failure the click is dropped and the buttons keep their listeners, so the player can
		// tap again.
		if (!NetworkUtils.isNetworkAvailableWithToast(context, true, true)) return;

		if (!container.canAutoPlay()) return;


		if (listener != null)
			listener.onBidSelected(Integer.parseInt(view.getTag().toString()), false);

		// Hiding comes after the callback, so the listener runs while this view is still attached.
		hide();
	}
}
