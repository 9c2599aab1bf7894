/*
 * Shows the server's room list and turns taps into game launches: a seat tap that passes the level
 * check, or the random button, opens OnlineSpadesActivity with the choice in its extras, and the
 * create dialog sends a new room over the socket. Each GetRoomResponse replaces the adapter's
 * rows. The list is asked for again on connect and on every later resume, because the listeners
 * and the bus are off between onPause and onResume.
 */
package com.quaratix.spades;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaratix.spades.base.BusProvider;
import com.quaratix.spades.base.Method;
import com.quaratix.spades.base.SocketActivity;
import com.quaratix.spades.model.Room;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.quaratix.spades.responses.ConnectResponse;
import com.quaratix.spades.responses.DisconnectResponse;
import com.quaratix.spades.responses.ErrorResponse;
import com.quaratix.spades.responses.GetRoomResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.RoomListAdapter;
import app.result.CreateRoomDialog;
import app.spades.util.PlayerPrefs;
import network.SocketManager;

/**
 * The lobby: the rooms the game server holds, a new room, a random room, and a seat to sit at.
 * From the moment another screen comes in front of it, its socket listeners are off, so each
 * message reaches one screen only.
 */
public class RoomsActivity extends SocketActivity implements RoomListAdapter.RoomSeatListener {

    private RoomListAdapter adapter;
    /**
     * Player level from the launching intent, 1 when absent; it gates seats in onSeatClick and is
     * passed on to the game and into me().
     */
    private int level;
    /**
     * True from onPause until the next onResume; still false on the first resume, which onResume
     * uses to skip re-registering.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rooms_activity);
        level = getIntent().getIntExtra("level", 1);
        adapter = new RoomListAdapter(this, this);
        ((ListView) findViewById(R.id.roomsLV)).setAdapter(adapter);
        findViewById(R.id.createRoomBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateRoomDialog.createDialog(RoomsActivity.this, new CreateRoomDialog.RoomCreateListener() {
                    @Override
                    public void onRoomCreated(HashMap<String, String> properties) {
                        // A created room carries the dialog's properties and the local user as its
                        // only occupant, whereas requestRooms sends the same method with a bare
                        // Room.
                        Room room = new Room();
                        room.setProperties(properties);
                        room.getUsers().add(me());
                        emitToRoom(Method.UPDATE_ROOM, room);
                    }
                }).show();
            }
        });
        findViewById(R.id.randomRoomBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGame(null, -1, -1);
            }
        });
        // When the socket is not connected yet, onConnected sends the request once it is.
        if (SocketManager.getInstance().getSocket().connected()) {
            requestRooms();
        }
    }

    private void requestRooms() {
        emitToRoom(Method.UPDATE_ROOM, new Room());
    }

    private User me() {
        User user = new User();
        user.userId = SpadesApplication.getInstance().androidId;
        user.name = PlayerPrefs.isLoggedIn(this) ? PlayerPrefs.getName(this) : PlayerPrefs.getLocalName(this);
        user.avatarIndex = PlayerPrefs.getAvatarIndex(this);
        // The score extra defaults to 0 when the launching intent lacks it; openGame forwards the
        // same value.
        user.oldScore = getIntent().getLongExtra("score", 0);
        user.level = level;
        return user;
    }

    private void openGame(String roomToken, int seat, int gameMode) {
        Intent intent = new Intent(this, OnlineSpadesActivity.class);
        intent.putExtra("roomToken", roomToken);
        intent.putExtra("seat", seat);
        intent.putExtra("gameMode", gameMode);
        // A null token marks a random match, as sent by the random button together with seat and
        // game mode -1.
        intent.putExtra("random", roomToken == null);
        intent.putExtra("level", level);
        intent.putExtra("score", getIntent().getLongExtra("score", 0));
        GameMenuActivity.startActivitySafely(this, intent);
    }

    @Override
    public void onSeatClick(int gameMode, String roomToken, int turn, int minLevel) {
        // With level 3 and minLevel 5 the crouton shows and nothing starts; level 5 with minLevel
        // 5 opens the seat.
        if (level < minLevel) {
            showCrouton(this, getString(R.string.level_too_low), 1);
            return;
        }
        openGame(roomToken, turn, gameMode);
    }

    @Subscribe
    public void onConnected(ConnectResponse response) {
        requestRooms();
    }

    /**
     * A dropped shared connection is connected again while the lobby is open.
     */
    @Subscribe
    public void onDisconnected(DisconnectResponse response) {
        // A finishing lobby is not reconnected, so closing it does not restart the shared socket.
        if (!isFinishing()) {
            SocketManager.getInstance().getSocket().connect();
        }
    }

    @Subscribe
    public void onRooms(GetRoomResponse response) {
        // A null list is shown as an empty one, so the adapter never receives null.
        ArrayList<Room> rooms = response.getRooms() != null ? response.getRooms() : new ArrayList<Room>();
        adapter.setRooms(rooms, getString(R.string.rooms_title));
    }

    @Subscribe
    public void onError(ErrorResponse response) {
        showCrouton(this, response.getMessage(), 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        detachListeners();
        BusProvider.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the first resume follows onCreate, which has attached the listeners already
        if (!paused) {
            return;
        }
        paused = false;
        BusProvider.register(this);
        attachListeners();
        // Updates that arrived while paused were not heard, so the list is asked for again when
        // the socket is up.
        if (SocketManager.getInstance().getSocket().connected()) {
            requestRooms();
        }
    }

    @Override
    public void onSignedOut() {
    }
}
