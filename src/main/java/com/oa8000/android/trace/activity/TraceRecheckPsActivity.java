/*
 * Asks the user to enter the login password again before a trace is opened, and reports success
 * back to the caller. The confirm button starts CheckLoginPasswordTask with the trace id from the
 * "id" extra and the typed text. A "YES" reply sets RESULT_OK with an "activityType" extra and
 * closes the screen. Any other reply counts as a failure, and the third failure in the same screen
 * instance logs the user out and returns to the login screen.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.android.setting.manager.SettingManager;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

/**
 * 流程密码验证
 */
public class TraceRecheckPsActivity extends BaseAct implements View.OnClickListener {

    private TraceManager traceManager;

    private LinearLayout backLinearLayout;

    private EditText psEditText;

    private String traceId;

    private TextView titleTextView;

    private SettingManager settingManager;

    /**
     * Counts failed checks in this instance. It starts at 0 each time the screen is created and is
     * never reset, so failures add up until a success closes the screen or the third one triggers
     * logout.
     */
    private int recordCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_recheck_ps_layout);
        // 初始化数据
        initData();
    }

    /**
     * 
     * 方法描述：初始化数据
     */
    private void initData() {
        traceId = getIntent().getStringExtra("id");
        // 返回按钮的初始化
        backLinearLayout = (LinearLayout) this.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);

        titleTextView = (TextView) findViewById(R.id.trace_choose_title);
        titleTextView.setText(getResources().getString(R.string.traceLoginPs));

        psEditText = (EditText) findViewById(R.id.ps_input);

        LinearLayout sureLayout = (LinearLayout) this.findViewById(R.id.sure_layout);//确定按钮的
        sureLayout.setVisibility(View.VISIBLE);
        sureLayout.setOnClickListener(this);

    }

    private void logout() {
        // 停止加载图片
        App.isStopImgFlg = true;
        // 判断是否有网络连接
        if (Util.checkNetworkConnect(this) && !"".equals(App.BASE_URL) && (App.BASE_URL != null)) {
            // 调用退出方法的任务
            new LogoutUITask().execute();
        } else {
            startActivityAnim(new Intent(this, LoginActivity.class));
            App.getApp().exit(false);
        }

        ((App) getApplication()).getChatGetMessageThread().stop();
        // Like the chat thread stop above, these flag resets run on both branches, right after the
        // logout task starts, without waiting for its reply.
        App.isKickOff = false;
        App.LOGIN = false;
        ((App) getApplication()).setMessageNull();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.back_layout:
            // 关闭此窗体
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            break;
        // Each tap starts its own check with the text as it stands; recordCount is updated as each
        // check returns.
        case R.id.sure_layout:

            // 检测密码
            new CheckLoginPasswordTask().execute(traceId, psEditText.getText().toString());
            break;
        default:
            break;
        }
    }

    /**
     * 
     * 方法描述：traceManager初始化
     * 
     */
    public synchronized TraceManager getTraceManager() {
        // Created on first use and kept for the life of the activity; it is synchronized because
        // the tasks call it from their background threads.
        if (traceManager == null) {
            traceManager = new TraceManager(this);
        }
        return traceManager;
    }

    public synchronized SettingManager getSettingManager() {
        if (settingManager == null) {
            settingManager = new SettingManager(this);
        }
        return settingManager;
    }

    /**
     * 
     * 描述：密码检测的异步类 doInBackground 返回 检测结果
     */
    private class CheckLoginPasswordTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String result = getTraceManager().checkLoginPassword(params[0], params[1]);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the exact string "YES" counts as success; null, an error string or any other
            // reply takes the failure branch.
            if ("YES".equals(result)) {
                Intent intent = new Intent();
                intent.putExtra("activityType", "traceRecheckPsActivity");
                TraceRecheckPsActivity.this.setResult(RESULT_OK, intent);
                //关闭此窗体
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            } else {
                recordCount++;
                // When recordCount reaches 3 the user gets no toast, only the logout; the first
                // two failures show tracePsErr and keep the screen open.
                if (recordCount >= 3) {
                    logout();
                } else {
                    Toast.makeText(TraceRecheckPsActivity.this, R.string.tracePsErr, Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * 
     * 描述：退出
     */
    private class LogoutUITask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return getSettingManager().logout();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The reply of logout() is not inspected: the flag is set, the login screen opens and
            // App.getApp().exit(false) runs whatever the reply was.
            App.isInteruptScheduleFlg = true;

            startActivityAnim(new Intent(TraceRecheckPsActivity.this, LoginActivity.class));
            App.getApp().exit(false);
        }
    }
}
