/*
 * Shared base for the game's screens: on creation it sets up Google sign-in and Play Games
 * clients, a Firebase reference to the "Users" node, two Retrofit clients and a SoundPool, and it
 * frees the pool on destroy. Score, win and lose tallies live in the SpadesApplication Scores
 * object. addScore and recordEvent raise those tallies, then push them to Play Games when signed
 * in, or otherwise to the Firebase record keyed by androidId, overwriting a stored value only when
 * the local one is larger. syncProgress works the other way: it pulls the rank list from the
 * server at most hourly, and it pulls the Firebase record into Scores and PlayerPrefs. The
 * achievement helpers load the achievement list and check an achievement's state before revealing
 * or unlocking it, and static helpers show dialogs and croutons for any Context.
 */
package com.quaratix.spades.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quaratix.spades.GameMenuActivity;
import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.model.BaseModel;
import com.quaratix.spades.model.Scores;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.quaratix.spades.retrofit.responses.GetUsersRankListResponse;
import com.quaratix.spades.retrofit.services.RankService;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import network.SocketManager;

import app.spades.util.DeviceUtils;
import app.spades.util.GzipUtils;
import app.spades.util.NetworkUtils;
import app.spades.util.PlayerPrefs;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Subclasses must implement onSignedOut, which signOut calls once the sign-out task completes. The
 * clients, Retrofit instances, database reference and sound pool are all assigned in onCreate, so
 * none of them may be used before super.onCreate has run.
 */
abstract public class BaseActivity extends AppCompatActivity {

    protected int spareCount = 0;
    /**
     * Set true while the showWarningAndExit dialog is up and set false when its OK button is
     * pressed; it stays true if showing the dialog throws.
     */
    protected boolean warningShown = false;

    /**
     * Built in onCreate with the default games sign-in options; startSignIn and signOut both go
     * through it.
     */
    protected GoogleSignInClient signInClient;
    /**
     * These four stay null until setGamesClients runs with an account, which is why every Play
     * Games call checks for null as well as isSignedIn.
     */
    protected AchievementsClient achievementsClient;
    protected LeaderboardsClient leaderboardsClient;
    protected EventsClient eventsClient;
    protected PlayersClient playersClient;

    /**
     * Points at "Users"; each player's record is the child named by SpadesApplication's androidId.
     * It stays null if Firebase setup throws in onCreate, and the methods that use it then fail
     * inside their own try blocks and only log.
     */
    protected DatabaseReference databaseReference;

    /**
     * serverRetrofit serves the rank list in syncProgress, and authRetrofit sends every request
     * through the header interceptor set up in onCreate. Both post their callbacks to the main
     * looper.
     */
    protected Retrofit serverRetrofit, authRetrofit;

    /**
     * Twelve avatar drawables with valid indexes 0 to 11. The array is public and static, so it
     * can be indexed without an activity instance.
     */
    public static final int[] avatarResIds = {R.drawable.young_man, R.drawable.blonde_girl, R.drawable.brunette_girl,
                                              R.drawable.old_man, R.drawable.middle_aged_man, R.drawable.blonde_man,
                                              R.drawable.old_man2, R.drawable.black_man, R.drawable.slant_eyed_woman,
                                              R.drawable.latin_woman, R.drawable.black_woman, R.drawable.slant_eyed_man};

    protected InterstitialAd interstitialAd;
    protected InterstitialAd interstitialAdBackup;
    protected RewardedAd rewardedAd;

    /**
     * Holds the dialog last built by showWarningAndExit. The static dialog helpers use local
     * dialogs and never touch this field.
     */
    protected AlertDialog alertDialog;

    private boolean spareFlagA = false, spareFlagB = false;
    protected long totalWon, totalLost, playerScore;
    protected int playerLevel;

    /**
     * True between onResume and onPause, so code can tell whether this activity is in the
     * foreground.
     */
    protected boolean resumed = false;
    boolean stateFlag = false;

    /**
     * Passed with the sign-in intent in startSignIn; onActivityResult must compare against it to
     * pick out the sign-in result.
     */
    protected static final int RC_SIGN_IN = 9001;

    /**
     * Created in loadSounds and released in onDestroy; the three sound IDs are the handles that
     * load returned, and play needs them.
     */
    protected SoundPool soundPool;
    /**
     * Ratio of the current music volume to its maximum, between 0 and 1, read once when the sounds
     * are loaded.
     */
    protected float volume;
    protected int shuffleSoundId, dealSoundId, turnSoundId;

    /**
     * Updated only from a server rank list whose index is above zero, and copied to PlayerPrefs at
     * the same time.
     */
    protected long playerRank;

    /**
     * Maps levels 1 to 12 to one string resource each; 0, negative values and anything above 12
     * fall back to the level-1 string, so level 13 returns R.string.er. It is static, so any
     * Context can resolve a title.
     */
    public static String getRankTitle(Context context, int level){
        switch (level){
            case 1:
                return context.getString(R.string.er);
            case 2:
                return context.getString(R.string.assubay);
            case 3:
                return context.getString(R.string.subay);
            case 4:
                return context.getString(R.string.yuzbasi);
            case 5:
                return context.getString(R.string.binbasi);
            case 6:
                return context.getString(R.string.yarbay);
            case 7:
                return context.getString(R.string.albay);
            case 8:
                return context.getString(R.string.tuggeneral);
            case 9:
                return context.getString(R.string.tumgeneral);
            case 10:
                return context.getString(R.string.korgeneral);
            case 11:
                return context.getString(R.string.orgeneral);
            case 12:
                return context.getString(R.string.maresal);
            default:
                return context.getString(R.string.er);
        }
    }

    /**
     * A Handler made without a looper binds to the calling thread's Looper, so this must be called
     * from a thread that has one, normally the main thread. After one second it shows a dialog
     * that cannot be cancelled; the positive button opens url with ACTION_VIEW and the negative
     * button only closes the dialog.
     */
    public static void showRedirectDialog(Context context, String title, String message, String url, String buttonText) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The outer try swallows any failure to build the dialog, for example when the
                // context went away during the delay, so a stale context cannot crash the posted
                // Runnable.
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The dialog is closed before the intent starts, so it is gone
                                    // even if no app handles the URL and startActivity throws
                                    // ActivityNotFoundException, which is caught and logged.
                                    dialog.cancel();
                                    try {
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(url));
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e){

                }
            }
        }, 1000);
    }


    /**
     * Uses the same delayed-post pattern as showRedirectDialog but waits only 100 ms and has a
     * single OK button that closes the dialog.
     */
    public static void showMessageDialog(Context context, String title,
                                         String message) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(title);
                    alertDialogBuilder
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e){

                }
            }
        }, 100);
    }

    /**
     * Cancels all visible croutons first, so the new one replaces them instead of queuing behind
     * them.
     */
    public static void showCrouton(Context context, String text, int styleType) {
        try {
            Crouton.cancelAllCroutons();
        } catch (Exception e){

        }
        try {
            // styleType 2 gives CONFIRM, 1 gives ALERT, and any other value stays INFO; for
            // example, 0 or 5 both show an info crouton for 2000 ms.
            Style style = Style.INFO;
            if (styleType == 2) {
                style = Style.CONFIRM;
            }
            else if (styleType == 1) {
                style = Style.ALERT;
            }
            Configuration configuration = new Configuration.Builder().setDuration(2000).build();
            // context must be an Activity; any other Context makes the cast throw, the catch
            // swallows it, and nothing is shown.
            Crouton.makeText((Activity) context, text, style).setConfiguration(configuration).show();
        } catch (Exception e){

        }
    }

    /**
     * Unlike the other dialog helpers, this one builds and shows the dialog immediately, without a
     * Handler, so it must be called on the UI thread.
     */
    public static void showRateDialog(Context context, String title, String message) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {

                                // Opening the store listing and closing the dialog sit in separate
                                // try blocks, so the dialog still closes when no app can open the
                                // link.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=com.example.spades.online")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e){

        }
    }

    /**
     * Adds score to the shared running total, then reports the whole total, not the increment.
     * Signed in, the total goes to the score leaderboard; signed out with no androidId, the method
     * returns; otherwise it reads the player's Firebase record once and writes there.
     */
    public void addScore(long score){
        try{
            Scores scores = SpadesApplication.getInstance().getScores();
            scores.score += score;
            if(isSignedIn() && leaderboardsClient != null){
                leaderboardsClient.submitScoreImmediate(getString(R.string.score_leaderboard), scores.score);
            }
            else if(SpadesApplication.getInstance().androidId == null){
                // Returns without calling setScores and without any remote write.
                return;
            }
            else{
                try{
                    // addListenerForSingleValueEvent reads the record once and detaches, so each
                    // call does one read and its writes, not a standing subscription.
                    databaseReference.child(SpadesApplication.getInstance().androidId)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // A missing record is created in full; the name field is added
                                    // only when a local name exists, and syncProgress later
                                    // uploads the name for a record that lacks one.
                                    if(!dataSnapshot.exists()){
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("score", scores.score);
                                        map.put("win", scores.win);
                                        map.put("lose", scores.lose);
                                        map.put("avatarIndex", PlayerPrefs.getAvatarIndex(BaseActivity.this));
                                        map.put("lastUpdateTime", System.currentTimeMillis());
                                        if(!PlayerPrefs.getLocalName(BaseActivity.this).equals("")){
                                            map.put("name", PlayerPrefs.getLocalName(BaseActivity.this));
                                        }
                                        databaseReference.child(SpadesApplication.getInstance().androidId).setValue(map);
                                        Log.d("Sanpshot", "not exist");
                                    }
                                    else{
                                        try{
                                            // The stored Long is turned into an int through its
                                            // text form. A missing field gives "null", which
                                            // throws, and the catch then writes the local score
                                            // unconditionally. Otherwise the score is raised but
                                            // never lowered: stored 120 with local 150 writes 150,
                                            // while stored 200 with local 150 leaves 200.
                                            if(Integer.parseInt(dataSnapshot.child("score").getValue(Long.class) + "") < scores.score){
                                                databaseReference.child(SpadesApplication.getInstance().androidId)
                                                        .child("score").setValue(scores.score);
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                            databaseReference.child(SpadesApplication.getInstance().androidId)
                                                    .child("score").setValue(scores.score);
                                        }
                                        // lastUpdateTime is stamped on every existing record the
                                        // branch reaches, even when the score was not rewritten.
                                        try{
                                            databaseReference.child(SpadesApplication.getInstance().androidId)
                                                    .child("lastUpdateTime").setValue(System.currentTimeMillis());
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Runs right after the asynchronous read is started, not after it completes; the
            // Firebase callback holds the same scores reference.
            SpadesApplication.getInstance().setScores(scores);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The event name comes from method and the payload is baseModel compressed by GzipUtils into a
     * string; when there is no socket yet, the message is dropped silently.
     */
    public void emitToRoom(Method method, BaseModel baseModel){
        if(SocketManager.getInstance().getSocket() != null){
            SocketManager.getInstance().getSocket().emit(method.getMethodName(), GzipUtils.modelToCompressedString(baseModel));
        }
    }

    /**
     * The won event increments win and submits the new win count through submitWinScore, which
     * checks sign-in itself. The lost event increments lose, and any other name leaves the tallies
     * as they are. When signed in, both the named event and the total-games-played event are
     * incremented by one.
     */
    public void recordEvent(String eventName){
        try{
            Scores scores = SpadesApplication.getInstance().getScores();
            if(eventName.equals(getString(R.string.won_event))){
                ++scores.win;
                submitWinScore(scores.win);
            }
            else if(eventName.equals(getString(R.string.lost_event))){
                ++scores.lose;
            }
            if(isSignedIn() && eventsClient != null){
                eventsClient.increment(eventName, 1);
                eventsClient.increment(getString(R.string.total_game_played_event), 1);
            }
            else if(SpadesApplication.getInstance().androidId == null){
                return;
            }
            else{
                try{
                    databaseReference.child(SpadesApplication.getInstance().androidId)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if(!dataSnapshot.exists()){
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("score", scores.score);
                                        map.put("win", scores.win);
                                        map.put("lose", scores.lose);
                                        map.put("avatarIndex", PlayerPrefs.getAvatarIndex(BaseActivity.this));
                                        map.put("lastUpdateTime", System.currentTimeMillis());
                                        if(!PlayerPrefs.getLocalName(BaseActivity.this).equals("")){
                                            map.put("name", PlayerPrefs.getLocalName(BaseActivity.this));
                                        }
                                        databaseReference.child(SpadesApplication.getInstance().androidId).setValue(map);
                                        Log.d("Sanpshot", "not exist");
                                    }
                                    else{
                                        // In an existing record, the won event compares and raises
                                        // win; every other event name takes the lose path and
                                        // raises lose when the stored value is missing, unreadable
                                        // or smaller.
                                        if(eventName.equals(getString(R.string.won_event))){
                                            try{
                                                if(Integer.parseInt(dataSnapshot.child("win").getValue(Long.class) + "") < scores.win){
                                                    databaseReference.child(SpadesApplication.getInstance().androidId)
                                                            .child("win").setValue(scores.win);
                                                }
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                                databaseReference.child(SpadesApplication.getInstance().androidId)
                                                        .child("win").setValue(scores.win);
                                            }
                                        }
                                        else{
                                            try{
                                                if(Integer.parseInt(dataSnapshot.child("lose").getValue(Long.class) + "") < scores.lose){
                                                    databaseReference.child(SpadesApplication.getInstance().androidId)
                                                            .child("lose").setValue(scores.lose);
                                                }
                                            }
                                            catch (Exception e){
                                                // A missing or unreadable lose field lands here and
                                                // is overwritten with the local count, without
                                                // logging.
                                                databaseReference.child(SpadesApplication.getInstance().androidId)
                                                        .child("lose").setValue(scores.lose);
                                            }
                                        }
                                        try{
                                            databaseReference.child(SpadesApplication.getInstance().androidId)
                                                    .child("lastUpdateTime").setValue(System.currentTimeMillis());
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            SpadesApplication.getInstance().setScores(scores);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has two independent parts: a rank-list fetch when the cache has expired or is empty, and a
     * Firebase read that runs on every call. Without an androidId, neither part runs.
     */
    public void syncProgress(){
        try{
            if(SpadesApplication.getInstance().androidId == null){
                return;
            }
            final long now = System.currentTimeMillis();
            if(PlayerPrefs.getRankListExpiry(this) < now
                    || PlayerPrefs.getUsers(this) == null
                    || PlayerPrefs.getUsers(this).size() == 0){
                // The expiry moves one hour ahead (60 * 60 * 1000 = 3,600,000 ms) before the
                // request is sent, so a failed request is not retried until that hour has passed,
                // unless the cached list is still empty.
                PlayerPrefs.setRankListExpiry(this, now + 60 * 60 * 1000);
                RankService rankService = serverRetrofit.create(RankService.class);
                Call<GetUsersRankListResponse> call = rankService.getUsersRankList(SpadesApplication.getInstance().androidId);
                // The callbacks arrive through serverRetrofit's main-looper executor, so refreshUi
                // runs on the UI thread.
                call.enqueue(new Callback<GetUsersRankListResponse>() {
                    @Override
                    public void onFailure(Call<GetUsersRankListResponse> call, Throwable throwable) {
                        Log.d("Rank", "leaderboards failed");
                        if(throwable != null && throwable.getMessage() != null){
                            Log.d("Rank", throwable.getMessage());
                        }
                    }
                    @Override
                    public void onResponse(Call<GetUsersRankListResponse> call, Response<GetUsersRankListResponse> response) {
                        try{
                            GetUsersRankListResponse getUsersRankListResponse = response.body();
                            if(getUsersRankListResponse != null){
                                int rank = getUsersRankListResponse.index;
                                // An index of 0 or below is ignored, and the previous rank in the
                                // field and in PlayerPrefs is kept.
                                if(rank > 0){
                                    Log.d("Rank", "rank calculated");
                                    playerRank = rank;
                                    PlayerPrefs.setLocalRank(BaseActivity.this, playerRank);
                                    if(BaseActivity.this instanceof GameMenuActivity){
                                        ((GameMenuActivity)BaseActivity.this).refreshUi();
                                    }
                                }
                                ArrayList<User> users = getUsersRankListResponse.userList;
                                // A null or empty list does not replace the cache; while the cache
                                // stays empty, every call fetches again whatever the expiry says.
                                if(users != null && users.size() > 0){
                                    PlayerPrefs.setUsers(BaseActivity.this, users);
                                    Log.d("Rank", "leaderboards wrote");
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
            // When no record exists, nothing is written here; addScore and recordEvent create it.
            databaseReference.child(SpadesApplication.getInstance().androidId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try{
                                Scores scores = SpadesApplication.getInstance().getScores();
                                if(dataSnapshot.exists()){
                                    Log.d("Sanpshot", " exist");
                                    // Each value starts from the local tally, so a missing or
                                    // unreadable field keeps the local number instead of zeroing
                                    // it.
                                    long win = scores.win;
                                    long lose = scores.lose;
                                    long score = scores.score;

                                    try{
                                        if(dataSnapshot.child("win").exists()){
                                            win = Integer.parseInt(dataSnapshot.child("win").getValue(Long.class) + "");
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        if(dataSnapshot.child("lose").exists()){
                                            lose = Integer.parseInt(dataSnapshot.child("lose").getValue(Long.class) + "");
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        if(dataSnapshot.child("score").exists()){
                                            score = Integer.parseInt(dataSnapshot.child("score").getValue(Long.class) + "");
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // Whatever Firebase holds replaces the local tallies, even
                                    // when it is smaller: local score 150 with stored 120 becomes
                                    // 120. This is the opposite of addScore, which only raises
                                    // stored values.
                                    scores.score = score;
                                    scores.win = win;
                                    scores.lose = lose;

                                    SpadesApplication.getInstance().setScores(scores);

                                    try{
                                        // Name and avatar go both ways: a stored value is copied
                                        // into PlayerPrefs, and a missing one is filled from
                                        // PlayerPrefs.
                                        if(dataSnapshot.child("name").exists()){
                                            String name = dataSnapshot.child("name").getValue(String.class);
                                            PlayerPrefs.setLocalName(BaseActivity.this, name);
                                        }
                                        else{
                                            databaseReference.child(SpadesApplication.getInstance().androidId)
                                                    .child("name").setValue(PlayerPrefs.getLocalName(BaseActivity.this));
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        if(dataSnapshot.child("avatarIndex").exists()){
                                            int avatarIndex = Integer.parseInt(dataSnapshot.child("avatarIndex").getValue(Long.class) + "");
                                            PlayerPrefs.setAvatarIndex(BaseActivity.this, avatarIndex);
                                        }
                                        else{
                                            databaseReference.child(SpadesApplication.getInstance().androidId)
                                                    .child("avatarIndex").setValue(PlayerPrefs.getAvatarIndex(BaseActivity.this));
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        databaseReference.child(SpadesApplication.getInstance().androidId)
                                                .child("lastUpdateTime").setValue(System.currentTimeMillis());
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    // Redraws the menu after the merge, since the record may have
                                    // changed the score, name or avatar it shows.
                                    if(BaseActivity.this instanceof GameMenuActivity){
                                        ((GameMenuActivity)BaseActivity.this).refreshUi();
                                    }
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes the hardware volume keys to the music stream and creates a pool that plays at most
     * two sounds at once. Loading is asynchronous and the completion listener does nothing, so a
     * sound played before its load finishes is not heard.
     */
    protected void loadSounds(){
        setVolumeControlStream( AudioManager.STREAM_MUSIC);
        soundPool = new SoundPool( 2, AudioManager.STREAM_MUSIC, 0 );

        soundPool.setOnLoadCompleteListener( new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete( SoundPool arg0, int arg1, int arg2) {}
        });

        shuffleSoundId = soundPool.load(this, R.raw.shuffling_cards_4, 1);
        dealSoundId = soundPool.load(this, R.raw.deal, 2);
        turnSoundId = soundPool.load(this, R.raw.your_turn, 3);

        AudioManager audioManager = (AudioManager) this.getSystemService( Context.AUDIO_SERVICE );
        float actualVolume = (float) audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        float maxVolume = (float) audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );

        // For example, a current volume of 5 with a maximum of 15 gives 0.333, used for both left
        // and right channels. The value is not updated if the user changes the volume later.
        volume = actualVolume / maxVolume;
    }

    /**
     * Each call starts a new thread that plays the deal sound once, at normal rate, with no loop;
     * any failure, such as a released pool, is logged.
     */
    public void playDealSound(){
        Thread thread = new Thread() {
            @Override
            public void run() {
                try{
                    soundPool.play( dealSoundId, volume, volume, 1, 0, 1f );
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same as playDealSound, but with the shuffle sound.
     */
    public void playShuffleSound(){
        Thread thread = new Thread() {
            @Override
            public void run() {
                try{
                    soundPool.play( shuffleSoundId, volume, volume, 1, 0, 1f );
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Same as playDealSound, but with the turn sound.
     */
    public void playTurnSound(){
        Thread thread = new Thread() {
            @Override
            public void run() {
                try{
                    soundPool.play( turnSoundId, volume, volume, 1, 0, 1f );
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Forces a fresh load of the achievement list, finds the entry whose ID equals
     * achievementName, and reveals it only if it is still hidden. Nothing happens when signed out
     * or when no entry matches.
     */
    public void revealAchievement(String achievementName){
        try{
            if(isSignedIn() && achievementsClient != null){
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                        try{
                            if(annotatedData != null && annotatedData.get() != null){
                                AchievementBuffer achievementBuffer = annotatedData.get();
                                if(achievementBuffer != null){
                                    for (final Achievement achievement : achievementBuffer) {
                                        if(achievementName.equals(achievement.getAchievementId())){
                                            // Revealed and unlocked achievements are left alone,
                                            // so calling this again has no effect.
                                            if(achievement.getState() == Achievement.STATE_HIDDEN){
                                                if (isSignedIn() && achievementsClient != null) {
                                                    try{
                                                        achievementsClient.reveal(achievementName);
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    // The break only leaves the loop, so the buffer is still
                                    // released once the scan ends.
                                    achievementBuffer.release();
                                }
                            }
                        }
                        catch (Exception e){

                        }
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlocks only an achievement that is revealed and not yet unlocked; a hidden one must be
     * revealed first, which checkPlayedBonuses does one tier ahead.
     */
    public void unlockAchievement(String achievementName){
        try{
            if(isSignedIn() && achievementsClient != null){
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                        try{
                            if(annotatedData != null && annotatedData.get() != null){
                                AchievementBuffer achievementBuffer = annotatedData.get();
                                if(achievementBuffer != null){
                                    for (final Achievement achievement : achievementBuffer) {
                                        if(achievementName.equals(achievement.getAchievementId())){
                                            if(achievement.getState() != Achievement.STATE_HIDDEN
                                                    && achievement.getState() != Achievement.STATE_UNLOCKED){
                                                if (isSignedIn() && achievementsClient != null) {
                                                    try{
                                                        achievementsClient.unlock(achievementName);
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    achievementBuffer.release();
                                }
                            }
                        }
                        catch (Exception e){

                        }
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The bonus is added only in the branch that calls unlock, so once a load reports the
     * achievement unlocked, further calls add nothing. addScore then reports the new total through
     * the signed-in leaderboard path.
     */
    public void unlockAchievementWithBonus(String achievementName, int bonus){
        try{
            if(isSignedIn() && achievementsClient != null){
                achievementsClient.load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                        try{
                            if(annotatedData != null && annotatedData.get() != null){
                                AchievementBuffer achievementBuffer = annotatedData.get();
                                if(achievementBuffer != null){
                                    for (final Achievement achievement : achievementBuffer) {
                                        if(achievementName.equals(achievement.getAchievementId())){
                                            if(achievement.getState() != Achievement.STATE_HIDDEN
                                                    && achievement.getState() != Achievement.STATE_UNLOCKED){
                                                if (isSignedIn() && achievementsClient != null) {
                                                    try{
                                                        achievementsClient.unlock(achievementName);
                                                        addScore(bonus);
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    achievementBuffer.release();
                                }
                            }
                        }
                        catch (Exception e){

                        }
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes steps straight to Play Games; when signed out, the increment is dropped rather than
     * stored for later.
     */
    public void incrementAchievement(String achievementName, int steps){
        try{
            if(isSignedIn() && achievementsClient != null){
                achievementsClient.increment(achievementName, steps);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Exactly one tier matches a given count. It unlocks that tier's achievement with its bonus
     * and reveals the next one, so the next one can be unlocked when its count is reached. For
     * example, 250 games falls in 100 to 499: it unlocks bonus_100 for 50 points and reveals
     * bonus_500. Under 10 games nothing happens, and 50000 or more reveals nothing further.
     */
    public void checkPlayedBonuses(){
        try{
            long totalPlayed = SpadesApplication.getInstance().getScores().totalPlayedCount;
            if(totalPlayed >= 10 && totalPlayed < 100){
                unlockAchievementWithBonus(getString(R.string.bonus_10), 5);
                revealAchievement(getString(R.string.bonus_100));
            }
            else if(totalPlayed >= 100 && totalPlayed < 500){
                unlockAchievementWithBonus(getString(R.string.bonus_100), 50);
                revealAchievement(getString(R.string.bonus_500));
            }
            else if(totalPlayed >= 500 && totalPlayed < 1000){
                unlockAchievementWithBonus(getString(R.string.bonus_500), 250);
                revealAchievement(getString(R.string.bonus_1000));
            }
            else if(totalPlayed >= 1000 && totalPlayed < 5000){
                unlockAchievementWithBonus(getString(R.string.bonus_1000), 500);
                revealAchievement(getString(R.string.bonus_5000));
            }
            else if(totalPlayed >= 5000 && totalPlayed < 10000){
                unlockAchievementWithBonus(getString(R.string.bonus_5000), 2500);
                revealAchievement(getString(R.string.bonus_10000));
            }
            else if(totalPlayed >= 10000 && totalPlayed < 50000){
                unlockAchievementWithBonus(getString(R.string.bonus_10000), 5000);
                revealAchievement(getString(R.string.bonus_50000));
            }
            else if(totalPlayed >= 50000){
                unlockAchievementWithBonus(getString(R.string.bonus_50000), 25000);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Submits the absolute win count to the win leaderboard; nothing is sent when signed out.
     */
    public void submitWinScore(long score){
        try{
            if(isSignedIn() && leaderboardsClient != null){
                leaderboardsClient.submitScoreImmediate(getString(R.string.win_leaderboard), score);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tablets are fixed to landscape, while other devices keep whatever orientation is otherwise
     * set. An account remembered from an earlier sign-in gets its Play Games clients at once,
     * without prompting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        signInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            setGamesClients(account);
        }

        try{
            // Guarded so a Firebase setup failure leaves databaseReference null instead of ending
            // onCreate before the Retrofit clients and sounds are set up.
            databaseReference = FirebaseDatabase.getInstance().getReference().child("Users");
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The base URL can be overridden through the spades.rank.url system property and falls
        // back to the built-in default.
        serverRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("spades.rank.url", "http://203.0.113.10/spades-online-19877988/"))
                .callbackExecutor(new Handler(getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        // Runs on every authRetrofit request: it sets JSON and platform headers, fills the
        // username and password headers from NetworkUtils, and forces a network fetch that
        // bypasses any cache.
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {

                Request.Builder requestBuilder = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json;charset=UTF-8")
                        .addHeader("platform", "Android")
                        .addHeader("username", NetworkUtils.decryptSecondToken())
                        .addHeader("password", NetworkUtils.decryptFirstToken())
                        .cacheControl(CacheControl.FORCE_NETWORK);

                Request request = requestBuilder.build();

                return chain.proceed(request);
            }
        });
        // The base URL can be overridden through spades.api.url; this client is the one that
        // carries the interceptor.
        authRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("spades.api.url", "http://203.0.113.20:80/"))
                .callbackExecutor(new Handler(getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okBuilder.build())
                .build();
        // Loaded last, so the pool exists before any subclass code that runs after super.onCreate
        // plays a sound.
        loadSounds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the activity leaves the foreground; onResume sets it again.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // each onCreate loads its own sounds
        soundPool.release();
    }

    /**
     * Shows a warning that cannot be cancelled; pressing OK clears warningShown, closes the dialog
     * and finishes this activity. If show throws, the failure is swallowed and warningShown stays
     * true.
     */
    public void showWarningAndExit(String message) {
        try {
            warningShown = true;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.warning));
            alertDialogBuilder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            warningShown = false;
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish();
                        }
                    });
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Called after the sign-out task completes, whether it succeeded or failed, so the subclass
     * can reset its signed-in UI.
     */
    abstract public void onSignedOut();

    protected void signOut() {
        Log.d("BaseActivity", "signOut()");

        // Returns early when no account is remembered, so onSignedOut is not called in that case.
        if (!isSignedIn()) {
            Log.w("BaseActivity",
                    "signOut() called, but was not signed in!");
            return;
        }
        try{
            if(signInClient != null){
                // The listener is scoped to this activity, so the Tasks API drops it if the
                // activity stops first, and onSignedOut then never runs.
                signInClient.signOut().addOnCompleteListener(this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                boolean successful = task.isSuccessful();
                                Log.d("BaseActivity", "signOut(): " + (successful ? "success" : "failed"));

                                onSignedOut();
                            }
                        });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The Play Games clients act for the signed-in account; without them every Play Games call is skipped.
     */
    protected void setGamesClients(GoogleSignInAccount account) {
        // Called from onCreate for a remembered account; it is protected so a subclass can call it
        // after a fresh sign-in.
        achievementsClient = Games.getAchievementsClient(this, account);
        leaderboardsClient = Games.getLeaderboardsClient(this, account);
        eventsClient = Games.getEventsClient(this, account);
        playersClient = Games.getPlayersClient(this, account);
    }

    protected boolean isSignedIn() {
        // Checks only for a remembered account, not whether the clients were built, which is why
        // callers also check the clients for null.
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    protected void keepScreenOn() {
        // The flag stays on for this window until cleared, and nothing shown here clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void startSignIn() {
        try{
            // The result returns to onActivityResult with RC_SIGN_IN, where the account can be
            // passed to setGamesClients; if signInClient is null, the call throws and the
            // exception is logged.
            startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
