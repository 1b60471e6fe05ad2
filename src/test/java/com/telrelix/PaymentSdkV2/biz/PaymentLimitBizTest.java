/*
 * Checks PaymentLimitBiz's per-operator spending totals, which are keyed by the day in
 * Constants.DATATIME. A new day starts the day's sum and count from zero while the month's sum and
 * count carry on, and a new month resets both.
 */
package com.telrelix.PaymentSdkV2.biz;

import static org.junit.Assert.assertEquals;

import com.telrelix.PaymentSdkV2.constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What was spent is counted per server day (Constants.DATATIME) and per month. */
@RunWith(RobolectricTestRunner.class)
public class PaymentLimitBizTest {
    private final PaymentLimitBiz biz = PaymentLimitBiz.getInstance(RuntimeEnvironment.getApplication());

    private void spend(String day, String op, int price) {
        Constants.DATATIME = day;
        // Both totals are updated on every spend, as a charge would do, and each call counts one
        // purchase.
        biz.addTodayPrice(op, price);
        biz.addMonthPrice(op, price);
    }

    private String today(String op) {
        // getTodayPrice reports through the static fields Constants.todayPrice and todaynumber,
        // which are read next.
        biz.getTodayPrice(op);
        return Constants.todayPrice + "/" + Constants.todaynumber;
    }

    @Test
    public void spendingCountedPerDayAndMonth() {
        spend("2030-01-30", "CM", 6);
        spend("2030-01-30", "CM", 4);
        // 6 + 4 = 10 over 2 purchases on one day.
        assertEquals("10/2", today("CM"));
        assertEquals(10, biz.getMonthPrice("CM"));
        assertEquals(2, biz.getMonthNumber("CM"));

        spend("2030-01-31", "CM", 2); // a new day, the same month
        assertEquals("2/1", today("CM"));
        // 10 + 2 = 12 over 3 purchases, because the month carries on across days.
        assertEquals(12, biz.getMonthPrice("CM"));
        assertEquals(3, biz.getMonthNumber("CM"));

        Constants.DATATIME = "2030-02-01"; // a new month: nothing spent yet
        assertEquals("0/0", today("CM"));
        assertEquals(0, biz.getMonthPrice("CM"));
        assertEquals(0, biz.getMonthNumber("CM"));
    }
}
