/*
 * Checked exception with only a message, so callers must catch or declare it.
 */
package com.quaratix.spades.utils;

public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
