/*
 * Stand-in for the three servers that the SDK talks to and that can't be reached here: the
 * game's own real-name server (data.Contants), the national real-name API (data.Config) and the
 * holiday API (Contants.HOLIDAY_URL). It does their work on this machine, on 127.0.0.1:8090 only.
 *
 * Run with the JDK alone: java stubs/StandIn.java [--pending]
 * With --pending a valid check answers status 1 ("in progress") and the query then answers the
 * stored result. The keys below are the same values as in data.Contants and data.Config.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandIn {
    static final int PORT = 8090;
    static final String KEY = "7f3a9c2e5b1d4f60";
    static final String APP_ID = "a3f1c9e07b2d4e6f8a1b3c5d7e9f0a2b";
    static final String BIZ_ID = "1101999999";
    static final String SECRET_KEY = "2b3f4c92420bce57e3989dce43c2c7c5";

    static boolean pending;
    /** The result of each check, under the user's id (uid or ai), for the query. */
    static final Map<String, String> results = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        pending = Arrays.asList(args).contains("--pending");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/holiday/info", e -> answer(e, holiday(LocalDate.now())));
        server.createContext("/realname/", StandIn::ownServer);
        server.createContext("/idcard/authentication/", StandIn::nationalApi);
        server.createContext("/behavior/collection/loginout", StandIn::nationalApi);
        server.start();
        System.out.println("stand-in listening on 127.0.0.1:" + PORT + (pending ? " (--pending)" : ""));
    }

    /** type 0 on a workday, 1 on Saturday and Sunday, 2 on the fixed-date public holidays. */
    static String holiday(LocalDate day) {
        MonthDay md = MonthDay.from(day);
        int type = 0;
        String name = "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
        if (md.equals(MonthDay.of(1, 1))) {
            type = 2;
            name = "元旦节";
        } else if (md.getMonthValue() == 5 && md.getDayOfMonth() <= 5) {
            type = 2;
            name = "劳动节";
        } else if (md.getMonthValue() == 10 && md.getDayOfMonth() <= 7) {
            type = 2;
            name = "国庆节";
        } else if (day.getDayOfWeek().getValue() >= 6) {
            type = 1;
        }
        return "{\"code\":0,\"type\":{\"type\":" + type + ",\"name\":\"" + name + "\"}}";
    }

    /** The game's own server: form posts signed with md5(uid + time + KEY). */
    static void ownServer(HttpExchange e) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(e).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String uid = form.get("uid");
        String path = e.getRequestURI().getPath();
        System.out.println("own server " + path + " " + form);
        if (uid == null || !hash("MD5", uid + form.get("time") + KEY).equals(form.get("sign"))) {
            answer(e, "{\"errcode\":1001,\"errmsg\":\"sign error\"}");
        } else if (path.endsWith("/check")) {
            answer(e, check(uid, form.get("name"), form.get("idcard")));
        } else if (path.endsWith("/query")) {
            answer(e, query(uid));
        } else {
            System.out.println("login record: uid=" + uid + " pi=" + form.get("pi") + " bt=" + form.get("bt") + " ct=" + form.get("ct"));
            answer(e, "{\"errcode\":0,\"errmsg\":\"OK\"}");
        }
    }

    /** The national API: headers appId, bizId, timestamps, sign; bodies {"data": AES-GCM}. */
    static void nationalApi(HttpExchange e) throws IOException {
        String body = body(e);
        String path = e.getRequestURI().getPath();
        String appId = e.getRequestHeaders().getFirst("appId");
        String bizId = e.getRequestHeaders().getFirst("bizId");
        String signed = "appId" + appId + "bizId" + bizId + "timestamps" + e.getRequestHeaders().getFirst("timestamps");
        String ai = null;
        if (path.endsWith("/query")) {
            String query = e.getRequestURI().getRawQuery();
            ai = query == null ? "" : URLDecoder.decode(query.replaceFirst("^ai=", ""), StandardCharsets.UTF_8);
            signed = "ai" + ai + signed;
        } else {
            signed = signed + body;
        }
        System.out.println("national API " + path);
        if (!APP_ID.equals(appId) || !BIZ_ID.equals(bizId) || !hash("SHA-256", SECRET_KEY + signed).equals(e.getRequestHeaders().getFirst("sign"))) {
            answer(e, "{\"errcode\":1001,\"errmsg\":\"sign error\"}");
            return;
        }
        if (ai != null) {
            answer(e, query(ai));
            return;
        }
        String data;
        try {
            data = decrypt(field(body, "data"));
        } catch (Exception ex) {
            answer(e, "{\"errcode\":1002,\"errmsg\":\"cannot decrypt\"}");
            return;
        }
        if (path.endsWith("/check")) {
            answer(e, check(field(data, "ai"), field(data, "name"), field(data, "idNum")));
        } else {
            System.out.println("login record: " + data);
            answer(e, "{\"errcode\":0,\"errmsg\":\"OK\"}");
        }
    }

    /** status 2 for an empty name or an ID number that fails its check character, else 0 (1 with --pending). */
    static String check(String user, String name, String idNum) {
        String result;
        // Here any non-empty name passes with a well-formed ID number. A real-name service also
        // checks that the name belongs to the number's holder, so a mismatched pair it would
        // refuse gets status 0 from this stub.
        if (name == null || name.isEmpty() || !validId(idNum)) {
            result = "{\"status\":2}";
        } else {
            result = "{\"status\":0,\"pi\":\"1" + hash("SHA-256", idNum).substring(0, 37) + "\"}";
        }
        results.put(user, result);
        System.out.println("check " + name + " " + idNum + " -> " + result);
        return ok(pending && result.contains("pi") ? "{\"status\":1}" : result);
    }

    static String query(String user) {
        String result = results.get(user);
        return result == null ? "{\"errcode\":1003,\"errmsg\":\"no record\"}" : ok(result);
    }

    static String ok(String result) {
        return "{\"errcode\":0,\"errmsg\":\"OK\",\"data\":{\"result\":" + result + "}}";
    }

    static boolean validId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]|\\d{15}")) {
            return false;
        }
        if (id.length() == 15) {
            return true;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    /** Base64(12-byte IV + cipher text and tag), AES-GCM under SECRET_KEY. */
    static String decrypt(String data) throws Exception {
        byte[] bytes = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(SECRET_KEY), "AES"), new GCMParameterSpec(128, bytes, 0, 12));
        return new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
    }

    /** A string field of a flat JSON object, unescaped. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                c = s.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    static String hash(String algorithm, String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    static String body(HttpExchange e) throws IOException {
        return new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange e, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        e.sendResponseHeaders(200, out.length);
        e.getResponseBody().write(out);
        e.close();
    }
}
