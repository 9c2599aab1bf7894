package com.quaratix.spades.model;

import java.io.Serializable;

/**
 * One seat's entry in a BatakData snapshot. It holds no state of its own yet; it only has to be
 * serializable with the snapshot.
 */
public class PlayerData implements Serializable {
}
