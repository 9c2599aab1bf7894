/*
 * Supplies rows to an Android list view: game rooms, mixed with native ad rows from AdMob and
 * Facebook, and it turns clicks on open seats into listener callbacks. setRooms takes the room
 * list, then calls insertGmsAdSlot and insertFbAdSlot. These splice placeholder Room objects into
 * that same list, at indexes chosen from a stored preference, and the list is then notified so
 * getView runs again. getView picks each row's look by comparing its index with the two recorded
 * ad positions. A row shows either one ad card or a room card filled from the room's string
 * properties and seated users. Each ad object must be set through its setter before the slot
 * insertion runs, or that insertion returns without adding a row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.model.Room;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import app.result.CreateRoomDialog;
import app.spades.util.CircleCropTransform;
import app.spades.util.PlayerPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is driven from setRooms and the two ad setters, and all list mutation happens
 * through the two insert methods. The recorded ad positions must stay in step with where the
 * placeholder rows sit in rooms, because getView trusts the positions, not the tokens, to decide
 * which rows are ads.
 */
public class RoomListAdapter extends BaseAdapter {
    // Rooms with token "0" and "1" are placeholder rows for the AdMob and Facebook native ads.
    private ArrayList<Room> rooms = new ArrayList<>();
    /**
     * Stored together with the room list by setRooms.
     */
    private String lobbyTitle;
    /**
     * Index of the AdMob placeholder row in rooms, or -1 when none has been placed; compared
     * against every position in getView.
     */
    private int gmsAdPosition = -1;
    /**
     * Index of the Facebook placeholder row in rooms, or -1 when none has been placed.
     * insertFbAdSlot runs second and shifts gmsAdPosition when it inserts at or before it.
     */
    private int fbAdPosition = -1;
    /**
     * Row container the current Facebook ad was last registered on; cleared whenever a new ad is
     * set so the next bind registers it again.
     */
    private View fbAdRegisteredView;
    /**
     * Obtained once from the context in the constructor and used to inflate every new row.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives seat clicks; may be null, in which case the seat buttons do nothing.
     */
    private RoomSeatListener listener;
    /**
     * Facebook native ad; while null, insertFbAdSlot adds no row and getView hides the Facebook
     * card.
     */
    private NativeAd nativeAd;
    /**
     * AdMob native ad; while null, insertGmsAdSlot adds no row and getView hides the AdMob card.
     */
    private com.google.android.gms.ads.nativead.NativeAd gmsNativeAd;

    /**
     * The context is kept for resources, preferences, ad views and rank titles, as well as for
     * fetching the inflater.
     */
    public RoomListAdapter(Context context, RoomSeatListener listener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * Drops rows whose token equals roomToken, used so that re-inserting an ad slot does not leave
     * an earlier placeholder with the same token in the list.
     */
    private void removeRoom(String roomToken) {
        if (rooms == null)
            return;
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getRoomToken().equals(roomToken))
                rooms.remove(i);
        }
    }

    /**
     * Places the AdMob placeholder (token "0") and records its index. The preference decides the
     * slot: when it is 0 the target index is 1, used once the list holds at least 2 rows;
     * otherwise it is 4, used once it holds at least 5. Shorter lists get the ad appended at the
     * end. Example with the preference 0 and three rooms: position 1, giving [r0, ad, r1, r2]. An
     * empty list records -1 and adds nothing.
     */
    public synchronized void insertGmsAdSlot() {
        int position;
        if (gmsNativeAd == null)
            return;
        // The same preference drives insertFbAdSlot with the targets swapped, so the two ads land
        // at indexes 1 and 4 in one order or the other.
        int showAdmobNativeFirst = PlayerPrefs.getShowAdmobNativeFirst(context);
        // When the list is shorter than the threshold, the ad goes after the last room rather than
        // at the fixed index.
        if (rooms.size() < (showAdmobNativeFirst == 0 ?
            2 : 5))
            position = rooms.size();
        else position = (showAdmobNativeFirst == 0) ?
                    1 : 4;
        if (rooms.size() < position)
            return;
        // An empty room list gets no ad row, so no lone ad row is shown.
        if (rooms.size() <= 0) {
            gmsAdPosition = -1;
            return;
        }
        // The position is recorded before the old "0" row is removed, so it is the index the new
        // placeholder is inserted at.
        gmsAdPosition = position;
        removeRoom("0");
        Room gmsAdSlot = new Room();
        gmsAdSlot.setRoomToken("0");
        // add(index, ...) requires index <= size; when position equals the size, the row is
        // appended instead.
        if (rooms.size() > position)
            rooms.add(position, gmsAdSlot);
        else rooms.add(gmsAdSlot);
    }

    /**
     * Places the Facebook placeholder (token "1") the same way insertGmsAdSlot places AdMob's,
     * with the targets reversed. With the preference 0 the target is 4 from 5 rows up; otherwise
     * it is 1 from 2 rows up. It runs after insertGmsAdSlot, so the list it measures already
     * contains the AdMob row.
     */
    public synchronized void insertFbAdSlot() {
        if (nativeAd == null)
            return;
        int position;
        // Example with a nonzero preference and three rooms: insertGmsAdSlot appended at index 3,
        // giving 4 rows; here 4 >= 2 so position is 1, giving [r0, fb, r1, r2, gms], and the shift
        // below moves gmsAdPosition from 3 to 4.
        int showAdmobNativeFirst = PlayerPrefs.getShowAdmobNativeFirst(context);
        if (rooms.size() < (showAdmobNativeFirst == 0 ?
            5 : 2))
            position = rooms.size();
        else position = (showAdmobNativeFirst == 0) ?
                    4 : 1;
        if (rooms.size() < position)
            return;
        if (rooms.size() <= 0) {
            fbAdPosition = -1;
            return;
        }
        // Recorded before removal, like gmsAdPosition in insertGmsAdSlot.
        fbAdPosition = position;
        removeRoom("1");
        Room fbAdSlot = new Room();
        fbAdSlot.setRoomToken("1");
        // Inserting at the index pushes every later row down by one, so a recorded AdMob index
        // must move with it.
        if (rooms.size() > position)
            rooms.add(position, fbAdSlot);
        else rooms.add(fbAdSlot);
        // the AdMob row at or after this index has moved one down
        if (gmsAdPosition >= position)
            gmsAdPosition++;
    }

    /**
     * The placeholders are added to the list object passed in, not to a copy, so the caller's list
     * also gains the ad rows. The AdMob row must be inserted first, because insertFbAdSlot
     * corrects gmsAdPosition only for rows already present.
     */
    public void setRooms(ArrayList<Room> rooms, String lobbyTitle) {
        this.rooms = rooms;
        this.lobbyTitle = lobbyTitle;
        insertGmsAdSlot();
        insertFbAdSlot();
        // Makes the list call getCount and getView again with the new rows and ad positions.
        notifyDataSetChanged();
    }

    /**
     * Binds one row. Views are recycled, so every visibility and text the previous binding might
     * have changed is reset or overwritten here. The row becomes the Facebook card, the AdMob card
     * or a room card depending on its index, and any other placeholder row is hidden entirely.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; all child lookups are done
        // once and kept in a RowHolder set as the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.room_row, null);
            RowHolder rowHolder = new RowHolder();
            rowHolder.roomCard = view.findViewById(R.id.roomCV);
            // The 6 dp margins are applied only when a row is inflated for position 0, so they
            // stay with that view object if it is later reused for other positions.
            if (position == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Converts 6 dp to pixels; at a density of 2.0 the margin is 12 px.
                int margin = (int) (6 * SpadesApplication.displayMetrics.density);
                params.leftMargin = margin;
                params.rightMargin = margin;
                params.topMargin = margin;
                params.bottomMargin = margin;
                rowHolder.roomCard.setLayoutParams(params);
            }
            rowHolder.roomRowLayout = view.findViewById(R.id.roomRowLL);
            rowHolder.starImage = view.findViewById(R.id.starImg);
            rowHolder.thirdPlayerLayout = view.findViewById(R.id.thirdPlayerLL);
            rowHolder.firstPlayerImage = view.findViewById(R.id.firstPlayerImg);
            rowHolder.secondPlayerImage = view.findViewById(R.id.secondPlayerImg);
            rowHolder.thirdPlayerImage = view.findViewById(R.id.thirdPlayerImg);
            rowHolder.fourthPlayerImage = view.findViewById(R.id.fourthPlayerImg);
            rowHolder.handCountText = view.findViewById(R.id.handCountTV);
            rowHolder.biddingText = view.findViewById(R.id.biddingTV);
            rowHolder.minLevelText = view.findViewById(R.id.minLevelTV);
            rowHolder.minFinishPercentText = view.findViewById(R.id.minFinishPercentTV);
            rowHolder.blindNilText = view.findViewById(R.id.blindNilTV);
            rowHolder.handTimeText = view.findViewById(R.id.handTimeTV);
            rowHolder.gameModeText = view.findViewById(R.id.gameModeTV);
            rowHolder.firstPlayerNameText = view.findViewById(R.id.firstPlayerNameTV);
            rowHolder.firstPlayerLevelText = view.findViewById(R.id.firstPlayerLevelTV);
            rowHolder.secondPlayerNameText = view.findViewById(R.id.secondPlayerNameTV);
            rowHolder.secondPlayerLevelText = view.findViewById(R.id.secondPlayerLevelTV);
            rowHolder.thirdPlayerNameText = view.findViewById(R.id.thirdPlayerNameTV);
            rowHolder.thirdPlayerLevelText = view.findViewById(R.id.thirdPlayerLevelTV);
            rowHolder.fourthPlayerNameText = view.findViewById(R.id.fourthPlayerNameTV);
            rowHolder.fourthPlayerLevelText = view.findViewById(R.id.fourthPlayerLevelTV);
            rowHolder.minLevelLayout = view.findViewById(R.id.minLevelLL);
            rowHolder.minFinishPercentLayout = view.findViewById(R.id.minFinishPercentLL);
            rowHolder.firstPlayerSitButton = view.findViewById(R.id.firstPlayerSitbtn);
            rowHolder.secondPlayerSitButton = view.findViewById(R.id.secondPlayerSitbtn);
            rowHolder.thirdPlayerSitButton = view.findViewById(R.id.thirdPlayerSitbtn);
            rowHolder.fourthPlayerSitButton = view.findViewById(R.id.fourthPlayerSitbtn);
            rowHolder.fbAdCard = view.findViewById(R.id.nativeAdContainerCV);
            rowHolder.fbMediaView = view.findViewById(R.id.facebookNativeAdView);
            rowHolder.fbAdIcon = view.findViewById(R.id.native_ad_icon);
            rowHolder.fbAdTitle = view.findViewById(R.id.native_ad_title);
            rowHolder.fbAdSocialContext = view.findViewById(R.id.native_ad_social_context);
            rowHolder.fbAdBody = view.findViewById(R.id.native_ad_body);
            rowHolder.fbAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
            rowHolder.fbAdChoicesContainer = view.findViewById(R.id.ad_choices_container);
            rowHolder.fbAdContainer = view.findViewById(R.id.nativeAdContainerLL);
            rowHolder.fbAdLayout = view.findViewById(R.id.nativeAdContainerNL);

            rowHolder.gmsAdCard = view.findViewById(R.id.admobNativeAdContainerCV);
            rowHolder.gmsAdContainer = view.findViewById(R.id.admobNativeAdContainerLL);
            rowHolder.gmsAdView = view.findViewById(R.id.admobNativeAdView);
            rowHolder.gmsMediaView = view.findViewById(R.id.admobMediaView);
            rowHolder.gmsAdIcon = view.findViewById(R.id.admob_native_ad_icon);
            rowHolder.gmsImageView = view.findViewById(R.id.admobImageView);
            rowHolder.gmsAdTitle = view.findViewById(R.id.admob_native_ad_title);
            rowHolder.gmsAdSocialContext = view.findViewById(R.id.admob_native_ad_social_context);
            rowHolder.gmsAdBody = view.findViewById(R.id.admob_native_ad_body);
            rowHolder.gmsAdCallToAction = view.findViewById(R.id.admob_native_ad_call_to_action);
            rowHolder.gmsAdChoicesContainer = view.findViewById(R.id.admob_ad_choices_container);
            // Later binds of this view read the holder back from the tag instead of searching the
            // layout again.
            view.setTag(rowHolder);
        }
        RowHolder holder = (RowHolder) view.getTag();
        // Resets the seat area to "all seats free": every sit button shown and every player image,
        // name and level hidden. The user loop below then fills only the taken seats.
        holder.firstPlayerSitButton.setVisibility(View.VISIBLE);
        holder.secondPlayerSitButton.setVisibility(View.VISIBLE);
        holder.thirdPlayerSitButton.setVisibility(View.VISIBLE);
        holder.fourthPlayerSitButton.setVisibility(View.VISIBLE);
        holder.firstPlayerImage.setVisibility(View.GONE);
        holder.secondPlayerImage.setVisibility(View.GONE);
        holder.thirdPlayerImage.setVisibility(View.GONE);
        holder.fourthPlayerImage.setVisibility(View.GONE);
        holder.firstPlayerNameText.setVisibility(View.GONE);
        holder.secondPlayerNameText.setVisibility(View.GONE);
        holder.thirdPlayerNameText.setVisibility(View.GONE);
        holder.fourthPlayerNameText.setVisibility(View.GONE);
        holder.firstPlayerLevelText.setVisibility(View.GONE);
        holder.secondPlayerLevelText.setVisibility(View.GONE);
        holder.thirdPlayerLevelText.setVisibility(View.GONE);
        holder.fourthPlayerLevelText.setVisibility(View.GONE);

        // Read before the branch so the seat listeners below can capture it.
        Room room = rooms.get(position);

        // Ad rows are chosen by index, not by the row's token. If both indexes ever match the same
        // row, the Facebook branch wins.
        if (position == gmsAdPosition || position == fbAdPosition) {
            // Shows the Facebook ad card and hides the room and AdMob cards; a null ad leaves this
            // row blank.
            if (position == fbAdPosition) {
                holder.roomCard.setVisibility(View.GONE);
                holder.gmsAdCard.setVisibility(View.GONE);
                // Each text field is set only when the ad supplies it, so a missing field keeps
                // whatever that recycled view showed before.
                if (nativeAd != null) {
                    holder.fbAdCard.setVisibility(View.VISIBLE);
                    if (nativeAd.getAdvertiserName() != null)
                        holder.fbAdTitle.setText(nativeAd.getAdvertiserName());
                    if (nativeAd.getAdSocialContext() != null)
                        holder.fbAdSocialContext.setText(nativeAd.getAdSocialContext());
                    if (nativeAd.getAdBodyText() != null)
                        holder.fbAdBody.setText(nativeAd.getAdBodyText());
                    if (nativeAd.getAdCallToAction() != null) {
                        holder.fbAdCallToAction.setText(nativeAd.getAdCallToAction());
                    } else holder.fbAdCallToAction.setVisibility(View.INVISIBLE);
                    // The final visibility of the call-to-action button follows hasCallToAction,
                    // whatever the null check above decided.
                    holder.fbAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, holder.fbAdLayout);
                    // The ad options view and click registration are attached once per ad and row
                    // view. Later binds of that view refresh the text but do not register again.
                    if (fbAdRegisteredView != holder.fbAdContainer) {
                        holder.fbAdChoicesContainer.removeAllViews();
                        holder.fbAdChoicesContainer.addView(adOptionsView);
                        // Views that respond to clicks on the ad
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(holder.fbAdBody);
                        clickableViews.add(holder.fbAdSocialContext);
                        clickableViews.add(holder.fbAdTitle);
                        clickableViews.add(holder.fbAdCallToAction);
                        clickableViews.add(holder.fbAdIcon);
                        clickableViews.add(holder.fbMediaView);
                        // Registers the container with the media view, the icon and the listed
                        // clickable views, so taps on any of them count as ad clicks.
                        nativeAd.registerViewForInteraction(holder.fbAdContainer, holder.fbMediaView, holder.fbAdIcon, clickableViews);
                        // Marks this container as registered so later binds of the same view skip
                        // registration.
                        fbAdRegisteredView = holder.fbAdContainer;
                    }
                } else holder.fbAdCard.setVisibility(View.GONE);
            } else {
                // Shows the AdMob card and hides the room and Facebook cards; each asset view is
                // handed to the NativeAdView so the ad library knows which view shows which part
                // of the ad.
                holder.roomCard.setVisibility(View.GONE);
                holder.fbAdCard.setVisibility(View.GONE);
                if (gmsNativeAd != null) {
                    holder.gmsAdCard.setVisibility(View.VISIBLE);
                    holder.gmsAdView.setVisibility(View.VISIBLE);
                    if (gmsNativeAd.getHeadline() != null)
                        holder.gmsAdTitle.setText(gmsNativeAd.getHeadline());
                    // The headline view is assigned even when the headline is null; the title then
                    // keeps its previous text.
                    holder.gmsAdView.setHeadlineView(holder.gmsAdTitle);
                    if (gmsNativeAd.getStore() != null)
                        holder.gmsAdSocialContext.setText(gmsNativeAd.getStore());
                    holder.gmsAdView.setStoreView(holder.gmsAdSocialContext);
                    if (gmsNativeAd.getBody() != null)
                        holder.gmsAdBody.setText(gmsNativeAd.getBody());
                    holder.gmsAdView.setBodyView(holder.gmsAdBody);
                    // Without a call to action the button is made invisible and is not assigned to
                    // the ad view.
                    if (gmsNativeAd.getCallToAction() != null) {
                        holder.gmsAdCallToAction.setText(gmsNativeAd.getCallToAction());
                        holder.gmsAdCallToAction.setVisibility(View.VISIBLE);
                        holder.gmsAdView.setCallToActionView(holder.gmsAdCallToAction);
                    } else holder.gmsAdCallToAction.setVisibility(View.INVISIBLE);
                    // The icon view is assigned only when the ad has an icon, and the image is set
                    // from the icon's drawable.
                    com.google.android.gms.ads.nativead.NativeAd.Image icon = gmsNativeAd.getIcon();
                    if (icon != null) {
                        holder.gmsAdIcon.setImageDrawable(icon.getDrawable());
                        holder.gmsAdView.setIconView(holder.gmsAdIcon);
                    }
                    // A fresh AdChoicesView replaces whatever the container held from an earlier
                    // bind.
                    AdChoicesView adChoicesView = new AdChoicesView(context);
                    holder.gmsAdChoicesContainer.removeAllViews();
                    holder.gmsAdChoicesContainer.addView(adChoicesView);
                    holder.gmsAdView.setAdChoicesView(adChoicesView);
                    holder.gmsAdView.setMediaView(holder.gmsMediaView);
                    if (gmsNativeAd.getMediaContent() != null) {
                        holder.gmsMediaView.setMediaContent(gmsNativeAd.getMediaContent());
                    }
                    // setNativeAd is called after all asset views are assigned, so the ad is bound
                    // to the full set of views.
                    holder.gmsAdView.setNativeAd(gmsNativeAd);
                } else holder.gmsAdCard.setVisibility(View.GONE);
            }
        } else {
            // A normal room row needs a non-null token other than the two placeholder tokens. A
            // placeholder whose index no longer matches a recorded ad position falls to the else
            // branch and is hidden.
            if (room != null && room.getRoomToken() != null && !room.getRoomToken().equals("1") &&
                    !room.getRoomToken().equals("0")) {
                holder.roomCard.setVisibility(View.VISIBLE);
                holder.fbAdCard.setVisibility(View.GONE);
                holder.gmsAdCard.setVisibility(View.GONE);
                // Room settings arrive as strings keyed by name; a null map skips all the settings
                // fields and the seated players.
                HashMap<String, String> properties = room.getProperties();
                // Stays 0 when there is no map, no "gameMode" entry or an entry that does not
                // parse, and is captured by the seat listeners below.
                int gameMode = 0;
                if (properties != null) {
                    String handCount = properties.get("handCount");
                    String handTime = properties.get("handTime");
                    String gameModeS = properties.get("gameMode");
                    String biddingType = properties.get("biddingType");
                    String minLevel = properties.get("minLevel");
                    String minFinishPercent = properties.get("finishPercent");
                    String blindNil = properties.get("blindNil");

                    if (handCount != null)
                        holder.handCountText.setText(handCount);
                    else holder.handCountText.setText("");

                    // No stored hand time is shown as 30 seconds.
                    if (handTime != null)
                        holder.handTimeText.setText(handTime + " Seconds");
                    else holder.handTimeText.setText("30 Seconds");

                    // Only the exact string "true" counts as on; anything else, or no value, shows
                    // "Off".
                    if (blindNil != null) {
                        holder.blindNilText.setText((blindNil.equals("true")) ? "On" : "Off");
                    } else holder.blindNilText.setText("Off");

                    // The bidding value is an index into CreateRoomDialog.biddingModes. A value
                    // that does not parse, or falls outside the array, shows entry 0; for example
                    // "7" with five modes shows biddingModes[0].
                    if (biddingType != null) {
                        int biddingInt = 0;
                        try {
                            biddingInt = Integer.parseInt(biddingType);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (biddingInt < 0 || biddingInt >= CreateRoomDialog.biddingModes.length)
                            biddingInt = 0;
                        holder.biddingText.setText(CreateRoomDialog.biddingModes[biddingInt]);
                    } else holder.biddingText.setText("");

                    // The minimum level is an index into CreateRoomDialog.RANKS, and an index out
                    // of range shows empty text. A value that does not parse is caught here and
                    // leaves the text unchanged.
                    try {
                        if (minLevel != null) {
                            int rankIndex = Integer.parseInt(minLevel);
                            if (rankIndex >= 0 && rankIndex < CreateRoomDialog.RANKS.length)
                                holder.minLevelText.setText(CreateRoomDialog.RANKS[rankIndex]);
                            else holder.minLevelText.setText("");
                        }
                        else holder.minLevelText.setText("");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The finish percent is shown exactly as stored, with no parsing.
                    if (minFinishPercent != null)
                        holder.minFinishPercentText.setText(minFinishPercent);
                    else holder.minFinishPercentText.setText("");

                    // Only modes 0 and 1 get a colour, and any other value keeps the colour from
                    // the last binding. The label shows gameModes[0] for 0 and gameModes[1] for
                    // anything else, so "2" reads as mode 1.
                    if (gameModeS != null) {
                        try {
                            gameMode = Integer.parseInt(gameModeS);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        switch (gameMode) {
                            case 0:
                                holder.gameModeText.setTextColor(context.getResources().getColor(R.color.turkuazColor));
                                break;

                            case 1:
                                holder.gameModeText.setTextColor(context.getResources().getColor(R.color.theme_third_dark));
                                break;
                        }
                        holder.gameModeText.setText((gameMode == 0) ? CreateRoomDialog.gameModes[0] :
                                CreateRoomDialog.gameModes[1]);
                        holder.gameModeText.setVisibility(View.VISIBLE);

                    } else holder.gameModeText.setVisibility(View.GONE);

                    // Each user's turn value, 0 to 3, names the seat they occupy: that seat's sit
                    // button is hidden and the name, rank title and avatar are shown. Other turn
                    // values are ignored. A later user with the same turn overwrites the earlier
                    // one's display.
                    ArrayList<User> users = room.getUsers();
                    if (users != null) {
                        for (int userIndex = 0; userIndex < users.size(); ++userIndex) {
                            User user = users.get(userIndex);
                            if (user != null) {
                                switch (user.turn) {
                                    case 0:

                                        holder.firstPlayerSitButton.setVisibility(View.GONE);
                                        holder.firstPlayerNameText.setVisibility(View.VISIBLE);
                                        holder.firstPlayerImage.setVisibility(View.VISIBLE);
                                        String firstPlayerName = user.name;
                                        if (firstPlayerName != null)
                                            holder.firstPlayerNameText.setText(firstPlayerName);
                                        holder.firstPlayerLevelText.setText(BaseActivity.getRankTitle(context,
                                                user.getLevel()));
                                        holder.firstPlayerLevelText.setVisibility(View.VISIBLE);
                                        // Picasso loads the image and crops it to a circle; the
                                        // remote URL is used when present.
                                        try {
                                            String avatarUrl = user.avatarUrl;
                                            // With no avatar URL, the bundled avatar at
                                            // avatarIndex is loaded. An index outside
                                            // avatarResIds throws, the catch below swallows it,
                                            // and the image is left as it was.
                                            if (avatarUrl == null || avatarUrl.equals(""))
                                                Picasso.get().load(BaseActivity.avatarResIds[user.avatarIndex]).transform(new CircleCropTransform()).into(holder.firstPlayerImage);
                                            else
                                                Picasso.get().load(user.avatarUrl).transform(new CircleCropTransform()).into(holder.firstPlayerImage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    // Same handling as seat 0, for the second seat.
                                    case 1:
                                        holder.secondPlayerSitButton.setVisibility(View.GONE);
                                        holder.secondPlayerNameText.setVisibility(View.VISIBLE);
                                        holder.secondPlayerImage.setVisibility(View.VISIBLE);
                                        String secondPlayerName = user.name;
                                        if (secondPlayerName != null)
                                            holder.secondPlayerNameText.setText(secondPlayerName);
                                        holder.secondPlayerLevelText.setText(BaseActivity.getRankTitle(context,
                                                user.getLevel()));
                                        holder.secondPlayerLevelText.setVisibility(View.VISIBLE);
                                        try {
                                            String avatarUrl = user.avatarUrl;
                                            if (avatarUrl == null || avatarUrl.equals(""))
                                                Picasso.get().load(BaseActivity.avatarResIds[user.avatarIndex]).transform(new CircleCropTransform()).into(holder.secondPlayerImage);
                                            else
                                                Picasso.get().load(user.avatarUrl).transform(new CircleCropTransform()).into(holder.secondPlayerImage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    // Same handling as seat 0, for the third seat.
                                    case 2:
                                        holder.thirdPlayerSitButton.setVisibility(View.GONE);
                                        holder.thirdPlayerNameText.setVisibility(View.VISIBLE);
                                        holder.thirdPlayerImage.setVisibility(View.VISIBLE);
                                        String thirdPlayerName = user.name;
                                        if (thirdPlayerName != null) {
                                            holder.thirdPlayerNameText.setText(thirdPlayerName);
                                        }
                                        holder.thirdPlayerLevelText.setText(BaseActivity.getRankTitle(context,
                                                user.getLevel()));
                                        holder.thirdPlayerLevelText.setVisibility(View.VISIBLE);
                                        try {
                                            String avatarUrl = user.avatarUrl;
                                            if (avatarUrl == null || avatarUrl.equals(""))
                                                Picasso.get().load(BaseActivity.avatarResIds[user.avatarIndex]).transform(new CircleCropTransform()).into(holder.thirdPlayerImage);
                                            else
                                                Picasso.get().load(user.avatarUrl).transform(new CircleCropTransform()).into(holder.thirdPlayerImage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    // Same handling as seat 0, for the fourth seat.
                                    case 3:
                                        holder.fourthPlayerSitButton.setVisibility(View.GONE);
                                        holder.fourthPlayerNameText.setVisibility(View.VISIBLE);
                                        holder.fourthPlayerImage.setVisibility(View.VISIBLE);
                                        String fourthPlayerName = user.name;
                                        if (fourthPlayerName != null) {
                                            holder.fourthPlayerNameText.setText(fourthPlayerName);
                                        }
                                        holder.fourthPlayerLevelText.setText(BaseActivity.getRankTitle(context,
                                                user.getLevel()));
                                        holder.fourthPlayerLevelText.setVisibility(View.VISIBLE);
                                        try {
                                            String avatarUrl = user.avatarUrl;
                                            if (avatarUrl == null || avatarUrl.equals(""))
                                                Picasso.get().load(BaseActivity.avatarResIds[user.avatarIndex]).transform(new CircleCropTransform()).into(holder.fourthPlayerImage);
                                            else
                                                Picasso.get().load(user.avatarUrl).transform(new CircleCropTransform()).into(holder.fourthPlayerImage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                }
                            }
                        }
                    }
                }

                // Parsed again for the seat callbacks. A missing map or entry makes the call
                // throw, and a value that does not parse throws as well. In every such case the
                // catch leaves minLevel at 0.
                int minLevel = 0;
                try {
                    minLevel = Integer.parseInt(properties.get("minLevel"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listeners are set on every bind, so a recycled button never keeps an earlier
                // room's callback.
                if (room.getRoomToken() != null) {
                    // Effectively final copies so the anonymous listeners can capture them; they
                    // hold the values from this bind. The room token is read at click time from
                    // the captured room.
                    int seatGameMode = gameMode;
                    int seatMinLevel = minLevel;
                    // Each button reports its fixed seat index, 0 to 3, along with the room's
                    // mode, token and minimum level.
                    holder.firstPlayerSitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onSeatClick(seatGameMode, room.getRoomToken(), 0, seatMinLevel);
                            }
                        }
                    });
                    holder.secondPlayerSitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onSeatClick(seatGameMode, room.getRoomToken(), 1, seatMinLevel);
                            }
                        }
                    });
                    holder.thirdPlayerSitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onSeatClick(seatGameMode, room.getRoomToken(), 2, seatMinLevel);
                            }
                        }
                    });
                    holder.fourthPlayerSitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onSeatClick(seatGameMode, room.getRoomToken(), 3, seatMinLevel);
                            }
                        }
                    });
                }
            } else {
                // A placeholder row at an index that no longer matches a recorded ad position is
                // hidden by collapsing all three cards.
                holder.roomCard.setVisibility(View.GONE);
                holder.fbAdCard.setVisibility(View.GONE);
                holder.gmsAdCard.setVisibility(View.GONE);
            }
        }

        // Returns either the recycled view or the newly inflated one; all its cards have been set
        // to visible or hidden above.
        return view;
    }

    /**
     * Counts the placeholder ad rows as well as the rooms.
     */
    @Override
    public int getCount() {
        return rooms.size();
    }

    /**
     * The ad is only stored here, to be registered at its next bind. It appears only after
     * insertFbAdSlot runs, either through setRooms or a direct call, followed by
     * notifyDataSetChanged.
     */
    public void setFbNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // Clearing this makes the next bind of the Facebook row attach ad options and register the
        // new ad, even on a view used for the previous ad.
        this.fbAdRegisteredView = null;
    }

    /**
     * Only stores the ad. It appears after insertGmsAdSlot runs and the list is notified; getView
     * binds it again on every draw, so no registration tracking is needed.
     */
    public void setGmsNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        this.gmsNativeAd = nativeAd;
    }

    /**
     * Returns the placeholder Room for ad rows, whose only set field in this code is its token.
     */
    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    /**
     * The id is the row index, so ids shift whenever ad rows are inserted before a room.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * onSeatClick receives the room's game mode (0 when not set), its token, the seat index 0 to 3
     * and the minimum level (0 when missing or not a number).
     */
    public interface RoomSeatListener {
        void onSeatClick(int gameMode, String roomToken, int turn, int minLevel);
    }

    /**
     * Caches one inflated row's child views, covering the room card plus both ad cards. One holder
     * is stored per row view as its tag, so these lookups run once per inflation.
     */
    private class RowHolder {
        CardView roomCard;
        LinearLayout roomRowLayout;
        ImageView starImage;
        TextView biddingText;
        TextView handCountText;
        TextView minLevelText;
        TextView minFinishPercentText;
        TextView blindNilText;
        TextView handTimeText;
        LinearLayout minFinishPercentLayout;
        LinearLayout thirdPlayerLayout;
        ImageView firstPlayerImage;
        TextView firstPlayerNameText;
        TextView firstPlayerLevelText;
        ImageView fbAdIcon;
        ImageView secondPlayerImage;
        TextView secondPlayerNameText;
        TextView secondPlayerLevelText;
        Button secondPlayerSitButton;
        ImageView thirdPlayerImage;
        TextView thirdPlayerNameText;
        TextView thirdPlayerLevelText;
        Button thirdPlayerSitButton;
        ImageView fourthPlayerImage;
        TextView fourthPlayerNameText;
        TextView fourthPlayerLevelText;
        Button fourthPlayerSitButton;
        Button firstPlayerSitButton;
        TextView gameModeText;
        LinearLayout minLevelLayout;
        CardView fbAdCard;
        MediaView fbMediaView;
        TextView fbAdSocialContext;
        TextView fbAdBody;
        TextView fbAdTitle;
        Button fbAdCallToAction;
        LinearLayout fbAdChoicesContainer;
        LinearLayout fbAdContainer;

        CardView gmsAdCard;
        NativeAdLayout fbAdLayout;
        LinearLayout gmsAdContainer;
        com.google.android.gms.ads.nativead.MediaView gmsMediaView;
        NativeAdView gmsAdView;
        ImageView gmsAdIcon;
        ImageView gmsImageView;
        TextView gmsAdTitle;
        TextView gmsAdSocialContext;
        TextView gmsAdBody;
        Button gmsAdCallToAction;
        LinearLayout gmsAdChoicesContainer;
    }
}
