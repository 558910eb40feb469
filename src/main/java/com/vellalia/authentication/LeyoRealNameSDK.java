/*
 * Runs a real-name check for an Android game: it asks for a name and ID number, posts them to a
 * verification server, stores the result in shared preferences and then limits play time for
 * anyone under 18. A single instance keeps the current activity, callback and pending name and ID
 * in fields. Network callbacks never act directly; they post message codes to one Handler, so each
 * step runs there one after another. The usual path is initSDK, then the dialog or a cached
 * result, then checkRealName, an optional queryRealName, then success or a retry warning, and
 * finally checkCurrentTimeLimit, which may upload a login record.
 */
package com.vellalia.authentication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.vellalia.authentication.callback.ActivityLifeCycle;
import com.vellalia.authentication.callback.DialogRealNameInfoCallback;
import com.vellalia.authentication.callback.LeyoRealNameInfoCallback;
import com.vellalia.authentication.data.Contants;
import com.vellalia.authentication.utils.DateUtil;
import com.vellalia.authentication.utils.IDUtil;
import com.vellalia.authentication.utils.IdcardUtil;
import com.vellalia.authentication.utils.LeyoLogUtil;
import com.vellalia.authentication.utils.LoadingUtil;
import com.vellalia.authentication.utils.Md5Util;
import com.vellalia.authentication.utils.ResourceUtil;
import com.vellalia.authentication.utils.SPUtil;
import com.vellalia.authentication.view.GoToRealNameDialog;
import com.vellalia.authentication.view.RealNameInfoDialog;
import com.vellalia.authentication.view.RealNameNoticeDialog;
import com.vellalia.authentication.view.WarningDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoRealNameSDK {

	/**
	 * Log tag; the log calls below pass their own tag strings instead of this one.
	 */
	private String TAG = "leyo_real_name";

	/**
	 * Shared instance created lazily by getInstance and kept for the life of the process.
	 */
	private static LeyoRealNameSDK instance;

	/**
	 * Set by initSDK; most methods return early or use it directly, so initSDK has to run before
	 * the other public methods.
	 */
	private Activity mActivity;

	private RealNameInfoDialog mRealNameInfoDialog;

	private WarningDialog mWarningDialog;

	private LeyoRealNameInfoCallback mLeyoRealNameInfoCallback;

	/**
	 * Set to true at the start of getRealNameInfo and not read anywhere else.
	 */
	private boolean isShowRealNameDialog;

	/**
	 * Set when the user picks the real-name button in the go-to-real-name prompt; once set,
	 * cancelling the info dialog finishes the activity instead of reporting a cancel.
	 */
	private boolean isExitGame;

	/**
	 * Name and ID number from the last dialog submit, kept for CHECK_REAL_NAME and for working out
	 * the age once verification succeeds.
	 */
	private String mUserName, mIdcard;

	/**
	 * bt and ct values for the next login-record upload, set by checkCurrentTimeLimit just before
	 * it posts UPLOAD_LOG.
	 */
	private int mBt;
	private int mCt;

	/**
	 * Message codes for mHandler; each one maps to a single step of the flow in handleMessage.
	 */
	private final int SHOW_REAL_NAME_DIALOG = 0;
	private final int ALREADY_REAL_NAME = 1;
	private final int CHECK_REAL_NAME = 2;
	private final int QUERY_REAL_NAME = 3;
	private final int UPLOAD_LOG = 4;
	private final int REAL_NAME_SUCC = 5;
	private final int REAL_NAME_FAIL = 6;
	private final int REAL_NAME_CANCEL = 7;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_REAL_NAME_DIALOG:
				showRealNameDialog();
				break;
			case ALREADY_REAL_NAME:
				// Cached path: the age comes from preferences and no request is made.
				int age = SPUtil.getIntSP(mActivity, "age");
				if (mLeyoRealNameInfoCallback != null) {
					mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, age);
				}
				// Both flags are false, so adults get no tip dialog but still send an upload.
				checkCurrentTimeLimit(false, false);
				break;
			case CHECK_REAL_NAME:
				checkRealName(mUserName, mIdcard);
				break;
			case QUERY_REAL_NAME:
				queryRealName();
				break;
			case UPLOAD_LOG:
				uploadLoginOut(mBt, mCt);
				break;
			case REAL_NAME_SUCC:
				realNameSucc();
				break;
			case REAL_NAME_FAIL:
				showWarningDialog();
				break;
			case REAL_NAME_CANCEL:
				if (mLeyoRealNameInfoCallback != null) {
					mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(false, 0);
				}
				// A cancel stores age 0. checkCurrentTimeLimit then treats the user as a minor,
				// because 0 < 18, and ct becomes 2 because isRealName is now false.
				SPUtil.setIntSP(mActivity, "age", 0);
				SPUtil.setBooleanSP(mActivity, "isRealName", false);
				SPUtil.setStringSP(mActivity, "idcard", "null");
				checkCurrentTimeLimit(false, false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered on the Application in initSDK and removed in release.
	 */
	private ActivityLifeCycle mActivityLifeCycle = new ActivityLifeCycle();

	/**
	 * 单例获取LeyoRealNameSDK
	 * 
	 * @return LeyoRealNameSDK
	 */
	public static LeyoRealNameSDK getInstance() {
		if (instance == null) {
			synchronized (LeyoRealNameSDK.class) {
				instance = new LeyoRealNameSDK();
			}
		}

		return instance;
	}

	/**
	 * 初始化sdk
	 * 
	 * @param activity
	 * @param callback
	 */
	public void initSDK(Activity activity, LeyoRealNameInfoCallback callback) {
		// Holiday lookup and the day and month resets run before the real-name check, so later
		// limit checks read fresh counters.
		mActivity = activity;
		mLeyoRealNameInfoCallback = callback;
		LeyoMinorsLimit.queryHoliday(mActivity);
		cleanDayTimes(mActivity);
		cleanMonthPrice(mActivity);

		boolean isRealName = isRealName(mActivity);
		LeyoLogUtil.logI("------->>>>>>>LeyoRealNameSDK getRealNameInfo isRealName", "" + isRealName);
		if (!isRealName) {
			mHandler.sendEmptyMessage(SHOW_REAL_NAME_DIALOG);
		} else {
			// A user who is already verified gets the callback about 2000 ms later instead of
			// straight away.
			mHandler.sendEmptyMessageDelayed(ALREADY_REAL_NAME, 2000);
		}

		mActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycle);
	}

	/**
	 * 设置是否打印日志
	 * 
	 * @param isDebug
	 */
	public void setLogDebug(boolean isDebug) {
		LeyoLogUtil.setDebug(isDebug);
	}

	/**
	 * 从Activity的Application注销生命周期回调
	 * 
	 * @param activity
	 */
	public void release(Activity activity) {

		if (activity != null && mActivityLifeCycle != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifeCycle);
		}
	}

	/**
	 * 获取实名信息，未实名时弹出实名对话框，已实名时直接回调实名信息
	 * 
	 * @param callback
	 */
	public void getRealNameInfo(LeyoRealNameInfoCallback callback) {
		mLeyoRealNameInfoCallback = callback;

		isShowRealNameDialog = true;
		if (isShowRealNameDialog) {
			boolean isRealName = isRealName(mActivity);
			LeyoLogUtil.logI("------->>>>>>>LeyoRealNameSDK getRealNameInfo isRealName", "" + isRealName);
			if (!isRealName) {
				mHandler.sendEmptyMessage(SHOW_REAL_NAME_DIALOG);
			} else {
				// This path has no delay, unlike the one in initSDK.
				mHandler.sendEmptyMessage(ALREADY_REAL_NAME);
			}
		} else {
			showNoticeDialog();
		}
	}

	/**
	 * 显示实名信息对话框
	 */
	private void showRealNameDialog() {
		if (mActivity == null)
			return;
		// One dialog is built and reused until a submit or a cancel sets the field back to null,
		// so the next call builds a new one.
		if (mRealNameInfoDialog == null) {
			mRealNameInfoDialog = new RealNameInfoDialog.Builder(mActivity).setTitle(ResourceUtil.getStringId(mActivity, "real_name_dialog_title"))
					.setMessage(ResourceUtil.getStringId(mActivity, "real_name_dialog_des")).setDialog(new DialogRealNameInfoCallback() {
						@Override
						public void onGetRealNameInfo(String userName, String idcard) {

							LeyoLogUtil.logI("------->>>>>>>LeyoRealNameSDK onGetRealNameInfo name", userName);
							LeyoLogUtil.logI("------->>>>>>>LeyoRealNameSDK onGetRealNameInfo idcard", idcard);

							mUserName = userName;
							mIdcard = idcard;
							// Network work is posted as a message, not started inside the dialog
							// callback.
							mHandler.sendEmptyMessage(CHECK_REAL_NAME);
							mRealNameInfoDialog = null;
						}
					}).setNegativeButton("取 消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isExitGame) {
								mActivity.finish();
							} else {
								mHandler.sendEmptyMessage(REAL_NAME_CANCEL);
							}
							mRealNameInfoDialog = null;
						}
					}).create();
		}
		mRealNameInfoDialog.show();
	}

	/**
	 * 调用实名认证接口
	 * 
	 * @param name
	 * @param idcard
	 */
	private void checkRealName(String name, String idcard) {
		// The loading view stays up until realNameSucc or showWarningDialog hides it, and every
		// result of this request and of queryRealName ends in one of those two.
		LoadingUtil.showCenterLoading(mActivity, "");

		try {
			AsyncHttpClient client = new AsyncHttpClient();
			TextHttpResponseHandler handler = new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					LeyoLogUtil.logE("------->>>>>>>LeyoRealNameSDK checkRealName onFailure", throwable.getMessage());
					mHandler.sendEmptyMessage(REAL_NAME_FAIL);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LeyoLogUtil.logI("------->>>>>>>LeyoRealNameSDK checkRealName onSuccess", responseString);

					try {
						JSONObject jsonObject = new JSONObject(responseString);

						int errcode = jsonObject.getInt("errcode");

						// With errcode 0, status 0 means verified, so pi is saved for later
						// uploads. Status 1 means the result is still pending, so queryRealName
						// asks again. Any other status fails. errcode 999 also counts as success,
						// and any other errcode or bad JSON fails.
						if (errcode == 0) {
							JSONObject dataObj = jsonObject.getJSONObject("data");
							JSONObject resultObj = dataObj.getJSONObject("result");

							int status = resultObj.getInt("status");
							if (status == 0) {
								String pi = resultObj.getString("pi");
								SPUtil.setStringSP(mActivity, "pi", pi);

								mHandler.sendEmptyMessage(REAL_NAME_SUCC);
							} else if (status == 1) {

								mHandler.sendEmptyMessage(QUERY_REAL_NAME);
							} else {
								mHandler.sendEmptyMessage(REAL_NAME_FAIL);
							}
						} else if (errcode == 999) {
							mHandler.sendEmptyMessage(REAL_NAME_SUCC);
						} else {
							mHandler.sendEmptyMessage(REAL_NAME_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(REAL_NAME_FAIL);
					}
				}
			};
			String uid = IDUtil.getUserId(mActivity);
			long time = System.currentTimeMillis();
			// The signature is the MD5 of uid, timestamp and key joined with no separators; for
			// example uid "u1" at time 1000 hashes "u11000" followed by the key.
			String sign = Md5Util.md5(uid + time + Contants.KEY);

			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("idcard", mIdcard);
			params.put("name", mUserName);
			params.put("time", "" + time);
			params.put("sign", sign);

			// 10 * 1000 gives a 10-second timeout for this request.
			client.setTimeout(10 * 1000);
			LeyoLogUtil.logV("------->>>>>>>LeyoRealNameSDK checkRealName params", Contants.CHECK_REAL_NAME_URL + "?" + params.toString());

			client.post(Contants.CHECK_REAL_NAME_URL, params, handler);
		} catch (Exception e) {
			e.printStackTrace();
			LeyoLogUtil.logE("------->>>>>>>LeyoRealNameSDK checkRealName Exception", e.getMessage());
			mHandler.sendEmptyMessage(REAL_NAME_FAIL);
		}
	}

	/**
	 * 实名成功，并成功回调给游戏
	 */
	private void realNameSucc() {
		// Recharge and count records are cleared so the newly verified identity starts with fresh
		// counters.
		SPUtil.cleanSPData(mActivity, "recharge_price");
		SPUtil.cleanSPData(mActivity, "times");

		// The age comes from the ID number saved at submit time, not from the server response.
		int age = IdcardUtil.getAgeByIdNumber(mIdcard);
		SPUtil.setIntSP(mActivity, "age", age);
		SPUtil.setBooleanSP(mActivity, "isRealName", true);
		SPUtil.setStringSP(mActivity, "idcard", mIdcard);
		if (mLeyoRealNameInfoCallback != null) {
			mLeyoRealNameInfoCallback.onGetRealNameInfoSucc(true, age);
		}
		LoadingUtil.hideCenterLoading(mActivity);
		// isShowTip is true, so an adult sees the real-name tip once after verifying.
		checkCurrentTimeLimit(true, false);
	}

	/**
	 * 未成年人仅可在周五至周日或节假日的20:00-21:00进入游戏，成年人无限制
	 */
	public void checkCurrentTimeLimit(boolean isShowTip, boolean alreadyRealName) {
		if (mActivity == null)
			return;
		// Limits are not applied while the user is still filling in the real-name dialog.
		if (mRealNameInfoDialog != null && mRealNameInfoDialog.isShowing()) {
			return;
		}
		// bt is always 1 here. ct starts at 0 and becomes 2 only for a minor who is inside the
		// allowed window but not verified.
		mBt = 1;
		mCt = 0;

		int age = SPUtil.getIntSP(mActivity, "age");
		if (age < 18) { // 未成年
			int isHoliday = SPUtil.getIntSP(mActivity, "holiday");
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			// Pattern "E" with Locale.CHINA gives the short Chinese weekday, which is then matched
			// against the days string.
			SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.CHINA);
			String currentDay = sdf.format(date);
			boolean isWeekendOrHoliday = false;
			// A stored holiday value of 2 allows play on any weekday.
			if ((days.contains(currentDay)) || isHoliday == 2) {
				isWeekendOrHoliday = true;
			}
			// A minor may play only when both tests pass, for example Saturday at 20:30. Friday at
			// 19:00 or Tuesday at 20:30 shows the cannot-enter tip, and pressing OK ends the
			// process.
			boolean isCurrentTime = DateUtil.atTheCurrentTime(20, 00, 21, 00);

			LeyoLogUtil.logV("------->>>>>>>LeyoRealNameSDK checkCurrentTimeLimit 是否为周五-周日或者节假日", "" + isWeekendOrHoliday);
			LeyoLogUtil.logV("------->>>>>>>LeyoRealNameSDK checkCurrentTimeLimit 是否为20:00-21:00时间段", "" + isCurrentTime);

			if (isWeekendOrHoliday && isCurrentTime) {
				LeyoLogUtil.logV("------->>>>>>>LeyoRealNameSDK checkCurrentTimeLimit", "游戏体验时间");

				if (!isRealName(mActivity)) {
					mCt = 2;
				}
				mHandler.sendEmptyMessage(UPLOAD_LOG);

			} else
				tipDialog(ResourceUtil.getStringId(mActivity, "tip_cannot_enter_game"), true);

		} else { // 成年人
			LeyoLogUtil.logV("------->>>>>>>LeyoRealNameSDK checkCurrentTimeLimit", "成年人,无限制");
			if (isShowTip)
				tipDialog(ResourceUtil.getStringId(mActivity, "tip_real_name"), false);

			// When alreadyRealName is true, an adult sends no upload. Both calls in this class
			// pass false.
			if (!alreadyRealName) {
				mHandler.sendEmptyMessage(UPLOAD_LOG);
			}
		}
	}

	/**
	 * Weekday names accepted for minors; contains() does a substring check against this
	 * comma-separated list.
	 */
	private String days = "周五,周六,周日";

	/**
	 * 查询实名结果
	 */
	private void queryRealName() {
		// Sent only after checkRealName gets status 1. Here anything other than status 0 fails, so
		// a second pending result also shows the retry warning.
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			TextHttpResponseHandler handler = new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					LeyoLogUtil.logE("------->>>>>>>LeyoRealNameSDK queryRealName onFailure", throwable.getMessage());
					mHandler.sendEmptyMessage(REAL_NAME_FAIL);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LeyoLogUtil.logI("------->>>>>>>LeyoRealNameSDK queryRealName onSuccess", responseString);

					try {
						JSONObject jsonObject = new JSONObject(responseString);

						int errcode = jsonObject.getInt("errcode");

						if (errcode == 0) {
							JSONObject dataObj = jsonObject.getJSONObject("data");
							JSONObject resultObj = dataObj.getJSONObject("result");

							int status = resultObj.getInt("status");
							if (status == 0) {
								String pi = resultObj.getString("pi");
								SPUtil.setStringSP(mActivity, "pi", pi);

								mHandler.sendEmptyMessage(REAL_NAME_SUCC);
							} else {
								mHandler.sendEmptyMessage(REAL_NAME_FAIL);
							}
						} else {
							mHandler.sendEmptyMessage(REAL_NAME_FAIL);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(REAL_NAME_FAIL);
					}
				}
			};
			String uid = IDUtil.getUserId(mActivity);
			long time = System.currentTimeMillis();
			String sign = Md5Util.md5(uid + time + Contants.KEY);

			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("time", "" + time);
			params.put("sign", sign);

			client.setTimeout(10 * 1000);
			LeyoLogUtil.logV("------->>>>>>>LeyoRealNameSDK queryRealName params", Contants.QUERY_REAL_NAME_URL + "?" + params.toString());

			client.post(Contants.QUERY_REAL_NAME_URL, params, handler);
		} catch (Exception e) {
			e.printStackTrace();
			LeyoLogUtil.logE("------->>>>>>>LeyoRealNameSDK queryRealName Exception", e.getMessage());
			mHandler.sendEmptyMessage(REAL_NAME_FAIL);
		}
	}

	/**
	 * 上报登录登出记录
	 */
	private void uploadLoginOut(int bt, int ct) {
		// Login-record upload; failures are only logged and never retried or reported to the game.
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			TextHttpResponseHandler handler = new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					LeyoLogUtil.logE("------->>>>>>>LeyoRealNameSDK uploadLoginOut onFailure", throwable.getMessage());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					LeyoLogUtil.logI("------->>>>>>>LeyoRealNameSDK uploadLoginOut onSuccess", responseString);
				}
			};
			String uid = IDUtil.getUserId(mActivity);
			long time = System.currentTimeMillis();
			String sign = Md5Util.md5(uid + time + Contants.KEY);

			RequestParams params = new RequestParams();
			params.put("uid", uid);
			// pi is the value saved by a successful verification, and di sends the same value as
			// uid.
			params.put("pi", SPUtil.getStringSP(mActivity, "pi"));
			params.put("di", uid);
			params.put("bt", "" + bt);
			params.put("ct", "" + ct);
			params.put("time", "" + time);
			params.put("sign", sign);

			client.setTimeout(10 * 1000);
			LeyoLogUtil.logV("------->>>>>>>LeyoRealNameSDK uploadLoginOut params", Contants.UPLOAD_LOG_URL + "?" + params.toString());
			client.post(Contants.UPLOAD_LOG_URL, params, handler);
		} catch (Exception e) {
			e.printStackTrace();
			LeyoLogUtil.logE("------->>>>>>>LeyoRealNameSDK uploadLoginOut Exception", e.getMessage());
		}
	}

	/**
	 * 当前用户是否实名
	 */
	public boolean isRealName(Activity activity) {
		// Reads only the locally stored flag and makes no network call.
		return SPUtil.getBooleanSP(activity, "isRealName");
	}

	/**
	 * 跨天时清除每日次数记录
	 */
	private void cleanDayTimes(Activity activity) {
		// Compares the saved day string with today's date; when they differ, the daily counts are
		// cleared, including the entry keyed by the saved ID number, and today is saved.
		String currentDay = SPUtil.getStringSP(activity, "day");
		String newDay = DateUtil.getTimeForYMD();
		if (!newDay.equals(currentDay)) {
			SPUtil.cleanSPData(activity, "times");
			String idcard = SPUtil.getStringSP(activity, "idcard");
			// After a cancel, the saved ID is the literal "null", so this key becomes
			// "times_null".
			SPUtil.cleanSPData(activity, "times_" + idcard);
			SPUtil.setStringSP(activity, "day", newDay);
		}
	}

	/**
	 * 跨月时清除每月充值金额记录
	 */
	private void cleanMonthPrice(Activity activity) {
		// Same pattern as cleanDayTimes, but keyed on year and month and clearing only the
		// recharge total.
		String currentMonth = SPUtil.getStringSP(activity, "month");
		String newMonth = DateUtil.getTimeForYM();
		if (!newMonth.equals(currentMonth)) {
			SPUtil.cleanSPData(activity, "recharge_price");
			SPUtil.setStringSP(activity, "month", newMonth);
		}
	}

	/**
	 * 重新认证警告框
	 */
	private void showWarningDialog() {
		LoadingUtil.hideCenterLoading(mActivity);
		// Reused until its button is pressed; the button reopens the real-name dialog so the user
		// can submit again.
		if (mWarningDialog == null) {
			mWarningDialog = new WarningDialog.Builder(mActivity).setTitle("提  示").setMessage(ResourceUtil.getStringId(mActivity, "real_name_fail")).setPositiveButton("重 新 认 证",

			new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 重新认证
					mHandler.sendEmptyMessage(SHOW_REAL_NAME_DIALOG);
					mWarningDialog = null;
				}
			}).create();
		}
		mWarningDialog.show();
	}

	/**
	 * 提示对话框，isFinish为true时点击确定退出游戏
	 */
	public void tipDialog(int tipResId, final boolean isFinish) {
		// A new dialog is built on every call.
		new WarningDialog.Builder(mActivity).setTitle("提   示").setMessage(tipResId).setPositiveButton("确    定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFinish) {
					mActivity.finish();
					// After finishing the activity, System.exit(0) also ends the whole process.
					System.exit(0);
				}
			}
		}).create().show();
	}

	/**
	 * 提示是否 实名认证 或者 退出游戏
	 */
	private void isToRealName(final String content) {

		// Wrapped in runOnUiThread so it can be called from any thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new GoToRealNameDialog.Builder(mActivity).setTitle("提   示").setMessage(content).setPositiveButton("实 名 认 证", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isExitGame = true;
						mHandler.sendEmptyMessage(SHOW_REAL_NAME_DIALOG);
					}
				}).setNegativeButton("退 出 游 戏", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				}).create().show();
			}
		});
	}

	/**
	 * 实名认证公告
	 */
	private void showNoticeDialog() {
		// After the notice is closed, the real-name dialog opens through the Handler.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new RealNameNoticeDialog.Builder(mActivity).setTitle(ResourceUtil.getStringId(mActivity, "real_name_dialog_notice")).setMessage(
						ResourceUtil.getStringId(mActivity, "real_name_dialog_notice_content")).setCloseButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.sendEmptyMessage(SHOW_REAL_NAME_DIALOG);
					}
				}).create().show();
			}
		});
	}

}
