package com.fyber.inneractive.sdk.cache;

/**
 * Holds a fetched text asset. b is written by the completion callback e, possibly from a network
 * thread.
 */
public class h_2 {
    public volatile String b;
}
