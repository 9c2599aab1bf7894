/*
 * Shows a two-button panel for blind nil and show cards that fades into a BaseGameView container.
 * Click listeners are attached once in initViews. The first tap on either button clears both
 * listeners, starts a fade-out that removes the view, then calls the matching listener with delay
 * false. show() does not reattach listeners, so each instance reports at most one choice.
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

import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.online.R;

/**
 * View extending {@link LinearLayout} that shows the blind nil and show cards options.
 */
public class BlindNilView extends LinearLayout implements View.OnClickListener
{
	public interface BlindNilListener
	{
		/**
		 * This view always passes delay as false.
		 */
		void onBlindNilSelected(boolean delay);
	}

	public interface ShowCardsListener
	{
		void onShowCardsSelected(boolean delay);
	}

	private Context context;
	private BlindNilListener blindNilListener;
	private ShowCardsListener showCardsListener;

	private Button showCardsButton;
	private Button blindNilButton;

	private FrameLayout.LayoutParams layoutParams;

	private BaseGameView container;

	public BlindNilView(Context context, BlindNilListener blindNilListener,
						ShowCardsListener showCardsListener, BaseGameView container)
	{
		super(context);
		this.context = context;
		this.blindNilListener = blindNilListener;
		this.showCardsListener = showCardsListener;
		this.container = container;

		initViews();
	}

	private void initViews()
	{
		LayoutInflater.from(context)
				.inflate(R.layout.show_blind_nil_layout, this);

		blindNilButton = findViewById(R.id.setBlindNilBtn);
		// Attached only here; clearListeners removes them for good, and show() does not restore
		// them.
		blindNilButton.setOnClickListener(this);

		showCardsButton = findViewById(R.id.showCardsBtn);
		showCardsButton.setOnClickListener(this);

		layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered with no margin, unlike the bid panel.
		layoutParams.gravity = Gravity.CENTER;

	}

	/**
	 * Fades the view out and removes it from its container.
	 */
	public void hide()
	{
		clearListeners();
		animate().alpha(0)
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
						container.removeView(BlindNilView.this);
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
		showCardsButton.setOnClickListener(null);
		blindNilButton.setOnClickListener(null);
	}

	/**
	 * Add the view to its container and play animation on it.
	 */
	public void show()
	{
		container.addView(this, layoutParams);

		// Alpha is reset to 0 so the fade starts from invisible; the null listener drops the
		// removal listener that hide() sets.
		setAlpha(0f);
		animate().alpha(1)
				.setDuration(500)
				.setListener(null);
	}

	@Override
	public void onClick(View v)
	{
		// hide() runs first, so both listeners are cleared before the callback and a second tap
		// during the fade is ignored.
		hide();
		// Buttons are matched by reference against the two fields set in initViews.
		if (v == showCardsButton)
		{
			if (showCardsListener != null)
				showCardsListener.onShowCardsSelected(false);

		}
		else if (v == blindNilButton)
		{
			if (blindNilListener != null)
				blindNilListener.onBlindNilSelected(false);
		}
	}
}
