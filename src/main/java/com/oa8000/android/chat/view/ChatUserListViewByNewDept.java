/*
 * Shows the chat contact list inside a given layout in one of two modes: an alphabetical list with
 * a first-letter side bar and a floating letter header, or a department tree browsed one level at
 * a time under a horizontal breadcrumb. The constructor finds the views, then init() starts either
 * ShortUITask, which loads all contacts plus group and discussion entries sorted by pinyin, or
 * GetAddressListByDeptIdTask, which loads one department using a JSON filter built by
 * composeSearchStr. Both tasks fetch on a worker thread and refill contactlist, the list handed to
 * ChatUserByNewDeptAdapter, on the UI thread. Typing filters that list by name, while deptOnClick
 * and the breadcrumb listeners push and pop department levels and reload. A letter overlay is
 * attached to the window in init() and detached only by removeView().
 */
package com.oa8000.android.chat.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.adapter.ChatUserByNewDeptAdapter;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.selection.manager.SelectionManager;
import com.oa8000.android.util.PinyinComparator;
import com.oa8000.android.util.SideBar;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：显示所有通讯录成员(专门为新通讯录使用)
 */
public class ChatUserListViewByNewDept extends ChatUserListViewParent implements ChatUserByNewDeptAdapter.DeptOnClickInterface {

    public ListView listView;
    /**
     * Same object passed to the adapter in init() and again through setDataList; the tasks and
     * search() clear, refill or sort it in place on the UI thread.
     */
    private LinkedList<ContactModel> contactlist = new LinkedList<ContactModel>();
    public EditText edtSearch;
    private Activity activity;
    private TextView title;
    public int currentPosition = -1;
    private String mCurrentName = "";
    private ShortUITask msgTask = null;
    private WindowManager mWindowManager;
    public SideBar indexBar;       //首字母索引
    protected LinearLayout listNoContentImg;
    private LinearLayout progressBarLayout;
    private TextView mDialogText;
    private boolean isDeptFlg;
    private ChatUserByNewDeptAdapter chatUserAdapter;
    private ChatMainActivity chatMain;
    private LinearLayout contentLayoutUser;
    private boolean isSearchFlg;
    private LinearLayout titleLayout;
    private SelectionManager selectionManager;
    /**
     * JSON filter read by GetAddressListByDeptIdTask.doInBackground on a worker thread; every
     * caller sets it through composeSearchStr just before starting that task.
     */
    private String searchModelList = "";
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout deptSrollLayout;
    private TextView firstDeptTextView;
    /**
     * Department whose members are loaded; composeSearchStr overwrites it, and "ROOT" marks the
     * top level, whose name is written into firstDeptTextView after loading.
     */
    private String currentDeptId = "ROOT";
    /**
     * Breadcrumb state kept in step: entry i here is the department shown by textViewList entry i,
     * and imageViewList entry i is the arrow placed just before that text.
     */
    private List<ContactModel> horizontalDeptList;
    private List<TextView> textViewList;
    private List<ImageView> imageViewList;
    /**
     * Pixels in one dp, set in initNewDeptLayout; breadcrumb sizes are multiples of it, e.g.
     * arrows are item*10 px square.
     */
    private int item;


    /**
     * 功能：初始化
     * 参数：contentLayoutUser 通讯录主布局
     * 参数：chatMain         当前界面
     * 参数；activity         当前Activity
     * 参数：isDeptFlg        记录是按照名字还是部门显示
     */
    public ChatUserListViewByNewDept(LinearLayout contentLayoutUser, ChatMainActivity chatMain, Activity activity, boolean isDeptFlg) {
        this.contentLayoutUser = contentLayoutUser;                 //主布局
        this.chatMain = chatMain;                                   //当前Activity界面
        this.activity = activity;                                   //当前Activity
        this.isDeptFlg = isDeptFlg;                                 //是部门还是按字母排序
        mWindowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);    //界面控件管理
        // Must run before init(), which sets horizontalScrollView's visibility when choosing the
        // mode.
        initNewDeptLayout();
        init();
    }

    /**
     * 功能：通讯录的部门语句，兼容新通讯录
     */
    private void initNewDeptLayout() {
        horizontalScrollView = (HorizontalScrollView) contentLayoutUser.findViewById(R.id.dept_sroll);
        deptSrollLayout = (LinearLayout) contentLayoutUser.findViewById(R.id.dept_sroll_layout);
        firstDeptTextView = (TextView) contentLayoutUser.findViewById(R.id.first_dept);
        // The root crumb has position 0, so clicking it drops every added crumb and reloads ROOT.
        firstDeptTextView.setOnClickListener(new TextViewOnClickListener(0, firstDeptTextView));
        listNoContentImg = (LinearLayout) contentLayoutUser.findViewById(R.id.list_no_content);
        item = Util.dip2px(activity, 1.0F);
        textViewList = new ArrayList<TextView>();
        imageViewList = new ArrayList<ImageView>();
        horizontalDeptList = new ArrayList<ContactModel>();
    }


    /**
     * 功能：初始化
     */
    public void init() {
        titleLayout = (LinearLayout) contentLayoutUser.findViewById(R.id.title_layout);
        title = (TextView) contentLayoutUser.findViewById(R.id.title);
        listView = (ListView) contentLayoutUser.findViewById(R.id.chat_user_listView);
        listView.setOnScrollListener(new ChatListViewOnScrollListener());
        chatUserAdapter = new ChatUserByNewDeptAdapter(activity, chatMain, contactlist, isDeptFlg);
        listView.setAdapter(chatUserAdapter);
        chatUserAdapter.setChatUserAdapterInterface(chatMain);
        chatUserAdapter.setDeptOnClickInterface(this);
        //首字母索引列表
        indexBar = (SideBar) contentLayoutUser.findViewById(R.id.sideBar);
        //初始化列表高度-----------------------------------------------------------------------
        int screenHeight = Util.getActiveHeight(activity, true) - Util.dip2px(activity, Util.getActiveHeight(activity, true) / 27 + 145);
        // screenHeight is the active height minus a dp margin that grows with it; with an active
        // height of 1800, 1800/27 is 66 by integer division, so 211 dp are converted to pixels and
        // subtracted.
        indexBar.setItemHeight(screenHeight);
        indexBar.setListView(listView);
        indexBar.setScale(Util.getActiveHeight(activity, true));
        //对话框文字
        mDialogText = (TextView) LayoutInflater.from(activity).inflate(R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        // Overlay for the side bar's current letter: not focusable and not touchable, so it never
        // takes input from the list beneath it, and it stays invisible until SideBar shows it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Attached to the window rather than to contentLayoutUser, so it stays until removeView()
        // detaches it.
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
        indexBar.postInvalidate();
        edtSearch = (EditText) contentLayoutUser.findViewById(R.id.searchInput);
        edtSearch.setVisibility(View.VISIBLE);
        edtSearch.addTextChangedListener(new SearchTextWatcher());
        if (isDeptFlg) {
            horizontalScrollView.setVisibility(View.VISIBLE);
            indexBar.setVisibility(View.GONE);
            // Also resets currentDeptId to ROOT as a side effect and stores the filter the task
            // reads.
            searchModelList = composeSearchStr(currentDeptId);
            new GetAddressListByDeptIdTask().execute();
        } else {
            horizontalScrollView.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
            msgTask = new ShortUITask();
            msgTask.execute();
        }
    }

    /**
     * 功能：获取选择器
     */
    private synchronized SelectionManager getSelectionManager() {
        // Created lazily on first call; synchronized so concurrent callers share one instance.
        if (selectionManager == null) {
            selectionManager = new SelectionManager(activity);
        }
        return selectionManager;
    }

    /**
     * 功能：添加初始数据（群组、讨论组）
     */
    private void addInitListDate() {
        // Synthetic entries for group chat and discussion group; each has an id equal to its
        // deptId.
        ContactModel c1 = new ContactModel();
        c1.setId("group_chat");
        c1.setName(activity.getResources().getString(R.string.chatGroup));
        c1.setDeptId("group_chat");
        ContactModel c2 = new ContactModel();
        c2.setId("discuss_group_chat");
        c2.setName(activity.getResources().getString(R.string.chatDiscussionGroup));
        c2.setDeptId("discuss_group_chat");
        // contains compares with ContactModel equality, so whether a repeated call skips these
        // entries depends on how ContactModel defines equals.
        if (!contactlist.contains(c1)) {
            contactlist.add(c1);
        }
        if (!contactlist.contains(c2)) {
            contactlist.add(c2);
        }
    }

    /**
     * 功能：刷新
     */
    @Override
    public void refreshDivideList(boolean isDeptFlg, LinearLayout progressBarLayout) {
        this.progressBarLayout = progressBarLayout;
        // Clearing the box fires SearchTextWatcher, so search() runs here with the previous
        // isDeptFlg, before the new mode is stored.
        edtSearch.setText("");
        this.isDeptFlg = isDeptFlg;
        if (isDeptFlg) {
            horizontalScrollView.setVisibility(View.VISIBLE);
            indexBar.setVisibility(View.GONE);
            currentDeptId = "ROOT";
            // The explicit ROOT reset above makes the task's onPostExecute write the root name for
            // this load.
            searchModelList = composeSearchStr(currentDeptId);
            new GetAddressListByDeptIdTask().execute();
        } else {
            horizontalScrollView.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
            msgTask = new ShortUITask();
            msgTask.execute();
        }
    }

    /**
     * 功能：移除窗体
     */
    @Override
    public void removeView() {
        // Undoes the addView in init(); the overlay belongs to the window, so it is not removed
        // along with the layout.
        if (mWindowManager != null) {
            mWindowManager.removeView(mDialogText);
        }
    }

    /**
     * 功能：按搜索框内容过滤联系人列表
     * 描述：搜索框为空时显示完整列表
     */
    private void search() {
        // An empty or all-blank query restores the full loaded list instead of filtering.
        if (edtSearch.getText().toString().trim().length() == 0) {
            isSearchFlg = false;
            // Department mode restores the current level in the order the server returned it,
            // along with the department count; name mode re-sorts by pinyin first.
            if (isDeptFlg) {
                if (chatUserAdapter != null) {
                    // 显示部门
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    chatUserAdapter.setDataList(contactlist, isDeptFlg);
                    chatUserAdapter.setDeptNum(chatMain.getChatManager().getdeptNum());
                    chatUserAdapter.setShowClass(true);
                    chatUserAdapter.notifyDataSetChanged();
                }
            } else {
                // Sorts contactlist itself, so the adapter and the scroll header read the same
                // order.
                Collections.sort(contactlist, new PinyinComparator());
                if (chatUserAdapter != null) {
                    horizontalScrollView.setVisibility(View.GONE);
                    chatUserAdapter.setDataList(contactlist, isDeptFlg);
                    chatUserAdapter.setShowClass(true);
                    chatUserAdapter.notifyDataSetChanged();
                }
            }
        } else {
            isSearchFlg = true;
            // The breadcrumb is hidden while a filter is active.
            horizontalScrollView.setVisibility(View.GONE);
            List<ContactModel> list = new ArrayList<ContactModel>();
            // 进行过滤
            for (int i = 0; i < contactlist.size(); i++) {
                // Case-sensitive substring match against the trimmed query, e.g. "Li" matches "Li
                // Ming" but not "li ming"; only the loaded contactlist is searched, so in
                // department mode only the open level.
                if (contactlist.get(i).getName().contains(edtSearch.getText().toString().trim())) {
                    list.add(contactlist.get(i));
                }
            }
            // Results go into a new list, so sorting them leaves contactlist's order untouched.
            Collections.sort(list, new PinyinComparator());
            chatUserAdapter.setShowClass(false);
            chatUserAdapter.setDataList(list, isDeptFlg);
            chatUserAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 功能：列表信息填充
     */
    private class ShortUITask extends AsyncTask<String, String, String> {
        /**
         * Written on the worker thread and read in onPostExecute; AsyncTask orders these two
         * steps, so no locking is used.
         */
        private HashMap<String, ContactModel> map;

        /**
         * Loads contacts as a map using argument 2; only the values are used, so the keys do not
         * affect the list.
         */
        @Override
        protected String doInBackground(String... params) {
            //取得人员列表
            map = chatMain.getChatManager().fetchChatAddressDetail(2);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // contactlist is the adapter's list, so it changes here on the UI thread. On a null
            // map the previous contactlist is kept, and it is still sorted and shown below.
            if (map != null) {
                contactlist.clear();
                // Group entries are re-added after each clear; the pinyin sort below decides where
                // they land, not insertion order.
                addInitListDate();
                contactlist.addAll(map.values());
            }
            listNoContentImg.setVisibility(View.GONE);
            Collections.sort(contactlist, new PinyinComparator());
            chatUserAdapter.setDataList(contactlist, isDeptFlg);
            //设置adapter
            chatUserAdapter.setShowClass(true);
            chatUserAdapter.notifyDataSetChanged();
            // progressBarLayout stays null until refreshDivideList supplies one, so the first load
            // from init() hides no bar.
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能：列表滚动时显示首字母标题
     */
    private class ChatListViewOnScrollListener implements AbsListView.OnScrollListener {
        /**
         * -1 matches no real position, so the first scroll past row 1 always updates the header.
         */
        private int lastFirstVisibleItem = -1;

        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (contactlist != null && contactlist.size() != 0) {
                // Rows 0 and 1 at the top hide the floating header.
                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    titleLayout.setVisibility(View.GONE);
                }
                if ((firstVisibleItem != 0) && (firstVisibleItem != 1) && (firstVisibleItem != lastFirstVisibleItem) && !isSearchFlg) {
                    //部门显示时不用显示
                    if (isDeptFlg) {
                        titleLayout.setVisibility(View.GONE);
                    } else {
                        // Indexing contactlist matches the adapter rows only because the search
                        // case is excluded above and name mode shows contactlist itself.
                        ContactModel contact = contactlist.get(firstVisibleItem);
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayout.setLayoutParams(params);
                        // Contacts without a pinyin value show an empty header instead of the text
                        // "null".
                        if (contact.getmPy() == null) {
                            title.setText("");
                        } else {
                            title.setText(String.valueOf(contact.getmPy()));
                        }
                    }
                }
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // Remembered so the header is rebuilt only when the top row changes.
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * 功能：搜索人员信息改变事件监听
     * 描述：对搜索输入框中的事件进行监听
     */
    class SearchTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change reruns search() over the whole loaded list.
            search();
        }
    }

    /**
     * 功能：根据部门列表字段跳转部门成员列表
     */
    @Override
    public void deptOnClick(ContactModel contactModel) {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        //点击颜色变成蓝色
        firstDeptTextView.setTextColor(activity.getResources().getColor(R.color.sort_blue));
        horizontalDeptList.add(contactModel);
        // The position equals the list size after the add, so the first department below ROOT gets
        // position 1, its index plus one.
        paintTextView(contactModel.getName(), horizontalDeptList.size());
        // Also sets currentDeptId to this department, so the task will not overwrite the root
        // crumb's text.
        searchModelList = composeSearchStr(contactModel.getDeptId());
        new GetAddressListByDeptIdTask().execute();
    }

    /**
     * 功能：加载列表信息,异步加载
     */
    private class GetAddressListByDeptIdTask extends AsyncTask<String, String, List<ContactModel>> {

        @Override
        protected List<ContactModel> doInBackground(String... params) {
            // Reads searchModelList when the task runs, using the filter stored just before
            // execute().
            return chatMain.getChatManager().getChatAddressListByDeptId(2, searchModelList);
        }

        @Override
        protected void onPostExecute(List<ContactModel> result) {
            super.onPostExecute(result);
            // A null or empty result leaves the previous level on screen and only shows the
            // no-content panel.
            if (result != null && result.size() > 0) {
                // Only a top-level load refreshes the root crumb's text.
                if ("ROOT".equals(currentDeptId)) {
                    firstDeptTextView.setText(chatMain.getChatManager().returnRootName());
                }
                listNoContentImg.setVisibility(View.GONE);
                contactlist.clear();
                contactlist.addAll(result);
                chatUserAdapter.setDataList(contactlist, isDeptFlg);
                chatUserAdapter.setDeptNum(chatMain.getChatManager().getdeptNum());
                chatUserAdapter.setShowClass(true);
                chatUserAdapter.notifyDataSetChanged();
            } else {
                listNoContentImg.setVisibility(View.VISIBLE);
            }
            if (progressBarLayout != null) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 功能：部门列表文字点击事件
     */
    private class TextViewOnClickListener implements View.OnClickListener {
        private int pos;
        private TextView selectedTextView;

        public TextViewOnClickListener(int pos, TextView selectedTextView) {
            this.pos = pos;
            this.selectedTextView = selectedTextView;
        }

        @Override
        public void onClick(View v) {
            // The clicked crumb becomes black, marking it as the current level again.
            selectedTextView.setTextColor(activity.getResources().getColor(R.color.black_color));
            List<TextView> recordText = new ArrayList<TextView>();
            List<ImageView> recordImg = new ArrayList<ImageView>();
            // Everything from index pos onward is removed: with crumbs A, B, C at positions 1 to
            // 3, clicking A removes indexes 1 and 2, which are B, C and the arrows before them.
            int coutnt1 = textViewList.size();
            for (int i = pos; i < coutnt1; i++) {
                TextView t = textViewList.get(i);
                deptSrollLayout.removeView(t);
                recordText.add(t);
                ImageView imageView = imageViewList.get(i);
                deptSrollLayout.removeView(imageView);
                recordImg.add(imageView);
            }
            // Removal happens after the index loop so the list is not shortened while it is being
            // walked.
            for (TextView t : recordText) {
                textViewList.remove(t);
            }
            for (ImageView t : recordImg) {
                imageViewList.remove(t);
            }
            int count = horizontalDeptList.size();
            for (int i = pos; i < count; i++) {
                // Removing index pos repeatedly drops the tail: with [A, B, C] and pos 1, two
                // removals leave [A].
                horizontalDeptList.remove(pos);
            }
            if (pos != 0) {
                // The crumb at position p shows horizontalDeptList entry p-1, now the last one
                // kept, so that department is reloaded.
                searchModelList = composeSearchStr(horizontalDeptList.get(pos - 1).getDeptId());
            } else {
                currentDeptId = "ROOT";
                searchModelList = composeSearchStr(currentDeptId);
            }
            new GetAddressListByDeptIdTask().execute();
        }
    }

    /**
     * 功能：新建列表文字
     */
    private void paintTextView(String deptName, int pos) {
        // The arrow is added before the text, so each arrow sits to the left of its crumb and
        // shares its list index.
        ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.row_right));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(item * 10, item * 10);
        imageView.setLayoutParams(params1);
        deptSrollLayout.addView(imageView);
        imageViewList.add(imageView);
        // Older crumbs turn blue and the new one is black, marking the current level.
        for (TextView t : textViewList) {
            t.setTextColor(activity.getResources().getColor(R.color.sort_blue));
        }
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        // Size is given in raw pixels as 13 times the one-dp pixel count.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item * 13);
        textView.setPadding(item * 5, item * 5, item * 5, item * 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, item * 5, 0);
        textView.setLayoutParams(params);
        textView.setText(deptName);
        textView.setTextColor(activity.getResources().getColor(R.color.black_color));
        // The listener stores this crumb's position, which TextViewOnClickListener uses to decide
        // how much to remove.
        textView.setOnClickListener(new TextViewOnClickListener(pos, textView));
        deptSrollLayout.addView(textView);
        textViewList.add(textView);
        // Scrolls so the newly added crumb comes into view.
        executeScrollDown();
    }

    /**
     * 功能：条件处理
     * 变量：deptId          部门Id号
     * 变量：dbName          数据库字段名
     * 变量：modelType       模块类型
     * 变量：modelValue      模块值
     * 变量：searchMode      查找所用的方式
     * 变量：encodeFlg       标记位
     * 返回：查询条件
     */
    private String composeSearchStr(String deptId) {
        // Side effect: every caller also changes currentDeptId, which onPostExecute checks against
        // ROOT.
        currentDeptId = deptId;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // One equality condition on the deptId field; for "ROOT" the result is a one-element
            // array whose object has dbName deptId, modelType String, modelValue ROOT, searchMode
            // = and encodeFlg 0.
            jsonObject.put("dbName", "deptId");
            jsonObject.put("modelType", "String");
            jsonObject.put("modelValue", deptId);
            jsonObject.put("searchMode", "=");
            jsonObject.put("encodeFlg", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    /**
     * 功能：执行横向布局向后移动
     * 描述：更新UI
     */
    private void executeScrollDown() {
        // The Handler uses the calling thread's looper; posting delays the scroll until after the
        // new crumb has been laid out, so the scroll view can move to its new right edge.
        Handler handler = new Handler();
        handler.post(new ExecuteScrollDownRunnable());
    }

    /**
     * 功能：更新UI
     */
    class ExecuteScrollDownRunnable implements Runnable {
        @Override
        public void run() {
            // Moves the breadcrumb one step to the right, toward the newest crumb.
            horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
        }
    }

}
