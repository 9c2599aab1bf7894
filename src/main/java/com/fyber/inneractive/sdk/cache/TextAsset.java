/*
 * volatile makes a text written on one thread visible to reads on other threads.
 */
package com.fyber.inneractive.sdk.cache;

/**
 * Holds a fetched text asset. text is written by the completion callback TextAssetCallback,
 * possibly from a network thread.
 */
public class TextAsset {
    public volatile String text;
}
