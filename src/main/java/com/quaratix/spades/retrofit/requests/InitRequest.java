/*
 * One public int, 0 until the caller sets it before sending.
 */
package com.quaratix.spades.retrofit.requests;

/**
 * Body of the init request: the app's version code.
 */
public class InitRequest {

    public int version;

}
