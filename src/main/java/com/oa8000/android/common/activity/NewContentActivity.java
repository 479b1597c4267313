/*
 * Activity that lets the user edit a block of text and hands it back to the caller. init reads
 * title, content, diaryFlg, isCountFlg and skipFlg from the starting Intent and fills the editor.
 * The confirm button returns the text with RESULT_OK, or shows an alert if it is blank. The back
 * button finishes, except in diary mode, where non-blank text that differs from the original asks
 * for confirmation first.
 */
package com.oa8000.android.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

/**
 * 新建内容
 *
 */
public class NewContentActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * 内容编辑框
     */
    private EditText contentEditText;
    /**
     * 新建内容标题字符串
     * 内容字符串
     */
    private String titleStr, contentStr;

    /**
     * 成功标记
     */
    private static final int GO_BACK = 1;
    /**
     * 失败标记
     */
    private static final int CANCEL_BACK = 0;
    /**
     * 是否为日记模块，返回时内容有修改则提示
     */
    private boolean diaryFlg;
    /**
     * Builder for the empty-content alert, rebuilt on each confirm attempt with blank text.
     */
    private AlertDialog.Builder dialog;

    /**
     * 是否是日记模块-新建的时候录入限制
     */
    private boolean isCountFlg = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setShowHeadImage(false);
        // 加载布局文件
        setContentView(R.layout.new_content_layout);
        init();
    }

    /**
     * 对传过来的值进行判断及视图的初始化
     */
    private void init() {
        titleStr = getIntent().getStringExtra("title");
        contentStr = getIntent().getStringExtra("content");
        diaryFlg = getIntent().getBooleanExtra("diaryFlg", false);
        isCountFlg = getIntent().getBooleanExtra("isCountFlg", false);
        //短消息转发标志，回复及转发有分别
        String skipFlg = getIntent().getStringExtra("skipFlg");

        //加载标题栏
        super.initNavigation();
        //左侧返回按钮
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);
        //右上角确定按钮
        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setText(R.string.commonSure);
        rightPartTextView.setVisibility(View.VISIBLE);
        //上下拉按钮
        pullDownImageView.setVisibility(View.GONE);
        //模块名称
        moduleNameTextView.setText(titleStr);

        contentEditText = (EditText) findViewById(R.id.create_content);

        // limit input numbers 限制输入字数
        if (isCountFlg) {
            // With isCountFlg the editor accepts at most 80 characters, including typed and pasted
            // text.
            contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
        }

        if (contentStr != null && !contentStr.equals("")) {
            // For "msg" the two leading newlines leave blank lines above the passed content;
            // otherwise the cursor is placed after the existing text.
            if ("msg".equals(skipFlg)) {
                contentEditText.setSelection(0);
                contentEditText.setText("\n\n" + contentStr);
            } else {
                contentEditText.setText(contentStr);
                contentEditText.setSelection(contentEditText.getText().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_part_layout:
                doBack();
                break;
            case R.id.right_part:
                saveContent();
                break;
            default:
                break;
        }
    }

    /**
     * 编辑内容后，点击确定按钮
     */
    private void saveContent() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Text that is only whitespace counts as empty; the alert's button uses CANCEL_BACK, so it
        // only closes the alert and the activity stays open.
        if ("".equals(contentEditText.getText().toString().trim())) {
            dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.commonAlertMsg);
            dialog.setMessage(R.string.commonEditContent).create();
            dialog.setPositiveButton(R.string.commonSure, new DialogOnClick(CANCEL_BACK));
            dialog.show();
        } else {
            goBack();
        }
    }

    /**
     * 点击返回按钮，日记模块内容有修改时提示是否放弃
     */
    private void doBack() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive() && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        // In diary mode blank text or unchanged text finishes at once; the trimmed editor text is
        // compared with contentStr as passed, so an original with trailing spaces counts as
        // changed.
        if (diaryFlg) {
            if ("".equals(contentEditText.getText().toString().trim())) {
                finish();
            } else {
                if (contentStr != null && contentStr.equals(contentEditText.getText().toString().trim())) {
                    finish();
                } else {
                    CustomDoBackPromptOkCancel customPromptOkCancel = new CustomDoBackPromptOkCancel(this);
                    customPromptOkCancel.show(R.string.commonAlert, this.getResources().getString(R.string.commonIfCancelOperate));
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Its OK action finishes without setting a result.
     */
    class CustomDoBackPromptOkCancel extends PromptOkCancel {
        int state;

        public CustomDoBackPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            NewContentActivity.this.finish();
        }
    }

    /**
     * 若点击确定按钮，携带新建内容返回上一页
     */
    private void goBack() {
        Intent intent = new Intent();
        // The text is returned untrimmed; activityType lets the caller's onActivityResult tell
        // this result apart.
        intent.putExtra("content", contentEditText.getText().toString());
        intent.putExtra("activityType", "NewContentActivity");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 对话框的点击事件监听
     *
     */
    class DialogOnClick implements DialogInterface.OnClickListener {
        /**
         * GO_BACK closes the activity; any other value, such as CANCEL_BACK, only dismisses the
         * dialog.
         */
        int flg = -1;

        public DialogOnClick(int flg) {
            this.flg = flg;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (flg == GO_BACK) {
                NewContentActivity.this.finish();
            }
            dialog.dismiss();
        }
    }
}
