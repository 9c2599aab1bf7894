/*
 * Game room data: capacity, member list, owner, token and a string property map. getUsers creates
 * the list on first use so it never returns null, and setProperties turns null into an empty map;
 * getProperties still returns null until setProperties has been called.
 */
package com.quaratix.spades.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Room extends BaseModel {

	private int maxUserCount;
	private ArrayList<User> users;
	private User ownerUser;
	private String roomToken;
	private HashMap<String, String> properties;

	public ArrayList<User> getUsers() {
		if (users == null) {
			users = new ArrayList<User>();
		}
		return users;
	}

	public void setProperties(HashMap<String, String> bundle) {

		if (bundle == null) {
			properties = new HashMap<String, String>();

		} else {

			this.properties = bundle;
		}

	}

	public int getMaxUserCount() {
		return maxUserCount;
	}

	public User getOwnerUser() {
		return ownerUser;
	}

	public HashMap<String, String> getProperties() {
		return properties;
	}

	public String getRoomToken() {
		return roomToken;
	}

	public void setMaxUserCount(int maxUserCount) {
		this.maxUserCount = maxUserCount;
	}

	public void setOwnerUser(User ownerUser) {
		this.ownerUser = ownerUser;
	}

	public void setRoomToken(String roomToken) {
		this.roomToken = roomToken;
	}

	/**
	 * A null list is accepted here; the next getUsers call replaces it with an empty one.
	 */
	public void setUsers(ArrayList<User> users) {
		this.users = users;
	}

}
