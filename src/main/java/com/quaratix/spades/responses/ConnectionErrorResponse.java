package com.quaratix.spades.responses;

/**
 * Posted by SocketActivity with no payload.
 */
public class ConnectionErrorResponse extends BaseResponse {

}
