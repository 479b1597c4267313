/*
 * Shows one address-book contact and the actions the user may take on it. The Intent supplies the
 * contact id, contact kind and permission map. init starts GetContactDetail, whose result fills
 * the detail list, builds the permission-filtered bottom menu and starts the photo fetch. The
 * photo fetch chains into a download and ends in setBaseData. Menu taps are routed by mark to
 * concern, chat, export, delete or edit, and every exit goes through doBack so the caller gets a
 * returnFlag. Address taps from the list adapter open an installed map app, or a chooser popup
 * when one is missing.
 */
package com.oa8000.android.contact.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.chat.adapter.ChatLocNavListAdapter;
import com.oa8000.android.chat.model.ChatLocShareModel;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.activity.DetailAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.common.model.SerializableMap;
import com.oa8000.android.common.util.PermissionManagerUtil;
import com.oa8000.android.concern.activity.ConcernListActivity;
import com.oa8000.android.concern.view.QRCodeShowView;
import com.oa8000.android.contact.adapter.ContactDetailListAdapter;
import com.oa8000.android.contact.manager.ContactManager;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.model.BottomModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.BottomMenu;
import com.oa8000.android.util.FunctionIdUtil;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录详情
 */
public class ContactDetailActivity extends DetailAct implements View.OnClickListener,PermissionManagerUtil.StartInitBottomMenuInterface,ContactDetailListAdapter.ContactDetailShowMapInterface,ChatLocNavListAdapter.NavLoadOnClickInterface {
	private String activityType;//上一级页面类型
	private String contactId;//用户id
	/**
	 * Defaults to -1 when the Intent has no "type" extra; then no index comparison in
	 * initBottomData matches and the menu stays empty.
	 */
	private int modelType;//判断那一类的ContactModel 0代表公共,1代表个人,2代表企业
	private String functionId;//功能id
	private ContactModel contactModel;//人员对象
	/**
	 * The row object shared through ContactShowList.passToDetailModel; may be null, and when
	 * present, fresh details and concern state are copied into it so the list reflects them.
	 */
	private ContactModel listContactModel;//人员对象
	public BottomMenu bottomMenu;//底部菜单栏
	private ImageView photoImageView;//照片
	/**
	 * Chooses between adding and cancelling a concern on an "attention" tap; starts false and is
	 * switched only in the two concern callbacks.
	 */
	private boolean isAttentionFlg;//是否关注
	/**
	 * True only after a cancel on this page with no later add; doBack turns it into the
	 * cancelConcernFlg result extra.
	 */
	private boolean concernCancelledFlg;//本页面是否已取消关注
	private ContactManager contactManager;//员工通讯录管理类
	private TextView nameTextView;//姓名
	private TextView deptTextView;//部门名称
	private Bitmap bitmap;//头像
	private ContactDetailListAdapter contactDetailListAdapter;//员工通讯录详情适配器
	private ListView contactDetialListView;//员工通讯录详情列表
	private String chatTalkFlg;//是否从聊天页面进入
	/**
	 * Keyed by function id from FunctionIdUtil; a menu item appears only when its entry exists and
	 * isRankFlg() is true.
	 */
	protected HashMap<String, ObjectModel> rankFlgMap = new HashMap<String, ObjectModel>();//显示底部菜单的Flg
	/**
	 * These three values are the encoding of modelType: 0 public, 1 personal, 2 company.
	 */
	private static int PUBLIC_INDEX = 0;
	private static int PERSONAL_INDEX = 1;
	private static int COMPANY_INDEX = 2;
	
	private RelativeLayout contactLocLayout;
	/**
	 * Shared by the photo preview and the map chooser popup as their dimming overlay.
	 */
	private TextView coverLayout;//半透明遮罩层
	private ChatLocNavListAdapter chatLocNavListAdapter;//高德或百度
	private List<ChatLocShareModel> locNavList;//高德或百度
	/**
	 * Kept from contactDetailShowMap so the Baidu choice in ContactLocNavOnClickListener can use
	 * the address after the popup closes.
	 */
	private String contactAdd;//通讯录地址

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initLoadingView and initData look up views by id.
		setContentView(R.layout.contact_detail);
		super.initLoadingView();
		initData();
	}
	
	/**
	 * 初始化数据并获取通讯录模块权限
	 */
	private void initData() {
		// The menu container is placed at frameHeight and stays there until initBottomData
		// animates it, which happens only when at least one item exists.
		changeBottomLinearLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout_change);
		testBottomHeight();
		changeBottomLinearLayout.setY(frameHeight);
		activityType = getIntent().getStringExtra("activityType");
		modelType = getIntent().getIntExtra("type", -1);
		contactId = getIntent().getStringExtra("contactUserId");
		functionId=getIntent().getStringExtra("functionId");
		// Read once here; later changes to the static do not reach this page.
		listContactModel = ContactShowList.passToDetailModel;
		
		chatTalkFlg = getIntent().getStringExtra("chatTalk");
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		
		coverLayout = (TextView) findViewById(R.id.contact_loc_cover);
		contactLocLayout = (RelativeLayout) findViewById(R.id.contact_detail_layout);
		
		//判断是否是从关注界面跳转过来的,如果是从关注界面进入,还需要去权限获取一次模块权限的数据
		if (activityType != null && activityType.equals("ConcernListActivity")) {
			PermissionManagerUtil permissionManagerUtil = new PermissionManagerUtil();
			permissionManagerUtil.getRankFlgMap(FunctionIdUtil.getFuctionId(R.attr.contactFunctionId,this));
			permissionManagerUtil.setStartInitBottomMenuInterface(this);
		} else {
			// Every other caller must put a SerializableMap under "rankFlgMap"; init runs at once
			// because the map is already known.
			SerializableMap map = (SerializableMap) getIntent().getSerializableExtra("rankFlgMap");
			rankFlgMap=map.getMap();
			init();
		}
	}
	
	/**
	 * 初始化方法
	 */
	private void init() {
		// Must run after rankFlgMap is set, because GetContactDetail's completion calls
		// initBottomData, which reads it.
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		pullDownImageView=(ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		moduleNameTextView.setText(R.string.contactUserDetail);
		contactDetialListView = (ListView) findViewById(R.id.contact_detail_listview);
		photoImageView = (ImageView) findViewById(R.id.contact_detail_photo);
		photoImageView.setOnClickListener(this);
		nameTextView = (TextView) findViewById(R.id.person_name);
		deptTextView = (TextView) findViewById(R.id.person_dept);
		new GetContactDetail().execute(contactId);
	}
	
	/**
	 * 基本数据的显示
	 */
	private void setBaseData() {
		// bitmap is reset so an old photo is not kept; the default drawable is used when photoUrl
		// is null or empty, or when Util.fitSizeImg returns null.
		bitmap = null;
		String url = contactModel.getPhotoUrl();
		if (url != null && !url.equals("")) {
			bitmap = Util.fitSizeImg(url);
		}
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_user_image);
		}
		//圆角
		Bitmap output = BitmapUtil.getRoundedCornerBitmap(bitmap);
		photoImageView.setImageBitmap(output);
		nameTextView.setText(contactModel.getName());
		// A null department leaves the previous text in place.
		if (contactModel.getDep() != null) {
			deptTextView.setText(contactModel.getDep());
		}
	}
	
	/**
	 * 根据权限添加底部菜单并初始化菜单
	 */
	public void initBottomData() {
		//底部菜单项集合
		List<BottomModel> bottomList = new ArrayList<BottomModel>();
		// 公共联系人修改
		if (modelType == PUBLIC_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactEdit,this)) != null
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactEdit,this)).isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.update_bottom,
					getResources().getString(R.string.contactUpdate), "update");
			bottomList.add(bottomModel);
		}
		// 个人联系人修改
		if (modelType == PERSONAL_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactEdit,this)) != null
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactEdit,this)).isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.update_bottom, 
					getResources().getString(R.string.contactUpdate), "update");
			bottomList.add(bottomModel);
		}
		// 企业联系人导出
		if (modelType == COMPANY_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactCompanyContactExport,this)) != null
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactCompanyContactExport,this)).isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.export_bottom,
					 getResources().getString(R.string.contactExport), "export");
             bottomList.add(bottomModel);
		}
		// 公共联系人导出
		if (modelType == PUBLIC_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactExport,this)) != null
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactExport,this)).isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.export_bottom,
					 getResources().getString(R.string.contactExport), "export");
            bottomList.add(bottomModel);
		}
		// 个人联系人导出
		if (modelType == PERSONAL_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactExport,this)) != null
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactExport,this)).isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.export_bottom,
					getResources().getString(R.string.contactExport), "export");
            bottomList.add(bottomModel);
		}
		// 公共联系人删除
		if (modelType == PUBLIC_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactDelete,this)) != null
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPublicContactDelete,this)).isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
					getResources().getString(R.string.commonDelete), "delete");
			bottomList.add(bottomModel);
		}
		// 个人人员删除
		if (modelType == PERSONAL_INDEX && rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactDelete,this)) != null
				&& rankFlgMap.get(FunctionIdUtil.getFuctionId(R.attr.contactPersonContactDelete,this)).isRankFlg()) {
			BottomModel bottomModel = new BottomModel(R.drawable.delete_bottom,
					getResources().getString(R.string.commonDelete), "delete");
			bottomList.add(bottomModel);
		}
		// 不是自己并且是企业通讯录的时候出现
		if (!contactId.equals(App.USER_ID) && modelType == COMPANY_INDEX) {
			BottomModel bottomModel = new BottomModel(R.drawable.send_msg_bottom, 
					getResources().getString(R.string.contactSendTalk), "talk");
			bottomList.add(bottomModel);
		}
		bottomMenu = new BottomMenu(bottomList, this);
		bottomMenu.setBottomMenuDetailInterface(new ContactBottomMenuOnClick());
		//添加底部菜单栏出现
		if (!bottomList.isEmpty()) {
			// The container moves only when the menu has items, so an empty menu never slides in.
			changeBottomLinearLayout.animate().translationY(bottomHeight / 2);
		}
	}
	

	/**
	 * Intentionally empty: this page does not consume edit results through this hook.
	 */
	@Override
	protected void getEditContent(Intent data) {

	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, then the two views owned by this page are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_part_layout:
			doBack(REFRESH_FLAG);
			break;

		case R.id.contact_detail_photo:
			showBigPhoto();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示大图头像
	 */
	private void showBigPhoto() {
		//大图预览
		QRCodeShowView qRCodeShowView = new QRCodeShowView(this,bitmap);
		// bitmap is the square image from setBaseData; before the first setBaseData call it is
		// null.
		qRCodeShowView.setIsTransparent(coverLayout);
		qRCodeShowView.show(coverLayout);
	}
	
	/**
	 * 根据操作类型跳转
	 * @param returnFlag
	 */
	private void doBack(String returnFlag){
		Intent intent = new Intent();
		// While the loading layer is still visible the caller is told to refresh regardless of
		// returnFlag; for example, doBack(DELETE_FLAG) sends "delete" only once loading has been
		// hidden.
		if (progressLayout.getVisibility() == View.VISIBLE) {
			intent.putExtra("returnFlag", REFRESH_FLAG);
		}else{
			intent.putExtra("returnFlag", returnFlag);
		}
		
		//取消关注后通知上一页面重新获取关注list数据
		if (contactModel != null && concernCancelledFlg) {
			intent.putExtra("cancelConcernFlg", true);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 点击返回键
	 */
	@Override
	public void onBackPressed() {
		// Routed through doBack instead of super so a result Intent is always set before
		// finishing.
		doBack(REFRESH_FLAG);
	}
	
	/**
	 * 返回上一页面
	 */
	@Override
	public void backToLastActivity() {
		super.backToLastActivity();
		doBack(REFRESH_FLAG);
	}
	
	
	/**
	 * 添加关注
	 */
	public void setAttention(){
		// The contact id and modelType as text (2 becomes "2") go to the inherited task; on
		// success setAttentionParent runs.
		new BaseAct.SetAttentionTask("getPersonnelName",
				contactId, "HiDbHrAddressListDetail", modelType+"","","0").execute(functionId,"contact","addressCenter");
	}
	
	/**
	 * 取消关注
	 */
	public void cancelAttention() {
		// On success cancelAttentionParent runs; loading was shown by the menu click.
		new BaseAct.CancelAttentionTask(contactId).execute();
	}
	
	/**
	 * 添加关注后的回调方法
	 */
	@Override
	public void setAttentionParent() {
		super.setAttentionParent();
		// Hides the loading shown in ContactBottomMenuOnClick, then flips both flags so doBack no
		// longer reports a cancel.
		hideLoading();
		isAttentionFlg = true;
		concernCancelledFlg = false;
		// 同步列表中的关注状态
		if (listContactModel != null) {
			listContactModel.setConcernFlg(true);
		}
		// 改变底部按钮样式
		bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonCancelConcern));
	}
	
	/**
	 * 取消关注后的回调方法
	 */
	@Override
	public void cancelAttentionParent() {
		super.cancelAttentionParent();
		hideLoading();
		if (listContactModel != null) {
			listContactModel.setConcernFlg(false);
		}
		isAttentionFlg = false;
		concernCancelledFlg = true;
		// Same index-0 item as in setAttentionParent, switched back to the concern label.
		bottomMenu.changeShowMenu(0, getResources().getString(R.string.commonConcern));
	}
	
	
	/**
	 * 跳转到聊天
	 */
	private void contactToChat() {
		// When opened from a chat screen, finishing returns to that chat instead of stacking a new
		// one.
		if(chatTalkFlg != null && chatTalkFlg.equals("chatTalk")){
			finish();
		}else{
			ChatNewItemModel chatNewItem=new ChatNewItemModel();
			//聊天的私聊Id
			chatNewItem.setId(App.USER_ID+contactId);
			chatNewItem.setSenderId(contactId);
			chatNewItem.setSenderName(contactModel.getName());
			Intent intent = new Intent();
			intent.setClass(this, ChatTalkActivity.class);
			Bundle b=new Bundle();
			b.putSerializable("chatNewItem", chatNewItem);
			b.putString("activityType", "ContactDetailActivity");
			//会话类型
			b.putInt("groupType", 2);
			//是否是从通讯录跳转
			b.putBoolean("isContactSkipFlg",true);
			intent.putExtra("bundle", b);
			// Request code 1 matches the edit screen's; onActivityResult ignores the code and
			// reloads on refreshFlg.
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Compared with DialogOnClick.flg to decide whether a dialog click deletes.
	 */
	private int deleteContactInfoIndex=1;//删除
	/**
	 * Returned to the caller as returnFlag after a successful delete; REFRESH_FLAG is the value
	 * for every other exit.
	 */
	private String DELETE_FLAG="delete";
	private String REFRESH_FLAG="refresh";
	
	/**
	 * 删除联系人
	 */
	private void deleteContact(){
		// Deletion starts only from the dialog's onOk, never directly from the menu tap.
		CustomDeletePromptOkCancel customPromptOkCancel = new CustomDeletePromptOkCancel(this);
		customPromptOkCancel.show(R.string.commonAlert, 
				getResources().getString(R.string.commonSureToDelete));
	}
	

	
	/**
	 * 修改联系人
	 */
	private void updateContact(){
		Intent intent = new Intent(this, ContactCreateActivity.class);
		intent.putExtra("modelType", modelType);
		intent.putExtra("operateType", "update");
		
		Bundle bundle = new Bundle();
		// The edit screen gets the loaded model and the same permission map; it must report
		// refreshFlg true for this page to reload.
		bundle.putSerializable("contactModel", contactModel);
		intent.putExtra("bundle", bundle);
		SerializableMap tmpmap = new SerializableMap();
		tmpmap.setMap(rankFlgMap);
		intent.putExtra("rankFlgMap", tmpmap);
		
		startActivityForResult(intent, 1);
	}
	

	/**
	 * 从其他页面返回后按需刷新详情
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for RESULT_OK with extras and refreshFlg true; cancelled or flagless
		// returns leave the page as is.
		if (data != null && resultCode == RESULT_OK) {
			if (data.getExtras() != null) {
				boolean refreshFlg = data.getBooleanExtra("refreshFlg", false);
				if (refreshFlg) {
					new GetContactDetail().execute(contactId);
				}
			}
		}
	}
	
	
	/**
	 * 导出至手机通讯录
	 */
	private void exportContact() {
		// Wrapped in a one-element list because the export dialog and task work on lists.
		List<ContactModel> contactList = new ArrayList<ContactModel>();
		contactList.add(contactModel);
		CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(this, contactList);
		customPromptOkCancel.show(R.string.commonAlert, 
				getResources().getString(R.string.contactExportToLocalContact));
	}
	

	/**
	 * 获取通讯录管理对象信息
	 * @return
	 */
	public synchronized ContactManager getContactManager() {
		// synchronized because it is called from the doInBackground threads of several tasks; it
		// ensures only one ContactManager is created.
		if (contactManager == null) {
			contactManager = new ContactManager(this);
		}
		return contactManager;
	}

	
	/**
	 * 获取菜单项所接口后刷新页面
	 */
	@Override
	public void startInitButtomMenu(
			HashMap<String, ObjectModel> rankFlgMap,
			List<ObjectModel> menuList) {
		// Callback from PermissionManagerUtil on the concern-list path; the fetched map replaces
		// the empty one before init starts loading.
		this.rankFlgMap = rankFlgMap;
		init();
	}
	
	private class DeleteContactDetail extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The contact id arrives as params[0] from CustomDeletePromptOkCancel or
			// DialogOnClick.
			String result = getContactManager().deleteAddressDetail(params[0], "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideLoading();
			// A null result means failure; the failure toast appears only when App.info is null,
			// otherwise nothing is shown.
			if (result == null) {
				if (App.info == null) {
					Toast.makeText(ContactDetailActivity.this, getResources().getString(R.string.commonDeleteFail), Toast.LENGTH_SHORT).show();
				}
			} else {
				// 吐丝提示成功
				Toast.makeText(ContactDetailActivity.this, getResources().getString(R.string.commonDeleteSuccess), Toast.LENGTH_SHORT).show();
				//直接退出
				doBack(DELETE_FLAG);
				
			}
		}
	}
	
	
	/**
	 * 异步下载获取人员列表头像信息
	 */
	private class GetContactDetailImageTask extends AsyncTask<String, String, AttachFileModel> {


		@Override
		protected AttachFileModel doInBackground(String... params) {
			// Uses the contactId field, not params, so execute() is called without arguments.
			AttachFileModel model = getContactManager().getNormalAddressImageInfo(contactId,"");
			return model;
		}

		@Override
		protected void onPostExecute(AttachFileModel result) {
			super.onPostExecute(result);
			// With no image info the page shows whatever photoUrl the details held, or the default
			// image.
			if (result == null) {
				hideLoading();
				setBaseData();
			} else {
				// The file is named from a string resource plus ".png" before the download task
				// saves it.
				result.setFileName(getResources().getString(R.string.contactPhone) + ".png");
				new DownloadContactDetailImageTask(result).execute();
			}
		}
	}
	
	/**
	 * 异步下载人员详细信息资源
	 */
	private class GetContactDetail extends AsyncTask<String, String, List<ContactModel>> {
		@Override
		protected List<ContactModel> doInBackground(String... params) {
			// Runs for the first load and for every refresh requested by a returning screen.
			List<ContactModel> list = getContactManager().getAddressDetailInfo(params[0],"");
			return list;
		}

		@Override
		protected void onPostExecute(List<ContactModel> list) {
			super.onPostExecute(list);
			// An empty or null answer only hides loading; list, header and menu keep their
			// previous state.
			if (list == null || list.size() == 0) {
				hideLoading();
			} else {
				contactModel = list.get(0);
				// The name is copied only when non-empty, but phones and emails are copied as-is,
				// including nulls, so the list row matches the server.
				if (!(contactModel.getName() == null || contactModel.getName().equals("")) && listContactModel != null) {
					listContactModel.setName(contactModel.getName());
				}
				if (listContactModel != null) {
					listContactModel.setPhone(contactModel.getPhone());
					listContactModel.setHomePhone(contactModel.getHomePhone());
					listContactModel.setBizPhone(contactModel.getBizPhone());
					listContactModel.setOthersPhone(contactModel.getOthersPhone());
					listContactModel.setEmail(contactModel.getEmail());
					listContactModel.setmBussinessEmail(contactModel.getmBussinessEmail());
					listContactModel.setOthersEmail(contactModel.getOthersEmail());
				}
				// Keeps the concern list's title in sync when this page was opened from it.
				if (ConcernListActivity.passToDetailConcernModel != null && contactModel.getName() != null) {
					ConcernListActivity.passToDetailConcernModel.setTitle(contactModel.getName());
				}
				contactDetailListAdapter = new ContactDetailListAdapter(ContactDetailActivity.this, contactModel);
				contactDetialListView.setAdapter(contactDetailListAdapter);
				contactDetailListAdapter.setContactDetailShowMapInterface(ContactDetailActivity.this);
				//初始化底部按钮
				initBottomData();
				//获取头像信息
				new GetContactDetailImageTask().execute();
			}
		}
	}
	
	private class ContactBottomMenuOnClick implements BottomMenu.BottomMenuDetailInterface{
		@Override
		public void bottomMenuDetailOnClick(View v, String mark) {
			// Taps within 1000 ms of the previous one are dropped so one tap cannot start two
			// tasks.
			if (SingleClickSync.isFastDoubleClick(1000) == false) {
				if(mark == null){
					
				}else if (mark.equals("attention")) {
					// Loading is shown only for the concern toggle; the matching callback hides
					// it.
					showLoading();
					if (isAttentionFlg == false) {
						setAttention();
					} else {
						cancelAttention();
					}
				} else if (mark.equals("talk")) {
					contactToChat();
				} else if (mark.equals("export")) {
					exportContact();
				} else if (mark.equals("delete")) {
					deleteContact();
				} else if (mark.equals("update")) {
					updateContact();
				
				}
			}
		}
	}
	

	
	/**
	 * 异步下载人员列表头像资源
	 */
	private class DownloadContactDetailImageTask extends AsyncTask<String, String, String> {

		private AttachFileModel file;
		
		public DownloadContactDetailImageTask(AttachFileModel file) {
			this.file = file;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Saves under the "/contact" folder and returns the local path, which may be null.
			String filePaht = getContactManager().doDownloadAddressImage(file,"/contact");
			return filePaht;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideLoading();
			// The downloaded path replaces the server URL, so setBaseData decodes the local file,
			// or falls back to the default image when the path is null.
			contactModel.setPhotoUrl(result);
			setBaseData();
		}
	}
	
	/**
	 * 保存至手机通讯录线程
	 *
	 */
	class ExportSpinnerProgressTask extends SpinnerProgressTask<String, String> {
		
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that
		 * order, so the UI thread sees the stored value.
		 */
		private boolean insertSuccessFlg;
		private List<ContactModel> contactList;
		
		public ExportSpinnerProgressTask(Context context, int message,
				int title, List<ContactModel> contactList) {
			super(context, message, title);
			this.contactList = contactList;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The return value is unused; success travels only through insertSuccessFlg.
			insertSuccessFlg = Util.insert(this.contactList, ContactDetailActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (insertSuccessFlg) {
				// 询问是否查看
				new ContactViewPromptOkCancel(ContactDetailActivity.this).show(R.string.contactExportSuccess, 
						R.string.contactViewExportContact);
			} else {
				Toast.makeText(ContactDetailActivity.this, 
						getResources().getString(R.string.contactExportFailed), Toast.LENGTH_LONG).show();
			}

		}	
	}
	
	/**
	 * 查看通讯录
	 */
	class ContactViewPromptOkCancel extends PromptOkCancel{

		public ContactViewPromptOkCancel(Context context) {
			super(context);
		}

		
		@Override
		protected void onOk() {
			try {
				// Builds the view URI from App.rawContactId with the legacy Contacts.People table;
				// an IllegalArgumentException from this block is ignored.
				final Uri personUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, App.rawContactId);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(personUri);
				startActivity(intent);
			} catch (IllegalArgumentException e) {
				
			}
		}
	}
	
	/**
	 * 自定义出提示框
	 *
	 */
	@SuppressWarnings("deprecation")
	class CustomPromptOkCancel extends PromptOkCancel {
		
		private List<ContactModel> contactList;

		public CustomPromptOkCancel(Context context, List<ContactModel> contactList) {
			super(context);
			this.contactList = contactList;
		}

		
		@Override
		protected void onOk() {
			// The export starts only after the user confirms, with the same wait text as title and
			// message.
			ExportSpinnerProgressTask traceSpinnerProgressTask = new ExportSpinnerProgressTask(ContactDetailActivity.this, 
					R.string.commonWait,R.string.commonWait,this.contactList);
			traceSpinnerProgressTask.execute();
		}
		
	}

	
	/**
	 * 自定义出提示框
	 *
	 */
	@SuppressWarnings("deprecation")
	class CustomDeletePromptOkCancel extends PromptOkCancel {
		
		int state;

		public CustomDeletePromptOkCancel(Context context) {
			super(context);
		}

		
		@Override
		protected void onOk() {
			// Loading is hidden again in DeleteContactDetail.onPostExecute.
			showLoading();
			new DeleteContactDetail().execute(contactId);
		}
		
	}
	
	/**
	 * 导航方式选择监听
	 *
	 */
	private class ContactLocNavOnClickListener implements PopuJar.OnPopuItemClickListener,PopuJar.PopuJarOnDismissListener{

		@Override
		public void popuJarOnDismiss() {
			
		}

		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			Intent intent2;
			// Row 0 does nothing here; row 1 opens Baidu Maps only when it is installed, using the
			// address kept in contactAdd.
			if (pos == 0) {
				
			}else if (pos ==1 && checkBaiduPackageMethod()) {
				try {
					// The raw address is joined into the intent URI unencoded; a malformed result
					// throws URISyntaxException, which is only printed.
					intent2=  Intent.getIntent("intent://map/geocoder?address="+contactAdd+"&src=com.oa8000.androidphone_8#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					startActivity(intent2); 
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	class DialogOnClick implements android.content.DialogInterface.OnClickListener {

		int flg = -1;
		public DialogOnClick(int flg) {
			this.flg = flg;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			// Only a dialog built with flg 1 deletes; any flg closes the dialog.
			if (flg == deleteContactInfoIndex) { // 删除联系人
				new DeleteContactDetail().execute(contactId);
			}
			dialog.dismiss();

		}
	}
	
	@Override
	public void contactDetailShowMap(String add) {
		// Stored before branching so a later Baidu pick in the chooser still has the address.
		contactAdd = add;
		// When Gaode Maps is installed the address opens there directly and no chooser is shown.
		if (checkGoldPackageMethod()) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://viewGeo?sourceApplication=softname&addr="+add));
	        intent.setPackage("com.autonavi.minimap");
	        startActivity(intent);
		}else{
			chooseOpenMethod();
		}
	}
	
	private void chooseOpenMethod() {
		locNavList = new ArrayList<ChatLocShareModel>();
		// The list is rebuilt on each call, so repeated address taps do not pile up rows.
		locNavList.clear();
		ChatLocShareModel chatLoc1 = new ChatLocShareModel();
		// The Gaode row always gets checkFlg true, because this method runs only when Gaode is not
		// installed.
		chatLoc1.setCheckFlg(true);
		chatLoc1.setAddString(getResources().getString(R.string.chatGaoDeMap));
		locNavList.add(chatLoc1);
		ChatLocShareModel chatLoc2 = new ChatLocShareModel();
		chatLoc2.setAddString(getResources().getString(R.string.chatBaiDuMap));
		// The Baidu row gets checkFlg false when Baidu Maps is installed and true otherwise.
		if (checkBaiduPackageMethod()) {
			chatLoc2.setCheckFlg(false);
		}else{
			chatLoc2.setCheckFlg(true);
		}
		locNavList.add(chatLoc2);
		
		chatLocNavListAdapter = new ChatLocNavListAdapter(locNavList, this);
		chatLocNavListAdapter.setNavLoadOnClickInterface(this);
		chatLocNavListAdapter.notifyDataSetChanged();
		PopuJar mPopu = new PopuJar(this, getWindow(), chatLocNavListAdapter, true, getResources().getString(R.string.chatChooseNav));
		mPopu.setIsTransparent(coverLayout);
		mPopu.setOnPopuItemClickListener(new ContactLocNavOnClickListener());
		mPopu.setOnDismissListener(new ContactLocNavOnClickListener());
		// The popup uses coverLayout as its overlay and is shown over contactLocLayout.
		mPopu.show(contactLocLayout);
	}

	@Override
	public void navLoadOnClick(String addStr) {
		// Rows are told apart by their label text, so these strings must match the ones set in
		// chooseOpenMethod.
		if (addStr.equals(getResources().getString(R.string.chatGaoDeMap))) {
			AMapUtils.getLatestAMapApp(getApplicationContext());
		}else if (addStr.equals(getResources().getString(R.string.chatBaiDuMap))) {
	         // With no Baidu app present, a browser opens this fixed page.
	         Uri uri = Uri.parse("http://map.baidu.com/zt/client/index/?fr=fengchao&qd=1012337b");         
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);         
	        startActivity(it);
		}
	}
	
	/**
	 * 判断手机中是否安装百度地图
	 */
	private boolean checkBaiduPackageMethod() {
		boolean isInstallGMap=false;
		// Scans every installed package on each call; the chooser path calls it twice.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) { 
				PackageInfo p = packs.get(i); 
				// Packages without a versionName are skipped even if their name matches.
				if (p.versionName == null) { 
					continue;
				}
				if ("com.baidu.BaiduMap".equals(p.packageName)) { 
					isInstallGMap=true;
					break;
				} 
			}
			return isInstallGMap;
	}
	
	/**
	 * 判断手机中是否安装高德地图
	 */
	private boolean checkGoldPackageMethod() {
		boolean isInstallGMap=false;
		// Same scan as checkBaiduPackageMethod, matching the Gaode package; it stops at the first
		// match.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) { 
				PackageInfo p = packs.get(i); 
				if (p.versionName == null) { 
					continue;
				}
				if ("com.autonavi.minimap".equals(p.packageName)) { 
					isInstallGMap=true;
					break;
				} 
			}
			return isInstallGMap;
	}
}
