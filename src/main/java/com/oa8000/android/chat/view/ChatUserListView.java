/*
 * Shows a chat contact picker: contacts are fetched off the UI thread, then rendered either
 * alphabetically with a side letter index or grouped by department with the index hidden.
 * ShortUITask refills the shared contact list and the array field and rebuilds the adapter. The
 * search box filters that list on every keystroke, and a scroll listener keeps a floating section
 * header in step with the first visible row. init runs once from the constructor and adds a window
 * overlay that removeView must later take away; refreshDivideList switches mode and refetches.
 */
package com.oa8000.android.chat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.adapter.ChatUserAdapter;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.selection.manager.SelectionManager;
import com.oa8000.android.util.PinyinComparator;
import com.oa8000.android.util.SideBar;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChatUserListView extends ChatUserListViewParent {

	public ListView listView;
	public SideBar indexBar;
	private Activity activity;
	private ChatUserAdapter chatUserAdapter;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private boolean isDeptFlg;
	private SelectionManager selectionManager;
	private ChatMainActivity chatMain;
	private LinearLayout contentLayoutUser;
	private LinearLayout progressBarLayout;
	public EditText edtSearch;
	private LinearLayout titleLayout;
	private TextView title;
	/**
	 * Master list of every fetched contact plus the two group-chat entries; search filters it but
	 * never changes it.
	 */
	private LinkedList<ContactModel> contactlist = new LinkedList<ContactModel>();
	
	/**
	 * Array the last full rebuild handed to the adapter; the scroll header indexes it by row
	 * position, and search results are not stored here.
	 */
	private ContactModel[] array;

	public int currentPosition = -1;

	
	private boolean isSearchFlg;
	private String mCurrentName = "";

	private ShortUITask msgTask = null;

	public ChatUserListView(LinearLayout contentLayoutUser,
			ChatMainActivity chatMain, Activity activity, boolean isDeptFlg) {
		this.contentLayoutUser = contentLayoutUser;
		this.chatMain = chatMain;
		this.activity = activity;
		this.isDeptFlg = isDeptFlg;

		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		init();
	}
	
	@Override
	public void refreshDivideList(boolean isDeptFlg, LinearLayout progressBarLayout){
		this.progressBarLayout = progressBarLayout;
		edtSearch.setText("");
		this.isDeptFlg = isDeptFlg;
		if (isDeptFlg) {
			indexBar.setVisibility(View.GONE);
		} else {
			indexBar.setVisibility(View.VISIBLE);
		}
		msgTask = new ShortUITask();
		msgTask.execute();
	}
	
	public void init() {
		titleLayout = (LinearLayout)contentLayoutUser.findViewById(R.id.title_layout);
		title = (TextView) contentLayoutUser.findViewById(R.id.title);
		
		listView = (ListView) contentLayoutUser
				.findViewById(R.id.chat_user_listView);

		listView.setOnScrollListener(new ChatListViewOnScrollListener());
		
		indexBar = (SideBar) contentLayoutUser.findViewById(R.id.sideBar);

		// Index bar height is the active height minus a dp margin that grows with it: for a height
		// of 1920, 1920/27 is 71 by integer division, plus 145 gives 216 dp, which dip2px turns
		// into pixels.
		int screenHeight = Util.getActiveHeight(activity, true) - Util.dip2px(activity, Util.getActiveHeight(activity, true) / 27 + 145);

		indexBar.setItemHeight(screenHeight);
		
		indexBar.setListView(listView);

		indexBar.setScale(Util.getActiveHeight(activity, true));
		
		// Floating letter overlay shown while dragging the side index bar
		mDialogText = (TextView) LayoutInflater.from(activity).inflate(
				R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);

		// The overlay lives in the window, not the layout, so it stays added until removeView is
		// called.
		mWindowManager.addView(mDialogText, lp);

		indexBar.setTextView(mDialogText);
		indexBar.postInvalidate();

		edtSearch = (EditText) contentLayoutUser.findViewById(R.id.searchInput);
		edtSearch.setVisibility(View.VISIBLE);
		edtSearch
		.addTextChangedListener(new SearchTextWatcher());

		if (isDeptFlg) {
			indexBar.setVisibility(View.GONE);
		} else {
			indexBar.setVisibility(View.VISIBLE);
		}

		msgTask = new ShortUITask();
		msgTask.execute();
	}

	private synchronized SelectionManager getSelectionManager() {
		if (selectionManager == null) {
			selectionManager = new SelectionManager(activity);
		}
		return selectionManager;
	}

	/**
	 * Adds the group-chat and discussion-group entries at most once, using ContactModel equality
	 * for the check. Callers clear the list first, so these two end up ahead of the fetched
	 * contacts until a sort moves them.
	 */
	private void addInitListDate() {
		ContactModel c1 = new ContactModel();
		c1.setId("group_chat");
		c1.setName(activity.getResources().getString(R.string.chatGroup));
		c1.setDeptId("group_chat");

		ContactModel c2 = new ContactModel();
		c2.setId("discuss_group_chat");
		c2.setName(activity.getResources().getString(
				R.string.chatDiscussionGroup));
		c2.setDeptId("discuss_group_chat");

		if (!contactlist.contains(c1)) {
			contactlist.add(c1);
		}

		if (!contactlist.contains(c2)) {
			contactlist.add(c2);
		}
	}
	
	/**
	 * Groups contacts by department while keeping departments in the order each first appears. For
	 * example, departments A, B, A come out as A, A, B. A null department still forms its own
	 * group, since LinkedHashMap accepts a null key.
	 */
	private void sortByDept(){

		LinkedHashMap<String, List<ContactModel>> contactMap = new LinkedHashMap();
		
		for (final ContactModel contactModel : contactlist) {
			  List<ContactModel> list = contactMap.get(contactModel.getDep());
			  if (list == null) {
				  list = new ArrayList<ContactModel>();
				  contactMap.put(contactModel.getDep(), list);
			  }
			  
			  list.add(contactModel);
		}
		
		List<ContactModel> contactListByDept = new ArrayList<ContactModel>();
		
		for (Map.Entry<String, List<ContactModel>> entry : contactMap.entrySet()) {
			contactListByDept.addAll(entry.getValue());
		}
		
		array = new ContactModel[contactListByDept.size()];
		array = contactListByDept.toArray(array);
	}

	@Override
	public void removeView() {
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
		}
	}
	
	/**
	 * An empty or blank query restores the full list; department mode rebuilds the whole adapter.
	 * Otherwise it keeps contacts whose name contains the trimmed text, matching case exactly,
	 * then sorts them by pinyin. Section headings are turned off while results are shown.
	 */
	private void search() {

		if (edtSearch.getText().toString().trim().length() == 0) {
			isSearchFlg = false;
			if (isDeptFlg) {
				// 部门直接刷新
				// 初始化数据
				getDeptList();
			} else {
				// 联系人
				Collections.sort(contactlist, new PinyinComparator());

				ContactModel[] array = new ContactModel[contactlist.size()];

				ContactModel[] sortedArray = contactlist.toArray(array);

				if (chatUserAdapter != null) {
					chatUserAdapter.setDataList(sortedArray);
					chatUserAdapter.setShowClass(true);
					chatUserAdapter.notifyDataSetChanged();
				}
			}
		} else {
			isSearchFlg = true;
			List<ContactModel> list = new ArrayList<ContactModel>();

			for (int i = 0; i < contactlist.size(); i++) {
				if (contactlist.get(i).getName().contains(edtSearch.getText().toString().trim())) {
					list.add(contactlist.get(i));
				}
			}

			Collections.sort(list, new PinyinComparator());

			ContactModel[] array = new ContactModel[list.size()];

			ContactModel[] sortedArray = list.toArray(array);
			
			if (chatUserAdapter != null) {
				chatUserAdapter.setShowClass(false);
				chatUserAdapter.setDataList(sortedArray);
				chatUserAdapter.notifyDataSetChanged();
			}
		}
	}
	
	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Filters on every change, so clearing the text in refreshDivideList also runs a
			// search against the list as it stands before the refetch.
			search();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 获取部门列表。
	 * 
	 */
	private void getDeptList() {

		// Refills the array field first, because the new adapter and the scroll header both read
		// it.
		sortByDept();

		chatUserAdapter = new ChatUserAdapter(activity, chatMain, array,
				currentPosition, isDeptFlg);
		listView.setAdapter(chatUserAdapter);
		chatUserAdapter.setChatUserAdapterInterface(chatMain);
		chatUserAdapter.setShowClass(true);
		chatUserAdapter.notifyDataSetChanged();

		if (progressBarLayout != null) {
			progressBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the address book in the background and rebuilds the list and adapter on the UI
	 * thread.
	 */
	private class ShortUITask extends AsyncTask<String, String, String> {
		private HashMap<String, ContactModel> fetchedMap;

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; the list, the adapter and views are touched only in onPostExecute.
			fetchedMap = chatMain.getContactManager()
					.fetchAddressDetail(2, activity, false);
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			HashMap<String, ContactModel> map = fetchedMap;
			// If the fetch returns null, the previous contacts are kept and simply shown again.
			if (map != null) {
				contactlist.clear();
				addInitListDate();
				contactlist.addAll(map.values());
			}
			// Department mode keeps the grouped order from sortByDept; contact mode sorts the
			// whole list by pinyin, the two group entries included.
			if (isDeptFlg) {
				getDeptList();
			} else {
				Collections.sort(contactlist, new PinyinComparator());
				array = new ContactModel[contactlist.size()];
				array = contactlist.toArray(array);
				
				chatUserAdapter = new ChatUserAdapter(activity, chatMain, array, currentPosition,
						isDeptFlg);
				listView.setAdapter(chatUserAdapter);
				chatUserAdapter.setChatUserAdapterInterface(chatMain);
				chatUserAdapter.notifyDataSetChanged();
				
				if (progressBarLayout != null) {
					progressBarLayout.setVisibility(View.GONE);
				}
			}

		}
	}
	
	private class ChatListViewOnScrollListener implements
	AbsListView.OnScrollListener {
	
	/**
	 * Remembers the last first-visible row so the header is only rewritten when that row changes.
	 */
	private int lastFirstVisibleItem = -1;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (array != null && array.length != 0) {

			// The first two rows never show the floating header.
			if (firstVisibleItem == 0 || firstVisibleItem == 1) {
				titleLayout.setVisibility(View.GONE);
			}

			// Skipped while searching because array still holds the unfiltered list, so a row
			// position would point at the wrong contact.
			if ((firstVisibleItem != 0)
					&& (firstVisibleItem != 1)
					&& (firstVisibleItem != lastFirstVisibleItem)
					&& !isSearchFlg) {

				// Treats the first visible row position as an index into array, which assumes one
				// adapter row per array element.
				ContactModel contactModel = array[firstVisibleItem];

				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout
						.getLayoutParams();
				mlp.topMargin = 0;
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout.setLayoutParams(mlp);

				// The header shows the department in department mode and the pinyin value from
				// getmPy in contact mode; null becomes an empty title.
				if (isDeptFlg) {
					if (contactModel.getDep() == null) {
						title.setText("");
					} else {
						title.setText(contactModel.getDep() + "");
					}

				} else {
					if (contactModel.getmPy() == null) {
						title.setText("");
					} else {
						title.setText(contactModel.getmPy() + "");
					}
				}
			}
		} else {
			// An empty or missing list hides the header.
			titleLayout.setVisibility(View.GONE);
		}

		lastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
		
	}

}
