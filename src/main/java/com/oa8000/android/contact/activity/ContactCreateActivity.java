/*
 * Screen for creating or editing one personal address-book entry, with an option to fill the form
 * from a contact on the device. onCreate inflates the layout, and initData binds every field and
 * shares one EditChangeWatcher among them; when the "operateType" extra is "update", the form is
 * prefilled from a serialized ContactModel. Clicks are dispatched by view id: they toggle the
 * optional sections, open the birthday picker, start the system contact picker or save. Saving
 * copies the form into 22 strings for an AsyncTask that calls
 * ContactManager.saveAddressListDetail, and on a non-null result it finishes with refreshFlg true.
 * An imported contact is read in onActivityResult through several content-provider queries, one
 * per data kind.
 */
package com.oa8000.android.contact.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.util.DateTimePickDialogUtil;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

/**
 * A single View.OnClickListener serves every clickable view on the screen, and onClick tells them
 * apart by view id.
 */
public class ContactCreateActivity extends NewAct implements View.OnClickListener {
    /*** 编辑修改监听器 ***/
    private EditChangeWatcher editChangeWatcher;
    /*** 滚动 ***/
    private BounceScrollView scrollView;
    /*** 名称 ***/
    private EditText nameEditText;
    /*** 称谓 ***/
    private EditText appellationEditText;
    /*** 公司 ***/
    private EditText companyEditText;
    /*** 传真 ***/
    private EditText faxEditText;
    /*** 部门 ***/
    private EditText deptEditText;
    /*** 备注 ***/
    private EditText memoEditText;
    /*** 增加电话信息图标 ***/
    private ImageView addPhoneImageView;
    /*** 更多地址 ***/
    private LinearLayout moreAddressLayout;
    /*** 更多电话区域Layout ***/
    private LinearLayout morePhoneLayout;
    /*** 个人移动电话 ***/
    private EditText personalMobileEditText;
    /*** 个人住宅电话 ***/
    private EditText personalPhoneEditText;
    /*** 商务电话 ***/
    private EditText bussinessPhoneEditText;
    /*** 其他电话 ***/
    private EditText otherPhoneEditText;
    /*** 是否显示更多电话信息 ***/
    private boolean showMorePhoneFlg;
    /*** 是否显示更多邮件信息 ***/
    private boolean showMoreEmailFlg;
    /*** 是否显示更多地址信息 ***/
    private boolean showMoreAddressFlg;
    /*** 是否显示更多邮编信息 ***/
    private boolean showMorePostCodeFlg;
    /*** 是否显示更多网页信息 ***/
    private boolean showMoreWebLinkFlg;
    /*** 是否显示更多生日信息 ***/
    private boolean showBirthdayFlg;
    /*** 是否显示更多备注信息 ***/
    private boolean showMemoEditTextFlg;
    /*** 是否提示监听 ***/
    private boolean isTipsFlg;
    /*** 个人邮箱地址 ***/
    private EditText personalEmailEditText;
    /*** 增加邮箱信息图标 ***/
    private ImageView addEmailImageView;
    /*** 更多Emial区域Layout ***/
    private LinearLayout moreEmailLayout;
    /*** 工作邮件 ***/
    private EditText bussinessEmailEditText;
    /*** 其他邮件 ***/
    private EditText othersEmailEditText;
    /*** 增加地址信息图标 ***/
    private ImageView addAddressImageView;
    /*** 增加邮编信息图标 ***/
    private ImageView addPostCodeImageView;
    /*** 增加备注信息图标 ***/
    private ImageView addMemoImageView;
    /*** 个人地址 ***/
    private EditText personalAddressEditText;
    /*** 工作地址 ***/
    private EditText bussinessAddressEditText;
    /*** 个人网页 ***/
    private EditText personalWebLinkEditText;
    /*** 工作网页 ***/
    private EditText bussinessWebLinkEditText;
    /*** 编码 ***/
    private EditText bussinessPostCodeEditText;
    /*** 生日区域LInearlayout ***/
    private LinearLayout birthdaySelectLayout;
    /*** 出生日期 ***/
    private TextView birthdayTextView;
    /*** 增加生日信息图标 ***/
    private ImageView addBirthdayImageView;
    /*** 增加网页信息图标 ***/
    private ImageView addWebLinkImageView;
    /*** 更多邮编Layout ***/
    private LinearLayout morePostCodeLayout;
    /*** 个人邮编 ***/
    private EditText personalPostCodeEditText;
    /*** 更多网页布局 ***/
    private LinearLayout moreWebLinkLayout;
    /*** 地址本管理类 ***/
    private ContactManager contactManager;
    /**
     * Request code for the contact picker; onActivityResult matches the literal 1, so the two
     * values must stay equal.
     */
    private static int PICK_CONTACT = 1;
    
    /**
     * Filled only in update mode by initUpdateData; saveContact reads its id only in that mode, so
     * in create mode it stays null and is never read.
     */
    private ContactModel contactModel;
    
    /**
     * Cursor from managedQuery over the picked contact, kept as a field so doBack and
     * backToLastActivity can close it when leaving the screen.
     */
    private Cursor importCoursor;
    
    /**
     * Only the exact string "update" selects edit mode; null or any other value means create.
     */
    private String operateType;
    
    /**
     * Read from the "modelType" intent extra, defaulting to 0, and passed unchanged to
     * saveAddressListDetail as the category number.
     */
    private int categoryNum;
    
    /**
     * True from the moment a save starts until onPostExecute runs, so further save taps during a
     * request are dropped.
     */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData runs, because its findViewById calls only find
        // views from the inflated contact_new_layout.
        setContentView(R.layout.contact_new_layout);
        App.filtrateListAdapter = null;
        // 共通模块初始化
        initData();
    }

    /*******************************************************************************************************************
     * 共通模块部分的初始化
     ******************************************************************************************************************/
    private void initData() {
        // The navigation fields assigned below (moduleNameTextView, leftPartLinearLayout,
        // rightPartImgLayout and the rest) are inherited from NewAct.
        super.initNavigation();
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_arrow_white);
        leftPartTextView = (TextView) findViewById(R.id.left_part);
        // The save icon and the right-part layout get different click ids: right_part_update_img
        // goes to saveContact, right_part_img_layout goes to importContact.
        ImageView rightPartUpdateImg = (ImageView) findViewById(R.id.right_part_update_img);
        rightPartUpdateImg.setImageResource(R.drawable.contact_save);
        rightPartUpdateImg.setVisibility(View.VISIBLE);
        rightPartUpdateImg.setOnClickListener(this);
        rightPartImgLayout = (LinearLayout) findViewById(R.id.right_part_img_layout);
        ViewGroup.LayoutParams params = rightPartImgLayout.getLayoutParams(); //取控件当前的布局参数
        params.width = Util.dip2px(this, 50);// 控件的宽强制设成50dp
        rightPartImgLayout.setLayoutParams(params); //使设置好的布局参数应用到控件中   
        rightPartImgLayout.setVisibility(View.VISIBLE);
        rightPartImgLayout.setOnClickListener(this);
        rightPartImageView.setImageResource(R.drawable.import_nav);
        // 初始化新建联系人界面。
        scrollView = (BounceScrollView) findViewById(R.id.contact_create_scroll_view);
        // 编辑修改监听器
        editChangeWatcher = new EditChangeWatcher();
        // 名称
        nameEditText = (EditText) findViewById(R.id.contact_new_name);
        // Every editable field gets the same watcher, so a change to any of them sets isTipsFlg
        // and makes leaving through the left arrow take the goBack route.
        nameEditText.addTextChangedListener(editChangeWatcher);
        // 称谓
        appellationEditText = (EditText) findViewById(R.id.contact_new_appellation);
        appellationEditText.addTextChangedListener(editChangeWatcher);
        // 公司
        companyEditText = (EditText) findViewById(R.id.contact_new_company);
        companyEditText.addTextChangedListener(editChangeWatcher);
        // 部门
        deptEditText = (EditText) findViewById(R.id.contact_new_dept);
        deptEditText.addTextChangedListener(editChangeWatcher);
        // 增加电话信息
        LinearLayout addPhoneLayout = (LinearLayout) findViewById(R.id.contact_add_phone);
        addPhoneLayout.setOnClickListener(this);
        // 增加电话图标
        addPhoneImageView = (ImageView) findViewById(R.id.add_phone_image);
        // 个人移动电话
        personalMobileEditText = (EditText) findViewById(R.id.contact_personal_mobile);
        personalMobileEditText.addTextChangedListener(editChangeWatcher);
        // 更多电话区域Layout
        morePhoneLayout = (LinearLayout) findViewById(R.id.contact_more_phone);
        // 个人住宅电话
        personalPhoneEditText = (EditText) findViewById(R.id.contact_personal_phone);
        personalPhoneEditText.addTextChangedListener(editChangeWatcher);
        // 商务电话
        bussinessPhoneEditText = (EditText) findViewById(R.id.contact_work_phone);
        bussinessPhoneEditText.addTextChangedListener(editChangeWatcher);
        // 个人传真
        faxEditText = (EditText) findViewById(R.id.contact_new_fax);
        faxEditText.addTextChangedListener(editChangeWatcher);
        // 其他电话
        otherPhoneEditText = (EditText) findViewById(R.id.contact_other_phone);
        otherPhoneEditText.addTextChangedListener(editChangeWatcher);
        // 增加邮箱信息
        LinearLayout addEmailLayout = (LinearLayout) findViewById(R.id.contact_add_email);
        addEmailLayout.setOnClickListener(this);
        // 增加邮箱图标
        addEmailImageView = (ImageView) findViewById(R.id.add_email_image);
        // 个人邮箱地址
        personalEmailEditText = (EditText) findViewById(R.id.contact_personal_emial);
        personalEmailEditText.addTextChangedListener(editChangeWatcher);
        // 更多Emial区域Layout
        moreEmailLayout = (LinearLayout) findViewById(R.id.contact_more_email);
        // 商务邮箱地址
        bussinessEmailEditText = (EditText) findViewById(R.id.contact_work_email);
        bussinessEmailEditText.addTextChangedListener(editChangeWatcher);
        // 其他邮箱地址
        othersEmailEditText = (EditText) findViewById(R.id.contact_other_email);
        othersEmailEditText.addTextChangedListener(editChangeWatcher);
        // 增加地址信息
        LinearLayout addAddressLayout = (LinearLayout) findViewById(R.id.contact_add_address);
        addAddressLayout.setOnClickListener(this);
        // 增加个人地址图标
        addAddressImageView = (ImageView) findViewById(R.id.add_address_image);
        // 个人地址
        personalAddressEditText = (EditText) findViewById(R.id.contact_personal_address);
        personalAddressEditText.addTextChangedListener(editChangeWatcher);
        moreAddressLayout = (LinearLayout) findViewById(R.id.contact_more_adrress);
        // 工作地址
        bussinessAddressEditText = (EditText) findViewById(R.id.contact_work_address);
        bussinessAddressEditText.addTextChangedListener(editChangeWatcher);
        // 增加邮编信息
        LinearLayout addPostCodeLayout = (LinearLayout) findViewById(R.id.contact_add_poseCode);
        addPostCodeLayout.setOnClickListener(this);
        // 增加邮编图标
        addPostCodeImageView = (ImageView) findViewById(R.id.add_postCode_image);
        // 个人编码
        personalPostCodeEditText = (EditText) findViewById(R.id.contact_personal_poseCode);
        personalPostCodeEditText.addTextChangedListener(editChangeWatcher);
        // 更多邮编Layout
        morePostCodeLayout = (LinearLayout) findViewById(R.id.contact_more_postCode);
        // 工作编码
        bussinessPostCodeEditText = (EditText) findViewById(R.id.contact_work_postCode);
        bussinessPostCodeEditText.addTextChangedListener(editChangeWatcher);
        // 增加网页信息
        LinearLayout addWebLinkLayout = (LinearLayout) findViewById(R.id.contact_add_web_link);
        addWebLinkLayout.setOnClickListener(this);
        // 增加网页图标
        addWebLinkImageView = (ImageView) findViewById(R.id.add_web_link_image);
        // 个人网页地址
        personalWebLinkEditText = (EditText) findViewById(R.id.contact_personal_web_link);
        personalWebLinkEditText.addTextChangedListener(editChangeWatcher);
        // 更多网页Layout
        moreWebLinkLayout = (LinearLayout) findViewById(R.id.contact_more_webLink);
        // 工作网页地址
        bussinessWebLinkEditText = (EditText) findViewById(R.id.contact_work_webLink);
        bussinessWebLinkEditText.addTextChangedListener(editChangeWatcher);
        // 增加生日信息
        LinearLayout addBirthdayLayout = (LinearLayout) findViewById(R.id.contact_add_birthday);
        addBirthdayLayout.setOnClickListener(this);
        // 增加生日图标
        addBirthdayImageView = (ImageView) findViewById(R.id.add_birthday_image);
        // 生日区域LInearlayout
        birthdaySelectLayout = (LinearLayout) findViewById(R.id.contact_select_birthday_layout);
        birthdaySelectLayout.setOnClickListener(this);
        // 出生日期
        birthdayTextView = (TextView) findViewById(R.id.contact_birthday);
        // 增加备注信息
        LinearLayout addMemoLayout = (LinearLayout) findViewById(R.id.contact_add_memo);
        addMemoLayout.setOnClickListener(this);
        // 增加备注图标
        addMemoImageView = (ImageView) findViewById(R.id.add_memo_image);
        // 备注
        memoEditText = (EditText) findViewById(R.id.contact_memo);
        memoEditText.addTextChangedListener(editChangeWatcher);
        // categoryNum is 0 when the caller sends no "modelType" extra.
        categoryNum = getIntent().getIntExtra("modelType", 0);
        operateType = getIntent().getStringExtra("operateType");
        // The equality check is written null-safe, so a missing extra falls into create mode
        // rather than throwing.
        if (operateType != null && operateType.equals("update")) {
            moduleNameTextView.setText(R.string.contactUpdateView);
            // This runs after all the watchers are attached, so the setText calls in
            // initUpdateData fire EditChangeWatcher and set isTipsFlg before the user types
            // anything.
            initUpdateData();
        } else {
            moduleNameTextView.setText(R.string.contactCreateView);
        }
    }
    
    /**
     * Requires a "bundle" extra holding a Serializable ContactModel under "contactModel". It
     * copies each model property into its form field one to one; deptEditText receives the model's
     * dept id value.
     */
    private void initUpdateData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        contactModel = (ContactModel) bundle.getSerializable("contactModel");
        nameEditText.setText(contactModel.getName());               //名称
        appellationEditText.setText(contactModel.getAppellation());
        companyEditText.setText(contactModel.getPersonalCompany());
        deptEditText.setText(contactModel.getDeptId());
        personalMobileEditText.setText(contactModel.getPhone());
        personalPhoneEditText.setText(contactModel.getHomePhone());
        bussinessPhoneEditText.setText(contactModel.getBizPhone());
        faxEditText.setText(contactModel.getPersonalFox());
        otherPhoneEditText.setText(contactModel.getOthersPhone());
        personalEmailEditText.setText(contactModel.getEmail());
        bussinessEmailEditText.setText(contactModel.getmBussinessEmail());
        othersEmailEditText.setText(contactModel.getOthersEmail());
        personalAddressEditText.setText(contactModel.getAddress());
        bussinessAddressEditText.setText(contactModel.getWorkAddress());
        personalPostCodeEditText.setText(contactModel.getPersonalPostCode());
        bussinessPostCodeEditText.setText(contactModel.getBussinessPostCode());
        personalWebLinkEditText.setText(contactModel.getPersonalWeb());
        bussinessWebLinkEditText.setText(contactModel.getBussinessWeb());
        birthdayTextView.setText(contactModel.getmBirthday());
        memoEditText.setText(contactModel.getPersonalMemo());
    }

    /*******************************************************************************************************************
     * 共通模块部分的单击事件
     ******************************************************************************************************************/
    @Override
    public void onClick(View v) {
        // Taps that SingleClickSync reports as a fast double click within the 500 window are
        // dropped before any dispatch, which also shields saveContact and importContact from
        // repeats.
        if (SingleClickSync.isFastDoubleClick(500)) {
            return;
        }
        switch (v.getId()) {
        // 返回
            case R.id.left_part_layout:
                // With unsaved changes, leaving goes through the inherited goBack with a callback
                // that ends in doBack(false). Without changes it calls doBack(false) directly.
                if (isTipsFlg) {
                    setClickGoBackInterface(new ClickGoBackInterfaceImp());
                    goBack(this);
                } else {
                    doBack(false);
                }
                break;
            // 增加电话信息
            case R.id.contact_add_phone:
                // Opening or closing a section counts as an edit even when no text changes, so the
                // later back navigation takes the goBack route.
                isTipsFlg = true;
                showOrHideMorePhone();
                break;
            // 增加邮箱信息
            case R.id.contact_add_email:
                isTipsFlg = true;
                showOrHideMoreEmail();
                break;
            // 增加地址信息
            case R.id.contact_add_address:
                isTipsFlg = true;
                showOrHideMoreAddress();
                break;
            // 增加邮编信息
            case R.id.contact_add_poseCode:
                isTipsFlg = true;
                showOrHideMorePostCode();
                break;
            // 增加网页信息
            case R.id.contact_add_web_link:
                isTipsFlg = true;
                showOrHideMoreWenLink();
                break;
            // 增加生日信息
            case R.id.contact_add_birthday:
                isTipsFlg = true;
                showOrHideSelectBirthday();
                break;
            // 选择生日
            case R.id.contact_select_birthday_layout:
                isTipsFlg = true;
                selectBirthday();
                break;
            // 增加备注信息
            case R.id.contact_add_memo:
                isTipsFlg = true;
                showOrHideMemo();
                break;
            // 保存联系人
            case R.id.right_part_update_img:
                // Saving does not set isTipsFlg; a successful save leaves through doBack(true)
                // instead.
                saveContact();
                break;
            case R.id.right_part_img_layout:
                isTipsFlg = true;
                // The form is marked as changed as soon as the picker is launched, before any
                // contact is chosen.
                importContact();
                break;
        }
    }

    /**
     * 显示或隐藏选择生日
     */
    private void showOrHideSelectBirthday() {
        // Each showOrHide method follows the same pattern: its flag records the current state, the
        // layout switches between VISIBLE and GONE, and the icon swaps between the reduce and more
        // drawables.
        if (!showBirthdayFlg) {
            birthdaySelectLayout.setVisibility(View.VISIBLE);
            addBirthdayImageView.setImageResource(R.drawable.contact_reduce_item);
            showBirthdayFlg = true;
        } else {
            birthdaySelectLayout.setVisibility(View.GONE);
            addBirthdayImageView.setImageResource(R.drawable.contact_more_item);
            showBirthdayFlg = false;
        }
    }

    /**
     * 导入联系人
     */
    private void importContact() {
        // ACTION_PICK over Contacts.CONTENT_URI returns the chosen contact's URI in the result
        // intent, which onActivityResult reads with the same request code.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * 保存联系人
     */
    private void saveContact() {
        // Repeated taps while a save is running return here with no feedback; onPostExecute clears
        // the flag.
        if (saving) {
            return;
        }
        saving = true;
        String id = "";
        // The category id is sent as an empty string in both modes; the category travels
        // separately as categoryNum.
        String CategoryId = "";
        // Create mode sends an empty id, and update mode sends the id of the model being edited.
        if(operateType != null && operateType.equals("update")) {
            id = contactModel.getId();
        } 
        
        String personnelName = nameEditText.getText().toString().trim();
        String personnelAppellation = appellationEditText.getText().toString().trim();
        String personnelCompany = companyEditText.getText().toString().trim();
        String personnelDeptment = deptEditText.getText().toString().trim();
        String personalEmail = personalEmailEditText.getText().toString().trim();
        String businessEmail = bussinessEmailEditText.getText().toString().trim();
        String otherEmail = othersEmailEditText.getText().toString().trim();
        String personalTel = personalPhoneEditText.getText().toString().trim();
        String businessTel = bussinessPhoneEditText.getText().toString().trim();
        String personnelFax = faxEditText.getText().toString().trim();
        String personnelMobile = personalMobileEditText.getText().toString().trim();
        String otherTel = otherPhoneEditText.getText().toString().trim();
        String businessAddress = bussinessAddressEditText.getText().toString().trim();
        String businessPostcode = bussinessPostCodeEditText.getText().toString().trim();
        String personalAddress = personalAddressEditText.getText().toString().trim();
        String personalPostcode = personalPostCodeEditText.getText().toString().trim();
        String businessWeb = bussinessWebLinkEditText.getText().toString().trim();
        String personalWeb = personalWebLinkEditText.getText().toString().trim();
        // Birthday and memo are sent as entered, without the trim applied to the other fields.
        String birthDay = birthdayTextView.getText().toString();
        String personnelMemo = memoEditText.getText().toString();
        
        // The argument order fixes the params indexes in doInBackground: id is 0, CategoryId is 1,
        // the name is 2, and so on through the memo at 21. Adding or reordering a value here means
        // changing that call to match.
        new SaveAddressListDetailTask().execute(id, CategoryId, personnelName, personnelAppellation, 
                personnelCompany, personnelDeptment, personalEmail, businessEmail, 
                otherEmail, personalTel, businessTel, personnelFax, personnelMobile, 
                otherTel, businessAddress, businessPostcode, personalAddress, personalPostcode, 
                businessWeb, personalWeb, birthDay, personnelMemo);

    }

    /**
     * 返回上一切画面
     */
    private void doBack(boolean refreshFlg) {
        // Closes the imported cursor if it is still open, then always returns RESULT_OK.
        // refreshFlg is true only after a successful save, so the caller knows whether to reload.
        if (importCoursor != null && !importCoursor.isClosed()) {
            importCoursor.close();
        }
        Intent intent = new Intent();
        intent.putExtra("refreshFlg", refreshFlg);
        ContactCreateActivity.this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key skips the unsaved-changes route and finishes at once with
        // refreshFlg false.
        doBack(false);
    }

    @Override
    public void backToLastActivity() {
        // Keeps the inherited navigation and also closes the import cursor, matching what doBack
        // does.
        super.backToLastActivity();
        if (importCoursor != null && !importCoursor.isClosed()) {
            importCoursor.close();
        }
    }

    /**
     * 显示或隐藏更多电话
     */
    private void showOrHideMorePhone() {
        if (!showMorePhoneFlg) {
            morePhoneLayout.setVisibility(View.VISIBLE);
            addPhoneImageView.setImageResource(R.drawable.contact_reduce_item);
            showMorePhoneFlg = true;
        } else {
            morePhoneLayout.setVisibility(View.GONE);
            addPhoneImageView.setImageResource(R.drawable.contact_more_item);
            showMorePhoneFlg = false;
        }
    }

    /**
     * 显示或隐藏邮箱地址
     */
    private void showOrHideMoreEmail() {
        // Same toggle pattern as the phone section, applied to the extra email fields.
        if (!showMoreEmailFlg) {
            moreEmailLayout.setVisibility(View.VISIBLE);
            addEmailImageView.setImageResource(R.drawable.contact_reduce_item);
            showMoreEmailFlg = true;
        } else {
            moreEmailLayout.setVisibility(View.GONE);
            addEmailImageView.setImageResource(R.drawable.contact_more_item);
            showMoreEmailFlg = false;
        }
    }

    /**
     * 显示或隐藏地址
     */
    private void showOrHideMoreAddress() {
        // Same toggle pattern, applied to the work address layout.
        if (!showMoreAddressFlg) {
            moreAddressLayout.setVisibility(View.VISIBLE);
            addAddressImageView.setImageResource(R.drawable.contact_reduce_item);
            showMoreAddressFlg = true;
        } else {
            moreAddressLayout.setVisibility(View.GONE);
            addAddressImageView.setImageResource(R.drawable.contact_more_item);
            showMoreAddressFlg = false;
        }
    }

    /**
     * 显示或隐藏邮编
     */
    private void showOrHideMorePostCode() {
        // Same toggle pattern, applied to the work postcode layout.
        if (!showMorePostCodeFlg) {
            morePostCodeLayout.setVisibility(View.VISIBLE);
            addPostCodeImageView.setImageResource(R.drawable.contact_reduce_item);
            showMorePostCodeFlg = true;
        } else {
            morePostCodeLayout.setVisibility(View.GONE);
            addPostCodeImageView.setImageResource(R.drawable.contact_more_item);
            showMorePostCodeFlg = false;
        }
    }

    /**
     * 显示或隐藏网页
     */
    private void showOrHideMoreWenLink() {
        // Same toggle pattern, applied to the work web link layout.
        if (!showMoreWebLinkFlg) {
            moreWebLinkLayout.setVisibility(View.VISIBLE);
            addWebLinkImageView.setImageResource(R.drawable.contact_reduce_item);
            showMoreWebLinkFlg = true;
        } else {
            moreWebLinkLayout.setVisibility(View.GONE);
            addWebLinkImageView.setImageResource(R.drawable.contact_more_item);
            showMoreWebLinkFlg = false;
        }
    }

    /**
     * 选择生日
     */
    private void selectBirthday() {
        // 创建生日对话框，并将当前个人生日传入。
        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(ContactCreateActivity.this,
                birthdayTextView.getText().toString());
        // The birthday view is tagged true and then handed to the picker, which also receives the
        // current birthday text as its starting value.
        birthdayTextView.setTag(true);
        dateTimePickDialogUtil.dateTimeInitPicKDialog(birthdayTextView, 1);
    }

    /**
     * 显示或隐藏备注
     */
    private void showOrHideMemo() {
        // Unlike the other sections, this toggles the EditText itself rather than a wrapping
        // layout, and then scrolls to the bottom.
        if (!showMemoEditTextFlg) {
            memoEditText.setVisibility(View.VISIBLE);
            addMemoImageView.setImageResource(R.drawable.contact_reduce_item);
            showMemoEditTextFlg = true;
        } else {
            memoEditText.setVisibility(View.GONE);
            addMemoImageView.setImageResource(R.drawable.contact_more_item);
            showMemoEditTextFlg = false;
        }
        // The memo sits at the bottom of the form, so the scroll brings a newly shown memo field
        // into view.
        executeScrollDown();
    }

    /**
     * 执行滚动
     */
    private void executeScrollDown() {
        // The Handler is created on the calling thread, the UI thread here. Posting defers
        // fullScroll until after the current click handling, so the scroll runs after the
        // visibility change has been queued.
        Handler mHandler = new Handler();
        mHandler.post(new ExecuteScrollDownRunnable());
    }

    /**
     * 获得ContactManager管理类
     */
    public synchronized ContactManager getContactManager() {
        // Lazy creation. The method is synchronized because doInBackground calls it from a worker
        // thread, and it is shared with any UI-thread caller, so only one ContactManager is ever
        // built.
        if (contactManager == null) {
            contactManager = new ContactManager(this);
        }
        return contactManager;
    }

    /*******************************************************************************************************************
     * 保存个人通讯录任务
     ******************************************************************************************************************/
    private class SaveAddressListDetailTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Unpacks the 22 strings in the order saveContact passed them, then appends
            // categoryNum and an empty final string. A null return is treated as failure by
            // onPostExecute.
            return getContactManager().saveAddressListDetail(params[0], params[1], params[2], params[3], params[4],
                    params[5], params[6], params[7], params[8], params[9], params[10], params[11], params[12],
                    params[13], params[14], params[15], params[16], params[17], params[18], params[19], params[20],
                    params[21], ContactCreateActivity.this.categoryNum, "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The saving flag is cleared before the result is checked, so a failed (null) save
            // leaves the screen open and lets the user tap save again; no message is shown in that
            // case.
            saving = false;
            if (result != null) {
                Toast.makeText(ContactCreateActivity.this,
                        ContactCreateActivity.this.getResources().getString(R.string.commonSaveSuccess), Toast.LENGTH_LONG).show();
                // Signals the calling screen through refreshFlg true that the list should be
                // reloaded.
                doBack(true);
            }
        }
    }

    /**
     * 执行滚动到底部
     */
    class ExecuteScrollDownRunnable implements Runnable {
        @Override
        public void run() {
            // FOCUS_DOWN makes fullScroll jump to the bottom of the BounceScrollView.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /*******************************************************************************************************************
     * 编辑修改监听器
     ******************************************************************************************************************/
    private class EditChangeWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // The flag is only ever set to true here and is never reset while the screen is open.
            isTipsFlg = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Callback given to the inherited goBack when the form has changes; when invoked, it finishes
     * the screen through doBack(false).
     */
    private class ClickGoBackInterfaceImp implements ClickGoBackInterface {

        @Override
        public void goBack() {
            doBack(false);
        }

    }
    
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
        // Matches PICK_CONTACT, the request code used by importContact.
        case 1:
            // A cancelled pick returns a result other than RESULT_OK and is ignored, leaving the
            // form as it was.
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                ContentResolver cr = getContentResolver();
                // managedQuery ties the cursor to this activity's lifecycle; it is also kept in
                // importCoursor so doBack can close it.
                importCoursor = managedQuery(contactData, null, null, null, null);
                // When the returned URI yields no row, none of the queries below run and the else
                // branch shows a toast.
                if (importCoursor.moveToFirst()) {
                    String name = importCoursor.getString(importCoursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    nameEditText.setText(name);
                  //获取这个用户的id号
                    String contactId = importCoursor.getString(importCoursor
                          .getColumnIndex(Contacts._ID));
                    //获取这个用户的电话号码
                    Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
                          + " = " + contactId, null, null);
                    // Each local ends up holding the value from the last row read by its loop.
                    String phoneNumber = "";
                    String emailAddress = "";
                    String website = "";
                    String nikeNameStr = "";
                    String attedAddress = "";
                    String postCode = "";
                    String birthdayStr = "";
                    String memoStr = "";
                    //获取电话号码
                    while (phones.moveToNext()) {
                        int phoneType = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                        phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));                        
                        // The three fax types all go to the one fax field. Every other type,
                        // including custom ones, lands in "other".
                        if(phoneType == Phone.TYPE_MOBILE) {
                            personalMobileEditText.setText(phoneNumber);
                        } else if(phoneType == Phone.TYPE_HOME){
                            personalPhoneEditText.setText(phoneNumber);
                        } else if(phoneType == Phone.TYPE_WORK){
                            bussinessPhoneEditText.setText(phoneNumber);
                        } else if(phoneType == Phone.TYPE_FAX_HOME || phoneType == Phone.TYPE_FAX_WORK || phoneType == Phone.TYPE_OTHER_FAX){
                          faxEditText.setText(phoneNumber);
                        } else {
                            otherPhoneEditText.setText(phoneNumber);
                        }
                    }
                    phones.close();
                    
                    Cursor emails = cr.query(CommonDataKinds.Email.CONTENT_URI,
                          null,
                          CommonDataKinds.Email.CONTACT_ID + " = " + contactId,
                          null, null);
                    
                    // Home addresses go to the personal field, work addresses to the business
                    // field, and every other type to the other field; within a type, the last row
                    // wins.
                    while (emails.moveToNext()) {
                       int type = emails.getInt(emails.getColumnIndex(CommonDataKinds.Email.TYPE));
                       emailAddress = emails.getString(emails.getColumnIndex(CommonDataKinds.Email.DATA));
                       if(type == CommonDataKinds.Email.TYPE_HOME) {
                           personalEmailEditText.setText(emailAddress);
                       } else if(type == CommonDataKinds.Email.TYPE_WORK){
                           bussinessEmailEditText.setText(emailAddress);
                       } else {
                           othersEmailEditText.setText(emailAddress);
                       }
                    }
                    emails.close();
                    
                    //取得个人网站
                    Cursor webcur = cr.query(ContactsContract.Data.CONTENT_URI,
                            new String[] {Website.URL, Website.TYPE},      
                            ContactsContract.Data.CONTACT_ID + " = "
                                    + contactId + " and " + ContactsContract.Data.MIMETYPE
                                    + " = '"
                                    + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                                    + "'", null, null);
                    while (webcur.moveToNext()) {
                        int type = webcur.getInt(webcur.getColumnIndex(Website.TYPE));
                        website = webcur.getString(webcur.getColumnIndex(Website.URL));
                        // Homepage, blog, profile, ftp and other sites are skipped.
                        if(type == Website.TYPE_HOME) {
                            personalWebLinkEditText.setText(website);
                        } else if(type == Website.TYPE_WORK) {
                            bussinessWebLinkEditText.setText(website);
                        }
                    }
                    webcur.close();
                    //取得昵称
                    Cursor nikeCur = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[] {Nickname.NAME},      
                        ContactsContract.Data.CONTACT_ID + " = "
                                + contactId + " and " + ContactsContract.Data.MIMETYPE
                                + " = '"
                                + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE
                                + "'", null, null);
                    // Nicknames go into the appellation field; a contact with several nicknames
                    // ends with the last one shown.
                    while (nikeCur.moveToNext()) {
                        nikeNameStr = nikeCur.getString(nikeCur.getColumnIndex(Nickname.NAME));
                        appellationEditText.setText(nikeNameStr);
                    }
                    nikeCur.close();
                    
                    //取出生日
                    Cursor birthdayCur = cr.query(ContactsContract.Data.CONTENT_URI,
                          new String[] {ContactsContract.CommonDataKinds.Event.START_DATE, ContactsContract.CommonDataKinds.Event.TYPE},      
                          ContactsContract.Data.CONTACT_ID + " = "
                                  + contactId + " and " + ContactsContract.Data.MIMETYPE
                                  + " = '"
                                  + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                                  + "'", null, null);
                    while (birthdayCur.moveToNext()) {
                        int type = birthdayCur.getInt(birthdayCur.getColumnIndex(Event.TYPE));
                        birthdayStr = birthdayCur.getString(birthdayCur.getColumnIndex(CommonDataKinds.Event.START_DATE));
                        // Anniversaries and other events are ignored. START_DATE is copied as the
                        // provider stores it, with no date parsing.
                        if(type == Event.TYPE_BIRTHDAY) {
                            birthdayTextView.setText(birthdayStr);
                        }
                    }
                    birthdayCur.close();
                    
                  //取备注(注：备注的mimetype="vnd.android.cursor.item/note")

                    String note = ContactsContract.CommonDataKinds.Note.NOTE;

                    // Reads the note rows from the Data table filtered by the Note MIME type; when
                    // there are several notes, the memo field keeps the last one.
                    Cursor memoCur = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { note },
                            ContactsContract.Data.CONTACT_ID + " = "
                                    + contactId + " and " + ContactsContract.Data.MIMETYPE
                                    + " = '"
                                    + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
                                    + "'", null, null);

                    while (memoCur.moveToNext()) {

                    memoStr = memoCur.getString(memoCur.getColumnIndex(note));
                    memoEditText.setText(memoStr);

                    }

                    memoCur.close();

                  //取地址及邮编

                  String postCodee= StructuredPostal.POSTCODE;

                  String wholeAdress= StructuredPostal.FORMATTED_ADDRESS; 

                  // Projects the formatted address, the postcode and the type, so the address text
                  // can be shown without its trailing postcode.
                  Cursor postalCur = cr.query(ContactsContract.Data.CONTENT_URI,
                          new String[] { wholeAdress, postCodee, StructuredPostal.TYPE },
                          ContactsContract.Data.CONTACT_ID + " = "
                                  + contactId + " and " + ContactsContract.Data.MIMETYPE
                                  + " = '"
                                  + StructuredPostal.CONTENT_ITEM_TYPE
                                  + "'", null, null);

                  while (postalCur.moveToNext()) {
                      int type = postalCur.getInt(postalCur.getColumnIndex(StructuredPostal.TYPE));
                      attedAddress = postalCur.getString(postalCur.getColumnIndex(wholeAdress));
                      postCode = postalCur.getString(postalCur.getColumnIndex(postCodee));
                      // Stays empty when the provider returns no formatted address, so the chosen
                      // address field is then cleared.
                      String addressStr = "";
                      // The formatted address is cut by as many trailing characters as the
                      // postcode has, only when it ends with the postcode. For example, "Main St 100001" with postcode "100001" (6 chars) becomes
                      // "Main St ". When the address is not longer than the postcode, does not end
                      // with it, or there is no postcode, it is kept whole.
                      if (attedAddress != null) {
                          // 去掉格式化地址末尾的邮编
                          if(postCode != null && attedAddress.endsWith(postCode) && attedAddress.length() > postCode.length()) {
                              addressStr = attedAddress.substring(0,attedAddress.length() - postCode.length());                        
                          } else {
                              addressStr = attedAddress;
                          }
                      }
                      
                      // Only home and work addresses are copied, each with its postcode; other
                      // postal types are read but skipped.
                      if(type == StructuredPostal.TYPE_HOME) {
                          personalPostCodeEditText.setText(postCode);
                          personalAddressEditText.setText(addressStr);
                      } else if(type == StructuredPostal.TYPE_WORK) {
                          bussinessAddressEditText.setText(addressStr);
                          bussinessPostCodeEditText.setText(postCode);
                      }
                  }

                  postalCur.close();
            } else {
                // This toast is shown only when the picked contact URI returns no row.
                Toast.makeText(this, R.string.contactPleaseOpenImportRank, Toast.LENGTH_LONG).show();
            }
            }
            break;
        }
    }
    
    
    
}
