/*
 * Checks TimeFormatter's relative strings against the current clock. The short form names only the
 * largest whole unit, while the full form lists every unit. Each test reads the clock once and
 * subtracts fixed offsets from it.
 */
package lk.bhasha.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The relative times that the support chat rows show beside each message. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void relativeTimesUseTheLargestUnit() {
        long now = System.currentTimeMillis();
        assertEquals("now", TimeFormatter.getRelativeShort(now));
        // Two hours and five seconds give "2 hours ago"; the smaller units are dropped.
        assertEquals("2 hours ago", TimeFormatter.getRelativeShort(now - 2 * 3600_000L - 5_000));
        assertEquals("1 minute ago", TimeFormatter.getRelativeShort(now - 61_000));
        // 90,061,000 ms is 86,400 s + 3,600 s + 60 s + 1 s, which gives exactly one of each unit.
        assertEquals("1 day, 1 hour, 1 minute and 1 second ago", TimeFormatter.getRelativeFull(now - 90_061_000L));
    }

    @Test
    public void monthsAgoPutTheCountFirst() {
        long now = System.currentTimeMillis();
        // 40 days give "1 month" and 65 days give "2 months", so part months are dropped.
        assertEquals("1 month ago", TimeFormatter.getRelativeShort(now - 40 * 86_400_000L));
        assertEquals("2 months ago", TimeFormatter.getRelativeShort(now - 65 * 86_400_000L));
    }
}
