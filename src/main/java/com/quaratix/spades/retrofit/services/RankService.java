/*
 * Retrofit interface: getUsersRankList issues a GET to the relative path getUsersRankList with
 * androidId as a query parameter.
 */
package com.quaratix.spades.retrofit.services;

import com.quaratix.spades.retrofit.responses.GetUsersRankListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankService {

    @GET("getUsersRankList")
    Call<GetUsersRankListResponse> getUsersRankList(@Query("androidId") String androidId);
}
