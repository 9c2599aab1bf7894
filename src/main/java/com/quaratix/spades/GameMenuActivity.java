/*
 * Runs the main menu of a Spades game: it shows the player's name, avatar, wins, losses, score,
 * rank and level, and routes taps to sign-in, leaderboards, achievements, settings, rewarded ads
 * and the online rooms. The numbers come from the application's cached Scores, which are refreshed
 * from Google Play Games events and leaderboards after sign-in. updateLevel turns a score into a
 * level and a progress bar. Sign-in state lives in PlayerPrefs, and refreshUi redraws either the
 * signed-in or the guest view from it, so most flows end by calling refreshUi. Rewarded videos
 * come from AppLovin MAX and AdMob, each falling back to the other, and a reward is held in a
 * pending field until the ad closes so a message can report it.
 */
package com.quaratix.spades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.model.Scores;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.quaratix.spades.retrofit.requests.InitRequest;
import com.quaratix.spades.retrofit.responses.GetUsersRankListResponse;
import com.quaratix.spades.retrofit.responses.InitResponse;
import com.quaratix.spades.retrofit.services.InitService;
import com.quaratix.spades.retrofit.services.RankService;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import adapters.LeaderboardAdapter;
import app.spades.level.LevelThresholds;
import app.result.AvatarSelectDialog;
import app.result.LeaderboardDialog;
import app.result.RateAppHelper;
import app.result.UserProfileDialogFactory;

import it.sephiroth.android.library.tooltip.TooltipManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.spades.util.CircleCropTransform;
import app.spades.util.NetworkUtils;
import app.spades.util.PlayerPrefs;

/**
 * Registers itself as the click listener for the menu's buttons and as the listener of the MAX
 * rewarded ad, so onClick and the MAX callbacks below all run on this instance.
 */
public class GameMenuActivity extends BaseActivity implements View.OnClickListener, MaxRewardedAdListener {
    private SignInButton signInButton;
    private LinearLayout playWithComputerButton;
    private LinearLayout leaderboardsButton;
    private LinearLayout achievementsButton;
    private LinearLayout settingsButton;

    private LinearLayout percentBarLayout;
    /**
     * Progress toward the next level as a percentage, normally 0 to 100. updatePercentBar writes
     * it and updatePercentText formats it, and refreshUi may replace it with the value stored in
     * PlayerPrefs.
     */
    private float percentValue;
    private LinearLayout percentRootLayout;
    private LinearLayout topLayout;
    /**
     * Created each time the invite dialog opens and set back to null when that dialog reports a
     * result. onActivityResult forwards results to it only while it is set.
     */
    private CallbackManager callbackManager;
    private Toolbar toolbar;
    /**
     * Kept from onCreateOptionsMenu so onPrepareOptionsMenu can toggle the invite item without
     * looking it up again.
     */
    private MenuItem inviteMenuItem;
    private LinearLayout statsLayout;
    private TextView profileNameText;
    private ImageView profileImage;
    private ImageView editNameImage;
    private ImageView showRewardVideoButton, rewardVideoBadge;
    private TextView wonCountText, lostCountText, scoreText, levelText, percentText;
    private TextView wonTitleText, loseTitleText, scoreTitleText, rankingText, rankingTitleText;
    /**
     * Created in onCreate. Its load, show and reward events arrive on this activity because the
     * activity is set as its listener.
     */
    protected MaxRewardedAd maxRewardedAd;

    private ProgressDialog progressDialog;
    /**
     * shouldResolveOnFail lets onSignedOut open the interactive sign-in once. onCreate sets it
     * only if the player has not rejected sign-in before, and both a successful sign-in and the
     * first attempt clear it.
     */
    private boolean isBusy = false, shouldResolveOnFail = true, signInRequested = false;

    /**
     * Points granted by the MAX reward callback, kept until onAdHidden so the message appears
     * after the ad closes. A value of 0 means no reward was earned.
     */
    private int pendingRewardPoints = 0;
    /**
     * AdMob reward earned during the current ad. The AdMob dismiss callback reads it and then
     * clears it.
     */
    private RewardItem pendingRewardItem = null;

    /**
     * Opens a profile dialog for the user tapped in the rank list dialog. If building or showing
     * it fails, the error is logged and the list stays open.
     */
    LeaderboardAdapter.RowClickListener userClickListener = new LeaderboardAdapter.RowClickListener() {
        @Override
        public void onUserSelected(User user) {
            try {
                UserProfileDialogFactory.createUserProfileDialog(GameMenuActivity.this, user).show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Dismisses the dialog but keeps the object, so showProgressDialog can reuse it. The null
     * check covers the case where no dialog was ever shown.
     */
    private void hideProgressDialog() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The won and lost Play Games events are found by their ids. If either event is missing, the
     * value cached in the application Scores is kept.
     */
    private void loadWinLossStats() {
        try {
            // This needs both sign-in and an events client. Otherwise the cached counts already on
            // screen stay as they are.
            if (isSignedIn() && eventsClient != null) {
                // Passing true asks Play Games to reload the events rather than return a cached
                // copy.
                eventsClient.load(true).addOnSuccessListener(
                        new OnSuccessListener<AnnotatedData<EventBuffer>>() {
                            @Override
                            public void onSuccess(AnnotatedData<EventBuffer> annotatedData) {
                                try {
                                    EventBuffer buffer = annotatedData.get();
                                    // Starts from the cached totals, so an event missing from the
                                    // buffer keeps its previous count.
                                    Scores scores = ((SpadesApplication) getApplication()).getScores();
                                    long winCount = scores.win;
                                    long loseCount = scores.lose;
                                    // Sign-in is checked again because the player may have signed
                                    // out while the load was running. In that case the cached
                                    // counts are written back unchanged.
                                    if (isSignedIn()) {
                                        for (int i = 0; i < buffer.getCount(); i++) {
                                            Event event = buffer.get(i);
                                            if (getString(R.string.won_event).equals(event.getEventId()))
                                                winCount = event.getValue();
                                            else if (getString(R.string.lost_event).equals(event.getEventId()))
                                                loseCount = event.getValue();
                                        }
                                    }
                                    scores.win = winCount;
                                    scores.lose = loseCount;
                                    // The played total is derived, not loaded: 12 wins and 8
                                    // losses store 20.
                                    scores.totalPlayedCount = winCount + loseCount;
                                    ((SpadesApplication) getApplication()).setScores(scores);
                                    // Updates both the visible counts and the totalWon and
                                    // totalLost fields, then submits the win count and runs the
                                    // played bonus check with the new values.
                                    wonCountText.setText("" + winCount);
                                    totalWon = winCount;
                                    submitWinScore(winCount);
                                    lostCountText.setText("" + loseCount);
                                    totalLost = loseCount;
                                    checkPlayedBonuses();

                                    // Releases the buffer after its events are read. Events taken
                                    // from it must not be used after this point.
                                    if(buffer!=null)
                                        buffer.release();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLeaderboardScore() {
        try {
            // As with the events, this needs both sign-in and a leaderboards client.
            if (isSignedIn() && leaderboardsClient != null) {
                // Requests the current player's all-time public entry on the score leaderboard.
                leaderboardsClient.loadCurrentPlayerLeaderboardScore(getResources().getString(R.string.score_leaderboard), LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).addOnSuccessListener(
                        new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                                try {
                                    Scores scores = ((SpadesApplication) getApplication()).getScores();
                                    // The cached score and the stored rank are kept if the reply
                                    // has no entry or reading the entry throws.
                                    playerScore = scores.score;
                                    playerRank = PlayerPrefs.getRank(GameMenuActivity.this);
                                    if (isSignedIn() && leaderboardScoreAnnotatedData != null) {
                                        try {
                                            if (leaderboardScoreAnnotatedData.get() != null) {
                                                playerScore = leaderboardScoreAnnotatedData.get().getRawScore();
                                                playerRank = leaderboardScoreAnnotatedData.get().getRank();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    rankingText.setText("" + playerRank);
                                    // Saves the rank and the score so the next launch starts from
                                    // these values before any network reply.
                                    PlayerPrefs.setRank(GameMenuActivity.this, playerRank);
                                    scores.score = playerScore;
                                    ((SpadesApplication) getApplication()).setScores(scores);
                                    scoreText.setText("" + playerScore);

                                    // updateLevel needs playerScore set first. The percent and
                                    // level it computes are then stored, and refreshUi reads them
                                    // back.
                                    updateLevel();
                                    PlayerPrefs.setPercentFloat(GameMenuActivity.this, percentValue);
                                    PlayerPrefs.setLevel(GameMenuActivity.this, playerLevel);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one Typeface per asset path for the life of the process, shared by every caller.
     */
    public static class TypefaceCache {
        private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

        public static Typeface loadTypeface(Context context, String path) {
            // The lookup and the insert run under one lock, so two threads cannot both load the
            // same font.
            synchronized (typefaceCache) {
                if (!typefaceCache.containsKey(path)) {
                    try {
                        Typeface t = Typeface.createFromAsset(context.getAssets(), path);
                        typefaceCache.put(path, t);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return typefaceCache.get(path);
            }
        }
    }

    /**
     * Loads one AdMob rewarded ad into rewardedAd. The dismiss handler below calls this again, so
     * a new ad is loading after each one is watched.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, getString(R.string.reward_ad_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("GameMenuActivity", loadAdError.getMessage());
                        // With the field cleared, showRewardVideo falls through to the MAX ad.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d("GameMenuActivity", "Ad was loaded.");

                        // A stored value of 0 keeps the reward button and badge hidden even though
                        // an ad is ready. Any other value shows them.
                        if(PlayerPrefs.getShowRewardedVideoButton(GameMenuActivity.this)==0) {
                            showRewardVideoButton.setVisibility(View.INVISIBLE);
                            rewardVideoBadge.setVisibility(View.INVISIBLE);
                        }
                        else {
                            showRewardVideoButton.setVisibility(View.VISIBLE);
                            rewardVideoBadge.setVisibility(View.VISIBLE);
                        }

                        // The callback is attached to each loaded ad, so every new ad gets its own
                        // dismiss handling.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("GameMenuActivity", "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d("GameMenuActivity", "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("GameMenuActivity", "Ad was dismissed.");
                                // A shown ad cannot be shown again, so the field is cleared before
                                // the next load starts.
                                rewardedAd = null;

                                // pendingRewardItem is set only if the earned-reward callback
                                // fired, so closing the ad early shows no message.
                                if(pendingRewardItem!=null)
                                    showCrouton(GameMenuActivity.this, "Congratulations, you won " + pendingRewardItem.getAmount() + " points!", 0);

                                pendingRewardItem = null;
                                Log.d("onRewardedVideoAdClosed","");
                                loadRewardedAd();

                                // refreshUi runs one second after dismissal to redraw the stats,
                                // which now include the points added in the earn callback.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        refreshUi();
                                    }
                                }, 1000);
                            }
                        });
                    }
                });
    }

    /**
     * Drops the current session and redraws the menu. The prefs logout runs before the check, so
     * the check sees the state after logout. If that state is logged out, a silent sign-in is
     * tried, and onSignInSucceeded restores the signed-in view if it succeeds.
     */
    private void refreshSession() {
        signOut();
        PlayerPrefs.logout(GameMenuActivity.this);
        if (!PlayerPrefs.isLoggedIn(GameMenuActivity.this)) {
            signInSilently();
        }
        refreshUi();
    }

    /**
     * Sets percentValue and the bar width from x out of y. Example: x 250 and y 1000 give p 0.25
     * and percentValue 25, so the bar is 20 of 80 dp wide. At density 2.0 that becomes 40 by 12
     * pixels.
     */
    private void updatePercentBar(long x, long y) {
        float p = (float) x / (float) y;

        percentValue = p * 100;
        int layoutWidth = 80;
        int layoutHeight = 6;

        // The compound assignment truncates to an int, so 80 times 0.33 gives 26 dp rather than
        // 26.4.
        layoutWidth *= p;

        // Width and height are in dp and are converted to pixels with the screen density before
        // the layout params are set.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (layoutWidth * SpadesApplication.displayMetrics.density), (int) (layoutHeight * SpadesApplication.displayMetrics.density));
        percentBarLayout.setLayoutParams(param);
        updatePercentText();
    }

    /**
     * The number of decimals grows with the level: none below 5, one for levels 5 to 7, and two
     * from 8 up. With 37.456, level 9 shows %37.46 and level 3 shows %37. The pattern uses the
     * default locale, so the decimal mark may be a comma.
     */
    private void updatePercentText() {
        int fixedLevel = playerLevel;
        String formatString;

        if (fixedLevel < 5) {
            formatString = "%.0f";
        } else if (fixedLevel < 8) {
            formatString = "%.1f";
        } else {
            formatString = "%.2f";
        }

        percentText.setText("%" + String.format(formatString, percentValue));
    }

    /**
     * Looks up every view and sets the click listeners. It must run before refreshUi and the ad
     * callbacks, which use these fields.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // Makes the toolbar the action bar so the options menu appears on it, and hides its title.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");

        topLayout = findViewById(R.id.topLL);
        playWithComputerButton = findViewById(R.id.playWithCompiterbutton);
        playWithComputerButton.setOnClickListener(this);

        signInButton = findViewById(R.id.signinBtn);
        signInButton.setOnClickListener(this);
        signInButton.setSize(SignInButton.SIZE_ICON_ONLY);
        signInButton.setColorScheme(SignInButton.COLOR_LIGHT);

        leaderboardsButton = findViewById(R.id.leaderBoardsbutton);
        leaderboardsButton.setOnClickListener(this);

        achievementsButton = findViewById(R.id.achivementsbutton);
        achievementsButton.setOnClickListener(this);

        settingsButton = findViewById(R.id.settingsbutton);
        settingsButton.setOnClickListener(this);

        statsLayout = findViewById(R.id.statsLL);

        scoreText = findViewById(R.id.scoreTV);
        wonCountText = findViewById(R.id.wonCountTV);
        lostCountText = findViewById(R.id.lostCountTV);
        levelText = findViewById(R.id.levelTV);
        percentBarLayout = findViewById(R.id.percentLL);
        percentText = findViewById(R.id.percentTV);

        profileNameText = findViewById(R.id.profileNameTV);
        profileImage = findViewById(R.id.profileImg);
        // The profile image is clickable here, but the signed-in paths remove this listener, so
        // the avatar picker opens only for guests.
        profileImage.setOnClickListener(this);

        wonTitleText = findViewById(R.id.wonTitleTV);
        loseTitleText = findViewById(R.id.loseTitleTV);
        scoreTitleText = findViewById(R.id.scoreTitleTV);
        rankingText = findViewById(R.id.rankingTV);
        rankingTitleText = findViewById(R.id.rankingTitleTV);
        percentRootLayout = findViewById(R.id.percentRootLL);

        editNameImage = findViewById(R.id.editNameImg);
        editNameImage.setOnClickListener(this);

        // The reward button starts hidden. The ad load callbacks decide whether to show it.
        try {
            showRewardVideoButton = findViewById(R.id.showRewardVideoButton);
            showRewardVideoButton.setOnClickListener(this);
            showRewardVideoButton.setVisibility(View.INVISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        rewardVideoBadge = findViewById(R.id.rewardVideoBadge);
        rewardVideoBadge.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows two tooltips in turn: after 1 second one under the edit-name icon, then 5 seconds
     * later one under the profile image, each lasting 3 seconds. The shown flag is saved when the
     * first tip fires, so later refreshUi calls do not schedule them again.
     */
    private void showTutorial() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PlayerPrefs.setAvatarTipsShown(GameMenuActivity.this, true);

                Point point = new Point();
                // The anchor is the icon's horizontal center, 20 pixels below its bottom edge. For
                // example, x 100, width 40, y 50 and height 30 give the point (120, 100), relative
                // to the icon's parent.
                point.x = (int) editNameImage.getX();
                point.x += editNameImage.getWidth() / 2;
                point.y = (int) editNameImage.getY();
                point.y += editNameImage.getHeight() + 20;
                showTooltip(point, TooltipManager.Gravity.BOTTOM, getString(R.string.tutorialMessage6), 3000);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Point point = new Point();
                        point.x = (int) profileImage.getX();
                        point.x += profileImage.getWidth() / 2;
                        point.y = (int) profileImage.getY();
                        point.y += profileImage.getHeight() + 20;
                        showTooltip(point, TooltipManager.Gravity.BOTTOM, getString(R.string.tutorialMessage5), 3000);
                    }
                }, 5000);
            }
        }, 1000);
    }

    /**
     * Asks for a display name of at most 11 characters and saves it locally. If androidId is set,
     * it then copies the name to the remote user record under that id.
     */
    private void showEditNameDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GameMenuActivity.this);

            final AppCompatEditText input = new AppCompatEditText(GameMenuActivity.this);
            input.setSingleLine(true);
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            builder.setTitle(getString(R.string.typeName));
            builder.setView(input);

            builder.setCancelable(true)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // An empty entry is saved too, and refreshUi then shows the type-name
                            // prompt in its place.
                            PlayerPrefs.setLocalName(GameMenuActivity.this, input.getText().toString());
                            profileNameText.setText(PlayerPrefs.getLocalName(GameMenuActivity.this));
                            dialog.cancel();
                            // Without androidId there is no key for the remote record, so only the
                            // local name changes.
                            if(SpadesApplication.getInstance().androidId==null)
                                return;

                            try {
                                // The write happens inside a one-time read of the record, and the
                                // read's content is not used. A cancelled read skips the write.
                                databaseReference.child(SpadesApplication.getInstance().androidId).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        try {
                                            databaseReference.child(SpadesApplication.getInstance().androidId).child("name").setValue(PlayerPrefs.getLocalName(GameMenuActivity.this));
                                        }
                                        catch (Exception e){
                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the reward button before showing the ad, so it cannot be tapped twice. Falls back to
     * the AdMob ad when the MAX ad is not ready and an AdMob ad is loaded.
     */
    private void showMaxRewardedAd() {
        rewardVideoBadge.setVisibility(View.INVISIBLE);
        showRewardVideoButton.setVisibility(View.INVISIBLE);

        // isReady stays false until a MAX load succeeds. Loads start 3 seconds after onCreate and
        // again after each ad closes.
        if ( maxRewardedAd != null && maxRewardedAd.isReady() )
        {
            maxRewardedAd.showAd();
        }
        else if (rewardedAd != null)
        {
            showRewardVideo();
        }
    }

    /**
     * The cancel listener and the cancel settings are applied only when the dialog is first
     * created. Later calls reuse that dialog and change only its title.
     */
    private void showProgressDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this, 0);
                progressDialog.setMessage("");
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(cancelListener);
            }
            progressDialog.setTitle(message);
            progressDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure while building or styling the tooltip is ignored, so the tutorial cannot crash
     * the menu.
     */
    private void showTooltip(Point point, TooltipManager.Gravity gravity, String text, int duration) {
        try {
            TooltipManager.h().c(this, 1).b(point, gravity).c(TooltipManager.ClosePolicy.TouchOutside, 4000L).a(duration).f(text).d((int) (250 * SpadesApplication.displayMetrics.density)).g(true).h(R.style.ToolTipLayoutCustomStyle).e();
            TextView textView = TooltipManager.h().f(1).findViewById(android.R.id.text1);
            // Restyles the tooltip text to white, 17 sp, using the cached Roboto Medium typeface.
            // If the cache returns null, the default font is kept.
            textView.setTextColor(getResources().getColor(android.R.color.white));
            textView.setTextSize(17);
            textView.setTypeface(TypefaceCache.loadTypeface(GameMenuActivity.this, "fonts/Roboto-Medium.ttf"));
        }
        catch (Exception e) {
        }
    }

    /**
     * Maps playerScore to playerLevel, the level title and the bar. A negative score gives level 1
     * with an empty bar, and a score above 1000069 gives level 12 with a full bar. Otherwise the
     * first thresholds row whose inclusive bounds contain the score wins, and the level is its
     * index plus one. For example, a row holding 100 and 300 would turn a score of 150 into 50 of
     * 200, or 25 percent.
     */
    private void updateLevel() {

        playerLevel = 0;
        if (playerScore < 0) {
            playerLevel = 1;
            levelText.setText(getRankTitle(GameMenuActivity.this, playerLevel));
            // 0 out of 1 sets percentValue to 0, and 1 out of 1 below sets it to 100.
            updatePercentBar(0, 1);
        }
        else if (playerScore > 1000069) {
            playerLevel = 12;
            levelText.setText(getRankTitle(GameMenuActivity.this, playerLevel));
            updatePercentBar(1, 1);
        }
        else {
            // If no row matches, playerLevel stays 0 and the title and bar keep their previous
            // values.
            long startValue = 0, endValue = 0;
            for (int i = 0; i < LevelThresholds.thresholds.length; i++) {
                startValue = (LevelThresholds.thresholds[i][0]);
                endValue = (LevelThresholds.thresholds[i][1]);
                if (startValue <= playerScore && endValue >= playerScore) {
                    playerLevel = i + 1;
                    levelText.setText(getRankTitle(GameMenuActivity.this, playerLevel));
                    updatePercentBar(playerScore - startValue, endValue - startValue);
                    return;
                }
            }
        }
    }

    /**
     * Signs in without a prompt when the account allows it. A failure keeps the guest view and
     * does not call onSignedOut, which would sign in again.
     */
    private void signInSilently() {
        // The listener is attached with this activity, so it is dropped if the activity stops
        // before the task completes.
        signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onSignInSucceeded(task.getResult());
                }
            }
        });
    }

    /**
     * Gets the MAX rewarded ad for the configured unit id and sends its events to this activity.
     * Loading starts separately in loadMaxAd.
     */
    private void createMaxRewardedAd() {
        maxRewardedAd = MaxRewardedAd.getInstance(getString(R.string.max_rewarded_video_ad_id), this);
        maxRewardedAd.setListener(this);
    }

    /**
     * Switches the screen to the signed-in view and loads fresh stats. setGamesClients must run
     * before the two load calls, because each returns early while its client is null.
     */
    public void onSignInSucceeded(GoogleSignInAccount account) {
        Log.d("GameMenuActivity", "onConnected(): Connection successful");

        // Clearing shouldResolveOnFail stops a later onSignedOut from opening the interactive
        // sign-in.
        signInRequested = false;

        shouldResolveOnFail = false;

        PlayerPrefs.setLoggedIn(GameMenuActivity.this, true);
        setGamesClients(account);
        editNameImage.setVisibility(View.GONE);
        signInButton.setVisibility(View.GONE);
        rankingTitleText.setVisibility(View.VISIBLE);
        rankingText.setVisibility(View.VISIBLE);

        profileImage.setVisibility(View.VISIBLE);
        // Signed-in players use their Play Games picture, so the avatar picker is disabled.
        profileImage.setOnClickListener(null);

        loadLeaderboardScore();
        loadWinLossStats();

        // The player's name and picture URL are copied into PlayerPrefs so refreshUi can show them
        // without a network call.
        if (playersClient != null) {
            playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        try {
                            String playerName = task.getResult().getDisplayName();
                            // A null or empty name keeps the previous text.
                            if (playerName != null && !playerName.equals("")) {
                                PlayerPrefs.setName(GameMenuActivity.this, playerName);
                                profileNameText.setText(playerName);
                                profileNameText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            String imageUrl = task.getResult().getHiResImageUrl();
                            // An empty URL keeps the current image. A null URL throws here, is
                            // logged, and also leaves the image as it was.
                            if (!imageUrl.equals("")) {
                                PlayerPrefs.setUrl(GameMenuActivity.this, imageUrl);
                                Picasso.get().load(imageUrl).transform(new CircleCropTransform()).into(profileImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Redraws the whole menu from PlayerPrefs and the application Scores without any network call.
     * invalidateOptionsMenu makes onPrepareOptionsMenu check the invite item again.
     */
    public void refreshUi() {
        invalidateOptionsMenu();

        statsLayout.setVisibility(View.VISIBLE);
        // The signed-in branch uses the name and picture cached at sign-in. It does not touch the
        // rank text, which keeps whatever the leaderboard load set.
        if (PlayerPrefs.isLoggedIn(this)) {
            editNameImage.setVisibility(View.GONE);
            signInButton.setVisibility(View.GONE);

            profileImage.setOnClickListener(null);
            try {
                String imageUrl = PlayerPrefs.getUrl(this);
                // A null or empty cached URL leaves the current image.
                if (imageUrl != null && !imageUrl.equals("")) {
                    Picasso.get().load(imageUrl).transform(new CircleCropTransform()).into(profileImage);
                }
            } catch (Exception e) {
            }

            try {
                String name = PlayerPrefs.getName(this);
                if (name != null && !name.equals("")) {
                    profileNameText.setText(name);
                    profileNameText.setVisibility(View.VISIBLE);
                } else
                    profileNameText.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Scores scores = SpadesApplication.getInstance().getScores();
            long wonCount = scores.win;
            wonCountText.setText("" + wonCount);
            totalWon = wonCount;

            long lostCount = scores.lose;
            lostCountText.setText("" + lostCount);
            totalLost = lostCount;

            long score = scores.score;
            scoreText.setText("" + score);
            playerScore = score;

            // The level and percent are computed, stored, and then read back from PlayerPrefs, so
            // the text shown is the stored value.
            updateLevel();
            PlayerPrefs.setPercentFloat(GameMenuActivity.this, percentValue);
            PlayerPrefs.setLevel(GameMenuActivity.this, playerLevel);

            playerLevel = PlayerPrefs.getLevel(this);
            levelText.setText(getRankTitle(GameMenuActivity.this, playerLevel));
            percentValue = PlayerPrefs.getPercentFloat(GameMenuActivity.this);
            updatePercentText();
        } else {
            // The tutorial runs only for players who declined sign-in and have not yet seen the
            // tips.
            if(PlayerPrefs.getRejectSignIn(this) == true && PlayerPrefs.getAvatarTipsShown(this) == false) {
                showTutorial();
            }

            editNameImage.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            // An empty local name shows the type-name prompt instead.
            if (PlayerPrefs.getLocalName(this).equals("")) {
                profileNameText.setText(getString(R.string.typeName));
            } else
                profileNameText.setText(PlayerPrefs.getLocalName(this));
            profileNameText.setTextSize(16);
            rankingTitleText.setVisibility(View.VISIBLE);
            rankingText.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.VISIBLE);
            profileImage.setOnClickListener(this);

            try {
                // The guest avatar is a bundled image chosen by the stored index. If loading
                // fails, the old image stays.
                Picasso.get().load(avatarResIds[PlayerPrefs.getAvatarIndex(this)]).transform(new CircleCropTransform()).into(profileImage);
            } catch (Exception e) {
            }
            Scores scores = SpadesApplication.getInstance().getScores();
            long wonCount = scores.win;
            wonCountText.setText("" + wonCount);
            totalWon = wonCount;

            long lostCount = scores.lose;
            lostCountText.setText("" + lostCount);
            totalLost = lostCount;

            long score = scores.score;
            scoreText.setText("" + score);
            playerScore = score;

            // Guests see the rank stored from the server rank list, not the Play Games rank.
            playerRank = PlayerPrefs.getLocalRank(this);
            rankingText.setText("" + playerRank);

            updateLevel();
            levelText.setText(getRankTitle(GameMenuActivity.this, playerLevel));
            updatePercentText();
        }
    }

    /**
     * Shows the cached rank list. When there is no cache and the network is available, an error
     * crouton is shown instead.
     */
    protected void showRankDialog()
    {
        try {
            // The dialog shows the cached user list. onClick fetches a new list first when the
            // cache has expired or is empty.
            if (PlayerPrefs.getUsers(GameMenuActivity.this) != null) {
                Log.d("Rank", "leaderboards show");
                LeaderboardDialog.createDialog(this, PlayerPrefs.getLocalRank(this), PlayerPrefs.getUsers(GameMenuActivity.this), userClickListener).show();
            } else if (NetworkUtils.isNetworkAvailable(GameMenuActivity.this, true)) {
                showCrouton(GameMenuActivity.this, getString(R.string.unknown_error), 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Tries AdMob first and hands over to showMaxRewardedAd when no AdMob ad is loaded. That
     * method calls back here only if rewardedAd is set, so the two cannot call each other in a
     * loop.
     */
    public void showRewardVideo() {
        showRewardVideoButton.setVisibility(View.INVISIBLE);
        rewardVideoBadge.setVisibility(View.INVISIBLE);
        if (rewardedAd != null) {
            rewardedAd.show(GameMenuActivity.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("GameMenuActivity", "The user earned the reward.");
                    // A null reward item still grants 5 points. The item is kept until dismissal
                    // so the crouton can report the amount.
                    if (rewardItem != null)
                        addScore(rewardItem.getAmount());
                    else
                        addScore(5);

                    pendingRewardItem = rewardItem;
                }
            });
        } else {
            showMaxRewardedAd();
        }
    }

    @Override
    public void onSignedOut() {
        // Resets the session first. On the first call, while shouldResolveOnFail is still true, it
        // then opens the interactive sign-in. Later calls leave the guest view.
        refreshSession();
        Log.d("GameMenuActivity", "onSignedOut(): attempting to resolve");
        signInRequested = false;
        if (shouldResolveOnFail) {
            shouldResolveOnFail = false;
            startSignIn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        try {
            // A failure in the superclass handler is logged so the branches below still run.
            super.onActivityResult(requestCode, responseCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed sign-in records the rejection. The next onCreate then skips
            // the automatic interactive prompt.
            if (responseCode == RESULT_OK) {
                Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(intent);

                try {
                    GoogleSignInAccount account = signInAccountTask.getResult(ApiException.class);
                    onSignInSucceeded(account);
                } catch (ApiException apiException) {
                    onSignedOut();
                    PlayerPrefs.setRejectSignIn(this, true);
                }
            } else {
                onSignedOut();
                PlayerPrefs.setRejectSignIn(this, true);
            }
        } else if (requestCode == 9004 && responseCode == RESULT_OK) {
            if (responseCode == RESULT_OK) {
                if (intent != null && intent.getBooleanExtra("signOut", false) == true) {
                    refreshSession();
                }
            }
        } else if (requestCode == 9005) {
            // Back from the rooms, signed-in players get their score and stats reloaded after 5
            // seconds. Guests get a silent sign-in attempt and an immediate redraw.
            if (PlayerPrefs.isLoggedIn(this)) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadLeaderboardScore();
                        loadWinLossStats();
                    }
                }, 5000);
            } else {
                signInSilently();
                refreshUi();
            }
        } else if (requestCode == 9004) {
            // Result code 10001 from settings, achievements or leaderboards resets the session.
            // Other result codes from these screens are ignored.
            if (responseCode == 10001) {
                refreshSession();
            }
        } else if (requestCode == 9003) {
            if (responseCode == 10001) {
                refreshSession();
            }
        } else if (requestCode == 9002) {
            if (responseCode == 10001) {
                refreshSession();
            }
        }
    }

    /**
     * The MAX counterpart of the AdMob dismiss handler: a crouton if rewarded, reset the pending
     * points, load the next ad, and refresh after one second.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        if (pendingRewardPoints > 0)
            showCrouton(GameMenuActivity.this, "Congratulations, you won " + pendingRewardPoints + " points!", 0);

        pendingRewardPoints = 0;
        // Starts loading the next MAX ad so one is ready for the next tap.
        loadMaxAd();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                refreshUi();
            }
        }, 1000);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Uses the same visibility rule as the AdMob load: a stored 0 keeps the button hidden.
        if(PlayerPrefs.getShowRewardedVideoButton(this)==0) {
            showRewardVideoButton.setVisibility(View.INVISIBLE);
            rewardVideoBadge.setVisibility(View.INVISIBLE);
        }
        else {
            showRewardVideoButton.setVisibility(View.VISIBLE);
            rewardVideoBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // A MAX reward always adds 5 points, and the reward object's amount is not read. The
        // points are added now and announced when the ad closes.
        pendingRewardPoints = 5;
        addScore(5);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }

    @Override
    public void onClick(View v) {
        if (v == signInButton) {
            // Sign-in starts only if a network connection is available.
            if (NetworkUtils.isNetworkAvailable(GameMenuActivity.this, true)) {
                signInRequested = true;
                startSignIn();
            }
        }
        else if (v == settingsButton) {
            // Settings results come back under request code 9004.
            startActivityForResultSafely(GameMenuActivity.this, new Intent(GameMenuActivity.this, SettingsActivity.class), 9004);
        } else if (v == editNameImage) {
            showEditNameDialog();
        } else if (v == leaderboardsButton) {
            // Signed-in players get the Play Games leaderboards screen under 9002, and guests get
            // the server rank list.
            if (isSignedIn() && leaderboardsClient != null) {
                leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(
                        new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                try {
                                    GameMenuActivity.startActivityForResultSafely(GameMenuActivity.this, intent, 9002);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // The server request is keyed by androidId, so without it only an error message is
                // shown.
                if(SpadesApplication.getInstance().androidId==null) {
                    showCrouton(GameMenuActivity.this, "Error", 1);
                    return;
                }

                long now = System.currentTimeMillis();
                // The list is fetched from the server when the cache has expired, is missing or is
                // empty. The expiry is moved one hour (3600000 ms) ahead before the request. So if
                // a fetch fails while a list is cached, it is not retried for an hour; with no
                // list cached, the next tap fetches again.
                if(PlayerPrefs.getRankListExpiry(GameMenuActivity.this)<now || PlayerPrefs.getUsers(GameMenuActivity.this)==null || PlayerPrefs.getUsers(GameMenuActivity.this).size()==0) {
                    PlayerPrefs.setRankListExpiry(GameMenuActivity.this, now + 3600000);
                    RankService service = serverRetrofit.create(RankService.class);
                    Call<GetUsersRankListResponse> call = service.getUsersRankList(SpadesApplication.getInstance().androidId);
                    showProgressDialog("Loading...", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            hideProgressDialog();
                            call.cancel();
                        }
                    });
                    call.enqueue(new Callback<GetUsersRankListResponse>() {
                        @Override
                        public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                            try {
                                hideProgressDialog();
                                // However the reply turns out, the dialog is shown at the end:
                                // from the new list if one arrived, otherwise from the old cache.
                                if (response != null && response.body() != null) {
                                    GetUsersRankListResponse rankListResponse = response.body();
                                    int rank = rankListResponse.index;
                                    // A rank of 0 or less is ignored, and the stored rank stays.
                                    if (rank > 0) {
                                        Log.d("Rank", "rank calculated");
                                        playerRank = rank;
                                        PlayerPrefs.setLocalRank(GameMenuActivity.this, playerRank);
                                        refreshUi();
                                    }
                                    ArrayList<User> list = rankListResponse.userList;
                                    if (list != null && list.size() > 0) {
                                        PlayerPrefs.setUsers(GameMenuActivity.this, list);
                                        showRankDialog();
                                    } else
                                        showRankDialog();
                                } else
                                    showRankDialog();
                            } catch (Exception e) {
                                showRankDialog();
                            }
                        }

                        @Override
                        public void onFailure(Call<GetUsersRankListResponse> call, Throwable t) {
                            Log.d("Rank", "leaderboards failed");
                            if(t!=null && t.getMessage()!=null)
                                Log.d("Rank", t.getMessage());
                            // On failure the progress dialog closes and the cached list, if any,
                            // is shown.
                            hideProgressDialog();
                            showRankDialog();
                        }
                    });
                }
                else {
                    showRankDialog();
                }
            }
        } else if (v == achievementsButton) {
            // Guests who tap achievements are sent to sign-in instead.
            if (isSignedIn() && achievementsClient != null) {
                achievementsClient.getAchievementsIntent().addOnSuccessListener(
                        new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                try {
                                    GameMenuActivity.startActivityForResultSafely(GameMenuActivity.this, intent, 9003);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                signInRequested = true;
                startSignIn();
            }
        } else if (v == playWithComputerButton) {
            try {
                // The online rooms need a network. Without one, the tap does nothing.
                if (!NetworkUtils.isNetworkAvailable(GameMenuActivity.this, true))
                    return;

                showProgressDialog("Loading...", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        hideProgressDialog();
                    }
                });

                // The init call sends the app version code. The reply can block play with a notice
                // or ask for an update.
                InitService service = authRetrofit.create(InitService.class);
                InitRequest request = new InitRequest();
                request.version = SpadesApplication.getInstance().getVersionCode();
                Call<InitResponse> call = service.init(request);

                call.enqueue(new Callback<InitResponse>() {
                    @Override
                    public void onResponse(Call<InitResponse> call, Response<InitResponse> response) {
                        hideProgressDialog();
                        InitResponse initResponse = response.body();
                        if (initResponse != null) {

                            // A notice flag stops here with a warning. Otherwise a force-update
                            // flag stops with the update dialog. The rooms screen opens only when
                            // both flags are false.
                            if (initResponse.isInformationEnable == true) {
                                showMessageDialog(GameMenuActivity.this, "Warning!", "Please Try Later");
                                return;
                            }
                            else {
                                if(initResponse.isForceUpdate==true) {
                                    showRateDialog(GameMenuActivity.this, "Update", "Please update the game");
                                    return;
                                }
                            }

                            // Passes level, rank and score to the rooms screen as extras. Its
                            // result comes back under 9005.
                            Intent intent = new Intent(GameMenuActivity.this, RoomsActivity.class);
                            intent.putExtra("level", playerLevel);
                            intent.putExtra("rank", playerRank);
                            intent.putExtra("score", playerScore);

                            startActivityForResultSafely(GameMenuActivity.this, intent, 9005);
                        }
                        else {
                            // An empty body, like a network failure below, opens the rooms the
                            // same way an approved reply does.
                            Intent intent = new Intent(GameMenuActivity.this, RoomsActivity.class);
                            intent.putExtra("level", playerLevel);
                            intent.putExtra("rank", playerRank);
                            intent.putExtra("score", playerScore);

                            startActivityForResultSafely(GameMenuActivity.this, intent, 9005);
                        }
                    }

                    @Override
                    public void onFailure(Call<InitResponse> call, Throwable t) {
                        hideProgressDialog();
                        Intent intent = new Intent(GameMenuActivity.this, RoomsActivity.class);
                        intent.putExtra("level", playerLevel);
                        intent.putExtra("rank", playerRank);
                        intent.putExtra("score", playerScore);

                        startActivityForResultSafely(GameMenuActivity.this, intent, 9005);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == profileImage) {
            try {
                // After a pick, the avatar dialog calls back here, and refreshUi then loads the
                // new avatar.
                AvatarSelectDialog.createAvatarDialog(GameMenuActivity.this, new AvatarSelectDialog.AvatarSelectListener() {
                    @Override
                    public void onAvatarSelected() {
                        // The chosen avatar index is written remotely under androidId, when
                        // there is one. The image is only clickable while signed out.
                        if (SpadesApplication.getInstance().androidId != null)
                            databaseReference.child(SpadesApplication.getInstance().androidId).child("avatarIndex").setValue( PlayerPrefs.getAvatarIndex(GameMenuActivity.this));
                        refreshUi();
                    }
                }).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (v == showRewardVideoButton) {
            // A stored ad show type of 4 tries the MAX ad first; any other value tries AdMob
            // first. Each falls back to the other.
            if (PlayerPrefs.getAdShowType(GameMenuActivity.this) == 4) {
                showMaxRewardedAd();
            } else {
                showRewardVideo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);
        try {
            // Subscribes this device to the allDevices messaging topic. A failure is logged and
            // startup continues.
            FirebaseMessaging.getInstance().subscribeToTopic("allDevices");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A notification payload shows a dialog unless its type is "0", and both title and
            // body are required. Type "2" opens a redirect dialog when the link is non-empty and
            // the button text is present; other types show a plain message.
            if (extras.getString("body") != null && extras.getString("title") != null && "0".equals(extras.getString("type")) == false) {
                String type = extras.getString("type");
                String title = extras.getString("title");
                String body = extras.getString("body");
                if ("2".equals(type)) // link gondermek
                {
                    String actionLink = extras.getString("actionLink");
                    String positiveButtonText = extras.getString("positiveButtonText");

                    if (actionLink != null && actionLink.equals("") == false && positiveButtonText != null)
                        showRedirectDialog(GameMenuActivity.this, title, body, actionLink, positiveButtonText);
                } else {
                    showMessageDialog(GameMenuActivity.this, title, body);
                }
            }

            try {
                // Removing title and body stops the same message from showing again, because the
                // checks here and in onResume need both.
                getIntent().removeExtra("body");
                getIntent().removeExtra("title");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A player who once rejected sign-in is not sent to the interactive sign-in automatically.
        shouldResolveOnFail = (PlayerPrefs.getRejectSignIn(this) == false);

        // The views must exist before refreshUi and the sign-in callbacks use them.
        initViews();
        if (PlayerPrefs.isLoggedIn(GameMenuActivity.this) == false) {
            signInSilently();
            // Guests get a silent sign-in attempt and a progress sync. refreshUi then draws the
            // guest view until sign-in succeeds.
            syncProgress();
        }

        refreshUi();

        RateAppHelper.showRatePrompt(GameMenuActivity.this);

        // Initializes the AdMob SDK with an empty completion callback, and loadRewardedAd follows
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        try {
            createMaxRewardedAd();
            loadRewardedAd();

            // The first MAX load waits 3 seconds after the ad object is created.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadMaxAd();
                }
            }, 3000);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    private void loadMaxAd() {
       // Relies on maxRewardedAd already existing. onCreate creates it before scheduling the first
       // call.
       maxRewardedAd.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.spades_menu, menu);

        // The invite item is stored for onPrepareOptionsMenu, and the download item is hidden when
        // its stored flag is 0.
        inviteMenuItem = menu.findItem(R.id.action_invite);
        MenuItem spadesOnlineMenuItem = menu.findItem(R.id.action_spades_online_download);
        if(PlayerPrefs.getShowSpadesDownloadButton(GameMenuActivity.this)==0)
            spadesOnlineMenuItem.setVisible(false);
        else
            spadesOnlineMenuItem.setVisible(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the MAX ad with the activity. A failure here is logged.
        super.onDestroy();
        Log.d("GameMenuActivity", "onStop(): Disconnecting from Google APIs");
        try {
            if(maxRewardedAd!=null)
                maxRewardedAd.destroy();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_feedback:
                // Each menu choice first sends an analytics event with a category, an action and a
                // label.
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Menu").setLabel("Feedback").build());
                startActivitySafely(this, new Intent(GameMenuActivity.this, FeedbackActivity.class));
                return true;

            case R.id.action_info:
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Menu").setLabel("Info").build());
                Intent intent = new Intent(GameMenuActivity.this, InfoActivity.class);
                intent.putExtra("type", 0);
                startActivitySafely(this, intent);
                return true;

            case R.id.action_invite:
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Game").setAction("Menu").setLabel("App Invite Open").build());
                // A new callback manager is created for each invite, and onActivityResult forwards
                // results to it. Every outcome sets it back to null.
                callbackManager = CallbackManager.Factory.create();
                GameRequestDialog gameRequestDialog = new GameRequestDialog(this);
                gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        try {
                            SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Game").setAction("App Invite").setLabel("App Invite Success").build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("Invitation", "Invitation Sent Successfully");
                        showCrouton(GameMenuActivity.this, "Invitation Sent Successfully", 0);
                        callbackManager = null;
                    }

                    @Override
                    public void onCancel() {
                        callbackManager = null;
                    }

                    @Override
                    public void onError(FacebookException error) {
                        callbackManager = null;
                        showCrouton(GameMenuActivity.this, "Error occur", 1);
                        Log.d("Invitation", "Error Occured");
                    }
                });

                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage("Come on, lets play Spades Online!")
                        .setTitle("Spades Online")
                        .build();
                // The request dialog opens only when GameRequestDialog reports that it can be
                // shown. Otherwise the tap still returns true and does nothing.
                if (GameRequestDialog.canShow()) {
                    gameRequestDialog.show(content);
                }
                return true;

            case R.id.action_spades_online_download:
                SpadesApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Applications").setLabel("Spades Online download").build());

                try {
                    // Opens the store page in an external app. A failure to start it is logged.
                    startActivitySafely(this, new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.spadesonline")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // The invite item follows GameRequestDialog.canShow each time the menu is prepared. If
            // the item is not set yet, the exception is logged.
            if (GameRequestDialog.canShow()) {
                inviteMenuItem.setVisible(true);
            } else {
                inviteMenuItem.setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getIntent() != null) {
            String action = getIntent().getAction();

            // Only intents with the NOTIFICATION_ACTION action are checked, and the same rules as
            // in onCreate choose the dialog.
            if (action != null && action.equals("NOTIFICATION_ACTION")) {
                Bundle extras = getIntent().getExtras();

                if (extras != null && extras.getString("body") != null && extras.getString("title") != null && "0".equals(extras.getString("type")) == false) {
                    String type = extras.getString("type");
                    String title = extras.getString("title");
                    String body = extras.getString("body");

                    if ("2".equals(type)) // link gondermek

                    {
                        String actionLink = extras.getString("actionLink");
                        String positiveButtonText = extras.getString("positiveButtonText");

                        if (actionLink != null && actionLink.equals("") == false && positiveButtonText != null) {
                            showRedirectDialog(GameMenuActivity.this, title, body, actionLink, positiveButtonText);
                        }
                    } else
                        showMessageDialog(GameMenuActivity.this, title, body);
                }

                try {
                    // Clearing title and body here means a later onResume on the same intent shows
                    // nothing.
                    getIntent().removeExtra("body");
                    getIntent().removeExtra("title");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs a fixed message, then starts the activity. A null intent is ignored.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Works like startActivitySafely but waits for a result. The request code chooses the
     * onActivityResult branch, and a null intent is ignored.
     */
    public static void startActivityForResultSafely(FragmentActivity activity, Intent intent, int reqCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, reqCode);
    }
}
