/*
 * Enforces age-based playtime and recharge limits. timeLimit sets an allowance in seconds in
 * playTimes and calls statisticsTimes. Its timer adds elapsed milliseconds to a per-ID-card
 * counter in shared preferences on each tick and posts a message code to mHandler, which shows,
 * refreshes or dismisses the countdown popup or opens a tip dialog. queryHoliday stores the
 * holiday type that timeLimit reads, so its reply must arrive before timeLimit runs to change the
 * allowance. rechargeLimit checks a price against age bands and a stored running total.
 */
package com.vellalia.authentication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vellalia.authentication.data.Contants;
import com.vellalia.authentication.utils.DateUtil;
import com.vellalia.authentication.utils.LeyoLogUtil;
import com.vellalia.authentication.utils.ResourceUtil;
import com.vellalia.authentication.utils.SPUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoMinorsLimit {
    /**
     * Set only in timeLimit and read by the handler and timer task, so timeLimit must run before
     * any message is handled.
     */
    private static Activity mActivity;
    private static String TAG = "leyo_real_name";
    /**
     * Each hour carries a trailing comma so that contains("2,") in isBlockedHour does not match
     * inside "22,"; "0," still occurs inside "20," but 20 is not a checked hour here.
     */
    private static String period = "22,23,0,1,2,3,4,5,6,7," ;//禁止未成年人游戏的小时段
    private static Timer timer;
    /** 监测时间间隔, 1000为1秒钟*/
    private static int delayTime = 1000;
    /**
     * Milliseconds added to the counter per tick; it matches the timer period, so each tick counts
     * one second.
     */
    private static int periodTime = 1000;
    /**
     * Allowance in seconds, compared with the stored millisecond counter divided by 1000.
     */
    public static int playTimes;
    /**
     * Reset by statisticsTimes so each new count opens the popup once more.
     */
    private static boolean showTip;

    private static final int SHOW_LIMIT_POP = 0;
    private static final int TIME_OUT = 1;
    private static final int NO_SERVICE = 2;
    private static final int DISMISS_POP = 3;

    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOW_LIMIT_POP:
                    if (!showTip){
                        showTip = true; //只显示一次提示信息
                        LeyoTimesLimitPop.getInstance().showTimesLimitWindow(mActivity);
                        // The popup closes after 10 seconds, while later ticks still call
                        // refreshTimes.
                        mHandler.sendEmptyMessageDelayed(DISMISS_POP, 10 * 1000);
                    }
                    // Remaining seconds: with playTimes 3600 and a counter of 600000 ms this is
                    // 3600 - 600 = 3000, which DateUtil formats.
                    String time = DateUtil.getFormatTime(playTimes - (SPUtil.getIntSP(mActivity, "times_" + SPUtil.getStringSP(mActivity, "idcard")) / 1000));
                    LeyoTimesLimitPop.getInstance().refreshTimes(time);
                    break;
                case TIME_OUT:
                    int timeout = ResourceUtil.getStringId(mActivity, "tip_time_out");
                    LeyoRealNameSDK.getInstance().tipDialog(timeout, true);
                    break;
                case NO_SERVICE:
                    int noService = ResourceUtil.getStringId(mActivity, "tip_no_service");
                    LeyoRealNameSDK.getInstance().tipDialog(noService, true);
                    break;
                case DISMISS_POP:
                    LeyoTimesLimitPop.getInstance().dismissPopupWindow();
                    break;
            }
        }
    };

    /**
     * 充值上限检测
     */
    public static int rechargeLimit(Activity activity, int age, int price){
        // Returns 2 under 8, 3 or 4 for ages 8 to 15, 5 or 6 for 16 to 17, and 0 when allowed;
        // ages 18 and up skip both bands. Example: age 10, record 180 and price 30 pass the 50
        // check, but 210 > 200 returns 4 and stores nothing.
        if (age < 8) {
            int under8 = ResourceUtil.getStringId(activity, "tip_under_eight");
            LeyoRealNameSDK.getInstance().tipDialog(under8, false);
            return 2;
        }
        int record = SPUtil.getIntSP(activity, "recharge_price");
        Log.e(TAG, "rechargeLimit recharge_price.........."+record);
        // For ages 8 to 15 a single price above 50 is checked before the stored total plus this
        // price above 200; ages 16 to 17 use 100 and 400.
        if (age >= 8 && age < 16){
            if (price > 50){
                int under16 = ResourceUtil.getStringId(activity, "tip_under_sixteen");
                LeyoRealNameSDK.getInstance().tipDialog(under16, false);
                return 3;
            } else if (record + price > 200){
                int recharge = ResourceUtil.getStringId(activity, "tip_recharge_limit");
                LeyoRealNameSDK.getInstance().tipDialog(recharge, false);
                return 4;
            }
        }
        if (age >=16 && age <18){
            if (price > 100){
                int under18 = ResourceUtil.getStringId(activity, "tip_under_eighteen");
                LeyoRealNameSDK.getInstance().tipDialog(under18, false);
                return 5;
            } else if (record + price > 400){
                int recharge = ResourceUtil.getStringId(activity, "tip_recharge_limit");
                LeyoRealNameSDK.getInstance().tipDialog(recharge, false);
                return 6;
            }
        }
        // Only allowed prices reach here, so the total counts accepted recharges only; nothing in
        // this class resets it.
        SPUtil.setIntSP(activity, "recharge_price", record + price);
        return 0;
    }

    /**
     * 游玩时间限制检测
     */
    public static void timeLimit(Activity activity, int age){
        // Stored before any branch so that later handler messages use this activity.
        LeyoMinorsLimit.mActivity = activity;
        // Unverified users get 3600 seconds whatever their age; verified users aged 18 or over
        // start no timer.
        if (!LeyoRealNameSDK.getInstance().isRealName(activity)){
            playTimes = 3600;//没有实名信息只能游戏1个小时
            statisticsTimes(activity);
        } else if (age < 18){
            // A minor in a blocked hour gets the no-service dialog at once and no timer.
            if (isBlockedHour()){
                mHandler.sendEmptyMessage(NO_SERVICE);
            } else {
                // Holiday type 2, as stored by queryHoliday, gives 10800 seconds (3 hours); any
                // other stored value gives 5400 (1.5 hours).
                if (SPUtil.getIntSP(activity, "holiday") == 2){
                    playTimes = 10800;
                } else {
                    playTimes = 5400;
                }
                statisticsTimes(activity);
            }
        }
    }

    /**
     * 当前小时是否在禁止未成年人游戏的时段内
     */
    private static boolean isBlockedHour(){
        // At 22:15 this checks "22,", which period contains; at 8:00 it checks "8,", which it does
        // not.
        return period.contains(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ",");
    }

    /**
     * 统计时间
     */
    private static void statisticsTimes(final Activity activity){
        showTip = false;
        // An earlier timer is cancelled first, so only one timer counts.
        stopStatistics();
        timer = new Timer();
        // The first tick comes after delayTime, then one every periodTime milliseconds at a fixed
        // rate, on the Timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The key is "times_" plus the stored ID card, so time builds up per ID across
                // calls and sessions.
                SPUtil.setIntSP(activity, "times_" + SPUtil.getStringSP(activity, "idcard"), SPUtil.getIntSP(activity, "times_" + SPUtil.getStringSP(activity, "idcard")) + periodTime);
                int time = playTimes - (SPUtil.getIntSP(mActivity, "times_" + SPUtil.getStringSP(activity, "idcard")) / 1000);
                // At zero or below the timeout dialog is posted and the timer is cancelled, as it is
                // when a minor reaches the blocked hours; otherwise the countdown popup is refreshed
                // every tick.
                if (time <= 0){
                    mHandler.sendEmptyMessage(TIME_OUT);
                    stopStatistics();
                }else if (LeyoRealNameSDK.getInstance().isRealName(activity) && isBlockedHour()){
                    mHandler.sendEmptyMessage(NO_SERVICE);
                    stopStatistics();
                }else{
                    mHandler.sendEmptyMessage(SHOW_LIMIT_POP);
                }
            }
        }, delayTime, periodTime);
    }

    /**
     * 查询节假日
     */
    public static void queryHoliday(final Activity activity){
        // A new client for each query, with a 10-second timeout set before the request is sent.
        AsyncHttpClient client = new AsyncHttpClient();
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures are only logged, so the holiday value stored earlier stays in use.
                LeyoLogUtil.logE("------->>>>>>>LeyoMinorsLimit queryHoliday onFailure", throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                LeyoLogUtil.logI("------->>>>>>>LeyoMinorsLimit queryHoliday onSuccess", responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int code = jsonObject.getInt("code");
                    // Only code 0 stores the holiday type and name; a JSON error is printed and
                    // leaves the earlier values unchanged.
                    if (code == 0){
                        JSONObject type = jsonObject.getJSONObject("type");
                        int holiday = type.getInt("type");
                        String holidayName = type.getString("name");
                        SPUtil.setIntSP(activity, "holiday", holiday);
                        SPUtil.setStringSP(activity, "day_name", holidayName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        client.setTimeout(10 * 1000);
        client.get(Contants.HOLIDAY_URL, null, handler);
    }

    /**
     * 停止统计时间
     */
    public static void stopStatistics(){
        // timer is null only before the first count; it is not cleared after cancel, and
        // cancelling an already cancelled Timer has no further effect.
        if (timer != null){
            timer.cancel();
        }
    }
}
