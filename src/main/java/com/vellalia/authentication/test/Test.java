/*
 * Sends three signed HTTP requests with AsyncHttpClient: a POST that checks a name and ID number,
 * a GET that queries the status for the user id from IDUtil, and a POST that reports one behavior
 * record. Each method builds its own client and a text handler that logs the reply. Each then
 * signs with a SHA-256 hash over Config.SECRET_KEY, the header names and values and, for POSTs,
 * the exact JSON body, and sends appId, bizId, timestamps and sign as headers. POST bodies are
 * {"data": ...} holding the AES-GCM ciphertext of the real payload. Calls return at once, and
 * replies arrive later in the handlers.
 */
package com.vellalia.authentication.test;

import android.app.Activity;
import android.util.Log;

import com.vellalia.authentication.data.Config;
import com.vellalia.authentication.utils.AESUtil;
import com.vellalia.authentication.utils.IDUtil;
import com.vellalia.authentication.utils.IdcardUtil;
import com.vellalia.authentication.utils.Sha256Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test {
    private static String TAG = "system.out";

    public static void checkRealName(Activity activity, String name, String idNum) {
        try {

            AsyncHttpClient client = new AsyncHttpClient();
            // Runs once the request ends; a failed status or a network error goes to onFailure
            // with the throwable instead.
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i(TAG, "------------>>>>>>>>>>checkRealName onFailure.......... " + throwable.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i(TAG, "------------>>>>>>>>>>checkRealName onSuccess.......... " + responseString);

                    try {
                        JSONObject obj = new JSONObject(responseString);
                        // getInt and getJSONObject throw JSONException when a key is missing or
                        // has the wrong type, and the catch below only prints it.
                        int errcode = obj.getInt("errcode");
                        if (errcode == 0) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            JSONObject resultObj = dataObj.getJSONObject("result");
                            int status = resultObj.getInt("status");
                            if (status == 0) {
                                // Reached only when both errcode and data.result.status are 0; the
                                // age comes from the idNum argument via IdcardUtil.
                                int age = IdcardUtil.getAgeByIdNumber(idNum);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            JSONObject json = new JSONObject();
            json.put("ai", IDUtil.getUserId(activity));
            json.put("name", Config.name);
            json.put("idNum", Config.idNum);

            // The whole JSON payload is encrypted with the hex SECRET_KEY, so only Base64 of IV
            // plus ciphertext travels in the data field.
            String data = AESUtil.encrypt(json.toString(), Config.SECRET_KEY);
            JSONObject entityJson = new JSONObject();
            entityJson.put("data", data);

            // One clock read feeds both the hash input and the timestamps header, so the header
            // carries exactly the value that was hashed.
            long times = System.currentTimeMillis();
            // The hash input is key + "appId" + APP_ID + "bizId" + BIZ_ID + "timestamps" + times +
            // body, with no separators; the body must be the same entityJson.toString() that is
            // sent below.
            String sign = Sha256Utils.getSHA256(Config.SECRET_KEY + "appId" + Config.APP_ID + "bizId" + Config.BIZ_ID + "timestamps" + times + entityJson.toString());

            StringEntity entity = new StringEntity(entityJson.toString());
            entity.setContentType("application/json; charset=UTF-8");

            client.addHeader("Content-Type", "application/json; charset=UTF-8");
            client.addHeader("appId", Config.APP_ID);
            client.addHeader("bizId", Config.BIZ_ID);
            client.addHeader("timestamps", String.valueOf(times));
            client.addHeader("sign", sign);

            client.setTimeout(5000);
            // Asynchronous: it returns immediately and the handler runs later, with the wait
            // bounded by the 5000 ms timeout set above.
            client.post(activity, Config.CHECK_URL, entity, "application/json; charset=UTF-8", handler);

        } catch (Exception e) {
            // Catches JSONException from put, UnsupportedEncodingException from StringEntity and
            // the RuntimeException that AESUtil.encrypt throws, so a failure before sending is
            // only logged and no request goes out.
            e.printStackTrace();
            Log.e(TAG, "------------>>>>>>>>>>checkRealName: Exception: " + e.getMessage());
        }
    }

    public static void queryRealName(Activity activity) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i(TAG, "------------>>>>>>>>>>queryRealName onFailure.......... " + throwable.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i(TAG, "------------>>>>>>>>>>queryRealName onSuccess.......... " + responseString);
                }
            };

            long times = System.currentTimeMillis();
            // The GET has no body, so the user id joins the hash as "ai" plus its value, placed
            // before appId; the same id is also sent as the ai query parameter.
            String sign = Sha256Utils.getSHA256(Config.SECRET_KEY + "ai" + IDUtil.getUserId(activity) + "appId" + Config.APP_ID + "bizId" + Config.BIZ_ID + "timestamps" + times);

            client.addHeader("Content-Type", "application/json; charset=UTF-8");
            client.addHeader("appId", Config.APP_ID);
            client.addHeader("bizId", Config.BIZ_ID);
            client.addHeader("timestamps", String.valueOf(times));
            client.addHeader("sign", sign);

            RequestParams params = new RequestParams();
            params.put("ai", IDUtil.getUserId(activity));

            client.setTimeout(5000);
            // For this GET the RequestParams are appended to QUERY_URL as a query string.
            client.get(Config.QUERY_URL, params, handler);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "------------>>>>>>>>>>queryRealName: Exception: " + e.getMessage());
        }
    }

    public static void uploadLoginOut(Activity activity, int behaviorType, int clientType) {
        try {

            AsyncHttpClient client = new AsyncHttpClient();
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i(TAG, "------------>>>>>>>>>>uploadLoginOut onFailure.......... " + throwable.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.i(TAG, "------------>>>>>>>>>>uploadLoginOut onSuccess.......... " + responseString);

                }
            };

            // The payload is {"collections": [record]} with exactly one record whose no is 1: si
            // is the user id, bt the behaviorType, ot the current time in milliseconds and ct the
            // clientType.
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("no", 1);
            json.put("si", IDUtil.getUserId(activity));
            json.put("bt", behaviorType);
            json.put("ot", System.currentTimeMillis());
            json.put("ct", clientType);
            // Client type 2 adds a di field holding the user id; any other value adds a fixed pi
            // string instead.
            if (clientType == 2){
                json.put("di", IDUtil.getUserId(activity));
            } else {
                json.put("pi", "1fffbjzos82bs9cnyj1dna7d6d29zg4esnh99u");
            }
            jsonArray.put(json);
            JSONObject object = new JSONObject();
            object.put("collections", jsonArray);

            String data = AESUtil.encrypt(object.toString(), Config.SECRET_KEY);
            JSONObject entityJson = new JSONObject();
            entityJson.put("data", data);

            // This clock read is separate from ot above, so the two values can differ by a few
            // milliseconds.
            long times = System.currentTimeMillis();
            String sign = Sha256Utils.getSHA256(Config.SECRET_KEY + "appId" + Config.APP_ID + "bizId" + Config.BIZ_ID + "timestamps" + times + entityJson.toString());

            StringEntity entity = new StringEntity(entityJson.toString());
            entity.setContentType("application/json; charset=UTF-8");

            client.addHeader("Content-Type", "application/json; charset=UTF-8");
            client.addHeader("appId", Config.APP_ID);
            client.addHeader("bizId", Config.BIZ_ID);
            client.addHeader("timestamps", String.valueOf(times));
            client.addHeader("sign", sign);

            client.setTimeout(5000);
            client.post(activity, Config.LOGIN_OUT_URL, entity, "application/json; charset=UTF-8", handler);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "------------>>>>>>>>>>uploadLoginOut: Exception: " + e.getMessage());
        }
    }
}
