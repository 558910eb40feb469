package com.vellalia.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.vellalia.authentication.data.Config;
import com.vellalia.authentication.data.Contants;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.util.ReflectionHelpers;

/** A local HTTP server for the tests, given every server address: answers each request through a function and records it. */
public class TestServer implements AutoCloseable {
    public final List<HttpExchange> requests = new CopyOnWriteArrayList<>();
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    public volatile Function<HttpExchange, String> answer = e -> "{}";
    private final HttpServer server;

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            bodies.add(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(e);
            byte[] out = answer.apply(e).getBytes(StandardCharsets.UTF_8);
            e.sendResponseHeaders(200, out.length);
            e.getResponseBody().write(out);
            e.close();
        });
        server.start();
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

    /** Runs the paused main looper until the condition holds (AsyncHttpClient answers arrive on it). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh SDK for each test: the singleton would otherwise keep the previous test's activity and dialogs. */
    public static void resetSdk() {
        ReflectionHelpers.setStaticField(LeyoRealNameSDK.class, "instance", null);
    }
}
