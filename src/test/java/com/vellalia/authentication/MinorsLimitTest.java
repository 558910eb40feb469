/*
 * Robolectric tests of the minors' rules against a local TestServer that records every request.
 * The server answers holiday paths with a body each test can change and all other paths with
 * errcode 0. Before each test the SDK is reset, a verified user with an ID is stored, and init
 * runs; the records of init's one request are then cleared. Teardown stops the play-time timer,
 * closes the popup, releases the SDK, restores the time zone and closes the server. localHour
 * moves the default time zone so the wall clock shows a chosen hour.
 */
package com.vellalia.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellalia.authentication.utils.DateUtil;
import com.vellalia.authentication.utils.SPUtil;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The minors' rules: entry times, recharge caps, play time, holidays and the daily and monthly resets. */
@RunWith(RobolectricTestRunner.class)
public class MinorsLimitTest {
    /**
     * Saved here so tearDown can undo the time-zone changes made by localHour.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private TestServer server;
    private Activity activity;
    /**
     * A non-zero code means a failed lookup, which leaves the stored holiday unchanged (see
     * holidayIsStoredOnlyFromASuccessfulAnswer).
     */
    private String holidayAnswer = "{\"code\":1}";

    @Before
    public void setUp() throws Exception {
        TestServer.resetSdk();
        server = new TestServer();
        // The lambda reads holidayAnswer each time a request arrives, so a test can swap the
        // answer between calls.
        server.answer = e -> e.getRequestURI().getPath().contains("holiday") ? holidayAnswer : "{\"errcode\":0}";
        activity = Robolectric.setupActivity(Activity.class);
        // Marks the user as verified with an ID before init, so the SDK treats the user as
        // real-name verified.
        SPUtil.setBooleanSP(activity, "isRealName", true);
        SPUtil.setStringSP(activity, "idcard", "id");
        LeyoRealNameSDK.getInstance().initSDK(activity, null);
        // Init sends exactly one request. Waiting for it and then clearing makes later request
        // counts start at zero.
        TestServer.idleUntil(() -> server.requests.size() == 1);
        server.requests.clear();
        server.bodies.clear();
    }

    @After
    public void tearDown() {
        // The timer is stopped before the SDK is released and the server closed, so no tick runs
        // against a closed server.
        LeyoMinorsLimit.stopStatistics();
        LeyoTimesLimitPop.getInstance().dismissPopupWindow();
        LeyoRealNameSDK.getInstance().release(activity);
        TimeZone.setDefault(zone);
        server.close();
    }

    /** Makes the clock that the code reads show the given hour, by the default time zone. */
    static Calendar localHour(int hour) {
        // The offset is the wanted hour minus the current UTC hour, wrapped into -12..11. For
        // example, at 15 UTC asking for 3 gives (3 − 15 + 12) mod 24 − 12 = −12, and UTC−12 reads
        // 03.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // The sign in Etc zone names is reversed: Etc/GMT-2 means UTC+2. An offset of zero becomes
        // Etc/GMT+0.
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 0 ? "Etc/GMT-" + offset : "Etc/GMT+" + -offset));
        return Calendar.getInstance();
    }

    /**
     * Stores an age and a holiday type, runs the limit check, and returns the total number of
     * requests so far.
     */
    private int check(int age, int holiday) throws Exception {
        SPUtil.setIntSP(activity, "age", age);
        SPUtil.setIntSP(activity, "holiday", holiday);
        LeyoRealNameSDK.getInstance().checkCurrentTimeLimit(true, false);
        // The condition never holds, so this only idles the looper and never stops early.
        TestServer.idleUntil(() -> false);
        return server.requests.size();
    }

    @Test
    public void entryRuleLetsAdultsInAndMinorsOnlyOnWeekendOrHolidayEvenings() throws Exception {
        // An adult sends one request with bt=1 and is shown the verified message.
        assertEquals(1, check(30, 0));
        assertEquals("1", TestServer.form(server.bodies.get(0)).get("bt"));
        assertEquals(activity.getString(R.string.tip_real_name), TestServer.shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        localHour(12);
        // At noon the count stays at 1, so a blocked minor sends no request, even on a holiday.
        assertEquals(1, check(15, 2));
        assertEquals(activity.getString(R.string.tip_cannot_enter_game), TestServer.shownMessage());
        ShadowDialog.getLatestDialog().dismiss();

        int weekday = localHour(20).get(Calendar.DAY_OF_WEEK);
        boolean weekend = weekday == Calendar.FRIDAY || weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
        // At 20:00 on a normal day, a minor is let in only on Friday, Saturday or Sunday, which
        // adds one request; otherwise the blocked message appears.
        assertEquals(weekend ? 2 : 1, check(15, 0));
        assertEquals(weekend ? null : activity.getString(R.string.tip_cannot_enter_game), TestServer.shownMessage());
        if (!weekend) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        int before = server.requests.size();
        // On a holiday (type 2) at 20:00, a minor is let in on any weekday and gets no message.
        assertEquals(before + 1, check(15, 2));
        assertEquals(null, TestServer.shownMessage());
    }

    @Test
    public void rechargeLimitByAgeAndMonthlyTotal() {
        // For age 7 the result is code 2. For ages 10–15 a single amount of 51 gives code 3, four
        // amounts of 50 pass, and one more gives code 4.
        assertEquals(2, LeyoMinorsLimit.rechargeLimit(activity, 7, 1));
        assertEquals(activity.getString(R.string.tip_under_eight), TestServer.shownMessage());
        assertEquals(3, LeyoMinorsLimit.rechargeLimit(activity, 10, 51));
        assertEquals(activity.getString(R.string.tip_under_sixteen), TestServer.shownMessage());
        for (int i = 0; i < 4; i++) {
            assertEquals(0, LeyoMinorsLimit.rechargeLimit(activity, 10, 50));
        }
        // Accepted amounts build up under recharge_price: 4 × 50 = 200.
        assertEquals(200, SPUtil.getIntSP(activity, "recharge_price"));
        assertEquals(4, LeyoMinorsLimit.rechargeLimit(activity, 10, 1));
        assertEquals(activity.getString(R.string.tip_recharge_limit), TestServer.shownMessage());

        // The stored total is cleared so the 17-year-old case starts from zero.
        SPUtil.cleanSPData(activity, "recharge_price");
        // For ages 16–17 a single amount of 101 gives code 5, four amounts of 100 pass, and the
        // next one gives code 6. At 18 any amount passes.
        assertEquals(5, LeyoMinorsLimit.rechargeLimit(activity, 17, 101));
        assertEquals(activity.getString(R.string.tip_under_eighteen), TestServer.shownMessage());
        for (int i = 0; i < 4; i++) {
            assertEquals(0, LeyoMinorsLimit.rechargeLimit(activity, 17, 100));
        }
        assertEquals(6, LeyoMinorsLimit.rechargeLimit(activity, 17, 1));
        assertEquals(0, LeyoMinorsLimit.rechargeLimit(activity, 18, 1000));
    }

    @Test
    public void playTimeCountsDownInThePopupAndEndsTheGame() throws Exception {
        // Clears the static timer field so that stopStatistics must cope with a timer that was
        // never started.
        ReflectionHelpers.setStaticField(LeyoMinorsLimit.class, "timer", null);
        LeyoMinorsLimit.stopStatistics();
        localHour(12);
        SPUtil.setBooleanSP(activity, "isRealName", false);
        // An unverified user gets 3600 seconds at noon regardless of the age passed in.
        LeyoMinorsLimit.timeLimit(activity, 30);
        assertEquals(3600, LeyoMinorsLimit.playTimes);
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Shows that the popup counts down from 3600 and prints minutes, so 59分 appears once time
        // has passed.
        assertTrue(((TextView) pop.getContentView()).getText().toString().contains("59分"));
        LeyoMinorsLimit.stopStatistics();

        SPUtil.setBooleanSP(activity, "isRealName", true);
        LeyoMinorsLimit.timeLimit(activity, 15);
        // A verified 15-year-old gets 5400 seconds on a normal day and 10800 on a holiday (type
        // 2).
        assertEquals(5400, LeyoMinorsLimit.playTimes);
        LeyoMinorsLimit.stopStatistics();
        SPUtil.setIntSP(activity, "holiday", 2);
        // The counter is preset to 10800 × 1000, the full holiday allowance, so the first tick
        // ends play with the time-out message.
        SPUtil.setIntSP(activity, "times_id", 10800 * 1000);
        LeyoMinorsLimit.timeLimit(activity, 15);
        assertEquals(10800, LeyoMinorsLimit.playTimes);
        TestServer.idleUntil(() -> TestServer.shownMessage() != null);
        assertEquals(activity.getString(R.string.tip_time_out), TestServer.shownMessage());
        int counted = SPUtil.getIntSP(activity, "times_id");
        Thread.sleep(1500);
        // The counter does not change over 1.5 seconds, which shows the timer stopped after the
        // time-out.
        assertEquals(counted, SPUtil.getIntSP(activity, "times_id"));
    }

    @Test
    public void aNewStartReplacesTheTimerAndAMinorIsStoppedAtTheBlockedHours() throws Exception {
        localHour(21);
        LeyoMinorsLimit.timeLimit(activity, 15);
        // A second start while a timer is running must replace that timer. After one stop the
        // counter stays at 0, so no earlier timer kept counting.
        LeyoMinorsLimit.timeLimit(activity, 15);
        LeyoMinorsLimit.stopStatistics();
        Thread.sleep(1500);
        assertEquals(0, SPUtil.getIntSP(activity, "times_id"));

        LeyoMinorsLimit.timeLimit(activity, 15);
        // Moving the clock to 22:00 while the timer runs triggers the no-service message on the
        // next tick, and counting stops.
        localHour(22);
        TestServer.idleUntil(() -> TestServer.shownMessage() != null);
        assertEquals(activity.getString(R.string.tip_no_service), TestServer.shownMessage());
        int counted = SPUtil.getIntSP(activity, "times_id");
        Thread.sleep(1500);
        assertEquals(counted, SPUtil.getIntSP(activity, "times_id"));
    }

    @Test
    public void holidayIsStoredOnlyFromASuccessfulAnswer() throws Exception {
        // A code-0 answer stores the type under holiday and the name under day_name.
        holidayAnswer = "{\"code\":0,\"type\":{\"type\":2,\"name\":\"国庆节\"}}";
        LeyoMinorsLimit.queryHoliday(activity);
        TestServer.idleUntil(() -> SPUtil.getIntSP(activity, "holiday") == 2);
        assertEquals("国庆节", SPUtil.getStringSP(activity, "day_name"));

        holidayAnswer = "{\"code\":1,\"type\":{\"type\":0,\"name\":\"周一\"}}";
        LeyoMinorsLimit.queryHoliday(activity);
        // The test waits on the request count rather than on a stored value, because the code-1
        // answer must leave both values as they were.
        TestServer.idleUntil(() -> server.requests.size() == 2);
        assertEquals(2, SPUtil.getIntSP(activity, "holiday"));
        assertEquals("国庆节", SPUtil.getStringSP(activity, "day_name"));
    }

    @Test
    public void initClearsTheDayCounterOnANewDayAndTheMonthTotalInANewMonth() {
        // With the stored day and month already current, init keeps both counters.
        SPUtil.setIntSP(activity, "times_id", 5000);
        SPUtil.setIntSP(activity, "recharge_price", 100);
        LeyoRealNameSDK.getInstance().initSDK(activity, null);
        assertEquals(5000, SPUtil.getIntSP(activity, "times_id"));
        assertEquals(100, SPUtil.getIntSP(activity, "recharge_price"));

        // An old day and month make init zero the daily time counter and the monthly recharge
        // total, and store today's date under day.
        SPUtil.setStringSP(activity, "day", "20000101");
        SPUtil.setStringSP(activity, "month", "200001");
        LeyoRealNameSDK.getInstance().initSDK(activity, null);
        assertEquals(0, SPUtil.getIntSP(activity, "times_id"));
        assertEquals(0, SPUtil.getIntSP(activity, "recharge_price"));
        assertEquals(DateUtil.getTimeForYMD(), SPUtil.getStringSP(activity, "day"));
    }
}
