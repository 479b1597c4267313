/*
 * Turns one ContactModel into a list of labelled rows for a list view, and wires each row's taps
 * to phone, SMS, email, browser or map actions. The list is built once in the constructor: every
 * field that is neither null nor empty becomes a ContactItemDataModel. Each one carries a title,
 * the value, an icon resource, an operation flag for row taps and an image type for icon taps.
 * getView binds a recycled row and attaches fresh listeners for its item. ImageOnClickListener
 * handles the icon and SMS areas, and ContactItemClickListener handles the whole row.
 */
package com.oa8000.android.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

//联系人详细信息适配器
public class ContactDetailListAdapter  extends BaseAdapter{
    /**
     * These codes serve both as operateFlg (row tap) and as imageType (icon tap): 2 dials, 0 sends
     * email, 3 hands the value to the map callback, 4 opens a browser and -1 matches no action.
     */
    private static int EMAIL_INDEX = 0;
    private static int CALL_INDEX =2;
    private static int SERCH_INDEX = 3;
    private static int WEB_INDEX = 4;
    private static int NO_OPER_INDEX = -1;


	private Context context;
	private ContactModel contactModel;
    /**
     * This stays null until setContactDetailShowMapInterface is called; until then, taps on
     * address and company rows do nothing.
     */
    private ContactDetailShowMapInterface contactDetailShowMapInterface;

	/**
	 * 联系人详细信息列表
	 */
	private List<ContactItemDataModel> contactItemDataModelList;
	
	/**
	 * Rows are derived from the model only here, so later changes to the ContactModel are not
	 * shown unless a new adapter is created.
	 */
	public ContactDetailListAdapter(Context context,
			ContactModel contactModel) {
		super();
		this.context = context;
		this.contactModel = contactModel;
		getContactItemDataModelList();
	}

	@Override
	public int getCount() {
		return contactItemDataModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactItemDataModelList.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView through the NormalViewHolder stored in its tag, then rebinds text, icon
	 * and listeners on every call, because a recycled row may have shown a different item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NormalViewHolder normalViewHolder;
		if (convertView==null) {
			normalViewHolder = new NormalViewHolder();
			convertView = View.inflate(context,
					R.layout.contact_detail_list_item, null);
			normalViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_title);
			normalViewHolder.valueTextView = (TextView) convertView.findViewById(R.id.contact_detail_item_value);
			normalViewHolder.image = (ImageView) convertView.findViewById(R.id.contact_detail_item_image);
			normalViewHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.contact_detail_item_image_layout);
			normalViewHolder.callLayout = (LinearLayout) convertView.findViewById(R.id.contact_detail_call_image_layout);
			convertView.setTag(normalViewHolder);
		}else {
			normalViewHolder = (NormalViewHolder) convertView.getTag();
		}
		 ContactItemDataModel contactItemDataModel = contactItemDataModelList.get(position);
		 // The title gets a full-width colon appended, so a mobile row shows its label, then '：',
		 // then the number.
		 normalViewHolder.titleTextView.setText(contactItemDataModel.getTitle()+"：");
		 normalViewHolder.valueTextView.setText(contactItemDataModel.getValue());
		 int imageId = contactItemDataModel.getImage();
		 // An image id of 0 means no icon; only the phone, fax and email rows pass a non-zero
		 // drawable.
		 if (imageId!=0) {
			 normalViewHolder.image.setVisibility(View.VISIBLE);
			 normalViewHolder.image.setImageResource(imageId);
			 normalViewHolder.imageLayout.setOnClickListener(new ImageOnClickListener(contactItemDataModel));
		 }else {
			 // The listener is cleared and the area made non-clickable so that a recycled row does
			 // not keep the previous item's icon action.
			 normalViewHolder.image.setVisibility(View.GONE);
			 normalViewHolder.imageLayout.setOnClickListener(null);
			 normalViewHolder.imageLayout.setClickable(false);
		 }
		 
		 // The SMS area is shown only for phone rows built with sendMsgFlg true. Fax rows pass
		 // false, and rows built with the four-argument constructor keep the default false.
		 if (contactItemDataModel.isSendMsgFlg()) {
			 normalViewHolder.callLayout.setVisibility(View.VISIBLE);
			 normalViewHolder.callLayout.setOnClickListener(new ImageOnClickListener(contactItemDataModel));
		 }else{
			 normalViewHolder.callLayout.setVisibility(View.GONE);
		 }
		 // A new row listener is attached on each bind, so a tap always acts on the item now shown
		 // at this position.
		 convertView.setOnClickListener(new ContactItemClickListener(contactItemDataModel));
		return convertView;
	}

	/**
	 * 生成联系人model列表
	 */
	private void getContactItemDataModelList() {
		// Rows appear in a fixed order: phones and fax, emails, company, web sites, personal
		// address and postcode, work address and postcode, appellation, birthday, then memo. A
		// field that is null or equals the empty string is skipped, so a model with all such
		// fields yields zero rows and getCount returns 0.
		contactItemDataModelList = new ArrayList<ContactDetailListAdapter.ContactItemDataModel>();
		//手机
		String mobilePhone = contactModel.getPhone();
		if (mobilePhone!=null&&!mobilePhone.equals("")) {
			// Phone rows use CALL_INDEX for both the row tap and the icon tap, so either one dials
			// the number.
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactMobileTel), mobilePhone, R.drawable.contact_phone,CALL_INDEX,CALL_INDEX,true);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//家庭电话
		String homePhone = contactModel.getHomePhone();
		if (homePhone!=null&&!homePhone.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactPersonalTel), homePhone, R.drawable.contact_phone,CALL_INDEX,CALL_INDEX,true);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//工作电话
		String bussinessPhone = contactModel.getBizPhone();
		if (bussinessPhone!=null&&!bussinessPhone.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactOfficeTel), bussinessPhone, R.drawable.contact_phone,CALL_INDEX,CALL_INDEX,true);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//个人传真
		String foxNum = contactModel.getPersonalFox();
		if (foxNum!=null&&!foxNum.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactPersonnelFax), foxNum, R.drawable.contact_phone,CALL_INDEX,CALL_INDEX,false);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//其他电话：
		String othersPhone = contactModel.getOthersPhone();
		if (othersPhone!=null&&!othersPhone.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactOtherTel), othersPhone, R.drawable.contact_phone,CALL_INDEX,CALL_INDEX,true);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//个人邮箱
		String personalEmail = contactModel.getEmail();
		if (personalEmail!=null&&!personalEmail.equals("")) {
			// Email rows do nothing on a row tap, since operateFlg is NO_OPER_INDEX; only the icon
			// sends mail, because imageType is EMAIL_INDEX.
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactPersonEmail), personalEmail, R.drawable.contact_email,NO_OPER_INDEX,EMAIL_INDEX,false);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//商务邮箱
		String bussinessEmial = contactModel.getmBussinessEmail();
		if (bussinessEmial!=null&&!bussinessEmial.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactCompanyEmail), bussinessEmial, R.drawable.contact_email,NO_OPER_INDEX,EMAIL_INDEX,false);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//其他邮箱
		String othersEmail = contactModel.getOthersEmail();
		if (othersEmail!=null&&!othersEmail.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactOtherEmail), othersEmail, R.drawable.contact_email,NO_OPER_INDEX,EMAIL_INDEX,false);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//单位
		String personalCompany = contactModel.getPersonalCompany();
		if (personalCompany!=null&&!personalCompany.equals("")) {
			// Company and address rows have no icon and use SERCH_INDEX, so a row tap passes the
			// text to the map callback.
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactPersonnelCompany), personalCompany, 0,SERCH_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//个人网址
		String personalWeb = contactModel.getPersonalWeb();
		if (personalWeb!=null&&!personalWeb.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactPersonalWeb), personalWeb, 0,WEB_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//单位网站
		String bussinessWeb = contactModel.getBussinessWeb();
		if (bussinessWeb!=null&&!bussinessWeb.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactCompanyWeb), bussinessWeb, 0,WEB_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		
		//个人地址
		String personalAddress = contactModel.getAddress();
		if (personalAddress!=null&&!personalAddress.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactPersonalAddress), personalAddress, 0,SERCH_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		
		//个人邮编
		String personalPostCode = contactModel.getPersonalPostCode();
		if (personalPostCode!=null&&!personalPostCode.equals("")) {
			// Postcode, appellation, birthday and memo rows are display only, because
			// NO_OPER_INDEX matches no branch in either listener.
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactPersonalPostcode), personalPostCode, 0,NO_OPER_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//工作地址
		String bussinessAddress = contactModel.getWorkAddress();
		if (bussinessAddress!=null&&!bussinessAddress.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactCompanyAddress), bussinessAddress, 0,SERCH_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//工作邮编
		String bussinessPostCode = contactModel.getBussinessPostCode();
		if (bussinessPostCode!=null&&!bussinessPostCode.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactCompanyPostNum), bussinessPostCode, 0,NO_OPER_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//称谓
		String appellation = contactModel.getAppellation();
		if (appellation!=null&&!appellation.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactCallName), appellation, 0,NO_OPER_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		
		//生日
		String birthday = contactModel.getmBirthday();
		if (birthday!=null&&!birthday.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactBirthday), birthday, 0,NO_OPER_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
		//个人备注
		String memo = contactModel.getPersonalMemo();
		if (memo!=null&&!memo.equals("")) {
			ContactItemDataModel contactItemDataModel = new ContactItemDataModel(context.getResources().getString(R.string.contactMemo), memo, 0,NO_OPER_INDEX);
			contactItemDataModelList.add(contactItemDataModel);
		}
	}
	

	
	
	 /**
     * 联系人详细信息项
     */
    public class ContactItemDataModel{
    	private String title;
    	private String value;
    	/**
    	 * A drawable resource id, where 0 means getView hides the icon and gives it no listener.
    	 */
    	private int image;
        //操作标志
        private int operateFlg;
    	//图片类型
    	private int imageType;
    	//短信或彩信
    	private boolean sendMsgFlg;
    	/**
    	 * The full form is used for phone, fax and email rows, which carry an icon and may offer
    	 * SMS.
    	 */
    	public ContactItemDataModel(String title, String value, int image,
                                    int operateFlg, int imageType, boolean sendMsgFlg) {
			super();
			this.title = title;
			this.value = value;
			this.image = image;
            this.operateFlg = operateFlg;
			this.imageType = imageType;
			this.sendMsgFlg = sendMsgFlg;
		}
    	
    	/**
    	 * The short form leaves imageType at 0 and sendMsgFlg false. That 0 equals EMAIL_INDEX,
    	 * but these rows pass image 0, so getView never attaches the icon listener that would read
    	 * it.
    	 */
    	public ContactItemDataModel(String title, String value, int image,
                                    int operateFlg) {
			super();
			this.title = title;
			this.value = value;
			this.image = image;
            this.operateFlg = operateFlg;
		}

    	
		/**
		 * imageType
		 * @return the imageType
		 */
			
		public int getImageType() {
			return imageType;
		}

        public int getOperateFlg() {
            return operateFlg;
        }



        /**
		 * sendMsgFlg
		 * @return the sendMsgFlg
		 */
			
		public boolean isSendMsgFlg() {
			return sendMsgFlg;
		}

		/**
		 * @param sendMsgFlg the sendMsgFlg to set
		 */
		public void setSendMsgFlg(boolean sendMsgFlg) {
			this.sendMsgFlg = sendMsgFlg;
		}



		/**
		 * title
		 * @return the title
		 */
			
		public String getTitle() {
			return title;
		}

		/**
		 * value
		 * @return the value
		 */
			
		public String getValue() {
			return value;
		}
		
		

		/**
		 * image
		 * @return the image
		 */
			
		public int getImage() {
			return image;
		}

		
    }
    
    /**
     * 列表项视图缓存
     */
    private class NormalViewHolder {
    	//标题
    	private TextView titleTextView;
    	//值
    	private TextView valueTextView;
    	//图片
    	private ImageView image;
    	//图片布局
    	private LinearLayout imageLayout;
    	//短信布局
    	private LinearLayout callLayout;
    }
	
	/**
	 * 点击图片监听器
	 */
	private class ImageOnClickListener implements View.OnClickListener{

		//注册联系人实体类
		private ContactItemDataModel contactItemDataModel;
		
		
		public ImageOnClickListener(ContactItemDataModel contactItemDataModel) {
			super();
			this.contactItemDataModel = contactItemDataModel;
		}
		
		

		@Override
		public void onClick(View v) {
			// The same listener class is attached to both the icon area and the SMS area, so the
			// view id decides which action runs.
			if (v.getId()==R.id.contact_detail_call_image_layout) {
				String phoneNum = contactItemDataModel.getValue();
				TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				Util.sendMessage(phoneNum, telephonyManager, context);
			}else {
				// Icon taps dial for CALL_INDEX and send mail for EMAIL_INDEX; any other type does
				// nothing.
				if (contactItemDataModel.getImageType()==CALL_INDEX) {
					String phoneNum = contactItemDataModel.getValue();
					TelephonyManager telephonyManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					Util.call(phoneNum, telephonyManager, context);
				}else if (contactItemDataModel.getImageType()==EMAIL_INDEX) {
					String email = contactItemDataModel.getValue();
					Util.sendEmail(email, context);
				}
			}
		}

	}
	
	/**
	 * 点击列表项监听器
	 */
	private class ContactItemClickListener implements View.OnClickListener{

		//注册联系人实体类
		private ContactItemDataModel contactItemDataModel;
		
		
		public ContactItemClickListener(ContactItemDataModel contactItemDataModel) {
			super();
			this.contactItemDataModel = contactItemDataModel;
		}
		
		
		
		@Override
		public void onClick(View v) {

			// A row tap dials for CALL_INDEX, opens a browser for WEB_INDEX and goes to the map
			// callback for SERCH_INDEX; any other flag is ignored.
			if (contactItemDataModel.getOperateFlg() == CALL_INDEX) {
				String phoneNum = contactItemDataModel.getValue();
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				Util.call(phoneNum, telephonyManager, context);
			}else if (contactItemDataModel.getOperateFlg() == WEB_INDEX) {
				String  webStr = contactItemDataModel.getValue();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(webStr.contains("://") ? webStr : "http://"+webStr);
                intent.setData(content_url);
                context.startActivity(intent);
			}
			else if (contactItemDataModel.getOperateFlg() == SERCH_INDEX) {//查询，地址/单位，等
                // When no callback has been set, the tap is ignored.
                if (contactDetailShowMapInterface!=null) {
                    contactDetailShowMapInterface.contactDetailShowMap(contactItemDataModel.getValue());
                }
			}
		}
	}

    /**
     *接口
     */
    public interface ContactDetailShowMapInterface{
        /**
         * Receives the address or company text of the tapped row.
         */
        public void contactDetailShowMap(String addressStr);
    }


    /**
     * This may be called after construction; each row listener reads the field when the tap
     * happens, so the most recently set callback is the one used.
     */
    public void setContactDetailShowMapInterface(ContactDetailShowMapInterface contactDetailShowMapInterface) {
        this.contactDetailShowMapInterface = contactDetailShowMapInterface;
    }
}
