/*
 * Runs the real-name check for an Android game: getRealNameInfo reads a stored verified flag
 * through SPUtil and either reports the stored age right away or opens an input dialog for name
 * and ID number. A submission goes to checkRealName, which posts the AES-encrypted data with a
 * SHA-256 signature header. Server status 0 stores "pi" and goes to realNameSucc, status 1 falls
 * back to the GET in queryRealName, and any other result shows a warning dialog whose button
 * reopens the input dialog. realNameSucc stores age, flag and ID, calls the callback, starts
 * LeyoMinorsLimit.timeLimit and reports a login through uploadLoginOut. initSDK must run first,
 * because every step uses mActivity.
 */
package com.vellalia.authentication.iteration;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.vellalia.authentication.LeyoMinorsLimit;
import com.vellalia.authentication.callback.DialogRealNameInfoCallback;
import com.vellalia.authentication.callback.LeyoRealNameInfoCallback;
import com.vellalia.authentication.data.Config;
import com.vellalia.authentication.utils.AESUtil;
import com.vellalia.authentication.utils.DateUtil;
import com.vellalia.authentication.utils.IDUtil;
import com.vellalia.authentication.utils.IdcardUtil;
import com.vellalia.authentication.utils.LoadingUtil;
import com.vellalia.authentication.utils.ResourceUtil;
import com.vellalia.authentication.utils.SPUtil;
import com.vellalia.authentication.utils.Sha256Utils;
import com.vellalia.authentication.view.GoToRealNameDialog;
import com.vellalia.authentication.view.RealNameInfoDialog;
import com.vellalia.authentication.view.RealNameNoticeDialog;
import com.vellalia.authentication.view.WarningDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证管理类
 */

public class LeyoRealNameSDK_2 {

    /**
     * Log tag shared by all log calls below.
     */
    private String TAG = "system.out";

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static LeyoRealNameSDK_2 instance;

    /**
     * Set only by initSDK; dialogs, stored values and HTTP calls all go through it, so calls made
     * before initSDK have no activity to use.
     */
    private Activity mActivity;

    //弹窗界面
    private RealNameInfoDialog mRealNameInfoDialog;
    /**
     * Built on first use and then reused; its only button reopens the input dialog.
     */
    private WarningDialog mWarningDialog;

    /**
     * Set by getRealNameInfo; realNameSucc and the test branch call it, so it must be set before
     * the user submits the dialog.
     */
    private LeyoRealNameInfoCallback mLeyoRealNameInfoCallback;

    //init status  false or true
    private boolean isShowRealNameDialog;

    /**
     * Last submitted name, kept for the asynchronous check.
     */
    private String mUserName;
    /**
     * Last submitted ID number; realNameSucc reads it after the server replies to work out the
     * age.
     */
    private String mIdcard;

    //logout play game
    private boolean isExitGame;
    //test
    private boolean isTest = false;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LeyoRealNameSDK_2 getInstance() {
        if (instance == null) {
            synchronized (LeyoRealNameSDK_2.class) {
                instance = new LeyoRealNameSDK_2();
            }
        }
        return instance;
    }

    /**
     * Stores the activity, then loads holiday data and resets the day and month counters when the
     * date has changed.
     */
    public void initSDK(Activity activity) {

        mActivity = activity;

        //设置数据
        LeyoMinorsLimit.queryHoliday(mActivity);
        // Must come after mActivity is set, since both reset helpers read and write stored values
        // through the activity.
        cleanDayTimes(mActivity);
        cleanMonthPrice(mActivity);

    }

    /**
     * A player already verified gets the stored age through the callback at once, with no network
     * check; an unverified player gets the input dialog, and the callback fires only once
     * verification succeeds.
     */
    public void getRealNameInfo(LeyoRealNameInfoCallback leyoRealNameInfoCallback) {
        mLeyoRealNameInfoCallback = leyoRealNameInfoCallback;
        isShowRealNameDialog = true;
        if (isShowRealNameDialog) {
            boolean isRealName = isRealName(mActivity);
            Log.e(TAG, "getRealNameInfo isRealName.........." + isRealName);
            if (!isRealName) {
                showRealNameDialog();
            } else {
                // The age here was stored earlier by realNameSucc or by the test branch.
                mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, SPUtil.getIntSP(mActivity, "age"));
                LeyoMinorsLimit.timeLimit(mActivity, SPUtil.getIntSP(mActivity, "age"));
                // Behavior type 1 with close type 0 makes uploadLoginOut send the stored "pi" of
                // this verified player.
                uploadLoginOut(1, 0);//进入游戏
            }
        } else {
            showNoticeDialog();
        }
    }

    /**
     * Statistics are stopped before the dialog opens. The dialog is then built on the UI thread,
     * because callers include HTTP callbacks and warning-dialog buttons.
     */
    private void showRealNameDialog() {
        LeyoMinorsLimit.stopStatistics();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once and reused; its listeners read isExitGame and the other fields when
                // clicked, so changes made later still apply.
                if (mRealNameInfoDialog == null) {
                    mRealNameInfoDialog = new RealNameInfoDialog.Builder(mActivity)
                            //自定义标题
                            .setTitle(ResourceUtil.getStringId(mActivity, "real_name_dialog_title"))
                            .setDialog(new DialogRealNameInfoCallback() {
                                @Override
                                public void onGetRealNameInfo(String userName, String idcard) {
                                    //获取实名信息回调
                                    Log.e(TAG, "onGetRealNameInfo..........");

                                    // An empty name or ID is not sent; the warning dialog shows
                                    // instead, and its retry button comes back here.
                                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(idcard)) {
                                        showWarningDialog();
                                    } else {
                                        mUserName = userName;
                                        mIdcard = idcard;

                                        // isTest starts false, so a normal submission goes to the
                                        // server check.
                                        if (!isTest) {
                                            checkRealName(mUserName, mIdcard);//实名信息校验
                                        } else {
                                            // Test branch: verification is faked locally, with the
                                            // day and month counters cleared and the flag and ID
                                            // stored as on a real success.
                                            SPUtil.cleanSPData(mActivity, "recharge_price");//临时清除数据
                                            SPUtil.cleanSPData(mActivity, "times");//临时清除数据
                                            SPUtil.setBooleanSP(mActivity, "isRealName", true);
                                            SPUtil.setStringSP(mActivity, "idcard", mIdcard);
                                            // Example: ID "2" stores age 15, calls the callback
                                            // with (true, 15) and starts the limit with 15. Any ID
                                            // other than "0" to "3" uses age 1 for the limit only,
                                            // with no callback and no stored age.
                                            int age;//年龄模拟测试
                                            if ("0".equals(idcard)) {
                                                age = 19;
                                                mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, 19);
                                                SPUtil.setIntSP(mActivity, "age", 19);
                                            } else if ("1".equals(idcard)) {
                                                age = 17;
                                                mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, 17);
                                                SPUtil.setIntSP(mActivity, "age", 17);
                                            } else if ("2".equals(idcard)) {
                                                age = 15;
                                                mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, 15);
                                                SPUtil.setIntSP(mActivity, "age", 15);
                                            } else if ("3".equals(idcard)) {
                                                age = 7;
                                                mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, 7);
                                                SPUtil.setIntSP(mActivity, "age", 7);
                                            } else {
                                                age = 1;
                                            }
                                            LeyoMinorsLimit.timeLimit(mActivity, age);
                                        }
                                    }
                                }
                            })
                            //取消事件实现
                            .setNegativeButton("取 消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // isExitGame is set only by the "实 名 认 证" button in
                                    // isToRealName; in that case cancelling closes the game.
                                    if (isExitGame) {
                                        mActivity.finish();//直接退出游戏
                                    } else {
                                        //清除实名状态
                                        SPUtil.setBooleanSP(mActivity, "isRealName", false);
                                        SPUtil.setStringSP(mActivity, "idcard", "");
                                        LeyoMinorsLimit.timeLimit(mActivity, 0);
                                        uploadLoginOut(1, 2);//游戏中取消认证
                                    }
                                }
                            }).create();
                }

                mRealNameInfoDialog.show();
            }
        });
    }

    /**
     * Sends name and ID for verification. The reply is handled in the handler callbacks, and each
     * path ends in realNameSucc or showWarningDialog.
     */
    private void checkRealName(final String name, final String idcard) {

        // The loading indicator stays up until realNameSucc or showWarningDialog hides it, which
        // also covers the query fallback.
        LoadingUtil.showCenterLoading(mActivity, "");

        try {

            AsyncHttpClient client = new AsyncHttpClient();
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    // Network errors and error HTTP statuses both end here, so the user sees the
                    // retry dialog.
                    Log.i(TAG, "------------>>>>>>>>>>checkRealName onFailure.......... " + throwable.getMessage());
                    showWarningDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Log.i(TAG, "------------>>>>>>>>>>checkRealName onSuccess.......... " + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        //errcode返回0代码成功，其他为失败
                        if (jsonObject.getInt("errcode") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject result = data.getJSONObject("result");
                            int realNameStatus = result.getInt("status");
                            // Status 0 means verified with "pi" included, status 1 means pending
                            // and needs queryRealName, and any other value counts as a failure.
                            if (realNameStatus == 0) {
                                //校验成功并直接返回pi
                                SPUtil.setStringSP(mActivity, "pi", result.getString("pi"));
                                realNameSucc();
                            } else if (realNameStatus == 1) {
                                //未立即返回pi，需要调用查询接口获取
                                queryRealName();
                            } else {
                                showWarningDialog();
                            }
                        } else {
                            showWarningDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showWarningDialog();
                    }
                }

            };

            // Request body: a JSON object with ai, name and idNum, encrypted and then wrapped as
            // {"data": cipherText}.
            JSONObject jsonObject = new JSONObject();
            //用户的唯一标识
            jsonObject.put("ai", IDUtil.getUserId(mActivity));
            jsonObject.put("name", name);
            jsonObject.put("idNum", idcard);
            //AES加密参数使用aes密钥,KEY取自于常量类
            String data = AESUtil.encrypt(jsonObject.toString(), Config.SECRET_KEY);
            JSONObject entityData = new JSONObject();
            entityData.put("data", data);
            // The same timestamp goes into the signature and the "timestamps" header. The
            // signature is SHA-256 over key, "appId"+id, "bizId"+biz, "timestamps"+time and the
            // exact body string.
            long timeStamp = System.currentTimeMillis();
            //签名使用常量类中的密钥，appId和bizId，时间戳以及加密字符串
            String sign = Sha256Utils.getSHA256(Config.SECRET_KEY
                    + "appId" + Config.APP_ID
                    + "bizId" + Config.BIZ_ID
                    + "timestamps" + timeStamp
                    + entityData.toString());
            // The entity is built from the same entityData string that was signed, so any change
            // to entityData after signing would make the two differ.
            StringEntity entity = new StringEntity(entityData.toString());
            entity.setContentType("application/json; charset=UTF-8");

            client.addHeader("Content-Type", "application/json; charset=UTF-8");
            client.addHeader("appId", Config.APP_ID);
            client.addHeader("bizId", Config.BIZ_ID);
            client.addHeader("timestamps", String.valueOf(timeStamp));
            client.addHeader("sign", sign);
            // Timeout in milliseconds for this request.
            client.setTimeout(5000);
            client.post(mActivity, Config.CHECK_URL, entity, "application/json; charset=UTF-8", handler);

        } catch (Exception e) {
            // Errors while building the request, such as JSON, encryption or entity encoding, show
            // the retry dialog instead of sending.
            e.printStackTrace();
            showWarningDialog();
            Log.e(TAG, "------------>>>>>>>>>>checkRealName: Exception: " + e.getMessage());
        }

    }

    /**
     * Called after "pi" is stored, so the closing uploadLoginOut call can read it.
     */
    private void realNameSucc() {
        //清除记录标记
        SPUtil.cleanSPData(mActivity, "recharge_price");//临时清除数据
        // The day and month counters are cleared so the newly verified player starts from zero.
        SPUtil.cleanSPData(mActivity, "times");//临时清除数据

        // Age comes from the ID saved in mIdcard at submission, not from the server reply.
        int age = IdcardUtil.getAgeByIdNumber(mIdcard);
        //记录年龄
        SPUtil.setIntSP(mActivity, "age", age);

        //记录实名
        SPUtil.setBooleanSP(mActivity, "isRealName", true);
        //当前实名账号
        SPUtil.setStringSP(mActivity, "idcard", mIdcard);
        //实名回调
        mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, age);
        //开启判断
        LeyoMinorsLimit.timeLimit(mActivity, age);

        //收尾工作
        LoadingUtil.hideCenterLoading(mActivity);
        // Players under 18 get the under-age message; isExit false means the OK button only closes
        // the tip.
        if (age < 18) {
            tipDialog(ResourceUtil.getStringId(mActivity, "tip_real_name_under_age"), false);
        } else {
            tipDialog(ResourceUtil.getStringId(mActivity, "tip_real_name"), false);
        }

        //进入游戏
        uploadLoginOut(1, 0);
    }

    /**
     * Fallback for a pending check: a GET that sends only "ai". Only status 0 succeeds; a reply
     * that is still pending shows the warning, and no further query is made.
     */
    private void queryRealName() {

        try {

            AsyncHttpClient client = new AsyncHttpClient();
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    // Same failure handling as checkRealName: log, then show the retry dialog,
                    // which also hides the loading indicator.
                    Log.i(TAG, "------------>>>>>>>>>>queryRealName onFailure.......... " + throwable.getMessage());
                    showWarningDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Log.i(TAG, "------------>>>>>>>>>>queryRealName onSuccess.......... " + response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        //errcode返回0代码成功，其他为失败
                        if (jsonObject.getInt("errcode") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject result = data.getJSONObject("result");
                            int realNameStatus = result.getInt("status");
                            // Status 0 carries "pi", which is stored before realNameSucc so the
                            // login report can send it.
                            if (realNameStatus == 0) {
                                //查询成功并返回pi
                                SPUtil.setStringSP(mActivity, "pi", result.getString("pi"));
                                realNameSucc();
                            } else {
                                //status代码不为0代表失败
                                showWarningDialog();
                            }
                        } else {
                            showWarningDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showWarningDialog();
                    }
                }

            };

            // This signature has no body; it covers key, "ai"+user id, appId, bizId and the
            // timestamp, in that order.
            long timeStamp = System.currentTimeMillis();
            //签名使用常量类中的密钥，用户标识，appId和bizId以及时间戳
            String sign = Sha256Utils.getSHA256(Config.SECRET_KEY
                    + "ai" + IDUtil.getUserId(mActivity)
                    + "appId" + Config.APP_ID
                    + "bizId" + Config.BIZ_ID
                    + "timestamps" + timeStamp);
            client.addHeader("Content-Type", "application/json; charset=UTF-8");
            client.addHeader("appId", Config.APP_ID);
            client.addHeader("bizId", Config.BIZ_ID);
            client.addHeader("timestamps", String.valueOf(timeStamp));
            client.addHeader("sign", sign);
            // The user id is sent as the "ai" query parameter, the same value that was signed.
            RequestParams requestParams = new RequestParams();
            //用户的唯一标识
            requestParams.put("ai", IDUtil.getUserId(mActivity));
            // Timeout in milliseconds, the same as the other requests.
            client.setTimeout(5000);
            client.get(Config.QUERY_URL, requestParams, handler);

        } catch (Exception e) {
            e.printStackTrace();
            showWarningDialog();
            Log.e(TAG, "------------>>>>>>>>>>queryRealName: Exception: " + e.getMessage());
        }

    }

    /**
     * Reports a behavior event with no retry: failures are only logged and never reach the user.
     * Examples: getRealNameInfo for a verified player sends (1, 0) with "pi"; cancelling the input
     * dialog sends (1, 2) with "di".
     */
    private void uploadLoginOut(final int behaviorType, int closeType) {

        try {

            AsyncHttpClient client = new AsyncHttpClient();
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    // Failures are only logged, so a lost report changes nothing in the game flow.
                    Log.i(TAG, "------------>>>>>>>>>>uploadLoginOut onFailure.......... " + throwable.getMessage());
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Log.i(TAG, "------------>>>>>>>>>>uploadLoginOut onSuccess.......... " + response);

                }
            };

            JSONArray dataArray = new JSONArray();
            JSONObject data = new JSONObject();
            // One event per report, so its number is always 1.
            data.put("no", 1);//行为编号
            data.put("si", IDUtil.getUserId(mActivity));//传入玩家唯一标识
            data.put("bt", behaviorType);//行为类型，1:登录
            // Event time in seconds.
            data.put("ot", System.currentTimeMillis() / 1000);//当前时间秒
            data.put("ct", closeType);//0:已实名 2:取消认证
            // Close type 2 means the player is not verified, so the user id is sent as "di"; every
            // other close type sends the stored "pi".
            if (closeType == 2) {//未实名,上传用户标识
                data.put("di", IDUtil.getUserId(mActivity));
            } else {
                data.put("pi", SPUtil.getStringSP(mActivity, "pi"));//实名唯一标识
            }
            dataArray.put(data);//数据数组
            JSONObject postData = new JSONObject();
            postData.put("collections", dataArray);
            //AES加密参数使用aes密钥,KEY取自于常量类
            String postDataStr = AESUtil.encrypt(postData.toString(), Config.SECRET_KEY);
            JSONObject postDataFinal = new JSONObject();
            postDataFinal.put("data", postDataStr);//aes加密后的数据
            // Signed the same way as checkRealName, over the final body string sent below.
            long timeStamp = System.currentTimeMillis();//时间戳
            //签名使用常量类中的密钥，appId和bizId，时间戳以及加密字符串
            String sign = Sha256Utils.getSHA256(Config.SECRET_KEY
                    + "appId" + Config.APP_ID
                    + "bizId" + Config.BIZ_ID
                    + "timestamps" + timeStamp
                    + postDataFinal.toString());
            // The entity uses the same postDataFinal string that was signed.
            StringEntity entity = new StringEntity(postDataFinal.toString());
            entity.setContentType("application/json; charset=UTF-8");

            client.addHeader("Content-Type", "application/json; charset=UTF-8");
            client.addHeader("appId", Config.APP_ID);
            client.addHeader("bizId", Config.BIZ_ID);
            client.addHeader("timestamps", String.valueOf(timeStamp));
            client.addHeader("sign", sign);
            client.setTimeout(5000);
            client.post(mActivity, Config.LOGIN_OUT_URL, entity, "application/json; charset=UTF-8", handler);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "------------>>>>>>>>>>uploadLoginOut: Exception: " + e.getMessage());
        }

    }

    //当前玩家是否已实名
    public boolean isRealName(Activity activity) {
        // realNameSucc and the test branch set this flag; cancelling the input dialog clears it.
        return SPUtil.getBooleanSP(activity, "isRealName");
    }

    /**
     * Runs at most once per day. When the stored "day" differs from today, it clears the shared
     * "times" counter and the counter for the stored ID, then records today.
     */
    private void cleanDayTimes(Activity activity) {
        String cleanTime = SPUtil.getStringSP(activity, "day");
        String dateTime = DateUtil.getTimeForYMD();//当前最新时间
        if (!dateTime.equals(cleanTime)) {
            SPUtil.cleanSPData(activity, "times");//清除默认玩家
            String cleanTimesIdcard = SPUtil.getStringSP(activity, "idcard");
            // The per-player key is "times_" plus the stored ID number.
            SPUtil.cleanSPData(activity, "times_" + cleanTimesIdcard);//清除当前玩家
            //记录清除日期
            SPUtil.setStringSP(activity, "day", dateTime);
        }
    }

    /**
     * Same pattern by month: "recharge_price" is cleared once each time "month" differs from the
     * current year and month.
     */
    private void cleanMonthPrice(Activity activity) {
        String cleanTime = SPUtil.getStringSP(activity, "month");
        String dateTime = DateUtil.getTimeForYM();//当前最新时间
        if (!dateTime.equals(cleanTime)) {
            SPUtil.cleanSPData(activity, "recharge_price");
            //记录清除月份
            SPUtil.setStringSP(activity, "month", dateTime);
        }
    }

    /**
     * Runs on the UI thread because HTTP callbacks call it. It hides the loading indicator first,
     * so a failed check never leaves the loading indicator showing.
     */
    private void showWarningDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingUtil.hideCenterLoading(mActivity);
                // Built once, so repeated failures show the same dialog again.
                if (mWarningDialog == null) {
                    mWarningDialog = new WarningDialog.Builder(mActivity)
                            .setTitle("提  示")
                            .setMessage(ResourceUtil.getStringId(mActivity, "real_name_fail"))
                            .setPositiveButton("重 新 认 证", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showRealNameDialog();
                                }
                            }).create();
                }

                mWarningDialog.show();
            }
        });
    }

    //提示
    public void tipDialog(final int content, final boolean isExit) {
        // A new dialog is built on each call; with isExit true, the OK button closes the activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WarningDialog.Builder(mActivity)
                        .setTitle("提   示")
                        .setMessage(content)
                        .setPositiveButton("确    定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isExit) {
                                    mActivity.finish();//直接退出游戏
                                }
                            }
                        }).create().show();
            }
        });
    }

    //实名认证提示
    private void isToRealName(final String content) {
        // Offers two choices: the first button sets isExitGame, so cancelling the input dialog
        // afterwards closes the game; the second button closes it at once.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GoToRealNameDialog.Builder(mActivity)
                        .setTitle("提   示")
                        .setMessage(content)
                        .setPositiveButton("实 名 认 证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isExitGame = true;//按取消直接退出游戏
                                showRealNameDialog();
                            }
                        })
                        .setNegativeButton("退 出 游 戏", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mActivity.finish();//直接退出
                            }
                        })
                        .create().show();
            }
        });
    }

    //实名认证说明
    private void showNoticeDialog() {
        // Shows the notice dialog; closing it leads straight to the input dialog.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RealNameNoticeDialog.Builder(mActivity)
                        //自定义标题
                        .setTitle(ResourceUtil.getStringId(mActivity, "real_name_dialog_notice"))
                        .setMessage(ResourceUtil.getStringId(mActivity, "real_name_dialog_notice_content"))
                        .setCloseButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRealNameDialog();
                            }
                        }).create().show();
            }
        });
    }

}
