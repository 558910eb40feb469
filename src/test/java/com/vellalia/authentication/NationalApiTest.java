/*
 * Robolectric tests of verification through the national API with LeyoRealNameSDK_2, and of the
 * developer harness that calls the API directly, against a local TestServer. Paths ending in check
 * get a body each test can swap; every other path gets a code-1 answer carrying pi-2. Each test
 * clears the SDK singleton first. The helpers start the SDK with a callback that records
 * "flag,age", type a name and ID number into the latest dialog and press its positive button, then
 * wait for the login-out record that ends a successful run.
 */
package com.vellalia.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.vellalia.authentication.data.Config;
import com.vellalia.authentication.iteration.LeyoRealNameSDK_2;
import com.vellalia.authentication.test.Test;
import com.vellalia.authentication.utils.IDUtil;
import com.vellalia.authentication.utils.IdcardUtil;
import com.vellalia.authentication.utils.SPUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Verification through the national real-name API: LeyoRealNameSDK_2 and the developer harness test.Test. */
@RunWith(RobolectricTestRunner.class)
public class NationalApiTest {
    private TestServer server;
    private Activity activity;
    private final AtomicReference<String> callback = new AtomicReference<>();
    /**
     * Status 0 with a pi value is the successful check answer. Tests replace this field to
     * simulate pending or malformed answers.
     */
    private String checkAnswer = "{\"errcode\":0,\"data\":{\"result\":{\"status\":0,\"pi\":\"pi-1\"}}}";

    @Before
    public void setUp() throws Exception {
        // Static state lasts across test methods, so clearing it keeps an earlier test's SDK
        // instance from leaking into this one.
        ReflectionHelpers.setStaticField(LeyoRealNameSDK_2.class, "instance", null);
        server = new TestServer();
        // The lambda reads checkAnswer when each request arrives, so a test's change takes effect
        // on the next check.
        server.answer = e -> e.getRequestURI().getPath().endsWith("check") ? checkAnswer
                : "{\"code\":1,\"errcode\":0,\"data\":{\"result\":{\"status\":0,\"pi\":\"pi-2\"}}}";
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns the first request with exactly this path, or null, so it can also serve as a wait
     * condition.
     */
    private HttpExchange request(String path) {
        return server.requests.stream().filter(e -> e.getRequestURI().getPath().equals(path)).findFirst().orElse(null);
    }

    private String body(String path) {
        // Relies on the server recording bodies in the same order as requests, so both lists share
        // an index.
        return server.bodies.get(server.requests.indexOf(request(path)));
    }

    private void start() {
        LeyoRealNameSDK_2.getInstance().initSDK(activity);
        // Joining the flag and age into one string lets a single comparison check both.
        LeyoRealNameSDK_2.getInstance().getRealNameInfo((isRealName, age) -> callback.set(isRealName + "," + age));
    }

    private void submit(String name, String idNum) {
        // The latest dialog is the real-name input dialog opened by getRealNameInfo.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_idcard)).setText(idNum);
        dialog.findViewById(R.id.dialog_button_positive).performClick();
    }

    private void verify(String name, String idNum) throws Exception {
        start();
        submit(name, idNum);
        // The login-out record is sent last, so waiting for it covers the check, any query and
        // storing pi.
        TestServer.idleUntil(() -> request("/loginout") != null);
    }

    @org.junit.Test
    public void checkSendsAnEncryptedSignedBodyAndStoresTheResult() throws Exception {
        verify("张三", Config.idNum);

        String body = body("/idcard/check");
        // The check is signed over its body without query parameters, and the decrypted body
        // carries ai, name and idNum.
        assertTrue(TestServer.nationalSignOk(request("/idcard/check"), null, body));
        JSONObject sent = TestServer.decrypt(body);
        assertEquals(IDUtil.getUserId(activity), sent.getString("ai"));
        assertEquals("张三", sent.getString("name"));
        assertEquals(Config.idNum, sent.getString("idNum"));
        assertEquals("true," + IdcardUtil.getAgeByIdNumber(Config.idNum), callback.get());
        // The pi from the check answer is stored and later sent inside the login-out record's
        // collections.
        assertEquals("pi-1", SPUtil.getStringSP(activity, "pi"));
        assertEquals(activity.getString(R.string.tip_real_name), TestServer.shownMessage());
        String record = body("/loginout");
        assertTrue(TestServer.nationalSignOk(request("/loginout"), null, record));
        assertEquals("pi-1", TestServer.decrypt(record).getJSONArray("collections").getJSONObject(0).getString("pi"));
    }

    @org.junit.Test
    public void pendingCheckAsksTheSignedQuery() throws Exception {
        // Status 1 means pending, so the SDK sends a GET query with ai in the query string, signed
        // over ai and an empty body. It then stores the query answer's pi-2.
        checkAnswer = "{\"errcode\":0,\"data\":{\"result\":{\"status\":1}}}";
        verify("张三", Config.idNum);

        HttpExchange query = request("/idcard/query");
        String ai = TestServer.form(query.getRequestURI().getRawQuery()).get("ai");
        assertEquals(IDUtil.getUserId(activity), ai);
        assertTrue(TestServer.nationalSignOk(query, ai, ""));
        assertTrue(callback.get().startsWith("true,"));
        assertEquals("pi-2", SPUtil.getStringSP(activity, "pi"));
    }

    @org.junit.Test
    public void malformedCheckOrQueryAnswerHidesTheLoadingAndOffersARetry() throws Exception {
        // Non-check answers here carry no data, so a pending check followed by a query fails as
        // well.
        server.answer = e -> e.getRequestURI().getPath().endsWith("check") ? checkAnswer : "{\"errcode\":0}";
        String fail = activity.getString(R.string.real_name_fail);
        start();
        // The first answer has data but no result. The second is pending, and its query gets the
        // empty answer. Both must show the failure message and hide the loading overlay.
        for (String answer : new String[] {"{\"errcode\":0,\"data\":{}}", "{\"errcode\":0,\"data\":{\"result\":{\"status\":1}}}"}) {
            checkAnswer = answer;
            submit("张三", Config.idNum);
            TestServer.idleUntil(() -> fail.equals(TestServer.shownMessage()));
            assertEquals(fail, TestServer.shownMessage());
            assertEquals(View.GONE, activity.findViewById(R.id.fl_global_center_loading).getVisibility());
            // The warning's button is pressed to close it before the next attempt in the loop.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        }
        assertTrue(request("/idcard/query") != null);
        // No attempt succeeded, so the game callback must never have run.
        assertEquals(null, callback.get());
    }

    @org.junit.Test
    public void harnessCallsReachTheApiWithValidSigns() throws Exception {
        // The three harness calls send one request each, so the test waits for three requests.
        Test.checkRealName(activity, Config.name, Config.idNum);
        Test.queryRealName(activity);
        Test.uploadLoginOut(activity, 1, 2);
        TestServer.idleUntil(() -> server.requests.size() == 3);

        String check = body("/idcard/check");
        assertTrue(TestServer.nationalSignOk(request("/idcard/check"), null, check));
        assertEquals(Config.name, TestServer.decrypt(check).getString("name"));
        assertEquals(Config.idNum, TestServer.decrypt(check).getString("idNum"));
        String ai = IDUtil.getUserId(activity);
        assertEquals(ai, TestServer.form(request("/idcard/query").getRequestURI().getRawQuery()).get("ai"));
        assertTrue(TestServer.nationalSignOk(request("/idcard/query"), ai, ""));
        String record = body("/loginout");
        assertTrue(TestServer.nationalSignOk(request("/loginout"), null, record));
        // The login-out record uses the same user id as di that the query sends as ai.
        assertEquals(ai, TestServer.decrypt(record).getJSONArray("collections").getJSONObject(0).getString("di"));
    }
}
