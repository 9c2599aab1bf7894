/*
 * Checks that a BatakData with a bid and two PlayerData entries survives ObjectCodec's serialize
 * and deserialize with both intact.
 */
package com.quaratix.spades.model;

import static org.junit.Assert.assertEquals;

import app.spades.util.ObjectCodec;

import org.junit.Test;

public class BatakDataTest {

    @Test
    public void roundTripsThroughObjectCodec() {
        BatakData data = new BatakData();
        data.bid = 7;
        data.playerDatas.add(new PlayerData());
        data.playerDatas.add(new PlayerData());

        // deserialize returns Object, so the copy is cast back to BatakData.
        BatakData copy = (BatakData) ObjectCodec.deserialize(ObjectCodec.serialize(data));

        assertEquals(7, copy.bid);
        assertEquals(2, copy.playerDatas.size());
    }
}
