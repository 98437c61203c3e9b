/*
 * Checks how AdParamsHolder decides on the floor: onComparePrice stores the price reported for a
 * params object, and getToUseFloor compares that price with the price of the params' floor ad;
 * calling set() again clears the stored prices.
 */
package com.fendatro.advert.common.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class AdParamsHolderTest {
    // The floor rule: the own floor ad is shown when the partner's reported price is under the floor price.
    @Test
    public void floorIsUsedOnlyWhenThePartnerPriceIsBelowIt() {
        // The floor is an own ad priced at 120, attached to the partner params as their sixth
        // argument.
        WzAdParams floor = new WzAdParams(AdParamsHolder.fendatroAdOwn, "own", "own_floor", "{}", 120, null);
        WzAdParams partner = new WzAdParams("to_bid", "tbi", "tbi", "{}", 0, floor);
        WzAdParams noFloor = new WzAdParams("top_on", "b", "f", "{}", 0, null);
        AdParamsHolder holder = new AdParamsHolder();
        holder.set(true, Arrays.asList(partner, noFloor));

        assertFalse("no price reported yet", holder.getToUseFloor(partner));
        holder.onComparePrice(partner, 80);
        assertTrue(holder.getToUseFloor(partner));
        holder.onComparePrice(partner, 120);
        assertFalse(holder.getToUseFloor(partner));
        // A price of -1 is below 120, so a failed partner load also switches to the floor.
        holder.onComparePrice(partner, -1);
        assertTrue("a failed load reports -1", holder.getToUseFloor(partner));
        // Params without a floor always answer false, whatever price arrives, and null params
        // answer false rather than throwing.
        holder.onComparePrice(noFloor, -1);
        assertFalse(holder.getToUseFloor(noFloor));
        assertFalse(holder.getToUseFloor(null));

        holder.set(true, Arrays.asList(partner));
        assertFalse("new params forget old prices", holder.getToUseFloor(partner));
    }
}
