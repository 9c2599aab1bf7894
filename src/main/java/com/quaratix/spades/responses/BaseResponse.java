/*
 * Adds nothing to BaseModel; inheriting from it is what makes every response Serializable, since
 * BaseModel implements Serializable.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.BaseModel;

/**
 * Base of every server response. It is a BaseModel too, so the classes the client sends back
 * (GetMessageResponse, BotPlayedResponse, GetInfoMessageResponse) go through emitToRoom and
 * GzipUtils.modelToCompressedString unchanged.
 */
public class BaseResponse extends BaseModel {

    public BaseResponse() {
    }

}
