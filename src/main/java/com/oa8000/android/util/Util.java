/*
 * Stateless static helpers used across screens. They parse attachment JSON into AttachFileModel
 * lists and back, choose how an attachment is opened, and convert Base64 text. Others size screens
 * and lists, query network and device, start phone, SMS, mail and contact intents, write contacts
 * into the system address book, pick or shoot photos and load them downscaled, format dates, and
 * locate a quote block in reply HTML. Attachment text flows through getFileListByJSONObject or
 * getFileListByJSONStr into getFileByJSONObject, and getFileJSONArray turns the models back into
 * submission JSON.
 */
package com.oa8000.android.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.contact.activity.ContactDetailActivity;
import com.oa8000.android.contact.activity.ContactShowList;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.androidphone_8.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

/**
 * 公用工具方法
 */
public class Util {

    /** 相册选择的请求码 */
    public static final int PICK_PHOTO_CODE = 100001;
    /** 拍照的请求码 */
    public static final int TAKE_PHOTO_CODE = 100002;

    /** 可以在WebView里直接查看的附件扩展名 */
    private static final List<String> WEB_VIEW_TYPES = Arrays.asList("jpg", "gif", "png", "jpeg", "bmp", "txt",
            "html", "htm", "ini", "log", "wps", "property", "dat");

    /**
     * Matches an opening div whose class is quote, quoted or not, with loose spacing and any
     * letter case. For example, <DIV class = quote> matches.
     */
    private static final Pattern QUOTE_DIV = Pattern.compile("<div\\s+class\\s*=\\s*\"?quote\"?\\s*>",
            Pattern.CASE_INSENSITIVE);

    /**
     * 取JSON的值，没有该键或值为null时返回默认值
     */
    public static String getJasonValue(JSONObject json, String key, String defaultValue) {
        // Returns the default for a null object, a missing key and an explicit JSON null.
        // Non-string values such as numbers come back as their text.
        if (json == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * 解析附件JSON数组文本（fileId、fileName、fullPath/fileFullPath、fileSize/fileLength、canDelFlg）
     */
    public static List<AttachFileModel> getFileListByJSONStr(String jsonStr) {
        List<AttachFileModel> files = new ArrayList<AttachFileModel>();
        // Null, blank text or the literal "null" gives an empty list instead of a parse error.
        if (jsonStr == null || "".equals(jsonStr.trim()) || "null".equals(jsonStr)) {
            return files;
        }
        // A malformed array or element stops the loop, but files parsed before the error are still
        // returned.
        try {
            JSONArray ja = new JSONArray(jsonStr);
            for (int i = 0; i < ja.length(); i++) {
                files.add(getFileByJSONObject(ja.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * 解析附件JSON：一个附件对象或附件数组
     */
    public static List<AttachFileModel> getFileListByJSONObject(String jsonStr) {
        // Anything that does not start with '{' after trimming, including null, is handled as
        // array text.
        if (jsonStr == null || !jsonStr.trim().startsWith("{")) {
            return getFileListByJSONStr(jsonStr);
        }
        List<AttachFileModel> files = new ArrayList<AttachFileModel>();
        try {
            files.add(getFileByJSONObject(new JSONObject(jsonStr)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return files;
    }

    /**
     * 先Base64解码再解析附件JSON（音频、视频上传的返回值）
     */
    public static List<AttachFileModel> getFileListByJSONObjectForDecodeBase64String(String base64Str) {
        if (base64Str == null || "".equals(base64Str)) {
            return new ArrayList<AttachFileModel>();
        }
        try {
            // A Base64 decoding IOException gives an empty list. JSON errors are handled inside
            // getFileListByJSONObject.
            return getFileListByJSONObject(new String(Base64.decode(base64Str)));
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return new ArrayList<AttachFileModel>();
        }
    }

    private static AttachFileModel getFileByJSONObject(JSONObject jo) {
        AttachFileModel file = new AttachFileModel();
        // Only the exact text "true" sets the delete flag. A missing key counts as false.
        file.setCanDeleteFlg("true".equals(getJasonValue(jo, "canDelFlg", "false")));
        file.setFileStorageId(getJasonValue(jo, "fileId", ""));
        file.setFileName(getJasonValue(jo, "fileName", ""));
        // fullPath wins over fileFullPath. When both are empty, the URL is left unset.
        if (!"".equals(getJasonValue(jo, "fullPath", ""))) {
            file.setUrl(getJasonValue(jo, "fullPath", ""));
        } else if (!"".equals(getJasonValue(jo, "fileFullPath", ""))) {
            file.setUrl(getJasonValue(jo, "fileFullPath", ""));
        }
        // fileSize is preferred, then fileLength, then "0". A non-numeric size such as "12KB"
        // becomes 0.
        String size = getJasonValue(jo, "fileSize", getJasonValue(jo, "fileLength", "0"));
        try {
            file.setSize(Long.parseLong(size));
        } catch (NumberFormatException e) {
            file.setSize(0L);
        }
        // The whole object text is stored. getFileJSONArray resends the JStrForSend copy as-is, so
        // fields not modelled here are kept in the round trip.
        file.setJStr(jo.toString());
        file.setJStrForSend(jo.toString());
        return file;
    }

    /**
     * 附件一览转成提交用的JSON数组
     */
    public static JSONArray getFileJSONArray(List<AttachFileModel> files) {
        JSONArray ja = new JSONArray();
        if (files == null) {
            return ja;
        }
        for (AttachFileModel file : files) {
            try {
                // Models that carry server JSON are resent verbatim. Models without it get a
                // minimal object of id, name and length, with the length written as a string.
                if (file.getJStrForSend() != null && !"".equals(file.getJStrForSend())) {
                    ja.put(new JSONObject(file.getJStrForSend()));
                } else {
                    JSONObject jo = new JSONObject();
                    jo.put("fileId", file.getFileStorageId());
                    jo.put("fileName", file.getFileName());
                    jo.put("fileLength", String.valueOf(file.getExactSize()));
                    ja.put(jo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja;
    }

    public static String getFileJSONArrayString(List<AttachFileModel> files) {
        return getFileJSONArray(files).toString();
    }

    /**
     * 附件的本地保存目录（相对于程序目录）：模块/对象ID/附件ID/
     */
    public static String getDownLoadSavePath(String moduleName, String objectId, String fileStorageId) {
        // Null parts become empty strings. ("doc", "12", "f1") gives "doc/12/f1/", and ("doc",
        // null, "f1") gives "doc//f1/".
        return getDownLoadSavePath(moduleName, objectId) + (fileStorageId == null ? "" : fileStorageId) + "/";
    }

    public static String getDownLoadSavePath(String moduleName, String objectId) {
        return (moduleName == null ? "" : moduleName) + "/" + (objectId == null ? "" : objectId) + "/";
    }

    private static String getFileEnds(String fileName) {
        // Returns the text after the last dot, lower-cased. A name without a dot returns the whole
        // name, so "README" gives "readme".
        return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
    }

    /**
     * 附件能否直接在WebView中查看（可查看的不再提示就下载）
     */
    public static boolean checkAttachForWebView(AttachFileModel file) {
        // Decided by extension alone: "Photo.JPG" passes as "jpg", and "a.pdf" does not.
        return file != null && file.getFileName() != null && WEB_VIEW_TYPES.contains(getFileEnds(file.getFileName()));
    }

    public static boolean checkDocForWebView(com.oa8000.android.doc.model.DocModel doc) {
        return doc != null && doc.getName() != null && WEB_VIEW_TYPES.contains(getFileEnds(doc.getName()));
    }

    /**
     * Excel转成HTML后返回其地址。程序不带xls读取组件，所以总是抛出IOException，调用方改用外部程序打开。
     */
    public static String convertExcelToHtml(String path, String newPath)
            throws TransformerException, IOException, ParserConfigurationException {
        throw new IOException("no xls reader for " + path);
    }

    public static int getImageByFileName(String fileName) {
        // Unknown extensions and null names fall back to the default icon.
        Integer id = fileName == null ? null : App.fileTypeImageMap.get(getFileEnds(fileName));
        return id == null ? App.FILE_DEFAULT_IMG : id;
    }

    public static int getSmallImageByFileName(String fileName) {
        Integer id = fileName == null ? null : App.fileTypeSmallImageMap.get(getFileEnds(fileName));
        return id == null ? App.FILE_DEFAULT_IMG_S : id;
    }

    /**
     * 用系统程序打开文件
     */
    public static void openFile(String path, Context context) {
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileEnds(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            CommToast.show(context, R.string.commonNoAppToOpenFile);
        }
    }

    public static String encodeBase64String(String text) {
        // Null becomes an empty string. Text is encoded as UTF-8 bytes, the same charset
        // decodeBase64String uses.
        return text == null ? "" : Base64.encodeBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public static String decodeBase64String(String base64) {
        try {
            return base64 == null || "".equals(base64) ? ""
                    : new String(Base64.decode(base64), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---- 屏幕 ----

    /**
     * 屏幕高度
     *
     * @param pxFlg true:像素 false:dp
     */
    public static int getActiveHeight(Activity activity, boolean pxFlg) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Dividing by density converts pixels to dp: 1920 px at density 3 gives 640.
        return pxFlg ? dm.heightPixels : (int) (dm.heightPixels / dm.density);
    }

    /**
     * 屏幕宽度
     *
     * @param pxFlg true:像素 false:dp
     */
    public static int getActiveWidth(Activity activity, boolean pxFlg) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return pxFlg ? dm.widthPixels : (int) (dm.widthPixels / dm.density);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to nearest: 11 dp at density 1.5 is 16.5, which
        // gives 17.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        // The cast truncates, unlike dip2px: 11 dp at density 1.5 gives 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int convertDipOrPx(Context context, int dip) {
        return dip2px(context, dip);
    }

    /**
     * 按子项实际高度设置ListView高度（放在ScrollView中时）
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view. It is measured with unspecified width
            // and height, so its natural unwrapped size is counted.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        setListHeight(listView, adapter, totalHeight);
    }

    /**
     * 同上，子项按ListView的宽度测量（新建画面的附件名会换行）
     */
    public static void setListViewHeightBasedOnChildrenForCreate(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // AT_MOST with the list's current width lets rows wrap as they do on screen. The list must
        // already be laid out, otherwise getWidth is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        setListHeight(listView, adapter, totalHeight);
    }

    private static void setListHeight(ListView listView, ListAdapter adapter, int totalHeight) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. Three 50 px rows with 2 px dividers give 150 + 4 = 154.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void setTextBold(TextView textView) {
        // Fake bold thickens the strokes of the current typeface instead of switching to a bold
        // font.
        textView.getPaint().setFakeBoldText(true);
    }

    // ---- 设备、网络 ----

    public static boolean checkNetworkConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 设备号，取不到时为null
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, for example a missing phone-state permission, yields null, the same
            // as a device without telephony.
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- 电话、短信、邮件、通讯录 ----

    private static boolean checkSim(TelephonyManager telephonyManager, Context context) {
        // Dialing and texting go ahead only with a ready SIM. Otherwise a toast is shown and the
        // action is skipped.
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }
        CommToast.show(context, R.string.commonNoSimCard);
        return false;
    }

    public static void call(String phone, TelephonyManager telephonyManager, Context context) {
        if (checkSim(telephonyManager, context)) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    public static void sendMessage(String phone, TelephonyManager telephonyManager, Context context) {
        if (checkSim(telephonyManager, context)) {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
        }
    }

    public static void sendEmail(String email, Context context) {
        // Unlike call and sendMessage, no SIM check is made before opening the mail app.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    /**
     * 新建手机联系人（系统画面）
     */
    public static void addContact(String phone, String name, TelephonyManager telephonyManager, Context context) {
        // Opens the system insert screen with the number prefilled. The name is added only when
        // present.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        if (name != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        context.startActivity(intent);
    }

    /**
     * 给已有的手机联系人添加号码（系统画面）
     */
    public static void editContact(Context context, String phone, String contactId) {
        // contactId is appended to the contacts URI to address one existing contact, and the phone
        // extra prefills a number on its edit screen.
        Intent intent = new Intent(Intent.ACTION_EDIT,
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        context.startActivity(intent);
    }

    /**
     * 把联系人导入手机通讯录
     *
     * @return 全部写入成功时为true
     */
    public static boolean insert(List<ContactModel> contactList, Context context) {
        // Each contact is written in its own batch. The first failure stops the loop and returns
        // false, and contacts written before it stay in the address book.
        if (contactList == null) {
            return false;
        }
        try {
            for (ContactModel contact : contactList) {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // Row 0 of each batch is the raw contact with no account. Every later row takes
                // its id through withValueBackReference(RAW_CONTACT_ID, 0), so this insert must
                // stay first.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName())
                        .build());
                // Null or empty numbers are skipped, so a contact gets zero to three phone rows.
                addPhone(ops, contact.getPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                addPhone(ops, contact.getBizPhone(), ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                addPhone(ops, contact.getHomePhone(), ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                if (contact.getEmail() != null && !"".equals(contact.getEmail())) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.DATA, contact.getEmail())
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                    ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
                }
                if (contact.getDep() != null && !"".equals(contact.getDep())) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, contact.getDep())
                            .build());
                }
                // Applies this contact's batch. Any exception from it goes to the catch below.
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addPhone(List<ContentProviderOperation> ops, String phone, int type) {
        if (phone == null || "".equals(phone)) {
            return;
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type).build());
    }

    /**
     * 打开人员的联系人详细
     */
    public static void jumpContact(Activity activity, String userId) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("activityType", "ConcernListActivity");
        intent.putExtra("type", ContactShowList.COMPANY_INDEX);
        intent.putExtra("contactUserId", userId);
        intent.putExtra("functionId", "FUNCAddress01001");
        activity.startActivity(intent);
    }

    // ---- 图片 ----

    /**
     * 拍照，照片存为 path/fileName，结果以 TAKE_PHOTO_CODE 返回
     */
    public static void takePhoto(Activity activity, String path, String fileName) {
        activity.startActivityForResult(getCameraIntent(path, fileName), TAKE_PHOTO_CODE);
    }

    /**
     * 用前置摄像头拍照（头像）
     */
    public static void takePhotoPre(Activity activity, String path, String fileName) {
        Intent intent = getCameraIntent(path, fileName);
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        activity.startActivityForResult(intent, TAKE_PHOTO_CODE);
    }

    private static Intent getCameraIntent(String path, String fileName) {
        // Creates the target directory if missing. With EXTRA_OUTPUT set, the camera app writes
        // the photo to that file.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir, fileName)));
        return intent;
    }

    /**
     * 从相册选择，结果以 PICK_PHOTO_CODE 返回
     */
    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_PHOTO_CODE);
    }

    /**
     * 相册返回的Uri转成文件路径
     */
    public static String getPicturePath(Uri uri, Activity activity) {
        // A file URI already holds the path. Other URIs are queried for the DATA column, and the
        // result is null when the query finds no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 读取图片，宽或高超过1024像素时缩小
     */
    public static Bitmap fitSizeImg(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until both sides fit within 1024. A 4000x3000 image gives
        // 2000x1500, then 1000x750, so the sample is 4. An unreadable file leaves the bounds at
        // -1, so the sample stays 1 and the second decode returns null.
        while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    // ---- 日期 ----

    public static boolean checkSameDayTime(Date date1, Date date2) {
        // Both dates are compared as yyyy-MM-dd text in the default time zone, so the time of day
        // is ignored.
        return convertDateToStr(date1, "yyyy-MM-dd").equals(convertDateToStr(date2, "yyyy-MM-dd"));
    }

    /**
     * date 在 now 之前的七天以内
     */
    public static boolean checkDayTimeInSeven(Date date, Date now) {
        Calendar start = Calendar.getInstance();
        start.setTime(now);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The window starts at midnight six days back, covering today plus six earlier days. With
        // now on a Friday afternoon, anything from the previous Saturday 00:00 up to now
        // qualifies, and any date after now does not.
        start.add(Calendar.DAY_OF_MONTH, -6);
        return !date.before(start.getTime()) && !date.after(now);
    }

    public static String getWeekName(Date date) {
        // EEEE gives the full weekday name in the default locale.
        return new SimpleDateFormat("EEEE").format(date);
    }

    public static String convertDateToStr(Date date, String format) {
        // Formats with the default locale and time zone.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * @return 解析失败时为null
     */
    public static Date convertStrToDate(String str, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(str);
    }

    // ---- 引用回复 ----

    /**
     * 引用块（&lt;div class =quote&gt;）的开始位置，没有时为-1
     */
    public static int getBeforeQuoteDivFromHtml(String html) {
        Matcher m = QUOTE_DIV.matcher(html);
        // Returns the index of the '<' of the first match. For "hello<div class=quote>" it is 5.
        return m.find() ? m.start() : -1;
    }

    /**
     * 引用块结束（&lt;/div&gt;及其后的&lt;/br&gt;）之后的位置
     */
    public static int getAfterQuoteDivFromHtml(String html) {
        int start = getBeforeQuoteDivFromHtml(html);
        // The end is the first "</div>" after the opening tag, matched case-insensitively. With no
        // quote, start is -1, which indexOf treats as 0, and the check below returns the full
        // length.
        int end = html.toLowerCase().indexOf("</div>", start);
        if (start == -1 || end == -1) {
            return html.length();
        }
        end += "</div>".length();
        // A "</br>" right after the closing tag is consumed as well. For "<div
        // class=quote>x</div></br>y" the result is 29, the index of y.
        if (html.toLowerCase().startsWith("</br>", end)) {
            end += "</br>".length();
        }
        return end;
    }
}
