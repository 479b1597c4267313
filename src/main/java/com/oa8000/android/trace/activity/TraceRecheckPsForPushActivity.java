/*
 * Checks the login password before opening an item reached from a push notification, then routes
 * to the page the push pointed at. initData reads the "id", "isCooperateFlg", "hasPhoneForm" and
 * "diffSign" extras once, and the confirm button sends "id" and the typed text to
 * CheckLoginPasswordTask. On a "YES" reply, diffSign picks the route: "wait" asks the server for
 * the trace state through GetTraceState, "msg" opens the message detail, and any other value opens
 * the to-read detail. A third failed check logs the user out, and each successful route finishes
 * this screen.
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
import com.oa8000.android.message.activity.MessageDetailActivity;
import com.oa8000.android.setting.manager.SettingManager;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.tracecloud.activity.TraceCloudNewWaitActivity;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

/**
 * 流程密码验证
 */
public class TraceRecheckPsForPushActivity extends BaseAct implements View.OnClickListener {

    private TraceManager traceManager;

    private LinearLayout backLinearLayout;

    private EditText psEditText;

    private String traceId;

    /**
     * isCooperateFlg and hasPhoneForm are strings compared with "true"; a missing extra is null
     * and counts as false.
     */
    private String isCooperateFlg;

    private String hasPhoneForm;

    private TextView titleTextView;

    private SettingManager settingManager;

    /**
     * The route selector from the push; it is compared only with "wait" and "msg", so null or any
     * other value falls through to the to-read page.
     */
    private String diffSign;

    /**
     * Counts failed checks in this screen instance; it is not saved anywhere, so a recreated
     * screen starts again at 0.
     */
    private int recordCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trace_recheck_ps_push_layout);
        // 初始化数据
        initData();
    }

    /**
     * 
     * 方法描述：初始化数据
     */
    private void initData() {
        traceId = getIntent().getStringExtra("id");
        isCooperateFlg = getIntent().getStringExtra("isCooperateFlg");
        hasPhoneForm = getIntent().getStringExtra("hasPhoneForm");
        diffSign = getIntent().getStringExtra("diffSign");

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
        // These resets, and the chat thread stop above them, run on both branches right after the
        // logout task starts rather than when it ends.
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
            // Only the exact reply "YES" passes; null or any other string is a failure.
            if ("YES".equals(result)) {

                // GetTraceState takes isCooperateFlg before the id, while exeGotoTraceWaitRead
                // takes the id first; swapping the arguments would send a flag as the trace id.
                if ("wait".equals(diffSign)) {

                    // 请求流程状态后跳转详情页面
                    new GetTraceState(isCooperateFlg, traceId, hasPhoneForm).execute();
                } else if ("msg".equals(diffSign)) {
                    // 查看消息
                    exeGotoViewMsg(traceId);

                } else {
                    // 跳转待阅详情页面
                    exeGotoTraceWaitRead(traceId, isCooperateFlg, hasPhoneForm);
                }

            } else {
                recordCount++;
                // The third failure logs out without a toast; the first two show tracePsErr and
                // keep the screen open.
                if (recordCount >= 3) {
                    logout();
                } else {
                    Toast.makeText(TraceRecheckPsForPushActivity.this, R.string.tracePsErr, Toast.LENGTH_SHORT).show();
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

            startActivityAnim(new Intent(TraceRecheckPsForPushActivity.this, LoginActivity.class));
            App.getApp().exit(false);
        }
    }

    /**
     * 描述：获取流程当前状态，并根据状态跳转到对应的详情页面
     */
    private class GetTraceState extends AsyncTask<String, Void, String> {
        /**
         * Copies of the outer values, passed in through the constructor; doInBackground ignores
         * its params.
         */
        private String linkId;

        private String isCooperateFlg;

        private String hasPhoneForm;

        public GetTraceState(String isCooperateFlg, String linkId, String hasPhoneForm) {
            this.isCooperateFlg = isCooperateFlg;
            this.linkId = linkId;
            this.hasPhoneForm = hasPhoneForm;
        }

        @Override
        protected String doInBackground(String... params) {
            // Asks the server which list the trace belongs to now, passing an empty second
            // argument; onPostExecute matches the reply against WAIT, FINISH and ME.
            return getTraceManager().getJumpToPageForAttention(linkId, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply leaves the user on this screen with nothing opened.
            if (result != null) {
                // hasPhoneForm is checked before isCooperateFlg, so a trace with both set to
                // "true" opens TraceCloudNewWaitActivity.
                Intent intent = null;
                // 第三方的流程
                if ("true".equals(hasPhoneForm)) {
                    intent = new Intent(TraceRecheckPsForPushActivity.this, TraceCloudNewWaitActivity.class);
                }
                // 普通流程
                else if ("true".equals(isCooperateFlg)) {
                    // 会签流程
                    intent = new Intent(TraceRecheckPsForPushActivity.this, TraceCooperateDetailActivity.class);
                } else {
                    // 本地流程
                    intent = new Intent(TraceRecheckPsForPushActivity.this, TraceDetailActivity.class);
                }
                intent.putExtra("traceInstanceIndexId", linkId);
                intent.putExtra("fromPush", true);
                // State mapping: WAIT, FINISH and ME each give the waitFlg of their list. Any other
                // state keeps the to-do title, sets fromWhere 9, and sends no waitFlg.
                if ("WAIT".equals(result)) {
                    intent.putExtra("traceTitle", getResources().getString(R.string.traceWaitApprove));// 待办
                    intent.putExtra("waitFlg", TraceShowList.WAIT_TRACE_INDEX);
                } else if ("FINISH".equals(result)) {
                    intent.putExtra("traceTitle", getResources().getString(R.string.traceAlreadyApprove));// 已办
                    intent.putExtra("waitFlg", TraceShowList.ALREADY_TRACE_INDEX);
                } else if ("ME".equals(result)) {
                    intent.putExtra("traceTitle", getResources().getString(R.string.traceMyApply));// 我的申请
                    intent.putExtra("waitFlg", TraceShowList.MY_APPLY_INDEX);
                } else {
                    intent.putExtra("traceTitle", getResources().getString(R.string.traceWaitApprove));// 待办
                    intent.putExtra("fromWhere", 9);
                }

                // Every state, including unmatched ones, gets this functionId, which differs from
                // the FUNCTrace100014q used for the to-read page.
                intent.putExtra("functionId", "FUNCTrace1000111");
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 跳转到待阅详情页面
     */
    public void exeGotoTraceWaitRead(String linkId, String isCooperateFlg, String hasPhoneForm) {
        Intent intent = null;
        // Uses the same order as GetTraceState, hasPhoneForm before isCooperateFlg; here only the
        // cloud page is given a traceTitle.
        if ("true".equals(hasPhoneForm)) {
            // 第三方
            intent = new Intent(this, TraceCloudNewWaitActivity.class);
            intent.putExtra("traceTitle", getResources().getString(R.string.traceWaitrRead));
        } else if ("true".equals(isCooperateFlg)) {
            // 会签流程
            intent = new Intent(this, TraceCooperateDetailActivity.class);
        } else {
            // 本地流程
            intent = new Intent(this, TraceDetailActivity.class);
        }

        // The detail page starts with FLAG_ACTIVITY_NEW_TASK; as on every route, this screen then
        // finishes, so pressing back on the detail page does not return to the password check.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("traceInstanceIndexId", linkId);// icon和流程能用到
        intent.putExtra("functionId", "FUNCTrace100014q");
        // The to-read page is marked with its waitFlg and its own functionId. It uses fromPush the
        // same way the state-based path does.
        intent.putExtra("waitFlg", TraceShowList.WAIT_READ_INDEX);
        intent.putExtra("fromPush", true);
        // 启动activity
        startActivity(intent);
        finish();
    }

    // 跳转到查看消息详情页面

    public void exeGotoViewMsg(String linkId) {
        // The push id that the other routes treat as a trace id goes out here as msgId, together
        // with fromWhere set to 1; the page starts with FLAG_ACTIVITY_NEW_TASK and this screen
        // finishes.
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromWhere", 1);
        intent.putExtra("msgId", linkId);
        startActivity(intent);
        finish();

    }
}
