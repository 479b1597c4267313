/*
 * Collects a trace reply: the user types content, switches message push on or off and picks push
 * recipients from a popup, then the screen returns these to its caller. Starting values come from
 * a ReplyInforModel extra. Recipient ids and names are kept as semicolon-joined strings in
 * personId and personName. selectPushPerson ticks the candidates whose id appears in personId and
 * shows them in a PopuJar, and each item click rebuilds both strings from the items' selected
 * flags. The confirm button will not finish while push is on and no recipient id is held;
 * otherwise goBack packs the result intent and finishes.
 */
package com.oa8000.android.trace.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.ReplyInforModel;
import com.oa8000.android.popmenu.PopuItem;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.trace.model.TraceUserRoleModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

public class TraceReplyCreateActivity extends SwipeBackActivity implements View.OnClickListener,PopuJar.OnPopuItemClickListener,PopuJar.PopuJarOnDismissListener, View.OnTouchListener {

    //对话框标识
    private static final int GO_BACK = 1;                  //返回键标识

    private ImageView pushSwitchImageView;                 //消息推送开关
    private RelativeLayout relativeLayout;
    private RelativeLayout pushPersonLayout;               //消息推送人员
    private EditText contentEditText;                      //跟踪内容
    private ReplyInforModel replyInforModel;                      //从参数获取智能回复参数对象

    /**
     * Starts empty so the popup and the save check have a string to work with when no model is
     * passed; selectPushPerson turns a null from the model back into empty, and saveContent treats
     * null and empty alike.
     */
    private String personName = "";                              //智能回复推送人名称集
    private String personId = "";                                //智能回复推送人id集
    private String replyId;                               //智能回复定义id
    /**
     * init replaces this list with the model's own list, and the same objects are handed to the
     * popup, so their selected flags carry over from one popup opening to the next.
     */
    private List<TraceUserRoleModel> waitSelectPersonList = new ArrayList<TraceUserRoleModel>();   //待选推送人员list
    /**
     * Starts true to match the switch image shown as on; dealPushSetting flips it and goBack sends
     * it as 1 for on or 0 for off.
     */
    private boolean isPushFlg = true;                      //推送开关标识（true代表开 false代表关）
    private TextView pushPersonTextView;                   //智能回复推送人名称集显示控件
    private TextView coverTextView;                        //用来计算位置的空textview
    private PopuJar mPopu = null;                                 //弹出窗体
    private List<PopuItem> popuItems;                             //弹出窗体item list项目
    private List<String> themeList = new ArrayList<String>();     //弹出窗体显示的人员名称list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setShowHeadImage(false);
        setContentView(R.layout.trace_new_reply);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        super.initNavigation();
        Intent intent = getIntent();
        // Without this extra the screen starts with no recipients, no reply id and an empty
        // candidate list.
        replyInforModel = (ReplyInforModel) intent.getSerializableExtra("replyInforModel");
        if (replyInforModel != null) {
            personName = replyInforModel.getReplyName();
            personId = replyInforModel.getReplyUserID();
            replyId = replyInforModel.getReplyInforID();
            waitSelectPersonList = replyInforModel.getWaitSelectPersonList();
        }
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);//设置返回箭头
        leftPartLinearLayout.setOnClickListener(this);

        rightPartTextView.setOnClickListener(this);
        rightPartTextView.setText(R.string.commonSure);
        rightPartTextView.setVisibility(View.VISIBLE);

        pullDownImageView.setVisibility(View.GONE);

        moduleNameTextView.setText(R.string.traceReply);
        //相对布局
        relativeLayout = (RelativeLayout) findViewById(R.id.trace_new_reply_layout);

        //弹出窗体定位用控件
        coverTextView = (TextView) findViewById(R.id.trans_bg);

        //内容
        contentEditText = (EditText)findViewById(R.id.create_content);
        contentEditText.setOnTouchListener(this);
        //推送开关
        LinearLayout filedLayout = (LinearLayout) findViewById(R.id.filed_switch_img_layout);
        filedLayout.setOnClickListener(this);
        pushSwitchImageView = (ImageView)findViewById(R.id.filed_switch_img);

        //推送人员
        pushPersonLayout = (RelativeLayout)findViewById(R.id.filed_type_layout);
        pushPersonLayout.setOnClickListener(this);
        pushPersonTextView = (TextView)findViewById(R.id.filed_type_textview);
        pushPersonTextView.setText(personName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_part_layout:    //返回
                doBack();
                break;
            case R.id.right_part:  //保存
                saveContent();
                break;
            case R.id.filed_switch_img_layout:
                dealPushSetting();//处理推送设置
                break;
            case R.id.filed_type_layout:
                //推送人员
                selectPushPerson();
                break;
            default:
                break;
        }
    }

    /**
     * 选取推送人员
     */
    private void selectPushPerson(){
        // themeList is cleared and popuItems rebuilt on each opening, so names and items follow
        // the order of waitSelectPersonList with one entry per candidate.
        themeList.clear();
        popuItems = new ArrayList<PopuItem>();
        if(personId == null){
            personId = "";
        }
        //获取推送人员的id数组
        String[] ids = personId.split(";");
        //判断是否选中
        for(TraceUserRoleModel tu : waitSelectPersonList){
            themeList.add(tu.getName());
            // Example: personId "a;b;" splits to ["a","b"], so candidates with id a or b start
            // ticked; this loop only sets flags to true and leaves any already-set flag as it is.
            for(int j =0; j<ids.length;j++){
                if(tu.getId().equals(ids[j])){
                    tu.setSelected(true);
                }
            }
            popuItems.add(tu);
        }
        PopuJarCommonAdapter mPopuJarCommonAdapter = new PopuJarCommonAdapter(this, themeList,false, popuItems);
        mPopu=new PopuJar(this, getWindow(),mPopuJarCommonAdapter,popuItems,false,getResources().getString(R.string.traceMsgPushPerson),false,false);
        // coverTextView is an empty view used as the anchor that positions the popup.
        mPopu.setIsTransparent(coverTextView);
        mPopu.setOnPopuItemClickListener(this);
        mPopu.setOnDismissListener(this);
        mPopu.show(coverTextView);
    }

    /**
     * 处理推送设置开关
     */
    private void dealPushSetting(){
        // Turning push off hides the recipient row; the stored ids are kept but saveContent no
        // longer requires them.
        if(isPushFlg){
            pushSwitchImageView.setImageResource(R.drawable.off_green);
            pushPersonLayout.setVisibility(View.GONE);
            isPushFlg = false;
        }else{
            pushSwitchImageView.setImageResource(R.drawable.on_green);
            pushPersonLayout.setVisibility(View.VISIBLE);
            isPushFlg = true;
        }
    }

    /**
     * 保存内容
     */
    private void saveContent(){
        // Recipients are required only while push is on; with push off the reply is returned even
        // when personId is empty.
        if(isPushFlg && (personId == null || "".equals(personId))){
            CommToast.show(TraceReplyCreateActivity.this,R.string.traceSelectMsgPushPerson);
        }else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus() can be null when no view holds focus, so the keyboard is hidden
            // only when a focused view supplies a window token.
            if (imm != null && imm.isActive()  && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            goBack();
        }
    }

    /**
     * 退出方法
     */
    private void doBack() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()  && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        this.finish();
    }

    /**
     * Dialog button listener that dismisses the dialog and, when built with GO_BACK, also finishes
     * the activity.
     */
    class DialogOnClick implements DialogInterface.OnClickListener {

        int flg = -1;

        public DialogOnClick(int flg){
            this.flg = flg;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
           if(GO_BACK == flg){
               TraceReplyCreateActivity.this.finish();
           }
            dialog.dismiss();
        }
    }

    /**
     * Builds the result for the caller: the content text, the semicolon-joined personId, replyId,
     * push as 1 or 0, and activityType "NewReplyActivity" so the receiver can tell which screen
     * answered.
     */
    private void goBack(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("content",contentEditText.getText().toString());
        resultIntent.putExtra("personId",personId);
        resultIntent.putExtra("replyId",replyId);
        if(isPushFlg){
            resultIntent.putExtra("isPushFlg",1);
        }else {
            resultIntent.putExtra("isPushFlg",0);
        }
        resultIntent.putExtra("activityType","NewReplyActivity");
        this.setResult(RESULT_OK,resultIntent);
        this.finish();
    }

    /**
     * 弹出窗体显示（人员权限选取）
     * @param source
     * @param pos 点击（选取）的item（pos）
     * @param actionId
     */
    @Override
    public void onItemClick(PopuJar source, int pos, int actionId) {
        // Reads the popup's current items and rebuilds both strings from scratch, so a deselected
        // person drops out; picking the people with ids 1 and 3 gives personId "1;3;", with a
        // semicolon after each entry.
        popuItems = mPopu.getPopuItems();
        this.personName = "";
        personId = "";
        for (int i = 0; i < popuItems.size(); i++) {
            TraceUserRoleModel traceUserRoleModel = (TraceUserRoleModel) popuItems.get(i);
            if (traceUserRoleModel.isSelected()) {
                personId = personId + traceUserRoleModel.getId() + ";";
                personName = personName + traceUserRoleModel.getName() + ";";
            }
        }
        pushPersonTextView.setText(personName);
    }

    /**
     * 弹出窗口消失方法
     */
    @Override
    public void popuJarOnDismiss() {

    }
    /**
     * Makes the content box focusable and focused when it is touched; returning false lets the
     * EditText still handle the touch itself, such as placing the cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //获取焦点
        contentEditText.setFocusableInTouchMode(true);
        contentEditText.setFocusable(true);
        contentEditText.requestFocus();
        return false;
    }
}
