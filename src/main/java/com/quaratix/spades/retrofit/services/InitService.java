/*
 * Retrofit interface: init posts the InitRequest as the request body to the relative path init and
 * returns an unexecuted Call.
 */
package com.quaratix.spades.retrofit.services;

import com.quaratix.spades.retrofit.requests.InitRequest;
import com.quaratix.spades.retrofit.responses.InitResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InitService {

    @POST("init")
    Call<InitResponse> init(@Body InitRequest request);
}
