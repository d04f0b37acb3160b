/*
 * Checks one round trip through DateUtil: a date made from a full year and further fields reports
 * that same year.
 */
package codec.binary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    // getYear gives the full year that makeDate takes.
    @Test
    public void yearReadsBackAsMade() {
        assertEquals(2024, DateUtil.getYear(DateUtil.makeDate(2024, 3, 5, 0, 0, 0)));
    }
}
