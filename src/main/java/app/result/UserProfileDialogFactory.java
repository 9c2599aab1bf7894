/*
 * Builds a player profile dialog for a User and returns it without showing it. The main view is
 * sized with dialogWidth, and the dialog shows the player's counts, rank, display name, avatar and
 * level. The level and its progress are found from the score with LevelThresholds, and that
 * fraction sets both the bar width and the percentage text. The continue button dismisses the
 * dialog.
 */
package app.result;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.spades.level.LevelThresholds;
import app.spades.util.CircleCropTransform;
import app.spades.util.DeviceUtils;
import app.spades.util.PlayerPrefs;
import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

public class UserProfileDialogFactory {

    /** The width of a dialog's main view, in pixels; the context must be an Activity. */
    public static int dialogWidth(Context context) {
        int width;
        // On a tablet, a screen height of 1600 gives 640; on a phone, a width of 1080 at density 3
        // gives 1080 − 90 = 990.
        if(DeviceUtils.isTablet(context)){
            width = (int) (((SpadesApplication) ((Activity)context).getApplication()).getScreenHeight()/2.5f);
        }else{
            width = (int) (((SpadesApplication) ((Activity) context).getApplication()).getScreenWidth() - (30f * SpadesApplication.displayMetrics.density));
        }
        return width;
    }

    public static Dialog createUserProfileDialog(final Context context, final User user) {

        final Dialog userInfoDialog = new Dialog(context, R.style.customDialogTheme);
        userInfoDialog.setContentView(R.layout.user_profile_dialog);
        userInfoDialog.setCancelable(true);
        userInfoDialog.setCanceledOnTouchOutside(false);
        userInfoDialog.findViewById(R.id.customDialogMain).setLayoutParams(new FrameLayout.LayoutParams(dialogWidth(context), FrameLayout.LayoutParams.WRAP_CONTENT));
        // The label is the avatar index stored in local preferences, not the one on the shown
        // user.
        SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("User").setAction("User Info Dialog").setLabel(""+ PlayerPrefs.getAvatarIndex(context)).build());
        TextView scoreTV = userInfoDialog.findViewById(R.id.scoreTV);
        final TextView wonCountTV = userInfoDialog.findViewById(R.id.wonCountTV);
        final TextView lostCountTV = userInfoDialog.findViewById(R.id.lostCountTV);
        TextView levelTV = userInfoDialog.findViewById(R.id.levelTV);
        LinearLayout percentLL = userInfoDialog.findViewById(R.id.percentLL);
        TextView percentTV = userInfoDialog.findViewById(R.id.percentTV);
        TextView profileNameTV = userInfoDialog.findViewById(R.id.profileNameTV);
        ImageView profileImg = userInfoDialog.findViewById(R.id.profileImg);
        TextView rankingTV = userInfoDialog.findViewById(R.id.rankingTV);
        long level = 0;
        long levelProgress = 1;
        long levelSpan = 1;
        wonCountTV.setText(user.win + "");
        lostCountTV.setText(user.lose + "");
        scoreTV.setText("" + user.score);
        rankingTV.setText(""+user.rank);
        // An empty name, or one equal to "You" or "Level", is skipped. A usable name is trimmed
        // back into the User object itself.
        if (user.name != null && !user.name.equals("") && !user.name.equals("You")&& !user.name.equals("Level")) {
            user.name = user.name.trim();
            profileNameTV.setText(user.name);
        } else if (user.userId != null && user.userId.length() > 6) {
            profileNameTV.setText("user" + user.userId.substring(0, 6));
        }
        try {
            // An index past the end of the array falls back to the first avatar; a negative index
            // throws, and the catch below absorbs it.
            if(user.avatarIndex < BaseActivity.avatarResIds.length){
                Picasso.get().load(BaseActivity.avatarResIds[user.avatarIndex]).transform(new CircleCropTransform()).into(profileImg);
            }else{
                Picasso.get().load(BaseActivity.avatarResIds[0]).transform(new CircleCropTransform()).into(profileImg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative score shows level 1 with an empty bar. A score above 1000069 shows level 12
        // and keeps progress 1 over span 1, which gives a full bar and 100%.
        if (user.score < 0) {
            level = 1;
            levelProgress = 0;
        } else if (user.score > 1000069) {
            level = 12;
        } else {
            // stays 0 when no level range contains the score
            levelProgress = 0;
            // Each row is an inclusive min–max pair, and the first row containing the score wins.
            // With row [100, 300] and score 150, progress is 50, the span is 200 and the fraction
            // is 0.25.
            for (int i = 0; i < LevelThresholds.thresholds.length; i++) {
                if (user.score >= LevelThresholds.thresholds[i][0] && user.score <= LevelThresholds.thresholds[i][1]) {
                    levelProgress = user.score - LevelThresholds.thresholds[i][0];
                    levelSpan = LevelThresholds.thresholds[i][1] - LevelThresholds.thresholds[i][0];
                    level = i + 1;
                    break;
                }
            }
        }
        levelTV.setText(BaseActivity.getRankTitle(context, (int) level));
        float levelFraction = (float) levelProgress / levelSpan;
        // The bar is 74 dp at most. The dp value is truncated before scaling, so a fraction of
        // 0.25 gives 18 dp, which is 36 px at density 2.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) ((int) (levelFraction * 74) * SpadesApplication.displayMetrics.density), (int) (8 * SpadesApplication.displayMetrics.density));
        layoutParams.topMargin = (int) (1 * SpadesApplication.displayMetrics.density);
        layoutParams.leftMargin = (int) (3 * SpadesApplication.displayMetrics.density);
        percentLL.setLayoutParams(layoutParams);
        String digit;
        // More decimal places are shown at higher levels: level 6 with a fraction of 0.25 shows
        // "%25.0".
        if (level < 5) {
            digit = "%.0f";
        } else if (level < 8) {
            digit = "%.1f";
        } else {
            digit = "%.2f";
        }
        percentTV.setText("%" + String.format(digit, 100 * levelFraction));
        Button continueBtn = userInfoDialog.findViewById(R.id.continueBtn);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to BaseActivity here, so the dialog must have been created
                // with one.
                if (!((BaseActivity) context).isFinishing() && userInfoDialog != null && userInfoDialog.isShowing()) {
                    userInfoDialog.dismiss();
                }
            }
        });
        return userInfoDialog;
    }
}
