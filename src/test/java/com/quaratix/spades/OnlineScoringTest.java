/*
 * Checks the online tables' hand scoring with made-up players. Each helper player gets a bid, a
 * trick count and a blind-nil flag. Each case passes a fresh or preloaded TeamScore through
 * calculateScore, with two players for the partnership table and one for the solo table, then
 * reads back the score fields. The activity built in setUp only supplies the context that the
 * tables and players need.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;

import com.quaratix.spades.model.Player;
import com.quaratix.spades.model.TeamScore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.spades.online.OnlineGame;
import app.spades.online.OnlineSpadesTable;

@RunWith(RobolectricTestRunner.class)
public class OnlineScoringTest {

    private ActivityController<OnlineSpadesActivity> controller;

    @Before
    public void setUp() {
        // The test server must be running before the activity is created, because the tests assume
        // the screen may reach it during create.
        GameScreenDriver.startServer();
        controller = Robolectric.buildActivity(OnlineSpadesActivity.class).create();
    }

    @After
    public void tearDown() {
        // The driver closes the activity that setUp created, so the next test starts on a fresh
        // screen.
        GameScreenDriver.close(controller);
    }

    /**
     * Builds a player whose trick count is set through setCompPoint, so calculateScore reads bid
     * against tricks taken. The seat passed to the constructor is always 0.
     */
    private Player player(com.quaratix.spades.base.BaseGameView table, int bid, int tricks, boolean blindNil) {
        Player player = new Player(controller.get(), table, 0);
        player.setBid(bid);
        player.setCompPoint(tricks);
        player.setBlindNil(blindNil);
        return player;
    }

    @Test
    public void partnershipScoresNilBlindNilAndTheBagPenalty() {
        OnlineSpadesTable table = new OnlineSpadesTable(controller.get());

        // nil made (+100), partner bid 4 and took 5: 40 + 1 bag
        TeamScore nil = table.calculateScore(new TeamScore(), player(table, 0, 0, false), player(table, 4, 5, false));
        // A made nil adds 100. The partner's 4 bid with 5 taken gives 4 × 10 = 40 plus 1 bag, so
        // 41, and the hand totals 100 + 41 = 141.
        assertEquals(100, nil.nilScore);
        assertEquals(41, nil.bidScore);
        assertEquals(141, nil.handScore);
        assertEquals(1, nil.overallBags);

        // blind nil lost (-200), partner bid 3 and took 3; the nil's trick is a bag
        TeamScore blind = table.calculateScore(new TeamScore(), player(table, 0, 1, true), player(table, 3, 3, false));
        // A lost blind nil costs 200. The partner's 3 of 3 gives 30, and the nil player's one
        // trick adds a bag, so 31 and a hand of −200 + 31 = −169.
        assertEquals(-200, blind.nilScore);
        assertEquals(31, blind.bidScore);
        assertEquals(-169, blind.handScore);

        // 8 bags carried plus 3 new: -100 and 1 bag left
        TeamScore bags = new TeamScore();
        bags.overallBags = 8;
        bags.overallScore = 200;
        // The team bids 3 + 3 = 6 and takes 5 + 4 = 9. That gives 60 plus 3 bags, 63. The bags go
        // from 8 to 11, which passes 10, so 100 is taken off and 1 bag carries. The hand is 63 −
        // 100 = −37, and the overall score is 200 − 37 = 163.
        table.calculateScore(bags, player(table, 3, 5, false), player(table, 3, 4, false));
        assertEquals(63, bags.bidScore);
        assertEquals(-100, bags.bagsPenalty);
        assertEquals(-37, bags.handScore);
        assertEquals(1, bags.overallBags);
        assertEquals(163, bags.overallScore);
    }

    @Test
    public void soloScoresANilAndASetBid() {
        OnlineGame table = new OnlineGame(controller.get());

        TeamScore nil = table.calculateScore(new TeamScore(), player(table, 0, 0, false));
        assertEquals(100, nil.nilScore);
        assertEquals(100, nil.handScore);

        TeamScore set = new TeamScore();
        set.overallScore = 50;
        // The player bids 4 and takes only 2, so the set costs 4 × 10 = 40. There are no bags, and
        // the overall score goes from 50 to 10.
        table.calculateScore(set, player(table, 4, 2, false));
        assertEquals(-40, set.bidScore);
        assertEquals(0, set.bags);
        assertEquals(-40, set.handScore);
        assertEquals(10, set.overallScore);
    }
}
