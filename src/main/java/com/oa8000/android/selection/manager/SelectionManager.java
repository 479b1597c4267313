/*
 * Turns JSON replies from SelectionService into lists of SelectionPeopleModel for picking users,
 * departments and posts. Each list method makes one service call, walks the "info" array, skips
 * rows whose id is blank, and treats the ids ";" and ";;" (the only non-blank strings that ";;"
 * ends with) and ids ending in "*" as special entries. getUserList keeps those entries but gives
 * them localized names, which is why the Context is kept. The department and post lists drop them,
 * and the post-user list drops every row when the post id passed in is one of them. Parse failures
 * are caught and logged, so callers must cope with null, empty or partly filled lists.
 */
package com.oa8000.android.selection.manager;

import android.content.Context;

import com.oa8000.android.App;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.service.SelectionService;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionManager {

    /**
     * Used by every list method; each method returns null without making a request if this is
     * null.
     */
    private SelectionService selectionService;
	private Context context;

    /**
     * Constructor (Manager layer)
     */
    public SelectionManager(Context context) {
        super();
        // The field has no initializer, so every manager gets its own new service here.
        if (selectionService == null) {
            selectionService = new SelectionService();
        }
		// Needed only to resolve the localized names that getUserList gives to special user ids.
		this.context = context;
    }

    /**
     * Returns null when the service gives no reply. Otherwise it returns a list that is empty if
     * "info" is missing, or that holds only the rows parsed before a JSONException stopped the
     * loop.
     */
    public List<SelectionPeopleModel> getUserList(String queryDeptId) {
        List<SelectionPeopleModel> selectedList = null;
        if (selectionService != null) {
            JSONObject result = selectionService.getUserList(queryDeptId);
            if (result == null) {
                return null;
            }
            try {
                selectedList = new ArrayList<SelectionPeopleModel>();
                JSONArray jary = result.getJSONArray("info");
                if (jary != null) {
					String userId = "";
					String userName = "";
					String pinYin = "";
					int count = jary.length();
					for (int n = 0; n < count; n++) {
						JSONObject joTemp = jary.getJSONObject(n);
						userId = Util.getJasonValue(joTemp, "userId", "");
						// Blank or whitespace-only ids are skipped, so no model ever holds an
						// empty id.
						if(userId == null || "".equals(userId.trim())){
							continue;
						}
						userName = Util.getJasonValue(joTemp, "userName", "");
						// True only for ";" or ";;" here, because empty ids were skipped above.
						// For example, userId ";;" gets the group-people label when
						// App.isGroupFlag is set, and the all-users label otherwise.
						if (";;".endsWith(userId)) {
							if (App.isGroupFlag) {
								userName = context.getResources().getString(R.string.sectGroupPeople);
							} else {
								userName = context.getResources().getString(R.string.sectUserAll);
							}
						} else if (userId.endsWith("*")) {
							// An id such as "D01*" gets the all-users label whatever the group
							// flag says.
							userName = context.getResources().getString(R.string.sectUserAll);
						}
						pinYin = Util.getJasonValue(joTemp, "pinyin", "");
						SelectionPeopleModel selectedModel = new SelectionPeopleModel();
						selectedModel.setUserId(userId);
						selectedModel.setUserName(userName);
						selectedModel.setmPy(pinYin);
						selectedList.add(selectedModel);
					}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return selectedList;
    }

    /**
     * The list is created only after "info" is read. A null reply (NullPointerException) or a
     * missing array (JSONException) is caught below, and the method then returns null rather than
     * an empty list.
     */
    public List<SelectionPeopleModel> getDeptList(String companyId) {
        List<SelectionPeopleModel> selectedList = null;
        if (selectionService != null) {
            JSONObject deptList = selectionService.getDeptList(companyId);
            try {
                JSONArray jary = deptList.getJSONArray("info");
                if (jary != null) {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    SelectionPeopleModel item = null;
					String deptId = "";
					String deptName = "";
					int count = jary.length();
                    for (int n = 0; n < count; n++) {
                        JSONObject joTemp = jary.getJSONObject(n);
						deptId = Util.getJasonValue(joTemp, "deptId", "");
						if(deptId == null || "".equals(deptId.trim())){
							continue;
						}
						deptName = Util.getJasonValue(joTemp, "deptName", "");
						// The ids ";" and ";;" and ids ending in "*" fall into the two empty
						// branches and are dropped. For example, "12" is added and "12*" is not.
						if (";;".endsWith(deptId)) {

						} else if (deptId.endsWith("*")) {

						} else {
							item = new SelectionPeopleModel();
							item.setDeptId(deptId);
							item.setDeptName(deptName);
							selectedList.add(item);
						}
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedList;
    }

    /**
     * Works like getDeptList, using postId and postName: it returns null on a failed or null
     * reply, and special ids are left out.
     */
    public List<SelectionPeopleModel> getRoleList() {
        List<SelectionPeopleModel> selectedList = null;
        if (selectionService != null) {
            JSONObject roleList = selectionService.getRoleList();
            try {
                JSONArray jary = roleList.getJSONArray("info");
                if (jary != null) {
                    selectedList = new ArrayList<SelectionPeopleModel>();
                    SelectionPeopleModel item = null;
					String postId = "";
					String postName = "";
					int count = jary.length();
                    for (int n = 0; n < count; n++) {
                        JSONObject joTemp = jary.getJSONObject(n);
						postId = Util.getJasonValue(joTemp, "postId", "");
						if(postId == null || "".equals(postId.trim())){
							continue;
						}
						postName = Util.getJasonValue(joTemp, "postName", "");
						if (";;".endsWith(postId)) {

						} else if (postId.endsWith("*")) {

						} else {
							item = new SelectionPeopleModel();
							item.setPostId(postId);
							item.setPostName(postName);
							selectedList.add(item);
						}
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedList;
    }

    public List<SelectionPeopleModel> getUserListByPostId(String userIdList,
                                                          String postId) {
        List<SelectionPeopleModel> selectedList = null;
        if (selectionService != null) {
            JSONObject result = selectionService.getUserListByPostId(userIdList,
                    postId);
            // The list exists before parsing, so here a null reply or a missing "info" gives an
            // empty list rather than null.
            selectedList = new ArrayList<SelectionPeopleModel>();
            try {
                JSONArray jary = result.getJSONArray("info");
                if (jary != null) {
					String userId = "";
					String userName = "";
					int count = jary.length();
                    for (int n = 0; n < count; n++) {
                        JSONObject joTemp = jary.getJSONObject(n);
						userId = Util.getJasonValue(joTemp, "userId", "");
						if(userId == null || "".equals(userId.trim())){
							continue;
						}
						userName = Util.getJasonValue(joTemp, "userName", "");
						// This test reads the postId argument, not the row. When postId is ";" or
						// ";;" or ends with "*", every row is dropped and the list stays empty;
						// otherwise each row with a non-blank userId is added.
						if (";;".endsWith(postId)) {

						} else if (postId.endsWith("*")) {

						} else {
							SelectionPeopleModel item = new SelectionPeopleModel();
							item.setUserId(userId);
							item.setUserName(userName);
							selectedList.add(item);
						}
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return selectedList;
    }
}
