/*
 * Edits a memo text and hands it back to the calling screen. The caller passes the header title as
 * the "title" extra and any existing text as "content". The header views come from
 * SwipeBackActivity's initNavigation and are set up only after it runs. An InputFilter rejects any
 * typed or pasted chunk that contains emoji-range characters. The right-hand confirm button hides
 * the keyboard and returns the text with activityType "NewContentActivity". The left back button
 * hides the keyboard and finishes without setting a result.
 */
package com.oa8000.android.trace.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 功能描述：新备注内容
 *
 */
public class TraceNewMemoActivity extends SwipeBackActivity implements View.OnClickListener{

    /** 点击取消,以返回操作 */
    private static final int CANCEL_BACK = 0;

    /** 确定返回操作 */
    private static final int GO_BACK = 1;
    /** 编辑框 */
    private EditText contentEditText;
    /** 页面标题栏title */
    private String titleStr;
    /** 页面传过来的内容 */
    private String contentStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setShowHeadImage(false);
        //初始化显示界面
        setContentView(R.layout.new_content_layout);
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        // Either extra may be absent and then reads as null; a null content leaves the editor
        // empty.
        titleStr = this.getIntent().getStringExtra("title");
        contentStr = this.getIntent().getStringExtra("content");

        //初始化头部
        initNavigation();
        // These header fields are set up by the initNavigation() call just above, so this
        // configuration has to stay after it.
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        //左侧点击
        leftPartLinearLayout.setOnClickListener(this);
        //右侧点击
        rightPartTextView.setOnClickListener(this);
        //右侧说明信息
        rightPartTextView.setText(R.string.commonSure);
        rightPartTextView.setVisibility(View.VISIBLE);
        pullDownImageView.setVisibility(View.GONE);
        moduleNameTextView.setText(titleStr);

        //编辑框
        contentEditText = (EditText)findViewById(R.id.create_content);
        InputFilter[] filters = {emojiFilter};
        // setFilters replaces the editor's whole filter list, so any length limit set in the
        // layout no longer applies once this runs.
        contentEditText.setFilters(new InputFilter[] {emojiFilter});
        if (contentStr != null) {
            contentEditText.setText(contentStr);
            // This puts the cursor after the prefilled text; for example, five characters of
            // content give a cursor position of 5.
            contentEditText.setSelection(contentStr.length());
        }
    }

    // 输入内容的过滤器,过滤emoji符号
    InputFilter emojiFilter = new InputFilter() {

        // The first two alternatives match surrogate-pair sequences and the third matches a
        // single-character block. The case flags have no effect on these symbol ranges.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The pattern is matched against the whole source, not just start..end, and one hit
            // rejects the entire insertion. For example, pasting "ok" followed by one matching
            // symbol inserts nothing and shows the toast. Returning null keeps the input
            // unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(TraceNewMemoActivity.this,getResources().getString(R.string.traceNoSuportEmoji), Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    @Override
    public void onClick(View v) {
        // Only the two header areas are registered with this listener; any other id falls through.
        switch (v.getId()) {
        //左侧点击
        case R.id.left_part_layout:
            doBack();
            break;
        //右侧点击
        case R.id.right_part:
            saveContent();
            break;
        default:
            break;
        }
    }

    /**
     * 保存内容
     */
    private void saveContent() {
        //切换状态
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view has focus,
        // since the window token comes from the focused view.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        //返回操作
        goBack();
    }

    /**
     *
     * 功能描述：返回操作时处理
     *
     */
    private void doBack() {

        //切换状态
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        //关闭页面
        finish();
    }

    /**
     *
     * 功能描述：第一次点击返回按钮时监听
     *
     */
    class CustomDoBackPromptOkCancel extends PromptOkCancel{

        /**
         * state is never read by onOk.
         */
        int state;

        public CustomDoBackPromptOkCancel(Context context) {
            super(context);
        }

        @Override
        protected void onOk() {
            // Confirming this prompt closes the page without setting a result.
            finish();
        }
    }

    /**
     *
     * 功能描述：返回操作
     *
     */
    private void goBack() {
        //返回
        Intent intent = new Intent();
        // getText().toString() yields an empty string rather than null when nothing was typed.
        intent.putExtra("content", contentEditText.getText().toString());
        intent.putExtra("activityType", "NewContentActivity");
        // RESULT_OK together with the "NewContentActivity" marker tells the caller which screen
        // this content came from.
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     *
     * 功能描述：dialog内部类
     *
     */
    class DialogOnClick implements DialogInterface.OnClickListener
    {
        int flg = -1;

        public DialogOnClick(int flg){
            this.flg = flg;
        }
        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            // Only GO_BACK (1) closes the page; CANCEL_BACK (0) or any other value only dismisses
            // the dialog.
            if(flg==GO_BACK){
                finish();
            }
            dialog.dismiss();
        }
    }
}
