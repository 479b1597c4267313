package com.oa8000.android.chat.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.chat.activity.ChatMainActivity;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 聊天信息显示列表适配器
 * 
 */
public class ChatChatAdapter extends BaseAdapter {
	/** 得到Context */
	private Context mContext;
	/** 日期显示格式 */
	private final String dateForm = "yy-MM-dd";
	/** 时间显示格式 */
	private final String timeForm = "HH:mm";
	/** 图片svd路径 */
	private String imagePath = Environment.getExternalStorageDirectory()
			+ "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/headImage";
	/** 得到数据列表 */
	private List<ChatNewItemModel> list;
	/** 得到ChatMainActivity */
	private ChatMainActivity chatMain;
	/**
	 * ChatChatAdapterInterface
	 */
	private ChatchatAdapterInterface chatchatAdapterInterface;

	/**
	 * The list is kept as given, not copied, so changes the caller makes to it show up on the next
	 * getCount and getView.
	 */
	public ChatChatAdapter(Context context, ChatMainActivity chatMainActivity,
			List<ChatNewItemModel> listItems) {
		this.mContext = context;
		this.chatMain = chatMainActivity;
		this.list = listItems;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void setChatchatAdapterInterface(ChatchatAdapterInterface chatchatAdapterInterface){
		this.chatchatAdapterInterface = chatchatAdapterInterface;
	}

	public interface ChatchatAdapterInterface
	{
		public void clickItemFromChatChat(ChatNewItemModel chatNewItem);
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_chat_chat_list_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.chat_item_image);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.chat_item_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.chat_item_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.chat_item_time);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.chat_item_msg);
			viewHolder.chatItemLayout = (LinearLayout) convertView
					.findViewById(R.id.chat_item_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChatNewItemModel chatNewItem = list.get(position);
		// The default picture goes in first, so a reused row never shows another contact's face
		// while setImage decodes or downloads.
		Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.default_user_image);
		viewHolder.imageView.setImageBitmap(changeImageFactory(bm));
		//判断是个人还是群组
		if(chatNewItem.getGroupId()!=null&&!"".equals(chatNewItem.getGroupId())){
			bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.chat_group_headimg);
			viewHolder.imageView.setImageBitmap(changeImageFactory(bm));
			viewHolder.imageView.setTag(null);
			//联系人名称
			viewHolder.name.setText(chatNewItem.getGroupName());
		}else{
			setImage(viewHolder, chatNewItem.getSenderId());
			//联系人名称
			viewHolder.name.setText(chatNewItem.getSenderName());
		}
		// The badge starts hidden and is shown only when the unread count parses to a number above
		// 0.
		viewHolder.num.setVisibility(View.GONE);

		// 未读消息数
		Integer uncheckNum = 0;
		try {
			// If parsing fails, uncheckNum stays 0, so the badge stays hidden.
			uncheckNum = Integer.parseInt(chatNewItem.getUncheckNum());
			if (uncheckNum > 0) {
				viewHolder.num.setVisibility(View.VISIBLE);
				viewHolder.num.bringToFront();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 消息内容
		viewHolder.content.setText(chatNewItem.getContent());
		viewHolder.content.setVisibility(View.VISIBLE);

		// 消息时间 规则:聊天时间是当天，只显示时分；不是当天的显示年-月-日
		Calendar cal = Calendar.getInstance();
		// Same day shows "HH:mm" (e.g. 14:05); any other day shows "yy-MM-dd" (e.g. 24-03-09).
		try {
			Date date = Util.convertStrToDate(chatNewItem.getSendTime(),
					"yyyy-MM-dd HH:mm:ss");
			if (Util.checkSameDayTime(date, cal.getTime())) {
				viewHolder.time.setText(Util.convertDateToStr(date, timeForm));
			} else {
				viewHolder.time.setText(Util.convertDateToStr(date, dateForm));
			}
		} catch (ParseException e) {
			// An unparseable send time is shown as the raw string.
			viewHolder.time.setText(chatNewItem.getSendTime());
			e.printStackTrace();
		}
		// 设置未读消息数
		if (uncheckNum <= 9) {
			// Counts up to 9 show as they are; 10 or more show "9+", e.g. 12 becomes "9+".
			viewHolder.num.setText("" + chatNewItem.getUncheckNum());
		} else {
			viewHolder.num.setText("9+");
		}
		return convertView;
	}

	/**
	 * 设置头像
	 * 
	 * @param viewHolder
	 *            视图资源
	 * @param id
	 *            ID
	 */
	private void setImage(ViewHolder viewHolder, String id) {
		viewHolder.imageView.setTag(id);
		// Head images are cached as <imagePath>/<id>.jpg; the folder is created on first use.
		File fileDir = new File(imagePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File file = new File(imagePath + "/" + id + ".jpg");
		if (!file.exists()) {
			// No cached file yet, so the image is fetched in the background and applied to this
			// holder when the task finishes, if the row still shows this id.
			DownLoadImgeTask downLoadImage = new DownLoadImgeTask();
			downLoadImage.viewHolder = viewHolder;
			downLoadImage.execute(id);
		} else {
			Bitmap bitMap = BitmapFactory.decodeFile(imagePath + "/" + id
					+ ".jpg");
			// A file that fails to decode leaves the default picture in place.
			if (bitMap != null) {
				viewHolder.imageView.setImageBitmap(changeImageFactory(bitMap));
			}
		}
	}

	/**
	 * 改变联系人列表图片
	 * 
	 * @param bitMap
	 * @return
	 */
	public Bitmap changeImageFactory(Bitmap bitMap) {
		// Crops to a square from the top-left corner using the shorter side, then scales to 55dp
		// and rounds the corners. Example: 120x80 keeps the 80x80 region at (0,0). Each loop runs
		// at most once, because after one crop both sides are equal.
		int src_width = bitMap.getWidth();
		int src_height = bitMap.getHeight();
		int ws = Util.dip2px(mContext, 55);
		int hs = Util.dip2px(mContext, 55);
		int min = (src_width > src_height) ? src_height : src_width;
		while (src_width > src_height) {
			bitMap = Bitmap.createBitmap(bitMap, 0, 0, min, min);
			src_width = min;
		}
		while (src_height > src_width) {
			bitMap = Bitmap.createBitmap(bitMap, 0, 0, min, min);
			src_height = min;
		}
		bitMap = BitmapUtil.getBitmap(bitMap, ws, hs);
		bitMap = BitmapUtil.getRoundedCornerBitmap(bitMap, 1f);
		return bitMap;
	}

	/**
	 * 删除会话
	 * 
	 * @param chatNew
	 * @return
	 */
	private synchronized boolean deleteSession(ChatNewItemModel chatNew) {
		// The map key must match the one used when the entry was added:
		// userId:groupId:typeFlg:groupName for groups, userId:senderId:typeFlg for single chats.
		chatMain.mDB.deleteChatNew(chatNew.getId());
		if(chatNew.getGroupId()!=null&&!"".equals(chatNew.getGroupId())){
			chatMain.chatNewMap.remove(chatNew.getUserId() + ":"
					+ chatNew.getGroupId() + ":" + chatNew.getTypeFlg()+":"+chatNew.getGroupName());
		}else{
			chatMain.chatNewMap.remove(chatNew.getUserId() + ":"
					+ chatNew.getSenderId() + ":" + chatNew.getTypeFlg());
		}
		
		// 更新显示数据列表
		chatMain.resetListView();

		// Always returns false, whatever the outcome.
		return false;
	}

	/**
	 * ViewHolder
	 * 
	 */
	class ViewHolder {
		/** 聊天项图片 */
		ImageView imageView;
		/** 姓名 */
		TextView name;
		/** 簡短訊息 */
		TextView content;
		/** 消息时间 */
		TextView time;
		/** 未读消息数 */
		TextView num;
		/** 聊天Item Layout */
		LinearLayout chatItemLayout;
	}

	/**
	 * 下载图片（异步）
	 * 
	 */
	public class DownLoadImgeTask extends AsyncTask<String, String, byte[]> {
		/** ViewHolder */
		ViewHolder viewHolder;
		/** 联系人ID */
		String id;

		@Override
		protected byte[] doInBackground(String... params) {
			id = params[0];
			return chatMain.getContactManager().getImgStream(id, imagePath + "/");
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null && id.equals(viewHolder.imageView.getTag())) {
				Bitmap bitMap = BitmapFactory.decodeFile(imagePath + "/" + id + ".jpg");
				viewHolder.imageView.setImageBitmap(changeImageFactory(bitMap));
			}
		}
	}

	/**
	 * One class handles row click, long press and the choice in the long-press menu; all three use
	 * the position captured when it is created.
	 */
	class AdapterOnClick implements View.OnClickListener,
			DialogInterface.OnClickListener, View.OnLongClickListener {
		/** 位置 */
		public int position;

		public AdapterOnClick(int position) {
			this.position = position;
		}

		/**
		 * Item单击事件
		 */
		@Override
		public void onClick(View view) {
			// Clicks that come too quickly after the last one are dropped, so a double tap opens
			// the conversation only once.
			if (!SingleClickSync.isFastDoubleClick()) {
				//通过callBack返回chatNewItemModel，跳转到会话列表
				if(chatchatAdapterInterface!=null){
					chatchatAdapterInterface.clickItemFromChatChat(list.get(position));
				}
			}
		}

		/**
		 * Item长按事件
		 */
		@Override
		public boolean onLongClick(View view) {
			// The one-item menu gets a new AdapterOnClick with the same position, so the "delete"
			// choice acts on the row that was long-pressed.
			chatMain.deleteSessionDialog
					.setTitle(
							mContext.getResources().getString(
									R.string.commonAlert))
					.setItems(
							new String[] {
									mContext.getResources().getString(
											R.string.commonDelete)},
							new AdapterOnClick(position)).show();
			// Returning true consumes the long press, so no ordinary click fires after it.
			return true;
		}
		/**
		 * 删除会话
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The model is taken now and held by the confirm dialog; the session is deleted only
			// if the user presses OK.
			DialogOnClick dialogOnClick = new DialogOnClick(
					list.get(position));
			dialogOnClick.show(R.string.commonAlert, mContext.getResources()
					.getString(R.string.chatDeleteThisSession));
		}

	}

	class DialogOnClick extends PromptOkCancel {
		/** 聊天项 */
		public ChatNewItemModel chatNewItem;

		public DialogOnClick(ChatNewItemModel chatNewItem) {
			super(mContext);
			this.chatNewItem = chatNewItem;
		}

		@Override
		protected void onOk() {
			deleteSession(chatNewItem);
		}

	}
}
