/*
 * Demo screen for the real-name SDK: it drops the title bar, shows activity_main, initializes
 * LeyoRealNameSDK with a callback and turns on its debug logging. The btn_authentication button
 * then asks the SDK for real-name info through that same callback, which only logs what it
 * receives.
 */
package com.vellalia.authentication.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.vellalia.authentication.LeyoRealNameSDK;
import com.vellalia.authentication.R;
import com.vellalia.authentication.callback.LeyoRealNameInfoCallback;

public class MainActivity extends Activity {
    private String TAG = "leyo_real_name";
    private Activity mActivity;
    /**
     * Passed to both initSDK and getRealNameInfo; it only writes isRealName and age to the log.
     */
    private final LeyoRealNameInfoCallback mCallback = new LeyoRealNameInfoCallback() {
        @Override
        public void onGetRealNameInfoSucc(boolean isRealName, int age) {
            Log.i(TAG, "------->>>>>>>>onGetRealNameInfoSucc...........isRealName: " + isRealName + " ,age: " + age);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        initView();
        LeyoRealNameSDK.getInstance().initSDK(mActivity, mCallback);
        LeyoRealNameSDK.getInstance().setLogDebug(true);
    }

    private void initView() {
        findViewById(R.id.btn_authentication).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LeyoRealNameSDK.getInstance().getRealNameInfo(mCallback);
            }
        });
    }
}
