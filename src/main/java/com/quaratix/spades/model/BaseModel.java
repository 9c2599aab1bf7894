package com.quaratix.spades.model;

import java.io.Serializable;

/*
 * Base of the models sent to the socket and kept in prefs (ObjectCodec serializes them).
 */
public class BaseModel implements Serializable {
}
