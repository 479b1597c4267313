/*
 * Base for the main screen after login. onCreate sets App.LOGIN and, when chat is enabled, wires
 * the app-wide chat receiver thread to the message database before starting it; it also loads the
 * emoji tables once. When GetContactInfoTask is executed, its result is appended to contactList
 * and GetHeadPortraitThread starts. That thread optionally downloads head images, builds a JSON
 * array of contacts, records the current user's department, saves the array to SharedPreferences
 * and sends a broadcast. Back opens a logout prompt; on OK, it signs out on the server when
 * possible, returns to LoginActivity and clears the login and chat state.
 */
package com.oa8000.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.oa8000.android.App;
import com.oa8000.android.chat.util.ChatGetMessageThread;
import com.oa8000.android.chat.util.ChatUtil;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.android.setting.manager.SettingManager;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.Util;
import com.oa8000.android.xml.plist.PListXMLParser;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAct extends BaseAct implements ChatGetMessageThread.ChatMessageBackgroundThreadInterface {
    public ChatGetMessageThread chatGetMessageThread;/*chat 消息接收线程*/
    public MessageDB mDB = null;/*消息数据库*/

    private String mainId = "MainUncheckNumber";
    private SettingManager settingManager;// 登录、注销管理类
    protected String contactJsonList;

    /**
     * Built once per instance as external storage/APP_DIR_NAME/BASE_KEY/headImage; each contact's
     * picture is stored inside as id + ".jpg".
     */
    private String imagePath = Environment.getExternalStorageDirectory()+ "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";/*获取头像的存入sdcard*/

    private ContactManager contactManager;

    protected List<ContactModel> contactList = new ArrayList<ContactModel>();

    private GetHeadPortraitThread getHeadPortraitThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initCommonData; LogoutPromptOkCancel.onOk sets it back to false.
        App.LOGIN = true;
        initCommonData();
    }

    private void initCommonData() {
        // mDB must be set before startChatConfig, because the thread receives it.
        mDB = ((App) getApplication()).getMessageDB();// get db
        if (App.chatFlg)
            startChatConfig();// 启动即时通讯接收消息

        loadChatFace();
    }

    /**
     * 存储联系人信息
     */
    public void saveContactInfo() {
        SharedPreferences spConfig = getSharedPreferences("contactInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spConfig.edit();
        // clear() drops every earlier key in "contactInfo", so only contactJsonList is left;
        // commit writes synchronously.
        editor.clear();
        editor.putString("contactJsonList", contactJsonList);
        editor.commit();
    }

    private void startChatConfig() {
        // The thread object is shared through App and gets its database, context and callback
        // before start(), so it sees them from its first run.
        chatGetMessageThread = ((App) getApplication()).getChatGetMessageThread();// 收消息
        chatGetMessageThread.setMessageDb(mDB);
        chatGetMessageThread.setContext(this);
        chatGetMessageThread.registerObj(null, null);
        chatGetMessageThread.setChatMessageBackgroundThreadInterface(this);
        chatGetMessageThread.start();
    }

    private void loadChatFace() {
        // Parsing happens only while the face map is null or empty, so creating this screen again
        // skips it.
        if (ChatUtil.mapEnglish == null || ChatUtil.mapEnglish.isEmpty()) {
            // The loop body runs once, with i = 1, so it parses "face-set1.ini" and passes 1 to
            // getFaceMap.
            for (int i = 1; i >= 1; i--) {
                PListXMLParser pListXMLParser = ChatUtil.getPListXMLParser(this, "face-set" + i + ".ini");
                ChatUtil.getFaceMap(pListXMLParser, i);//获得表情数据映射
            }
        }
    }

    class GetHeadPortraitThread extends Thread {

        private List<ContactModel> contactList;

        public GetHeadPortraitThread(List<ContactModel> contactList) {
            // Keeps a reference to the caller's list, not a copy.
            this.contactList = contactList;
        }

        @Override
        public void run() {
            super.run();
            try {
                JSONObject obj = new JSONObject();
                JSONArray j = new JSONArray();
                for (int i = 0; i < contactList.size(); i++) {
                    // Checked before each contact: the stop flag set on logout, or a lost network,
                    // ends the thread early and skips the save and the broadcast.
                    if (App.isStopImgFlg || !Util.checkNetworkConnect(MainAct.this)) {
                        return;
                    }

                    // Images are downloaded only when isLoadHeadFlg is set, but the imagePath
                    // entry is written either way.
                    if (App.isLoadHeadFlg)
                       getContactManager().getImgStream(contactList.get(i).getId(), imagePath + "/");

                    JSONObject o = new JSONObject();
                    // 联系人ID
                    o.put("id", contactList.get(i).getId());
                    o.put("dept", contactList.get(i).getDep());
                    o.put("deptId", contactList.get(i).getDeptId());
                    o.put("name", contactList.get(i).getName());
                    // For a contact id "42" this stores imagePath + "/42.jpg".
                    o.put("imagePath", imagePath + "/" + contactList.get(i).getId() + ".jpg");
                    j.put(o);
                }
                obj.put("contactJsonList", j);

                // 记录当前用户的部门信息
                for(int index = 0; index < j.length(); index++){
                    JSONObject joTemp =  j.getJSONObject(index);
                    String id = Util.getJasonValue(joTemp, "id", "");
                    // If the current user appears more than once, the last match wins; if not
                    // found, USER_DEPT and USER_DEPT_ID keep their earlier values.
                    if(id.equals(App.USER_ID)) {
                        App.USER_DEPT = Util.getJasonValue(joTemp, "dept", "");
                        App.USER_DEPT_ID = Util.getJasonValue(joTemp, "deptId", "");
                    }
                }

                // getString on an array value returns its JSON text, so contactJsonList holds the
                // serialized array.
                contactJsonList = obj.getString("contactJsonList");
                saveContactInfo();
                // The broadcast is sent after the preferences are saved, so receivers can read the
                // new contact list.
                Intent mIntent = new Intent(App.broadAct);
                sendBroadcast(mIntent);
            } catch (JSONException e) {
                // A JSON error skips the save and the broadcast.
                e.printStackTrace();
            }
        }
    }
    protected class GetContactInfoTask extends AsyncTask<String, String, HashMap<String, ContactModel>> {
        @Override
        protected HashMap<String, ContactModel> doInBackground(String... params) {
            // Runs off the main thread and passes 2 and the current update flag to the contact
            // manager.
            return getContactManager().getAddressDetail(2, MainAct.this, App.updateContactFlag);
        }

        @Override
        protected void onPostExecute(HashMap<String, ContactModel> result) {
            super.onPostExecute(result);
            // The update flag is cleared even when no result came back.
            App.updateContactFlag = false;
            if (result != null) {
                // The map's values are appended to whatever contactList already holds.
                contactList.addAll(result.values());

                getHeadPortraitThread = new GetHeadPortraitThread(contactList);
                getHeadPortraitThread.start();
                // isGetContactFlg is cleared only when a result arrived.
                App.isGetContactFlg = false;
            }
        }
    }

    @Override
    public void executeChangeMainUncheckNum(int uncheckNum) {
        Message msg= Message.obtain();
        msg.what=0;
        msg.arg1= uncheckNum;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 在main页面点击back执行pop dialog
     */
    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; it always asks through the logout prompt.
        logout();
    }

    public void logout() {
        LogoutPromptOkCancel logoutPromptOkCancel = new LogoutPromptOkCancel();
        logoutPromptOkCancel.show(R.string.commonAlert, R.string.settingLogoutMsg);
    }

    class LogoutPromptOkCancel extends PromptOkCancel {
        public LogoutPromptOkCancel() {
            super(MainAct.this);
        }

        @Override
        protected void onOk() {
            // Set first, so a running GetHeadPortraitThread stops at its next contact.
            App.isStopImgFlg = true;

            // Online with a non-empty BASE_URL leads to a server logout through LogoutUITask;
            // offline or without a URL leads straight to LoginActivity and App exit.
            if (Util.checkNetworkConnect(MainAct.this)) {
                if(!"".equals(App.BASE_URL) && App.BASE_URL != null) {
                    new LogoutUITask().execute();
                } else {
                    startActivityAnim(new Intent(MainAct.this, LoginActivity.class));
                    App.getApp().exit(false);
                }
            } else {
                startActivityAnim(new Intent(MainAct.this, LoginActivity.class));
                App.getApp().exit(false);
            }

            ((App) getApplication()).getChatGetMessageThread().stop();
            // These resets run right away, before LogoutUITask has finished.
            App.isKickOff = false;
            App.LOGIN = false;
            ((App) getApplication()).setMessageNull();
        }
    }

    private class LogoutUITask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; onPostExecute ignores the returned string.
            return getSettingManager().logout();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Whatever the logout returned, scheduling is flagged to stop, then LoginActivity
            // opens and the app exits.
            App.isInteruptScheduleFlg = true;
            startActivityAnim(new Intent(MainAct.this, LoginActivity.class));
            App.getApp().exit(false);
        }

    }

    /**
     * Created lazily once; the method is synchronized because LogoutUITask calls it from a
     * background thread.
     */
    public synchronized SettingManager getSettingManager() {
        if (settingManager == null) {
            settingManager = new SettingManager(this);
        }
        return settingManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push delivery is resumed each time this screen comes to the front.
        JPushInterface.resumePush(getApplicationContext());
    }

    /**
     * Lazily created and synchronized because GetContactInfoTask and GetHeadPortraitThread both
     * call it off the main thread.
     */
    private synchronized ContactManager getContactManager() {
        if (contactManager == null) {
            contactManager = new ContactManager();
        }

        return contactManager;
    }
}
