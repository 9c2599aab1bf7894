/*
 * Serializable holder of a single xp value, exposed both as a public field and through getXp.
 */
package com.quaratix.spades.model;

import java.io.Serializable;

/*
 * One score entry of a user; User.getScore sums their xp.
 */
public class ScoreModel implements Serializable {

    public int xp;

    public int getXp() {
        return xp;
    }
}
