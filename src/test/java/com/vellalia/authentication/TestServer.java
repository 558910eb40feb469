package com.vellalia.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.vellalia.authentication.data.Config;
import com.vellalia.authentication.data.Contants;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** A local HTTP server for the tests, given every server address: answers each request through a function and records it. */
public class TestServer implements AutoCloseable {
    /**
     * The server thread appends to bodies before requests. For any index in requests, bodies
     * already holds that request's body.
     */
    public final List<HttpExchange> requests = new CopyOnWriteArrayList<>();
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Volatile because tests set it on their own thread and the server thread reads it.
     */
    public volatile Function<HttpExchange, String> answer = e -> "{}";
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 takes any free port. url() reads the port that was actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            // The request body can only be read once, so it is kept here for the tests.
            bodies.add(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(e);
            byte[] out = answer.apply(e).getBytes(StandardCharsets.UTF_8);
            // An empty answer gives length 0, which HttpServer treats as a chunked response rather
            // than an empty one.
            e.sendResponseHeaders(200, out.length);
            e.getResponseBody().write(out);
            e.close();
        });
        server.start();
        // These are static fields of the SDK. They stay pointed at this server after close() until
        // the next TestServer overwrites them.
        Contants.CHECK_REAL_NAME_URL = url("/realname/check");
        Contants.QUERY_REAL_NAME_URL = url("/realname/query");
        Contants.UPLOAD_LOG_URL = url("/realname/loginout");
        Contants.HOLIDAY_URL = url("/api/holiday/info");
        Config.CHECK_URL = url("/idcard/check");
        Config.QUERY_URL = url("/idcard/query");
        Config.LOGIN_OUT_URL = url("/loginout");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The parameters of a form post or a query string. */
    public static Map<String, String> form(String encoded) {
        Map<String, String> form = new HashMap<>();
        // An empty string yields a single entry "" → "". A pair without "=" maps its name to "".
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    public static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String sha256(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The national API's sign: SHA-256 of key + ("ai" + ai) + "appId" + appId + "bizId" + bizId + "timestamps" + timestamps + body. */
    public static boolean nationalSignOk(HttpExchange e, String ai, String body) throws Exception {
        Headers h = e.getRequestHeaders();
        // A null ai leaves out the "ai" part entirely. An empty ai still adds "ai".
        return Config.APP_ID.equals(h.getFirst("appId")) && Config.BIZ_ID.equals(h.getFirst("bizId"))
                && sha256(Config.SECRET_KEY + (ai == null ? "" : "ai" + ai) + "appId" + Config.APP_ID + "bizId" + Config.BIZ_ID
                + "timestamps" + h.getFirst("timestamps") + body).equals(h.getFirst("sign"));
    }

    /** The national API's body {"data": Base64(12-byte IV + AES-GCM cipher text and tag)}, decrypted. */
    public static JSONObject decrypt(String body) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(new JSONObject(body).getString("data"));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV, and the tag is 128 bits long.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(Config.SECRET_KEY), "AES"), new GCMParameterSpec(128, bytes, 0, 12));
        // doFinal throws if the tag does not match the key and data.
        return new JSONObject(new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8));
    }

    /** Runs the paused main looper until the condition holds (AsyncHttpClient answers arrive on it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Stops after at most 250 rounds of 20 ms and returns without failing, so the caller's
        // asserts report a timeout. The last idle also runs work queued after the condition became
        // true.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the SDK's log (tag leyo_real_name) holds a line containing the text. */
    public static boolean logged(String text) {
        // Finds nothing unless the SDK log has been turned on.
        return ShadowLog.getLogsForTag("leyo_real_name").stream().anyMatch(l -> l.msg.contains(text));
    }

    /** The message of the dialog on top, or null when none is showing. */
    public static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** A fresh SDK for each test: the singleton would otherwise keep the previous test's activity and dialogs. */
    public static void resetSdk() {
        // Set by name, so renaming the SDK's static field "instance" breaks every test.
        ReflectionHelpers.setStaticField(LeyoRealNameSDK.class, "instance", null);
    }
}
