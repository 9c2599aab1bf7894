/*
 * Public fields without accessors; it arrives through RankService over Retrofit, yet extends
 * BaseResponse and so is Serializable like the socket responses.
 */
package com.quaratix.spades.retrofit.responses;

import com.quaratix.spades.model.User;
import com.quaratix.spades.responses.BaseResponse;

import java.util.ArrayList;

/**
 * index is the asking user's place (0 when the server does not know the user); userList is the
 * top ten, then the rows around the user.
 */
public class GetUsersRankListResponse extends BaseResponse {

    public int index;

    public ArrayList<User> userList;

}
