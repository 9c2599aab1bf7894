/*
 * Each row's low end is one above the previous row's high end, so every score from 0 up to the
 * last high end falls in exactly one row.
 */
package app.spades.level;

/*
 * Score ranges of the twelve levels, both ends inclusive: row i is level i + 1.
 */
public class LevelThresholds {

    public static final int[][] thresholds = {
            {0, 99},
            {100, 499},
            {500, 1499},
            {1500, 4999},
            {5000, 14999},
            {15000, 39999},
            {40000, 79999},
            {80000, 149999},
            {150000, 299999},
            {300000, 549999},
            {550000, 799999},
            {800000, 1000069}
    };
}
