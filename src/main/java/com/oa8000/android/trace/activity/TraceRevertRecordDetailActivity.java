/*
 * Shows a detail screen for one revoked trace record, which the caller passes in the intent's
 * "trace" extra. A header view is inflated, filled from that model and handed to a DetailListView
 * as the list's only item. The bottom menu's height is measured on the first global layout, and
 * only then is its single button built: a "regain" action or an already-regained label, chosen by
 * the model's regain flag. Tapping regain calls the trace manager in the background; a "YES" reply
 * sets a refresh flag that goes back to the caller with RESULT_OK on either exit. Touch listeners
 * on the outer list and the inner content scroller work together so the long text can scroll once
 * the list has come to rest.
 */
package com.oa8000.android.trace.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.view.BounceListView;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.common.view.DetailListView;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.trace.manager.TraceManager;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 追踪详细（撤回记录）
 */
public class TraceRevertRecordDetailActivity extends DetailAct implements View.OnClickListener {
    // 详细数据页面
    private List<LinearLayout> detailLayout = new ArrayList<LinearLayout>();
    // 绘制item页面
    private DetailListView detailListView;

    private RelativeLayout relativeLayout;
    //追踪详细内容listView
    private BounceListView traceDetailListView;
    // 追踪model
    private TraceModel traceModel;

    //顶部主题
    private TextView titleTextView;
    //撤回人
    private TextView revertTextView;
    // 撤回时间
    private TextView timeTextView;
    //接收人
    private TextView receiverTextView;
    // 追踪内容
    private TextView traceContentTextView;

    private boolean isRefreshFlg;
    // 判断滚动是否停止
    private boolean isStopScrollFlg;

    //追踪ScrollView
    private BounceScrollView traceContentScrollView;
    //菜单
    public BottomMenu bottomMenu;
    // 菜单集合
    private List<BottomModel> bottomList = new ArrayList<BottomModel>();

    private TraceManager traceManager;

    private TextView coverTextView;

    private View marginBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because every view below is looked up by id in
        // it.
        setContentView(R.layout.trace_revert_record_detail_layout);
        initData();
    }

    private void initData() {
        coverTextView = (TextView) findViewById(R.id.trans_bg);

        // The superclass fields for the pull-down image, left part and module title are configured
        // right after this call.
        super.initNavigation();
        // 获取追踪model
        traceModel = (TraceModel) getIntent().getSerializableExtra("trace");

        //设置上拉刷新隐藏
        pullDownImageView.setVisibility(View.GONE);
        //返回按钮显示
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        // 返回按钮绑定事件
        leftPartLinearLayout.setOnClickListener(this);
        moduleNameTextView.setText(R.string.traceRevertRecode);


        //父布局
        relativeLayout = (RelativeLayout) findViewById(R.id.trace_detail_layout);
        // The list must be found here, before initetailListView passes it to DetailListView.
        traceDetailListView = (BounceListView) findViewById(R.id.trace_detail_listview);


        //追踪内容
        initTraceDetailTopPart();

        // 解决不肯滚动
        // 列表滚动条生效，控制内部滚动条滚动停止
        traceDetailListView.setOnTouchListener(new ScrollViewOntouchLisitener());
        // 降低滚动条适配率
        traceDetailListView.setOnScrollListener(new ListViewScrollListener());

        // 菜单布局
        changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
        // The menu is made visible but placed at y = frameHeight. Its translation is animated only
        // after its height is known.
        changeBottomLinearLayout.setVisibility(View.VISIBLE);
        //菜单高度
        testBottomHeight();
        changeBottomLinearLayout.setY(frameHeight);
        // This spacer is shown only once the menu has at least one item.
        marginBottomView = findViewById(R.id.bottom_menu_margin_layout);

        listNoContentImg = (LinearLayout) findViewById(R.id.view_no_content);
        //初始化数据绑定详细页面
        initetailListView();
    }


    /**
     * Inflates the header, fills title, revoker (getAppUserName), time and receiver (getAppUser),
     * and wires touch listeners on the content area. It then appends the header to detailLayout,
     * so the list shows that one item.
     */
    private void initTraceDetailTopPart() {
        LinearLayout traceDetailTopPart = (LinearLayout) View.inflate(this, R.layout.trace_revert_detail_top_part, null);
        LinearLayout layout = (LinearLayout) traceDetailTopPart.findViewById(R.id.trace_title_layout);

        titleTextView = (TextView) traceDetailTopPart.findViewById(R.id.trace_title);
        // onClick handles only left_part_layout itself; a tap on the title is just passed to
        // super.onClick.
        titleTextView.setOnClickListener(this);
        // 设置标题
        titleTextView.setText(traceModel.getTitle());

        revertTextView = (TextView) traceDetailTopPart.findViewById(R.id.trace_revert);
        revertTextView.setText(traceModel.getAppUserName());

        timeTextView = (TextView) traceDetailTopPart.findViewById(R.id.trace_time);
        timeTextView.setText(traceModel.getAppDate());

        receiverTextView = (TextView) traceDetailTopPart.findViewById(R.id.trace_receiver);
        receiverTextView.setText(traceModel.getAppUser());


        traceContentScrollView = (BounceScrollView) traceDetailTopPart.findViewById(R.id.trace_content_scroll_view);
        // Each listener instance keeps its own lastY and handler, but all of them share the
        // activity's isStopScrollFlg.
        traceContentScrollView.setOnTouchListener(new ScrollViewOntouchLisitener());


        LinearLayout msgContentLayout = (LinearLayout) traceDetailTopPart.findViewById(R.id.trace_content_detail_layout);
        // ScrollViewOntouchLisitener reacts to this layout's id, so this is the view whose touches
        // can be handed to the inner scroller.
        msgContentLayout.setOnTouchListener(new ScrollViewOntouchLisitener());

        traceContentTextView = (TextView) traceDetailTopPart.findViewById(R.id.trace_content);

        // 设置追踪内容
        traceContentTextView.setText(traceModel.getContent());

        detailLayout.add(traceDetailTopPart);
    }

    /**
     * Runs from AnimOnGlobalLayoutListener after bottomHeight is measured. Exactly one item is
     * added, so the list is never empty and the slide-in always runs. Only the "regain" mark is
     * acted on by TraceBottomMenuOnClick; "regained" is a label with no action.
     */
    private void initBottomData() {

        if (traceModel.isRegainFlag()) {
            BottomModel bottomModel = new BottomModel(R.drawable.trace_regain, getResources().getString(R.string.traceRegain), "regain");
            bottomList.add(bottomModel);
        } else {
            BottomModel bottomModel = new BottomModel(R.drawable.trace_regain, getResources().getString(R.string.traceRegained), "regained");
            bottomList.add(bottomModel);
        }

        bottomMenu = new BottomMenu(bottomList, this);
        bottomMenu.setBottomMenuDetailInterface(new TraceBottomMenuOnClick());
        if (!bottomList.isEmpty()) {
            marginBottomView.setVisibility(View.VISIBLE);
            // The menu slides to half its measured height. Example: bottomHeight 120 gives
            // translationY 60.
            changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
        }
    }

    private void initetailListView() {

        // The first call builds the adapter over detailLayout; later calls only tell the existing
        // one that the data changed.
        if (detailListView == null) {
            detailListView = new DetailListView(detailLayout, this, null, "1", "aaaaa", traceDetailListView);
        } else {
            detailListView.nodifyDataChange(null);
        }
    }

    // 测试底部高度
    @Override
    protected void testBottomHeight() {
        // 获得节点
        ViewTreeObserver bottomVo = changeBottomLinearLayout.getViewTreeObserver();

        TraceRevertRecordDetailActivity.AnimOnGlobalLayoutListener listener = new TraceRevertRecordDetailActivity.AnimOnGlobalLayoutListener();
        bottomVo.addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.left_part_layout:
                // Returning the refresh flag lets the caller reload only when a regain succeeded.
                Intent intent = new Intent();
                intent.putExtra("refresh", isRefreshFlg);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The back key returns the same result as the left navigation part, so the caller sees the
        // flag on both exits.
        Intent intent = new Intent();
        intent.putExtra("refresh", isRefreshFlg);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * There is no editable content on this screen, so the override does nothing.
     */
    @Override
    protected void getEditContent(Intent data) {

    }

    /**
     * 获取traceManager.
     *
     * @return TraceManager
     */
    public synchronized TraceManager getTraceManager() {
        if (traceManager == null) {
            traceManager = new TraceManager(TraceRevertRecordDetailActivity.this);
        }

        return traceManager;
    }

    private class TraceBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface {

        @Override
        public void bottomMenuDetailOnClick(View v, String mark) {

            // Fast repeated taps and a null mark are ignored. Only "regain" starts the request.
            if (!SingleClickSync.isFastDoubleClick()) {
                if (mark != null) {
                    // 取回
                    if (mark.equals("regain")) {
                        showLoading();

                        new ActCallBackRelayDataTask().execute();
                    }
                }
            }
        }
    }

    //追踪撤回（取回）
    private class ActCallBackRelayDataTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread with the record's id; the reply string decides success
            // in onPostExecute.
            return getTraceManager().actCallBackRelayData(traceModel.getId());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only an exact "YES" counts as success. Null or any other reply shows the failure
            // toast and leaves the refresh flag unchanged.
            if ("YES".equals(result)) {
                isRefreshFlg = true;
                // Menu item 0 is the single item added in initBottomData, relabelled as already
                // regained.
                bottomMenu.changeShowMenu(0, getResources().getString(R.string.traceRegained));
            } else {
                Toast.makeText(TraceRevertRecordDetailActivity.this, getResources().getString(R.string.commonOperationFail), Toast.LENGTH_SHORT).show();
            }
        }

    }


    // 降低了滚动条的适配率
    class ListViewScrollListener implements AbsListView.OnScrollListener {

        // 最后一次保存的首个可见item的位置
        private int lastSavedFirst = -1;
        // 最后一次保存的可见item的数量
        private int lastSavedVisible = -1;

        // 是否是最后一行标志
        private boolean lastRows = false;


        /**
         * Leaving the last-rows state once scrolling goes idle lets the next end-of-list pass set
         * it again.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 状态修改后，恢复最后一行标志
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastRows) {
                lastRows = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Acts only when the list has more items than fit on screen and the last item is
            // visible.
            if ((visibleItemCount < totalItemCount) && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                // 最后一行数据
                if (firstVisibleItem > this.lastSavedFirst && visibleItemCount < this.lastSavedVisible) {
                    this.lastSavedFirst = firstVisibleItem;
                    this.lastSavedVisible = visibleItemCount;
                } else {
                    // Stays at the same first item and records nothing new, so lastRows is set
                    // once per new end position.
                    if (firstVisibleItem != this.lastSavedFirst) {
                        this.lastSavedFirst = firstVisibleItem;
                        this.lastSavedVisible = visibleItemCount;
                        this.lastRows = true;
                    }
                }
            }
        }

    }

    //判断滚动是否停止
    class ScrollViewOntouchLisitener implements View.OnTouchListener {
        //最后滚动的位置
        private int lastY = 0;
        //触摸事件的id
        private int touchEventId = -9983761;

        /**
         * Created on the UI thread during initData, so the delayed polling messages run on that
         * thread.
         */
        Handler handler = new MessageHandler();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On down, move or up over the content layout, the inner text may claim the gesture.
            // Only list ACTION_UP starts the stop polling.
            if ((event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                    || event.getAction() == MotionEvent.ACTION_UP)
                    && v.getId() == R.id.trace_content_detail_layout) {
                // 当内部滚动条滚动时，poi区域停止滚动
                if (isStopScrollFlg && traceContentTextView.getLineCount() > 10) {
                    traceContentTextView.requestFocus();
                    traceContentTextView.getParent().requestDisallowInterceptTouchEvent(true);
                }

            } else {
                if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.trace_detail_listview) {
                    // 滚动停止
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
            }

            // Returning false lets the touched view still handle the event normally.
            return false;
        }

        private void handleStop(Object view) {
            // Once set, the flag stays true for the activity's life; nothing shown resets it.
            isStopScrollFlg = true;
        }

        private class MessageHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                View scroller = (View) msg.obj;

                if (msg.what == touchEventId) {
                    // Example: lastY 0 and scrollY 40 reposts and stores 40; the next poll reads
                    // 40 again and marks the scroll stopped. A list already at scrollY 0 stops on
                    // the first poll.
                    if (lastY == scroller.getScrollY()) {
                        handleStop(scroller);
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                        lastY = scroller.getScrollY();
                    }
                }
            }
        }

    }


    private class AnimOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // The listener is removed first so initBottomData runs once. Otherwise every later
            // layout pass would add another menu item.
            changeBottomLinearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            //菜单栏高度
            bottomHeight = changeBottomLinearLayout.getHeight();

            initBottomData();
        }
    }
}
