/*
 * Checks MainActivity's start-up flow with the SDK against a local TestServer. A new user is shown
 * the real-name dialog. A stored verified adult is reported in the log after two seconds, with no
 * dialog. The authentication button reopens the dialog after a cancel, and for a verified user it
 * logs the stored result and posts a login record. setUp resets the SDK singleton and starts the
 * server before any activity exists, so the SDK's server addresses already point at it.
 */
package com.vellalia.authentication.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.vellalia.authentication.R;
import com.vellalia.authentication.TestServer;
import com.vellalia.authentication.utils.SPUtil;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        TestServer.resetSdk();
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void newUserGetsTheRealNameDialog() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.real_name_dialog_title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.real_name_dialog_des), ((TextView) dialog.findViewById(R.id.dialog_des)).getText().toString());
    }

    @Test
    public void verifiedUserGetsTheStoredAgeAfterTwoSeconds() {
        // This activity is only built, not set up, to give SPUtil a context; the preferences must
        // be written before the activity under test starts and reads them.
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        SPUtil.setBooleanSP(activity, "isRealName", true);
        SPUtil.setIntSP(activity, "age", 30);
        Robolectric.buildActivity(MainActivity.class).setup();

        // 1900 ms of looper time is just short of the two-second delay, so nothing may be logged
        // yet; the next 100 ms reaches 2000 ms, and the stored age 30 must then be reported.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(TestServer.logged("isRealName: true"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(TestServer.logged("isRealName: true ,age: 30"));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void authenticationButtonAsksAgainAfterCancelAndReportsAVerifiedUser() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        cancelled.findViewById(R.id.dialog_button_negative).performClick();
        // Cancelling is expected to log "isRealName: false ,age: 0"; waiting for that line ensures
        // the cancel is fully handled before the button is pressed.
        TestServer.idleUntil(() -> TestServer.logged("isRealName: false ,age: 0"));

        activity.findViewById(R.id.btn_authentication).performClick();
        // Runs the tasks posted by the click so the new dialog is shown before it is read.
        ShadowLooper.idleMainLooper();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(cancelled, again);
        assertTrue(again.isShowing());
        assertEquals(activity.getString(R.string.real_name_dialog_title), ((TextView) again.findViewById(R.id.dialog_title)).getText().toString());

        again.dismiss();
        SPUtil.setBooleanSP(activity, "isRealName", true);
        SPUtil.setIntSP(activity, "age", 30);
        // Clearing the recorded requests makes index 0 the first request caused by this click,
        // which must be the login record to the own server.
        server.requests.clear();
        activity.findViewById(R.id.btn_authentication).performClick();
        TestServer.idleUntil(() -> !server.requests.isEmpty());
        assertTrue(TestServer.logged("isRealName: true ,age: 30"));
        assertEquals("/realname/loginout", server.requests.get(0).getRequestURI().getPath());
    }
}
