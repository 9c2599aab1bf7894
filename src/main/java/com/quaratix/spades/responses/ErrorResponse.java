/*
 * Read-only: code and message have getters only; RoomsActivity shows the message in a crouton
 * without looking at code.
 */
package com.quaratix.spades.responses;

/**
 * Server error ("onErrorState"), e.g. a join to a missing room or a taken seat.
 */
public class ErrorResponse extends BaseResponse {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
