/*
 * Builds a non-cancelable avatar picker dialog with twelve images, each paired by position with a
 * radio button, and loads avatarResIds[0] to [11] into them through Picasso with a circular crop.
 * The button that matches the avatar index stored in PlayerPrefs is checked first. After that,
 * each button's checked listener unchecks the other eleven and writes its own index (0 to 11) to
 * PlayerPrefs straight away, so the choice is saved before Continue is pressed. Tapping an image
 * only checks its button, so every selection goes through those listeners. Continue dismisses the
 * dialog, notifies the AvatarSelectListener and sends an analytics event labelled with the saved
 * index.
 */
package app.result;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.online.R;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import app.spades.util.CircleCropTransform;
import app.spades.util.PlayerPrefs;

import java.util.ArrayList;

/**
 * Holds only the static factory below and keeps no state of its own; the selection lives in
 * PlayerPrefs.
 */
public class AvatarSelectDialog
{
	public interface AvatarSelectListener
	{
		/**
		 * Takes no argument, so a receiver reads the chosen avatar from PlayerPrefs, where the
		 * radio listeners have already stored it.
		 */
		void onAvatarSelected();
	}


	/**
	 * The context must be a BaseActivity, because the continue handler casts it.
	 * BaseActivity.avatarResIds is read at indexes 0 to 11.
	 */
	public static Dialog createAvatarDialog(final Context context, final AvatarSelectListener listener)
	{
		// The returned dialog is built but not shown, so the caller must call show() on it.
		final Dialog dialog = new Dialog(context, R.style.customDialogTheme);
		dialog.setContentView(R.layout.avatar_select_dialog);
		// With back-press and outside-touch cancelling both off, the Continue button is the only
		// path in this code that closes the dialog and reaches onAvatarSelected.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Images and radio buttons pair by position: image n shows avatarResIds[n-1], and clicking
		// it checks radio button n, whose listener stores index n-1.
		ImageView firstAvatarImg = dialog.findViewById(R.id.firstAvatarImg);
		ImageView secondAvatarImg = dialog.findViewById(R.id.secondAvatarImg);
		ImageView thirdAvatarImg = dialog.findViewById(R.id.thirdAvatarImg);
		ImageView fourthAvatarImg = dialog.findViewById(R.id.fourthAvatarImg);
		ImageView fifthAvatarImg = dialog.findViewById(R.id.fifthAvatarImg);
		ImageView sixthAvatarImg = dialog.findViewById(R.id.sixthAvatarImg);
		ImageView seventhAvatarImg = dialog.findViewById(R.id.seventhAvatarImg);
		ImageView eighthAvatarImg = dialog.findViewById(R.id.eighthAvatarImg);
		ImageView ninthAvatarImg = dialog.findViewById(R.id.ninethAvatarImg);
		ImageView tenthAvatarImg = dialog.findViewById(R.id.tenthAvatarImg);
		ImageView eleventhAvatarImg = dialog.findViewById(R.id.eleventhAvatarImg);
		ImageView twelfthAvatarImg = dialog.findViewById(R.id.twelwethAvatarImg);

		// These are final because the anonymous listeners below capture them.
		final RadioButton firstRB = dialog.findViewById(R.id.firstAvatarRB);
		final RadioButton secondRB = dialog.findViewById(R.id.secondAvatarRB);
		final RadioButton thirdRB = dialog.findViewById(R.id.thirdAvatarRB);
		final RadioButton fourthRB = dialog.findViewById(R.id.fourthAvatarRB);
		final RadioButton fifthRB = dialog.findViewById(R.id.fifthAvatarRB);
		final RadioButton sixthRB = dialog.findViewById(R.id.sixthAvatarRB);
		final RadioButton seventhRB = dialog.findViewById(R.id.seventhAvatarRB);
		final RadioButton eighthRB = dialog.findViewById(R.id.eighthAvatarRB);
		final RadioButton ninthRB = dialog.findViewById(R.id.ninethAvatarRB);
		final RadioButton tenthRB = dialog.findViewById(R.id.tenthAvatarRB);
		final RadioButton eleventhRB = dialog.findViewById(R.id.eleventhAvatarRB);
		final RadioButton twelfthRB = dialog.findViewById(R.id.twelwethAvatarRB);

		// Each image load has its own try block, so a failing load leaves only that image blank.
		// This includes an id array with fewer than twelve entries. The other images still load
		// and the dialog still opens.
		try
		{
			// Picasso.get().into() queues the load and returns, so this catch only sees errors
			// raised while building the request, such as a bad array index, not later decode
			// failures.
			Picasso.get()
					.load(BaseActivity.avatarResIds[0])
					.transform(new CircleCropTransform())
					.into(firstAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[1])
					.transform(new CircleCropTransform())
					.into(secondAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[2])
					.transform(new CircleCropTransform())
					.into(thirdAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[3])
					.transform(new CircleCropTransform())
					.into(fourthAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[4])
					.transform(new CircleCropTransform())
					.into(fifthAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[5])
					.transform(new CircleCropTransform())
					.into(sixthAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[6])
					.transform(new CircleCropTransform())
					.into(seventhAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[7])
					.transform(new CircleCropTransform())
					.into(eighthAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[8])
					.transform(new CircleCropTransform())
					.into(ninthAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[9])
					.transform(new CircleCropTransform())
					.into(tenthAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[10])
					.transform(new CircleCropTransform())
					.into(eleventhAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			Picasso.get()
					.load(BaseActivity.avatarResIds[11])
					.transform(new CircleCropTransform())
					.into(twelfthAvatarImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// The list order must match the indexes the listeners store, because get(avatarIndex)
		// below uses the same numbering.
		final ArrayList<RadioButton> radioButtons = new ArrayList<>();
		radioButtons.add(firstRB);
		radioButtons.add(secondRB);
		radioButtons.add(thirdRB);
		radioButtons.add(fourthRB);
		radioButtons.add(fifthRB);
		radioButtons.add(sixthRB);
		radioButtons.add(seventhRB);
		radioButtons.add(eighthRB);
		radioButtons.add(ninthRB);
		radioButtons.add(tenthRB);
		radioButtons.add(eleventhRB);
		radioButtons.add(twelfthRB);

		// The stored index must be 0 to 11; any other value makes get() throw
		// IndexOutOfBoundsException, and no dialog is returned.
		int avatarIndex = PlayerPrefs.getAvatarIndex(context);

		// This runs before any checked listener is attached, so pre-checking the saved avatar
		// fires nothing and does not rewrite PlayerPrefs.
		radioButtons.get(avatarIndex).setChecked(true);

		// Exclusivity comes from these listeners themselves. For example, tapping the seventh
		// image checks seventhRB, its listener unchecks the other eleven buttons and stores 6.
		firstRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				// The setChecked(false) calls made by another button's listener arrive here with b
				// false and are ignored, which stops the calls from cascading.
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					fourthRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					seventhRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					// The index is written on every selection, so it persists even if the dialog
					// is never continued.
					PlayerPrefs.setAvatarIndex(context, 0);
				}
			}
		});

		// Same pattern as the first button, for index 1.
		secondRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					firstRB.setChecked(false);
					thirdRB.setChecked(false);
					fourthRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					seventhRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 1);
				}
			}
		});

		// From here on, each listener unchecks the other eleven buttons in varying order and
		// stores its own index; the order of the unchecks does not affect the result.
		thirdRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					firstRB.setChecked(false);
					fourthRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					seventhRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 2);
				}
			}
		});


		fourthRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					seventhRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 3);
				}
			}
		});

		fifthRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fourthRB.setChecked(false);
					sixthRB.setChecked(false);
					seventhRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 4);
				}
			}
		});

		sixthRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					fourthRB.setChecked(false);
					seventhRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 5);
				}
			}
		});

		seventhRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					fourthRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 6);
				}
			}
		});

		eighthRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					fourthRB.setChecked(false);
					seventhRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 7);
				}
			}
		});

		ninthRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					fourthRB.setChecked(false);
					eighthRB.setChecked(false);
					seventhRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 8);
				}
			}
		});

		tenthRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					fourthRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					seventhRB.setChecked(false);
					eleventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 9);
				}
			}
		});

		eleventhRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					fourthRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					seventhRB.setChecked(false);
					twelfthRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 10);
				}
			}
		});

		// Index 11 is the last valid position, matching avatarResIds[11] and radioButtons.get(11).
		twelfthRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				if (b)
				{
					secondRB.setChecked(false);
					thirdRB.setChecked(false);
					firstRB.setChecked(false);
					fifthRB.setChecked(false);
					sixthRB.setChecked(false);
					fourthRB.setChecked(false);
					eighthRB.setChecked(false);
					ninthRB.setChecked(false);
					tenthRB.setChecked(false);
					eleventhRB.setChecked(false);
					seventhRB.setChecked(false);
					PlayerPrefs.setAvatarIndex(context, 11);
				}
			}
		});


		// CompoundButton notifies only on a real state change, so tapping the image of the avatar
		// already chosen fires no listener and writes nothing.
		firstAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				firstRB.setChecked(true);
			}
		});

		secondAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				secondRB.setChecked(true);
			}
		});

		thirdAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				thirdRB.setChecked(true);
			}
		});

		fourthAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fourthRB.setChecked(true);
			}
		});

		fifthAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				fifthRB.setChecked(true);
			}
		});

		sixthAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sixthRB.setChecked(true);
			}
		});

		seventhAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				seventhRB.setChecked(true);
			}
		});

		eighthAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				eighthRB.setChecked(true);
			}
		});

		ninthAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ninthRB.setChecked(true);
			}
		});

		tenthAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tenthRB.setChecked(true);
			}
		});

		eleventhAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				eleventhRB.setChecked(true);
			}
		});

		twelfthAvatarImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				twelfthRB.setChecked(true);
			}
		});


		Button continueBtn = dialog.findViewById(R.id.continueBtn);

		continueBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The context cast follows the precondition in the method's doc. Dismissal is
				// skipped while the activity is finishing, but the listener call and analytics
				// event below still run.
				if (!((BaseActivity) context).isFinishing())
				{
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}

				// The listener is optional; with null the dialog only closes and reports the
				// event.
				if (listener != null)
					listener.onAvatarSelected();

				// The label is the saved index as a decimal string, read at click time, for
				// example "6" after the seventh avatar was picked.
				SpadesApplication.getTracker()
						.send(new HitBuilders.EventBuilder().setCategory("User")
								.setAction("Avatar Select")
								.setLabel("" + PlayerPrefs.getAvatarIndex(context))
								.build());
			}
		});

		return dialog;
	}
}
