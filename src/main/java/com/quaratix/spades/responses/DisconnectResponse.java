package com.quaratix.spades.responses;

/**
 * Posted by SocketActivity with no payload.
 */
public class DisconnectResponse extends BaseResponse {

}
