/*
 * Drives LeyoRealNameSDK's real-name dialog against a local TestServer under Robolectric. setUp
 * resets the SDK singleton, starts the server with a per-path answer function, creates an activity
 * and calls initSDK with a callback that records "isRealName,age" in callback, then waits for the
 * first dialog. Each test fills or clicks that dialog, runs the main looper with
 * TestServer.idleUntil until an effect of the server's answer shows, and then checks the posted
 * form fields and signs, shared preferences, the message on top and the SDK log. tearDown turns
 * logging off, releases the SDK and stops the server.
 */
package com.vellalia.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.vellalia.authentication.data.Contants;
import com.vellalia.authentication.utils.IDUtil;
import com.vellalia.authentication.utils.SPUtil;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Verification through the game's own server (LeyoRealNameSDK), its dialogs and its lifecycle hook. */
@RunWith(RobolectricTestRunner.class)
public class OwnServerVerificationTest {
    /**
     * An 18-digit ID number that the tests expect the SDK to accept; tests that need an invalid
     * number change its characters.
     */
    static final String ADULT = "110101199003070011";
    private TestServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Set from the SDK callback, for example "true,30"; it stays null until the callback runs,
     * which is why several tests wait on it.
     */
    private final AtomicReference<String> callback = new AtomicReference<>();
    /**
     * The answer lambda reads this field when each request arrives, so a test can replace it
     * before submit to steer the check result.
     */
    private String checkAnswer = "{\"errcode\":0,\"data\":{\"result\":{\"status\":0,\"pi\":\"pi-1\"}}}";
    /**
     * Its pi differs from checkAnswer's ("pi-2" against "pi-1"), so a stored pi shows which answer
     * the SDK used.
     */
    private String queryAnswer = "{\"errcode\":0,\"data\":{\"result\":{\"status\":0,\"pi\":\"pi-2\"}}}";

    @Before
    public void setUp() throws Exception {
        // Must come before initSDK, or getInstance would return the singleton still holding the
        // previous test's activity and dialogs.
        TestServer.resetSdk();
        server = new TestServer();
        // endsWith("check") and endsWith("query") match both the own-server paths and the
        // national-API paths that TestServer sets; any other path, such as loginout, gets a plain
        // success body.
        server.answer = e -> e.getRequestURI().getPath().endsWith("check") ? checkAnswer
                : e.getRequestURI().getPath().endsWith("query") ? queryAnswer : "{\"code\":1,\"errcode\":0}";
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        LeyoRealNameSDK.getInstance().initSDK(activity, (isRealName, age) -> callback.set(isRealName + "," + age));
        // idleUntil gives up after about 5 s (250 rounds of 20 ms) without failing, so a dialog
        // that never appears only shows up in the assertions that follow.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    @After
    public void tearDown() {
        // Some tests switch logging on; this switches it off before the next test.
        LeyoRealNameSDK.getInstance().setLogDebug(false);
        LeyoRealNameSDK.getInstance().release(activity);
        server.close();
    }

    /**
     * Works on whichever dialog is newest and does not run the looper, so checks made inside the
     * click are visible at once, while server answers still need idleUntil.
     */
    private Dialog submit(String name, String idcard) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_idcard)).setText(idcard);
        dialog.findViewById(R.id.dialog_button_positive).performClick();
        return dialog;
    }

    /**
     * Returns the decoded form body of the first recorded request whose path ends with the suffix,
     * reading bodies at the same index as requests, or null when no such request exists yet; this
     * null is used both as a wait condition and to assert that nothing was sent.
     */
    private Map<String, String> request(String path) {
        for (int i = 0; i < server.requests.size(); i++) {
            if (server.requests.get(i).getRequestURI().getPath().endsWith(path)) {
                return TestServer.form(server.bodies.get(i));
            }
        }
        return null;
    }

    @Test
    public void validInputIsCheckedSignedStoredAndTipped() throws Exception {
        submit("张三", ADULT);
        // The login record is the last request of a successful verification, so waiting for it
        // means the check answer has been handled.
        TestServer.idleUntil(() -> request("loginout") != null);

        Map<String, String> check = request("/realname/check");
        String uid = IDUtil.getUserId(activity);
        assertEquals(uid, check.get("uid"));
        assertEquals("张三", check.get("name"));
        assertEquals(ADULT, check.get("idcard"));
        // The time is taken from the request itself, so the expected md5(uid + time + KEY) sign
        // does not depend on the test's own clock.
        assertEquals(TestServer.md5(uid + check.get("time") + Contants.KEY), check.get("sign"));
        // The age is computed from the ID number with the SDK's own utility, not hard-coded, so
        // the assertion holds whatever the current date.
        int age = com.vellalia.authentication.utils.IdcardUtil.getAgeByIdNumber(ADULT);
        assertEquals("true," + age, callback.get());
        assertEquals(age, SPUtil.getIntSP(activity, "age"));
        assertEquals(ADULT, SPUtil.getStringSP(activity, "idcard"));
        assertEquals("pi-1", SPUtil.getStringSP(activity, "pi"));
        assertTrue(LeyoRealNameSDK.getInstance().isRealName(activity));
        assertEquals(activity.getString(R.string.tip_real_name), TestServer.shownMessage());
        Map<String, String> record = request("loginout");
        assertEquals("pi-1", record.get("pi"));
        assertEquals("0", record.get("ct"));
    }

    @Test
    public void pendingCheckAsksTheQuery() throws Exception {
        // Status 1 with no pi; the test expects the SDK to follow up with the query request and
        // take its result.
        checkAnswer = "{\"errcode\":0,\"data\":{\"result\":{\"status\":1}}}";
        submit("张三", ADULT);
        TestServer.idleUntil(() -> callback.get() != null);
        Map<String, String> query = request("/realname/query");
        assertEquals(TestServer.md5(query.get("uid") + query.get("time") + Contants.KEY), query.get("sign"));
        assertTrue(callback.get().startsWith("true,"));
        // "pi-2" can only come from queryAnswer, which proves the stored pi came from the query
        // and not the check.
        assertEquals("pi-2", SPUtil.getStringSP(activity, "pi"));
    }

    @Test
    public void errcode999Succeeds() throws Exception {
        // A bare errcode 999 with no data is still expected to count as a successful verification.
        checkAnswer = "{\"errcode\":999}";
        submit("张三", ADULT);
        TestServer.idleUntil(() -> callback.get() != null);
        assertTrue(callback.get().startsWith("true,"));
        assertTrue(LeyoRealNameSDK.getInstance().isRealName(activity));
    }

    @Test
    public void failedCheckWarnsAndOffersTheDialogAgain() throws Exception {
        checkAnswer = "{\"errcode\":0,\"data\":{\"result\":{\"status\":2}}}";
        Dialog first = submit("张三", ADULT);
        // The warning dialog replaces the input dialog, so the wait ends when the newest dialog is
        // no longer the first one.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals(activity.getString(R.string.real_name_fail), TestServer.shownMessage());
        assertEquals(null, callback.get());

        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.dialog_button_positive).performClick();
        // Clicking the warning's positive button is expected to close it and open a new input
        // dialog, which must not be the first one and must contain the ID field.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != warning);
        assertFalse(warning.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertTrue(again.findViewById(R.id.et_idcard) != null);
    }

    @Test
    public void emptyNameAndInvalidIdAreRefusedInTheDialog() throws Exception {
        Dialog dialog = submit("", ADULT);
        TextView tip = dialog.findViewById(R.id.tv_tip);
        assertEquals("姓名不能为空", tip.getText().toString());
        submit("张三", "110101199003070012");
        assertEquals("身份证号码不合法", tip.getText().toString());
        submit("张三", "11010119900230001X");
        assertEquals("身份证号码不合法", tip.getText().toString());
        // A condition that is never true runs the looper for the full wait, so a request sent late
        // would still be recorded before the check that none was sent.
        TestServer.idleUntil(() -> false);
        assertTrue(dialog.isShowing());
        assertEquals(null, request("/realname/check"));
    }

    @Test
    public void cancelCallsBackUnverifiedAndResetsTheStoredState() throws Exception {
        // Stored values are planted first so the test can see cancel reset them to 0 and "null".
        SPUtil.setIntSP(activity, "age", 30);
        SPUtil.setStringSP(activity, "idcard", ADULT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The default time zone is kept so it can be put back after MinorsLimitTest.localHour pins
        // the local hour to 12.
        TimeZone zone = TimeZone.getDefault();
        MinorsLimitTest.localHour(12);
        dialog.findViewById(R.id.dialog_button_negative).performClick();
        TestServer.idleUntil(() -> callback.get() != null);
        // Restored before the assertions, so a failing assertion cannot leave later tests with the
        // changed zone.
        TimeZone.setDefault(zone);
        assertEquals(activity.getString(R.string.tip_cannot_enter_game), TestServer.shownMessage());

        assertFalse(dialog.isShowing());
        assertEquals("false,0", callback.get());
        assertEquals(0, SPUtil.getIntSP(activity, "age"));
        // The reset id card is expected to read back as the text "null", not as a Java null.
        assertEquals("null", SPUtil.getStringSP(activity, "idcard"));
        assertFalse(LeyoRealNameSDK.getInstance().isRealName(activity));
    }

    @Test
    public void resumeRechecksAVerifiedUserUntilRelease() throws Exception {
        ShadowDialog.getLatestDialog().dismiss();
        // Marks the user as a verified 30-year-old so the resume hook takes the adult branch and
        // logs its line.
        SPUtil.setBooleanSP(activity, "isRealName", true);
        SPUtil.setIntSP(activity, "age", 30);
        LeyoRealNameSDK.getInstance().setLogDebug(true);
        ShadowLog.clear();
        // pause().resume() fires the lifecycle hook that initSDK registered; after release the
        // same cycle must no longer log it.
        controller.pause().resume();
        assertTrue(TestServer.logged("成年人,无限制"));

        LeyoRealNameSDK.getInstance().release(activity);
        ShadowLog.clear();
        controller.pause().resume();
        assertFalse(TestServer.logged("成年人,无限制"));
    }

    @Test
    public void logSwitchShowsAndSilencesTheSdkLog() {
        ShadowDialog.getLatestDialog().dismiss();
        LeyoRealNameSDK.getInstance().setLogDebug(true);
        ShadowLog.clear();
        // Called only to produce a log line under the SDK tag; the test checks that setLogDebug
        // decides whether that line is written.
        LeyoRealNameSDK.getInstance().checkCurrentTimeLimit(false, true);
        assertTrue(TestServer.logged("checkCurrentTimeLimit"));

        LeyoRealNameSDK.getInstance().setLogDebug(false);
        ShadowLog.clear();
        LeyoRealNameSDK.getInstance().checkCurrentTimeLimit(false, true);
        assertFalse(TestServer.logged("checkCurrentTimeLimit"));
    }
}
