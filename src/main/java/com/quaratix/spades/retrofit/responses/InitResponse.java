/*
 * Carries start-up data on top of the BaseResponse fields: a list of message strings and three
 * update and information flags, held as public fields.
 */
package com.quaratix.spades.retrofit.responses;

import com.quaratix.spades.responses.BaseResponse;

import java.util.ArrayList;

public class InitResponse extends BaseResponse {

    public ArrayList<String> messageList;

    public boolean isForceUpdate;

    public boolean isNewUpdate;

    public boolean isInformationEnable;

}
