/*
 * Runs one chat conversation, either one-to-one or group, chosen from the intent bundle. Startup
 * builds the emoji pager, reads the partner or group, and wires the footer and message list. It
 * then loads the newest page of messages from MessageDB and registers with the shared
 * ChatGetMessageThread for incoming messages. Text, image, voice and location sends each save the
 * message locally, append it to listDate and post SEND_MESSAGE to HHandler before uploading in the
 * background, then write the server's clientId and receiver state back to the database. Background
 * work reports mostly through HHandler what codes, which refresh the adapter on the UI thread.
 */
package com.oa8000.android.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.adapter.ChatFaceAdapter;
import com.oa8000.android.chat.adapter.ChatGroupListAdapter;
import com.oa8000.android.chat.adapter.ChatListAdapter;
import com.oa8000.android.chat.adapter.FaceAdapter;
import com.oa8000.android.chat.adapter.FacePagerAdapter;
import com.oa8000.android.chat.interfacee.ChatRecieveMsgInterface;
import com.oa8000.android.chat.manager.ChatManager;
import com.oa8000.android.chat.model.ChatMessageItemModel;
import com.oa8000.android.chat.model.ChatNewItemModel;
import com.oa8000.android.chat.util.ChatForAudioVoice;
import com.oa8000.android.chat.util.ChatGetMessageThread;
import com.oa8000.android.chat.util.ChatUtil;
import com.oa8000.android.chat.util.HttpConnect;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.chat.view.ChatTalkFooter;
import com.oa8000.android.chat.view.PullToRefreshListViewForChatView;
import com.oa8000.android.common.util.AudioManagerUtil;
import com.oa8000.android.common.view.AudioRecorderView;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.activity.SelectPeopleFirstActivity;
import com.oa8000.android.selection.model.SelectionRightsModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.Base64;
import com.oa8000.android.util.BitmapUtil;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChatTalkActivity extends SwipeBackActivity implements
		OnClickListener, OnTouchListener, ChatRecieveMsgInterface, ChatMainActivity.ChatMainNoticeInterface {
	/**
	 * 表情集合
	 */
	private List<Integer> faceList = new ArrayList<Integer>();
	/**
	 * 中英文集合
	 */
	private List<String> keys = new ArrayList<String>();
	/**
	 * 表情适配器
	 */
	private FaceAdapter adapter;
	/**
	 * Application-wide receiver thread; this activity registers under "chatTalk" or
	 * "chatTalkFromGroupUser" and must remove the same key before finishing.
	 */
	private ChatGetMessageThread chatGetMessageThread;
	/**
	 * Holder for one emoji drawable; drawable stays null when the matching smiley_i resource field
	 * does not exist.
	 */
	public static class DataItem {
		public Drawable drawable;
	}

	private LinearLayout faceLinearLayout;
	/** 输入法操作对象 */
	private InputMethodManager imm;
	/** 滑动页面 */
	private ViewPager switcher;
	/**
	 * Page indicator dots, one per emoji page; currentIndex marks the focused one.
	 */
	private ImageView[] dots;
	/** 表情页面集合 */
	private List<View> viewList;
	/** 表情 */
	private Map<String, Integer> mFaceMap;
	/** 滑动screen数量 */
	private int screenCount;
	/** 表情itemWidth */
	private int faceItemWidth;
	/** 表情列 */
	private GridView faceListView;
	/** 表情itemView */
	private View faceView;
	/** 初始表情 位置 */
	private int currentIndex;
	/**
	 * Adapter of the emoji page built last; getPagerViewItem overwrites it for every page.
	 */
	private ChatFaceAdapter chatFaceAdapter;
	/** 点击表情或添加按钮 */
	private boolean onClickFaceOrAdd;
	/** lastItem */
	private boolean isLastItem;
	/**
	 * Message list with pull-to-refresh; pulling down loads older pages through
	 * ListViewListener.onRefresh.
	 */
	private PullToRefreshListViewForChatView myListView;
	/** 聊天列表ListAdapter */
	private ChatListAdapter listAdapter;

	/**
	 * Index i holds the drawable of resource smiley_i, in the same order as keys when no field is
	 * missing.
	 */
	private ArrayList<DataItem> items = new ArrayList<DataItem>();

	/** 每屏表情数量 */
	private int NUMBER_PER_SCREEN = 21;

	/** 标准720尺寸 */
	public int normWidth = 720;
	/** 标准脸尺寸 40宽度 */
	private int normFaceWidth = 40;

	private TextView coverTextView;

	/**
	 * Partner user id from the intent bundle; it is still sent as receiver in group chats, where
	 * groupId decides the target.
	 */
	private String chatPersonID = null;
	private String chatPersonName = null;
	/** 记录列 */
	private String recordChatNewId = "";
	/**
	 * Empty string means a one-to-one chat; many branches test it against "" rather than null.
	 */
	private String groupId = "";
	private String groupName = "";
	/**
	 * Partner id in a one-to-one chat, group id in a group chat; it keys the ChatNew summary row
	 * (USER_ID + otherId), the message thread and this chat's media folder.
	 */
	private String otherId = "";
	/**
	 * "insert" or "update", deciding whether the ChatNew summary row is saved or updated; every
	 * send flips "insert" to "update" after the first save.
	 */
	private String type;
	private MessageDB mDB;
	private RelativeLayout chatTalkLayout;
	/** 主频道 */
	private ChatMainActivity chatMain;

	private TelephonyManager mTelephonyManager;
	/**
	 * Set by stop() together with the adapter's stop flags.
	 */
	private boolean finish = false;
	private boolean stop = false;
	private boolean isFaceShow = false;
	private boolean isAddFunctionShow = false;
	/**
	 * False once the input box has been touched; the send button then keeps the keyboard and focus
	 * on the box.
	 */
	private boolean isHideSend = true;
	private boolean fromGroupUserList;
	private boolean isContactSkipFlg;
	private boolean isDeptStateFlg;
	/**
	 * True once AudioTask has started a recorder; the first press of the audio button uses it, and
	 * later presses create a new recorder.
	 */
	private boolean firstRecorde;
	private LinearLayout addFuctionLinearLayout;
	/**
	 * Total stored messages for this chat; pageCount and currentPage derive from it at ten per
	 * page.
	 */
	private int amount;
	private int pageCount;
	private int currentPage;
	private int currentWidth;
	private int groupType;
	/** 录音取消的滑动距离 */
	private int changeHeight;
	private ChatTalkFooter chatTalkFooter;
	private ChatGroupListAdapter chatGroupListAdapter;
	public ChatForAudioVoice chatForAudioVoice;
	public AudioRecorderView audioRecorder;
	private ChatManager chatManager;
	public AudioManagerUtil audioManagerUtil;
	public String picPath;
	public HHandler handler;
	/**
	 * Shared by the UI thread and sender threads; appends from threads are synchronized on this
	 * list, while the adapter reads it on the UI thread.
	 */
	public List<ChatMessageItemModel> listDate = new ArrayList<ChatMessageItemModel>();
	private String receiveAddress;
	private double receiveLongitude;
	private double receiveLatitude;
	/**
	 * Holds the UploadTask started last; each upload creates a new task.
	 */
	private UploadTask upload;

	/** 消息提示栏 */
	private LinearLayout navTipLayout;
	/** 发送者姓名 */
	private TextView navSenderTextView;
	/** 发送的文本消息 */
	private TextView navMsgTextView;
	/** 截屏快捷方式 */
	private LinearLayout shotCutLayout;
	/** 截屏快捷图片 */
	private ImageView shotCutImageView;
	/** 截屏路径 */
	private String shotCutPath = "";
	/** 消息源ID */
	private String tipsId;
	/** 消息源名称 */
	private String tipsName;
	/** 消息源名称广播显示 */
	private String tipsGroupName;
	/** 消息内容 */
	private String tipsMessage;
	/** 是否为群通知 */
	private boolean isGroupFlg;
	/** 提示栏高度 */
	private int tipHeight;

	/** ImageGetter表情回调类 */
	public Html.ImageGetter imageGetter;

	/**
	 * 界面消息处理Handler
	 * 
	 */
	public class HHandler extends Handler {
		WeakReference<Activity> weakReference;

		public HHandler(Activity activity) {
			weakReference = new WeakReference<Activity>(activity);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// Posted once after a message is saved and again after the upload result; since this
			// clears the input box, senders read the box text before posting this code.
			if (msg.what == SEND_MESSAGE) {
				listAdapter.notifyDataSetChanged();// 刷新适配器
				myListView.setSelection(listAdapter.getCount() - 1);// 滚动到底部
				chatTalkFooter.edityMessage.setText("");
			} else if (msg.what == CHANGE_DIALOG_IMAGE) {// 录音面板提示
				chatForAudioVoice.setDialogImage();
			} else if (msg.what == FINISH_AUDIO) {
				// Acts only while still recording, so a recording the touch listener already ended
				// is not stopped twice; this path reports the maximum time limit and then sends
				// the file.
				if (chatForAudioVoice.RECODE_STATE == chatForAudioVoice.RECORD_ING) {
					chatForAudioVoice.RECODE_STATE = chatForAudioVoice.RECODE_ED;// 录音结束
					if (chatForAudioVoice.dialog.isShowing()) {
						chatForAudioVoice.dialog.dismiss();
					}
					try {
						audioRecorder.stop();
						chatForAudioVoice.voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					CommToast.show(
							ChatTalkActivity.this,
							getResources().getString(
									R.string.chatMaximumTimeLimit));
					chatTalkFooter.audioBtn.setText(getResources().getString(
							R.string.chatHoldTalk));
					// 文件不存在或为空
					if (ChatUtil.getAmrSizeByChat(otherId, null) == 0) {
						CommToast
								.show(
										ChatTalkActivity.this,
										getResources()
												.getString(
														R.string.chatRecordingErr),
										1);
					} else {
						uploadImg(ChatUtil.getAmrPathByChat(otherId), false,
								null);// 发送消息
					}
					getAudioManagerUtil().abandonAudioFocus();
				}
			} else if (msg.what == HEAR) {
				// Voice message played: shows its length in seconds with a trailing quote mark and
				// sets receiver state "4".
				ChatListAdapter.ViewHolder adapterItem = (ChatListAdapter.ViewHolder) msg.obj;
				adapterItem.chatVoiceTime.setText(adapterItem.message
						.getVoiceLength() + "\"");
				adapterItem.message.setReceiverState("4");
			} else if (msg.what == READED) {
				ChatListAdapter.ViewHolder adapterItem = (ChatListAdapter.ViewHolder) msg.obj;
				adapterItem.message.setReceiverState("3");// 已读
			} else if (msg.what == UPDATE_IMAGE) {
				// A downloaded image arrived for a list row; the bitmap is prepared elsewhere and
				// only shown here on the UI thread.
				ChatListAdapter.ViewHolder adapterItem = (ChatListAdapter.ViewHolder) msg.obj;
				adapterItem.chatImageOther
						.setImageBitmap(adapterItem.bmp);
				adapterItem.chatImageOther.setVisibility(View.VISIBLE);
				// Scrolls to the bottom only when the updated row is the last message in listDate.
				if (adapterItem.message.getMessageId().equals(
						listDate.get(listAdapter.getCount() - 1).getMessageId())) {
					myListView.setSelection(listAdapter.getCount() - 1);
				}
				// Read receipts go out only in one-to-one chats and only for unread non-voice
				// messages; addReadState sends them on a new thread.
				if ((groupId == null || "".equals(groupId))
						&& adapterItem.message.getReadState() != null
						&& adapterItem.message.getReadState().equals("0")
						&& adapterItem.message.getVoicePath() == null) { // 0表示未读状态，1表示已读状态
					addReadState(adapterItem.message);
				}
				// Captured as final so the click opens the image path the row had when it loaded.
				final String path = adapterItem.message.getImgPath();
				adapterItem.chatImageOther
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(ChatTalkActivity.this,
										ChatImageActivity.class);
								intent.putExtra("filePath", path);
								intent.putExtra("chatPersonId",
										getChatPersonId());
								intent.putExtra("groupId", getGroupId());
								startActivity(intent);
							}
						});
			} else if (msg.what == SEND_AGAIN) {
				ChatMessageItemModel message = (ChatMessageItemModel) msg.obj;
				// A resend picks the location upload for a location message (which may also carry
				// its map snapshot as imgPath), else image upload, voice upload or a text send
				// depending on which path the message carries.
				if ("4".equals(message.getType())) {
					uploadWebViewMethod(0, 0, null, message);
				} else if (message.getImgPath() != null
						&& !"".equals(message.getImgPath())) {
					uploadImg(null, true, message);
				} else if (message.getVoicePath() != null
						&& !"".equals(message.getVoicePath())) {
					uploadImg(null, false, message);
				} else {
					SendMessageThread send = new SendMessageThread(message);
					send.start();
				}
			} else if (msg.what == SELECT_NUMBER_ITEM) {
				// arg1 is the chosen menu index and obj the phone number text; dialogItemSelected
				// maps the index to an action.
				int selectItem = msg.arg1;
				String telNumber = (String) msg.obj;
				dialogItemSelected(telNumber, selectItem);
			} else if (msg.what == SELECT_CONTENT_MENU) {
				// arg1 is the menu index, arg2 the row position in listDate and obj the message;
				// position is used for removal on delete.
				int selectItem = msg.arg1;
				int position = msg.arg2;
				ChatMessageItemModel message = (ChatMessageItemModel) msg.obj;
				contentItemSelected(message, selectItem, position);

			} else if (msg.what == HIDE_VOICE_UNCLICK) {
				// App.chatVoiceFlg 1 routes playback to the earpiece in call mode, 0 to the
				// loudspeaker in normal mode; any other value leaves audio routing alone.
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				if (App.chatVoiceFlg == 1) {
					// 将手机调到听筒接听模式
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					audioManager.setSpeakerphoneOn(false);
					audioManager.setMicrophoneMute(true);
					// With a wired headset the music stream is set to its maximum, otherwise to 0.
					if (audioManager.isWiredHeadsetOn()) {
						audioManager
								.setStreamVolume(
										AudioManager.STREAM_MUSIC,
										audioManager
												.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
										AudioManager.FLAG_PLAY_SOUND);
					} else {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
								0, AudioManager.FLAG_PLAY_SOUND);
					}

				} else if (App.chatVoiceFlg == 0) {
					// 扬声器外放模式
					audioManager.setSpeakerphoneOn(true);
					audioManager.setMicrophoneMute(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
					// Re-applies the current music volume with FLAG_PLAY_SOUND after switching to
					// the loudspeaker.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							audioManager
									.getStreamVolume(AudioManager.STREAM_MUSIC),
							AudioManager.FLAG_PLAY_SOUND);
				}
				// Hides the row's unplayed marker once playback starts.
				ChatListAdapter.ViewHolder viewHolder = (ChatListAdapter.ViewHolder) msg.obj;
				viewHolder.chatVoiceOtherUnclick.setVisibility(View.GONE);
			} else if (msg.what == ALERT_NOTICE) {
				CommToast.show(ChatTalkActivity.this, R.string.chatNoSdCard, Toast.LENGTH_LONG);
			} else if (msg.what == MESSAGE_RECEIVER_IS_IMAGE) {
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 50) {
				listAdapter.notifyDataSetChanged();
				if (isLastItem) {
					myListView.setSelection(listAdapter.getCount() - 1);
				}
			} else if (msg.what == CUS_TOOL_TIP) {
				// A null obj comes from ChatTipsDelayThread and slides the tip bar back to y 0;
				// any obj updates its text, after customToolTip has slid it down to 55 dp.
				if (msg.obj == null) {
					navTipLayout.animate().y(Util.dp2px(ChatTalkActivity.this, 0));
	            } else {
					navSenderTextView.setText(tipsGroupName + ":");
					navMsgTextView.setText(tipsMessage);
	            }
			} else if (msg.what == UPDATE_IMG_PATH) {
				ChatMessageItemModel cm = (ChatMessageItemModel) msg.obj;
				// The path goes through sqlLiteral so quotes in it are doubled inside the SQL
				// fragment.
				mDB.updateMsg(" img_path=" + sqlLiteral(cm.getImgPath()), cm.getMessageId());
			} else if (msg.what == MEMORY_SHOT_CUT) {
				shotCutLayout.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * What codes for HHandler; public, so code outside this class can post them.
	 */
	public int SEND_MESSAGE = 0;// 发送tv文本消息
	public int CHANGE_DIALOG_IMAGE = 1;
	public int FINISH_AUDIO = 2;
	public int READED = 3;
	public int HEAR = 4;
	public int UPDATE_IMAGE = 5;
	public int SEND_AGAIN = 6;
	public int SELECT_NUMBER_ITEM = 9;
	public int SELECT_CONTENT_MENU = 10;
	public int HIDE_VOICE_UNCLICK = 11;
	public int MESSAGE_RECEIVER_IS_IMAGE = 19;
	public int UPDATE_IMG_PATH = 20;
	public int ALERT_NOTICE = 99;
	/** 标签 */
	private int CUS_TOOL_TIP = 98;
	/** 截屏快捷方式 */
	private int MEMORY_SHOT_CUT = 97;
	/**
	 * True while the list scroll state is idle; onScroll only jumps to the bottom when idle.
	 */
	private boolean isIdle = true;
	/**
	 * Request code for picking a phone contact; the number to add is kept in telNumber until the
	 * result arrives.
	 */
	private int PICK_PERSON = 50;// 向手机通讯录添加
	private String telNumber;

	/**
	 * Request codes matched in onActivityResult; any other request code returning RESULT_OK falls
	 * into the add-group-member branch.
	 */
	private int CAMERA_RESULT_CODE = 100002;
	private int PHOTO_RESULT_CODE = 100001;
	private int LOC_SHARE = 101;
	/** 添加聊天人 */
	private int SELECTED_PEOPLE = 102;

	/**
	 * Shows the loading view first; hideLoading runs at the end of initInfo once messages are
	 * loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_talk_layout);
		initLoadingView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化软键盘
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到当前实际宽度
		currentWidth = Util.getActiveWidth(ChatTalkActivity.this, true);
		// activity设置键盘显示方式
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 初始化表情
		mFaceMap = ChatUtil.mapFace;
		// Order matters: faceList must be filled before initFaceViewPager computes pages, and
		// getChatPerson must run before initConfig and initInfo, which read groupId, otherId and
		// mDB.
		super.initNavigation();
		pullDownImageView.setVisibility(View.GONE);
		// 初始化表情、界面底层数据
		initFaceListData();
		// 初始化界面
		initFaceViewPager();
		// 聊天人状态
		getChatPerson();
		// 初始化配置
		initConfig();
		// Needs the list and footer views that initConfig found, and the handler it creates must
		// exist before any thread posts to it.
		initInfo();
	}

	/**
	 * 初始化表情数据
	 */
	public void initFaceListData() {
		try {
			// Only the map's size matters here; the drawables below come from resource field
			// names, not from these values.
			for (Map.Entry<String, Integer> entry : mFaceMap.entrySet()) {
				faceList.add(entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int i = 0; i < faceList.size(); i++) {
			Drawable drawable = null;
			try {
				// Resolves drawable ids by reflection on R.drawable field names smiley_0 up to
				// smiley_(n-1); a missing field still adds a DataItem with a null drawable.
				drawable = getResources().getDrawable(
						R.drawable.class.getDeclaredField("smiley_" + i)
								.getInt(null));
				keys.add(ChatUtil.mapChinese.get("smiley_" + i));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			DataItem item = new DataItem();
			item.drawable = drawable;
			items.add(item);
		}
	}

	/**
	 * 初始化表情
	 */
	public void initFaceViewPager() {
		// Ceiling division: 21 emoji give 1 page, 22 give 2.
		screenCount = ((faceList.size() % NUMBER_PER_SCREEN == 0) ? faceList
				.size() / NUMBER_PER_SCREEN : faceList.size()
				/ NUMBER_PER_SCREEN + 1);
		switcher = (ViewPager) findViewById(R.id.viewSwitcher);
		int width = Util.getActiveWidth(ChatTalkActivity.this, true);
		// For a 720 px screen: 720 * 7 = 5040, / 11 = 458, / 6 = 76 px per emoji cell, using
		// integer division at each step.
		faceItemWidth = width * 7 / 11 / 6;
		addViewPager(); // 初始化ViewPager
		initDots();
	}

	@SuppressWarnings("unchecked")
	private void getChatPerson() {
		Intent intent = getIntent();
		if (intent != null) {
			// Without the bundle nothing is set: groupId and otherId stay empty and mDB stays
			// null.
			Bundle b = intent.getBundleExtra("bundle");
			if (b != null) {
				ChatNewItemModel chatNewItemVO = (ChatNewItemModel) b
						.getSerializable("chatNewItem");
				fromGroupUserList = b.getBoolean("fromGroupUserList");
				chatPersonID = chatNewItemVO.getSenderId();
				chatPersonName = chatNewItemVO.getSenderName();
				recordChatNewId = b.getString("recordChatNewId");
				isContactSkipFlg = b.getBoolean("isContactSkipFlg", false);
				isDeptStateFlg = b.getBoolean("isDeptStateFlg", false);
				// Defaults to 2; only groupType 1 shows the add-member button in groupListPop.
				groupType = b.getInt("groupType", 2);
				if (chatNewItemVO.getGroupId() != null) {
					groupId = chatNewItemVO.getGroupId();
					groupName = chatNewItemVO.getGroupName();
				}
				// A group id wins: a non-empty groupId makes it a group chat; only an empty
				// groupId with a partner id gives a one-to-one chat.
				if (chatPersonID != null && !"".equals(chatPersonID)
						&& "".equals(groupId)) {// 单聊
					otherId = chatPersonID;
					moduleNameTextView.setText(chatPersonName);
				} else if (groupId != null && !"".equals(groupId)) {// 群聊
					otherId = groupId;
					// In a group chat the summary id comes from the passed item instead of the
					// bundle.
					recordChatNewId = chatNewItemVO.getId();
					moduleNameTextView.setText(groupName);
				}
				type = b.getString("type");
				mDB = ((App) getApplication()).getMessageDB();
				// type为空时通过查库确定是插入还是修改
				if (type == null || "".equals(type)) {
					boolean exist = mDB.hasChatNew(App.USER_ID + otherId);
					if (exist) {
						type = "update";
					} else {
						type = "insert";
					}
				}
			}
		}

	}

	/**
	 * 初始化配置
	 */
	private void initConfig() {
		chatTalkLayout = (RelativeLayout) findViewById(R.id.chat_talk);
		leftPartLinearLayout.setOnClickListener(this);
		leftPartImageView.setImageResource(R.drawable.left_arrow_white);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartLinearLayout.setVisibility(View.VISIBLE);

		// 初始化ToolTip
		navTipLayout = (LinearLayout) findViewById(R.id.navigation_tip_layout);
		navTipLayout.setOnClickListener(new ChatTipsLayoutOnClickListener());
		navSenderTextView = (TextView) findViewById(R.id.navigation_tip_name);
		navMsgTextView = (TextView) findViewById(R.id.navigation_tip_msg);
		// Measures the tip bar once after layout to fill tipHeight.
		ViewTreeObserver navTipLayoutVo = navTipLayout.getViewTreeObserver();
		TipOnGlobalLayoutListener listener = new TipOnGlobalLayoutListener();
		navTipLayoutVo.addOnGlobalLayoutListener(listener);

		// 初始化截屏提示
		shotCutLayout = (LinearLayout) findViewById(R.id.shot_cut_layout);
		shotCutImageView = (ImageView) findViewById(R.id.show_shot_cut);
		shotCutLayout.setOnClickListener(new ChatShotCutOnClickListener());

		if (groupId != null && !"".equals(groupId)) {
			rightPartTextView.setVisibility(View.VISIBLE);
			rightPartTextView.setOnClickListener(this);
			rightPartTextView.setText(getResources().getString(
					R.string.chatMemberList));
		}
		// The footer owns the input box and buttons; the touch and click listeners below route its
		// events back into this activity.
		chatTalkFooter = new ChatTalkFooter(this);
		chatForAudioVoice = new ChatForAudioVoice(this, this);
		chatTalkFooter.edityMessage.setOnTouchListener(this);
		setHideSoftAuto(false);
		chatTalkFooter.audioBtn
				.setOnTouchListener(new AudioOprationTouchListener());
		chatTalkFooter.setOnClickListener(new ChatFooterListener());
		faceLinearLayout = (LinearLayout) findViewById(R.id.face_ll);
		addFuctionLinearLayout = (LinearLayout) findViewById(R.id.chat_bottom_add_layout);
		myListView = (PullToRefreshListViewForChatView) findViewById(R.id.msg_listView);
		// Touching the list closes the emoji and add panels and the keyboard through onTouch.
		myListView.setOnTouchListener(this);
		// Separate instances for refresh and scroll; the scroll state they share lives in this
		// activity's fields.
		myListView.setOnRefreshListener(new ListViewListener());
		myListView.setOnScrollListener(new ListViewListener());
		coverTextView = (TextView) findViewById(R.id.cover_layout);

		// Turns Html img sources holding drawable ids into emoji scaled to screen width.
		imageGetter = new ChatTalkActivityImageGetter();

	}

	private void initInfo() {

		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// One seventh of the active height, used as the cancel drag threshold.
		changeHeight = Util.getActiveHeight(ChatTalkActivity.this, true) / 7;
		isLastItem = true;
		// Created here, so no code may post to HHandler before initInfo runs.
		handler = new HHandler(ChatTalkActivity.this);
		AudioTask audio = new AudioTask();
		// Prepares the first recorder off the UI thread; a press before it finishes creates its
		// own recorder, because firstRecorde is still false.
		audio.execute();
		toastAlert();

		// Same formula as initFaceViewPager; 720 px gives 76 px.
		int width = Util.getActiveWidth(ChatTalkActivity.this, true);
		faceItemWidth = width * 7 / 11 / 6;// 按照比例效果最佳

		// 获取总行数
		amount = mDB.getMessageCount(App.USER_ID, chatPersonID, groupId);
		// Ceiling division at ten per page: 25 messages give 3 pages, 30 give 3.
		if (amount % 10 != 0) {
			pageCount = amount / 10 + 1;
		} else {
			pageCount = amount / 10;
		}
		currentPage = 1;
		// Page 1 is the newest page; onRefresh prepends higher page numbers, so they hold older
		// messages.
		listDate = mDB.getMsg(App.USER_ID, chatPersonID, currentPage, groupId);

		// Messages stored with receiver state "5" failed to send; their state is queried from the
		// server in the background.
		List list = getSendFailList(listDate);

		// 发送失败List至服务端，获得反馈信息
		if (list.size() > 0) {
			SendFailThread sendFail = new SendFailThread(list);
			sendFail.start();
		}

		listAdapter = new ChatListAdapter(listDate, ChatTalkActivity.this,
				ChatTalkActivity.this);
		myListView.setAdapter(listAdapter);
		myListView.setSelection(listAdapter.getCount() - 1);
		listAdapter.notifyDataSetChanged();// 刷新
		// 注册id以接收此频道信息
		chatGetMessageThread = ((App) this.getApplication()).getChatGetMessageThread();
		chatGetMessageThread.setContext(this);
		chatGetMessageThread.setMessageDb(mDB);
		if (fromGroupUserList) {
			chatGetMessageThread.registerObj("chatTalkFromGroupUser", this);
		} else {
			chatGetMessageThread.registerObj("chatTalk", this);
		}
		// Tells the receiver thread which conversation is open; executeClose clears it again.
		if (!"".equals(groupId)) {
			chatGetMessageThread.setChatGroupId(groupId);
		} else {
			chatGetMessageThread.setChatPersonId(chatPersonID);
		}

		// 获得主频道
		chatMain = chatGetMessageThread.getChatMainListFragment("chatMain");
		if (chatMain != null) {
			chatMain.setChatMainNoticeInterface(this);
		}

		hideLoading();
	}

	/**
	 * 表情
	 */
	public void addViewPager() {
		// One grid per page; called again when face1 is clicked, which rebuilds every page.
		viewList = new ArrayList<View>();
		for (int i = 0; i < screenCount; i++) {
			viewList.add(getPagerViewItem(i));
		}
		switcher.setAdapter(new FacePagerAdapter(viewList));

	}

	public View getPagerViewItem(int index) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The container is passed only for layout parameters; attachToRoot is false, so nothing is
		// added to it.
		ViewGroup container = (ViewGroup) findViewById(R.id.slide_grid_view);
		faceView = inflater.inflate(R.layout.slidelistview, container, false);
		faceListView = (GridView) faceView.findViewById(R.id.slide_grid_view);
		faceListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		chatFaceAdapter = new ChatFaceAdapter(this, this, faceItemWidth, index,
				screenCount, items, keys);
		faceListView.setAdapter(chatFaceAdapter);
		chatFaceAdapter.notifyDataSetChanged();
		// Returns the GridView itself; faceListView and chatFaceAdapter end up pointing at the
		// last page built, which face2 later replaces.
		return faceListView;
	}

	public void initDots() {
		LinearLayout dotLinearLayout = (LinearLayout) findViewById(R.id.dot_layout);
		// The dot layout must already hold one child: drawDots adds pages minus one more, and the
		// loop below reads one child per page.
		dots = new ImageView[viewList.size()];
		// No emoji means no pages, and returning avoids indexing dots[0].
		if (dots.length == 0) {// 避免face数据为空时，出现异常
			return;
		} else if (dots.length > 1) {
			for (int i = 0; i < dots.length - 1; i++) {// 获取圆点宽高
				drawDots(dotLinearLayout);
			}
		}

		for (int i = 0; i < viewList.size(); i++) {
			dots[i] = (ImageView) dotLinearLayout.getChildAt(i);
			dots[i].setBackgroundResource(R.drawable.dot_normal);
		}

		currentIndex = 0;
		dots[currentIndex].setBackgroundResource(R.drawable.dot_focused);

		switcher.setOnPageChangeListener(new ChatTalkActivityOnPageChangeListener());

	}

	private void setCurrentDot(int position) {
		// Ignores out-of-range positions and the already focused page.
		if (position < 0 || position > viewList.size() - 1
				|| currentIndex == position) {
			return;
		}

		dots[position].setBackgroundResource(R.drawable.dot_focused);
		dots[currentIndex].setBackgroundResource(R.drawable.dot_normal);

		currentIndex = position;
	}

	private void drawDots(LinearLayout dotLinearLayout) {
		ImageView imageView = new ImageView(this);
		imageView.setClickable(true);
		imageView.setImageResource(R.drawable.dot_normal);
		// Each dot is 8 dp square with a 20 dp left margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(this, 8), Util
						.dip2px(this, 8));
		params.setMargins(Util
				.dip2px(this, 20), 0, 0, 0);
		imageView.setLayoutParams(params);
		dotLinearLayout.addView(imageView);
	}

	private void toastAlert() {
		// Without external storage a non-cancelable dialog explains it; the screen otherwise
		// continues.
		boolean sdCardExist = ChatUtil.checkSDCard();
		if (!sdCardExist) {
			new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(R.string.commonAlertMsg))
					.setMessage(R.string.chatNoSdCard).setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.commonSure),
							new ToastAlertDialog()).show();
		}
	}

	class ToastAlertDialog implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}
	}

	/**
	 * 选中表情
	 * 
	 * @param position
	 * @param key
	 */
	public void addFaceForEditText(int position, String key) {
		// Decodes the emoji by its text key; a null bitmap falls back to inserting the key as
		// plain text.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				ChatUtil.mapFace.get(key));

		if (bitmap != null) {// 如果表情本地引用不存在，则显示文字替代
			int rawHeigh = bitmap.getHeight();
			int rawWidth = bitmap.getWidth();
			// 按屏幕宽度计算表情尺寸
			int currentWith = Util.getActiveWidth(ChatTalkActivity.this, true);
			// Scales the emoji to screen width: 1080 px gives 40 * 1080 / 720 = 60 px square.
			int faceWith = normFaceWidth * currentWith / normWidth;
			int newHeight = faceWith;
			int newWidth = faceWith;
			// 缩放因子
			float heightScale = (float) newHeight / rawHeigh;
			float widthScale = (float) newWidth / rawWidth;
			// 缩放
			Matrix matrix = new Matrix();
			matrix.postScale(heightScale, widthScale);
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
					rawHeigh, matrix, true);
			ImageSpan imageSpan = new ImageSpan(this, newBitmap);
			String emojiStr = key;
			SpannableString spannableString = new SpannableString(emojiStr);
			// The image span covers from the first '[' to the first ']' inclusive, so a key like
			// [xx] is shown wholly as the picture while its text stays in the box for sending.
			spannableString.setSpan(imageSpan, emojiStr.indexOf('['),
					emojiStr.indexOf(']') + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Appends at the end of the box, while the text fallback inserts at the cursor.
			chatTalkFooter.edityMessage.append(spannableString);
		} else {// 显示文字替代
			String ori = chatTalkFooter.edityMessage.getText().toString();
			int index = chatTalkFooter.edityMessage.getSelectionStart();
			StringBuilder stringBuilder = new StringBuilder(ori);
			stringBuilder.insert(index, key);
			chatTalkFooter.edityMessage.setText(stringBuilder.toString());
			chatTalkFooter.edityMessage.setSelection(index + key.length());
		}

	}

	private void delFaceForEditText() {
		int selection = chatTalkFooter.edityMessage.getSelectionStart();
		String text = chatTalkFooter.edityMessage.getText().toString();
		if (selection > 0) {
			// The substring runs from the character before the cursor to the end, so it equals "]"
			// only when the cursor is at the end and the text ends with ']'.
			String text2 = text.substring(selection - 1);
			if ("]".equals(text2)) {
				// Deletes from the last '[' to the cursor as one emoji; for "hi[ab]" with the
				// cursor at 6 it deletes 2 to 6 and leaves "hi".
				int start = text.lastIndexOf("[");
				int end = selection;
				chatTalkFooter.edityMessage.getText().delete(start, end);
				return;
			}
			chatTalkFooter.edityMessage.getText().delete(selection - 1,
					selection);
		}
	}

	private void setAudioErrorArgument() {
		try {
			// Resets after a recorder start error: stops the recorder, marks recording ended,
			// restores the button text and releases audio focus.
			audioRecorder.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		chatForAudioVoice.RECODE_STATE = chatForAudioVoice.RECODE_ED;
		chatTalkFooter.audioBtn.setText(getResources().getString(
				R.string.chatHoldTalk));
		getAudioManagerUtil().abandonAudioFocus();
		if (chatForAudioVoice.dialog.isShowing()) {
			chatForAudioVoice.dialog.dismiss();
		}
	}

	private void uploadImg(String url, boolean imgOrAudio,
			ChatMessageItemModel message) {
		// url is the local file of a new image or voice clip; for a resend it is null and message
		// supplies the paths. imgOrAudio true means image.
		upload = new UploadTask();// 上传图片及录音
		upload.url = url;
		upload.message = message;
		upload.imgOrAudio = imgOrAudio;
		upload.execute();
	}

	/**
	 * 发送消息队列至handler
	 * 
	 * @param what
	 * @param object
	 */
	private void sendMessageToHandler(int what, Object object) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		// obj stays unset when null, which CUS_TOOL_TIP uses to tell hide from update.
		if (object != null) {
			msg.obj = object;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 发送通知至主频道刷新
	 */
	private void sendMessagNoticeToChatMain() {
		if (chatMain != null) {
			// Reloads the main screen's conversation list from the database and asks its handler
			// to redraw.
			chatMain.getChatNewFromDB();
			chatMain.hander.sendEmptyMessage(0);// 交由chatmain更新主界面
		}
	}

	/**
	 * 增加阅读状态
	 * 
	 * @param m
	 */
	public void addReadState(final ChatMessageItemModel m) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits 100 ms, then sends the receipt on this thread: state 4 for voice
					// messages, 3 otherwise.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (m.getVoicePath() != null && !"".equals(m.getVoicePath())) {
					sendStateForService(m, true);
				} else {
					sendStateForService(m, false);
				}
			}
		});
		thread.start();
	}

	/**
	 * 取得CHATTALKmDB
	 * 
	 * @return
	 */
	public MessageDB getChatTalkmDB() {
		return mDB;
	}

	public String getChatPersonId() {
		return chatPersonID;
	}

	public String getGroupId() {
		return groupId;
	}

	/**
	 * 批量发送消息接收状态给服务器，并返回服务器确认的状态
	 * 
	 * @param stateMap
	 * @return clientId与接收状态的对应Map
	 */
	public HashMap sendReceiverStateForServiceAndGetReadMessageMap(HashMap<String, ChatMessageItemModel> stateMap) {
		HttpConnect httpConnect = null;
		HashMap map = null;
		try {
			URL url = new URL(App.BASE_DOMAIN + "/OAapp/HtClientServlet3");
			httpConnect = new HttpConnect(url, "POST", "UTF-8");
			JSONArray ja = new JSONArray();
			// Entries with no receiver state are printed and left out of the JSON array.
			Iterator<String> it = stateMap.keySet().iterator();

			while (it.hasNext()) {
				JSONObject _jso = new JSONObject();
				ChatMessageItemModel message = stateMap.get(it.next());
				_jso.put("clientId", message.getMessageId());// 存储消息对应MessageId
				if (message.getReceiverState() != null
						&& !"".equals(message.getReceiverState())) {
					_jso.put("state", message.getReceiverState());
					ja.put(_jso);
				} else {
					System.out.println("状态。。" + message.getReceiverState()
							+ "。。ID。。。" + message.getMessageId());
				}
			}
			// Stops before any request once the adapter is stopped.
			if (listAdapter.stop) {
				return null;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("senderId", App.USER_ID);
			params.put("receiverId", chatPersonID);
			params.put("array", ja);
			httpConnect.request(params);
			// A service-not-found reply stops this screen, which also sends the logout notice, and
			// returns null.
			if (httpConnect.checkServiceNotFoundError()) {
				stop();
				return null;
			}

			JSONObject jsonObject = httpConnect.responseByObjectForState();
			String type = Util.getJasonValue(jsonObject, "type", "");

			// Only a reply type "1" builds the map; each returned clientId gets its state stored
			// in the database. Any other reply or exception returns null.
			if ("1".equals(type)) {
				map = new HashMap();
				JSONArray ja1 = new JSONArray(Util.getJasonValue(jsonObject,
						"info", ""));
				for (int i = 0; i < ja1.length(); i++) {
					JSONObject jo1 = ja1.getJSONObject(i);
					String clientId = Util.getJasonValue(jo1, "clientId", "");
					String receiveState = Util.getJasonValue(jo1, "state", "");
					map.put(clientId, receiveState);
					mDB.updateMsg(" receiver_state=" + sqlLiteral(receiveState),
							clientId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpConnect.closeConnection();
		}
		return map;
	}

	/**
	 * 将字符串转换为SQL字符串常量
	 */
	private static String sqlLiteral(String value) {
		// Wraps a value in single quotes and doubles inner quotes, so O'Neil becomes 'O''Neil';
		// null becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private void stop() {
		// Sets the flags the adapter checks so its pending network work stops, then notifies the
		// service with "kickStatus" from a new thread.
		finish = true;
		listAdapter.stop = true;
		stop = true;
		listAdapter.downStop = true;
		executeKickStatus();
	}

	private void executeKickStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				chatGetMessageThread.noticeServiceLogout("kickStatus");
			}
		}).start();
	}

	/**
	 * 发送状态给服务器
	 * 
	 * @param m
	 * @param isVoice
	 * @return
	 */
	private boolean sendStateForService(final ChatMessageItemModel m,
			boolean isVoice) {
		HttpConnect httpConnect = null;
		try {
			URL url = new URL(App.BASE_DOMAIN + "/OAapp/HtClientServlet4");
			httpConnect = new HttpConnect(url, "POST", "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			// A receipt for a received message: sender is the partner and receiver is this user,
			// keyed by the server clientId.
			params.put("sender", chatPersonID);
			params.put("receiver", App.USER_ID);
			params.put("clientId", m.getClientId());
			if (isVoice) {
				params.put("state", 4);
			} else {
				params.put("state", 3);
			}
			// 最多重试10次，每次间隔5秒
			for (int i = 0; i < 10; i++) {
				httpConnect.request(params);
				if (httpConnect.checkServiceNotFoundError()) {
					stop();
					return false;
				} else if (httpConnect.checkServiceReturnSuccess()) {
					// Success marks the message read locally with read_state 1.
					m.setReadState("1");
					mDB.updateMsg("read_state=" + m.getReadState(),
							m.getMessageId());
					break;
				} else {
					Thread.sleep(5000);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpConnect.closeConnection();
		}
		return true;
	}

	private class SendFailThread extends Thread {
		List list;

		public SendFailThread(List list) {
			this.list = list;
		}

		public void run() {
			sendFailForServiceAndGetReadMessage(list);
		}
	}

	/**
	 * 上传文本消息至服务器
	 * 
	 * @param message
	 *            为空时发送输入框中的内容
	 */
	@SuppressWarnings("unchecked")
	private String SendMessageForService(ChatMessageItemModel message) {
		HttpConnect httpConnect = null;
		ChatMessageItemModel m1;
		try {

			URL url = new URL(App.BASE_DOMAIN + "/OAapp/HtClientServlet1");// 发送消息
			httpConnect = new HttpConnect(url, "POST", "UTF-8");
			Map<String, Object> params = new HashMap<String, Object>();
			byte[] bte;
			// A null message means a new text taken from the input box; otherwise the given
			// message is resent.
			if (message == null) {
				bte = chatTalkFooter.edityMessage.getText().toString()
						.getBytes();
			} else {
				bte = message.getMessage().getBytes();
			}
			// Base64 text then has '+' replaced by "#6x;" and '=' by "#7x;"; "a" encodes to "YQ=="
			// and is sent as "YQ#7x;#7x;".
			String sEncode = new String(Base64.encodeBytes(bte));
			if (sEncode.contains("+")) {
				sEncode = sEncode.replace("+", "#6x;");
			}
			if (sEncode.contains("=")) {
				sEncode = sEncode.replace("=", "#7x;");
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (message == null) {
				m1 = new ChatMessageItemModel();
				// A new text gets its local id from MessageDB.gainedNo and is saved with receiver
				// state 0 before any upload.
				m1.setMessageId(MessageDB.gainedNo());
				m1.setSender(App.USER_ID);
				m1.setReceiver(chatPersonID);
				m1.setGroupId(groupId);
				m1.setClientId("");
				m1.setReceiverState("0");
				m1.setReadState("0");
				m1.setSenderName(App.USER_NAME);
				m1.setType("0");
				m1.setReceiverName(chatPersonName);
				m1.setChatTime(df.format(new Date()));
				m1.setCreateTime(df.format(new Date()));
				m1.setMessage(chatTalkFooter.edityMessage.getText().toString());
				mDB.saveMsg(m1);
			} else {
				m1 = message;
			}
			params.put("command", "sendAndroid");
			params.put("sender", App.USER_ID);
			params.put("receiver", chatPersonID);
			params.put("content", sEncode);
			params.put("groupId", groupId);
			params.put("chatId", m1.getMessageId());

			// 先本地存储
			ChatNewItemModel chatNewItemVO = new ChatNewItemModel();
			// The summary row takes its content from the input box, also on resends.
			chatNewItemVO.setId(App.USER_ID + otherId);// 主
			chatNewItemVO.setSenderId(chatPersonID);
			chatNewItemVO.setSenderName(chatPersonName);
			chatNewItemVO.setContent(chatTalkFooter.edityMessage.getText()
					.toString());
			chatNewItemVO.setSendTime(df.format(new Date()));
			chatNewItemVO.setCreateTime(df.format(new Date()));
			chatNewItemVO.setUpdateTime(df.format(new Date()));
			chatNewItemVO.setUncheckNum("0");
			chatNewItemVO.setGroupId(groupId);
			chatNewItemVO.setGroupName(groupName);
			chatNewItemVO.setUserId(App.USER_ID);
			if (groupId != null && !"".equals(groupId)) {
				chatNewItemVO.setTypeFlg("1");
			} else {
				chatNewItemVO.setTypeFlg("0");
			}
			if (type != null && "update".equals(type)) {
				mDB.updateChatNew(chatNewItemVO);
			} else {
				mDB.saveChatNew(chatNewItemVO);
				if ("insert".equals(type)) {
					type = "update";
				}
			}

			// 将生成的messageItem对象加入消息列表，通知界面显示
			if (message == null) {
				synchronized (listDate) {
					listDate.add(m1);
				}
			}

			// First post shows the pending message and clears the input box, after all reads of
			// the box above.
			Message msg = handler.obtainMessage();
			msg.what = SEND_MESSAGE;
			handler.sendMessage(msg);

			// 然后上传
			httpConnect.request(params);
			System.out.println("进入发送1.。。。");
			// A failed request marks the message with receiver state "5", which getSendFailList
			// picks up on the next open.
			if (!httpConnect.checkServiceReturnSuccess()) {
				m1.setClientId("");
				m1.setReceiverState("5");
				mDB.updateMsg(" client_id='',receiver_state=5",
						m1.getMessageId());
			} else {
				JSONObject jsonObject = null;
				try{
					jsonObject = httpConnect.responseByObjectForState();
				}catch(Exception e){
					e.printStackTrace();
				}
				// 获取clientId,和发送状态
				System.out.println("发送消息回传至。。。" + jsonObject);
				if (jsonObject != null && !"".equals(jsonObject)) {
					String type = Util.getJasonValue(jsonObject, "type", "");
					if ("1".equals(type)) {
						String clientId;
						String receiveState = "";
						// An "already exist" reply reuses the local message id as clientId with
						// state "1".
						if ("already exist".equals(Util.getJasonValue(jsonObject,
								"info", ""))) {
							clientId = m1.getMessageId();
							receiveState = "1";
						} else {
							JSONObject jo1 = new JSONObject(Util.getJasonValue(jsonObject,
									"info", ""));
							clientId = Util.getJasonValue(jo1, "clientId", "");
							receiveState = Util.getJasonValue(jo1, "receiveState",
									"");
							// A server state "0" is stored as "5", the failed state.
							if (receiveState.equals("0")) {
								receiveState = "5";
							}
							System.out.println("获得服务器返回状态。。。" + receiveState);
						}
						m1.setClientId(clientId);
						m1.setReceiverState(receiveState);
						mDB.updateMsg(" client_id=" + sqlLiteral(clientId)
								+ ",receiver_state=" + sqlLiteral(receiveState),
								m1.getMessageId());
					}
				}
			}
			
			// Second post redraws the row with its updated state.
			Message msg1 = handler.obtainMessage();
			msg1.what = SEND_MESSAGE;
			handler.sendMessage(msg1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpConnect.closeConnection();
			// Always notifies the main screen, even after errors.
			sendMessagNoticeToChatMain();
		}
		return "success";
	}

	/**
	 * 筛选出发送失败的消息
	 * 
	 * @param listDate
	 * @return
	 */
	private List getSendFailList(List<ChatMessageItemModel> listDate) {
		List sendFailList = new ArrayList();
		if (listDate.size() > 0) {
			for (int i = 0; i < listDate.size(); i++) {
				ChatMessageItemModel message = listDate.get(i);
				// Keeps only messages whose receiver state is "5".
				if (message != null && message.getReceiverState() != null
						&& message.getReceiverState().equals("5")) {
					sendFailList.add(message);
				}
			}
		}
		return sendFailList;
	}

	public void sendFailForServiceAndGetReadMessage(List<ChatMessageItemModel> list) {
		HttpConnect httpConnect = null;

		try {
			URL url = new URL(App.BASE_DOMAIN + "/OAapp/HtClientServlet6");
			httpConnect = new HttpConnect(url, "POST", "UTF-8");
			// Joins message ids with a trailing ';', for example "a;b;".
			String clientIdStr = "";
			for (int i = 0; i < list.size(); i++) {
				clientIdStr += list.get(i).getMessageId() + ";";
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sender", App.USER_ID);
			params.put("clientId", clientIdStr);
			httpConnect.request(params);
			if (httpConnect.checkServiceNotFoundError()) {
				stop();
				return;
			}
			// Each array entry carries a chatId and its receiveState, stored in the database and
			// copied onto matching list items, which are the same objects shown in listDate.
			JSONArray ja1 = httpConnect.responseByArrayForState();
			System.out.println("ja1。。。" + ja1);
			for (int i = 0; i < ja1.length(); i++) {
				JSONObject jo1 = ja1.getJSONObject(i);
				String chatId = Util.getJasonValue(jo1, "chatId", "");
				String receiveState = Util.getJasonValue(jo1, "receiveState",
						"");
				mDB.updateMsg(" receiver_state=" + sqlLiteral(receiveState), chatId);
				for (int j = 0; j < list.size(); j++) {
					ChatMessageItemModel message = list.get(j);
					if (message.getMessageId().equals(chatId)) {
						message.setReceiverState(receiveState);
					}
				}

			}
			// This code only refreshes the adapter, so the new states appear.
			Message msg = handler.obtainMessage();
			msg.what = MESSAGE_RECEIVER_IS_IMAGE;
			handler.sendMessage(msg);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpConnect.closeConnection();
		}
	}

	class SendMessageThread extends Thread {
		public ChatMessageItemModel message = null;

		/**
		 * With no message the run sends the current input box text.
		 */
		public SendMessageThread() {
		}

		public SendMessageThread(ChatMessageItemModel message) {
			this.message = message;
		}

		public void run() {
			SendMessageForService(message);

		}
	}

	private void hideFooterView() {
		imm.hideSoftInputFromWindow(chatTalkFooter.edityMessage.getWindowToken(), 0);// 隐藏输入法
		if (isFaceShow) {
			faceLinearLayout.setVisibility(View.GONE);
			isFaceShow = false;
		}
		if (isAddFunctionShow) {
			addFuctionLinearLayout.setVisibility(View.GONE);
			isAddFunctionShow = false;
		}
	}

	private void updateChatNewNum(String id) {
		// Clears the unread count of the given summary row, but in a multilevel chat only when
		// this screen came from a group member list.
		if (!App.isMultilevelChat) {
			mDB.updateChatNew(" uncheck_num ='0'", id);
		} else {
			if (fromGroupUserList) {
				mDB.updateChatNew(" uncheck_num ='0'", id);
			}
		}
	}

	public void dialogItemSelected(String telNumber, int item) {
		// Menu index: 0 dials, 1 adds a new contact, 2 copies the number, 3 picks an existing
		// contact and finishes in onActivityResult.
		switch (item) {
		case 0:
			Util.call(telNumber, mTelephonyManager, ChatTalkActivity.this);
			break;
		case 1:
			Util.addContact(telNumber, null, mTelephonyManager,
					ChatTalkActivity.this);
			break;
		case 2:
			ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			copy.setText(telNumber);
			break;
		case 3:
			Intent intent = new Intent();
			// Kept for onActivityResult, which adds this number to the picked contact.
			this.telNumber = telNumber;
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, PICK_PERSON);
			break;
		}
	}

	public void contentItemSelected(ChatMessageItemModel message, int item,
			int position) {

		String id = message.getMessageId();
		// Index 0 copies the text; index 1 deletes the message from the database, the list and its
		// local media files.
		switch (item) {
		case 0:
			ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			copy.setText(message.getMessage());
			break;
		case 1:

			mDB.deleteMsg(id);
			boolean update = false;
			// Deleting the last message means the summary row must show the new last message.
			if (position == listDate.size() - 1) { // 如果是删除最后一条消息
				update = true;
			}
			listDate.remove(position);
			listAdapter.notifyDataSetChanged();// 刷新
			if (update) { // 刷新最后一条消息显示
				updateChatNew();
			}
			if (message.getImgPath() != null
					&& !"".equals(message.getImgPath())) {
				String filePath1 = ChatUtil.getImageOrVoicPath(otherId);
				// The substring keeps the leading '/', so "/a/b/123.jpg" yields "/123.jpg", joined
				// to this chat's folder.
				String filePath2 = message.getImgPath().substring(
						message.getImgPath().lastIndexOf("/"));
				File file = new File(filePath1 + filePath2);
				if (file.exists()) {
					file.delete();
				}
			}
			if (message.getVoicePath() != null
					&& !"".equals(message.getVoicePath())) {
				String filePath1 = ChatUtil.getImageOrVoicPath(otherId);
				String filePath2 = message.getVoicePath().substring(
						message.getVoicePath().lastIndexOf("/"));
				File file = new File(filePath1 + filePath2);
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		}
	}

	/**
	 * 刷新最后一条消息显示
	 */
	private void updateChatNew() {
		// Rebuilds the summary row from the last message: photo or voice become bracketed labels,
		// otherwise the text; with no messages left the row is deleted.
		if (listDate.size() > 0) {
			ChatMessageItemModel message = listDate.get(listDate.size() - 1);
			ChatNewItemModel chatNewItemVO = new ChatNewItemModel();
			chatNewItemVO.setId(App.USER_ID + otherId);// 主
			chatNewItemVO.setSenderId(chatPersonID);
			chatNewItemVO.setSenderName(chatPersonName);
			if (message.getImgPath() != null
					&& !"".equals(message.getImgPath())) {
				chatNewItemVO.setContent("["
						+ getResources().getString(R.string.chatSelectPhoto)
						+ "]");
			} else if (message.getVoicePath() != null
					&& !"".equals(message.getVoicePath())) {
				chatNewItemVO.setContent("["
						+ getResources().getString(R.string.chatVoice) + "]");
			} else {
				chatNewItemVO.setContent(message.getMessage());
			}
			chatNewItemVO.setSendTime(message.getChatTime());
			chatNewItemVO.setUpdateTime(message.getCreateTime());
			chatNewItemVO.setUncheckNum("0");
			chatNewItemVO.setGroupId(groupId);
			chatNewItemVO.setGroupName(groupName);
			chatNewItemVO.setUserId(App.USER_ID);
			if (groupId != null && !"".equals(groupId)) {
				chatNewItemVO.setTypeFlg("1");
			} else {
				chatNewItemVO.setTypeFlg("0");
			}
			mDB.updateChatNew(chatNewItemVO);
		} else if (listDate.size() == 0) { // 清除全部消息时，删除对应Chatnew
			mDB.deleteChatNew(App.USER_ID + otherId);
		}
	}

	private void executeClose() {
		// Stops playback and network work, then clears the open conversation on the receiver
		// thread so its messages are no longer treated as shown.
		chatForAudioVoice.playState = false;
		if (chatForAudioVoice.mediaPlayer != null) {
			if (chatForAudioVoice.mediaPlayer.isPlaying()) {
				chatForAudioVoice.mediaPlayer.stop();
				chatForAudioVoice.mediaPlayer.release();
			}
		}
		stop();
		if (!"".equals(groupId)) {
			chatGetMessageThread.setChatGroupId("");
		} else {
			chatGetMessageThread.setChatPersonId("");
		}
	}

	@SuppressWarnings("deprecation")
	private void groupListPop(List<ContactModel> list) {
		chatGroupListAdapter = new ChatGroupListAdapter(ChatTalkActivity.this,
				list);
		// Popup of group members; clicking a member opens a one-to-one chat, and its right button
		// adds members.
		PopuJar mPopu = new PopuJar(ChatTalkActivity.this, this.getWindow(),
				chatGroupListAdapter, true, getResources().getString(
						R.string.chatMemberList), false, false);

		mPopu.setIsTransparent(coverTextView);

		mPopu
				.setOnPopuItemClickListener(new ChatPopMenuItemOnclickListener(
						list));

		mPopu.setOnDismissListener(new ChatPopMenuItemOnclickListener(list));

		addPersonOnclickListener addPersonListener = new addPersonOnclickListener();
		addPersonListener.setSelectedList(list);
		mPopu.setOnRightClickListener(addPersonListener);

		// 可添加成员的群组显示添加按钮
		if (groupType == 1) {
			mPopu.setRightButton(getResources()
					.getString(R.string.chatAddPerson));
		}

		mPopu.show(chatTalkLayout);
	}

	class GetGroupUserListTask extends AsyncTask<String, String, List<ContactModel>> {
		@Override
		protected List<ContactModel> doInBackground(String... paras) {
			List<ContactModel> list = getChatManager().getGroupUserList(
					groupId, "");
			return list;
		}

		@Override
		protected void onPostExecute(List<ContactModel> result) {
			super.onPostExecute(result);
			// A null result shows nothing; an empty list still opens the popup after a toast.
			if (result != null) {
				if (result.isEmpty()) {
					CommToast.show(ChatTalkActivity.this, getResources()
							.getString(R.string.chatGroupNone));
				}
				groupListPop(result);
			}
		}
	}

	/**
	 * 创建LisPop菜单Item按钮监听类
	 * 
	 * 
	 */
	class ChatPopMenuItemOnclickListener implements PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener {
		List<ContactModel> listContact;

		public ChatPopMenuItemOnclickListener(List<ContactModel> listContact) {
			this.listContact = listContact;

		}

		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			// Choosing another member replaces this screen with a one-to-one chat with them;
			// choosing yourself only shows a toast.
			ContactModel c = listContact.get(pos);
			if (!c.getId().equals(App.USER_ID)) {
				if (!listContact.isEmpty()) {
					ChatNewItemModel chatNewItem = new ChatNewItemModel();
					chatNewItem.setId(App.USER_ID + c.getId());// 主
					chatNewItem.setSenderId(c.getId());
					chatNewItem.setSenderName(c.getName());
					Intent intent = new Intent();
					intent.setClass(ChatTalkActivity.this,
							ChatTalkActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("chatNewItem", chatNewItem);
					intent.putExtra("bundle", b);
					startActivityAnim(intent);
					// Unregisters before finishing so the receiver thread stops delivering to this
					// closing screen.
					removeRegister();
					finish();
					updateChatNewNum(App.USER_ID + c.getId());
					// Marks nested chat mode, which changes how updateChatNewNum clears unread
					// counts.
					App.isMultilevelChat = true;
				}
				sendMessagNoticeToChatMain();
			} else {
				CommToast.show(App.getAppContext(), getResources().getString(
						R.string.chatDoNotChooseSelf));
			}
		}

		@Override
		public void popuJarOnDismiss() {
		}
	}

	class addPersonOnclickListener implements PopuJar.OnPopuRightClickListener {
		List<ContactModel> list = null;

		public void setSelectedList(List<ContactModel> list) {
			this.list = list;
		}

		@Override
		public void onRightClick() {
			Intent intent = new Intent();
			intent.setClass(ChatTalkActivity.this,
					SelectPeopleFirstActivity.class);

			// Results return under SELECTED_PEOPLE and reach the add-member branch of
			// onActivityResult.
			SelectionRightsModel selectRights = new SelectionRightsModel(false,
					true, true, false, true, true, false);
			selectRights.setPostSelectPersonFlg(true);

			intent.putExtra("selectRights", selectRights);

			startActivityForResult(intent, SELECTED_PEOPLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows whose data changed while the screen was hidden.
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("执行销毁。。");
		imm.hideSoftInputFromWindow(chatTalkFooter.edityMessage
				.getWindowToken(), 0);
		// Deletes zero-length amr files left in this chat's media folder, on a background thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(ChatUtil.getImageOrVoicPath(otherId));
				if (file != null && file.exists()) {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().endsWith("amr")
								&& files[i].length() == 0) {
							files[i].delete();
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the app-wide reference that onHomePressed sets.
		App.chatTalkAct = null;
		if (listAdapter != null) {
			listAdapter.clearWebView();
		}
	}

	@Override
	public void onHomePressed() {
		super.onHomePressed();
		// Keeps this screen reachable app-wide, then stops network work.
		App.chatTalkAct = this;
		stop();
	}

	@Override
	public void onHomeLongPressed() {
		super.onHomeLongPressed();
	}

	@Override
	public void onLockPressed() {
		super.onLockPressed();
		stop();
	}

	@Override
	public void onTellPhoneCallIn() {
		super.onTellPhoneCallIn();
	}

	/**
	 * 注销消息接收
	 */
	public void removeRegister() {
		// Must remove the same key that initInfo registered.
		if (fromGroupUserList) {
			chatGetMessageThread.remove("chatTalkFromGroupUser");
		} else {
			chatGetMessageThread.remove("chatTalk");
		}
	}

	// 返回时关闭聊天
	@Override
	protected void doBackAnim() {
		// Back navigation always closes the chat through chatTalkDoBack.
		chatTalkDoBack();
	}

	public void chatTalkDoBack() {
		// When opened from a group member list, resets the unread count of the original summary
		// row and leaves nested chat mode.
		if (fromGroupUserList) {
			updateChatNewNum(recordChatNewId);
			sendMessagNoticeToChatMain();
			App.isMultilevelChat = false;
		}
		executeClose();
	}

	@Override
	public void onClick(View view) {
		// 防止多次点击开启多个activity
		if (!SingleClickSync.isFastDoubleClick()) {
			switch (view.getId()) {
			// Back returns RESULT_OK; unless opened with isContactSkipFlg, it also carries
			// isDeptStateFlg back.
			case R.id.left_part_layout:
				if (isContactSkipFlg) {
					setResult(RESULT_OK);
				} else {
					Intent intent = new Intent();
					intent.putExtra("isDeptStateFlg", isDeptStateFlg);
					setResult(RESULT_OK, intent);
				}
				// Closes the chat and unregisters before finishing.
				doBackAnim();
				removeRegister();
				finish();
				overridePendingTransition(R.anim.return_back_in,
						R.anim.return_back_out);
				break;
			case R.id.right_part: // 查看群成员

				hideFooterView();
				new GetGroupUserListTask().execute(new String[0]);

				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching the list hides both panels and the keyboard and marks the send button as
			// not editing.
			if (v.getId() == R.id.msg_listView) {
				faceLinearLayout.setVisibility(View.GONE);
				addFuctionLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isAddFunctionShow = false;
				imm.hideSoftInputFromWindow(chatTalkFooter.edityMessage
						.getWindowToken(), 0);// 隐藏输入法
				isHideSend = true;
			} else if (v.getId() == R.id.edit_message) {
				// Touching the input box keeps the list pinned to the bottom while the keyboard
				// opens, and closes any open panel.
				myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 保持列表滚动到底部
				if (v.getId() == R.id.edit_message && isFaceShow) {
					faceLinearLayout.setVisibility(View.GONE);
					isFaceShow = false;
				}
				if (v.getId() == R.id.edit_message && isAddFunctionShow) {
					addFuctionLinearLayout.setVisibility(View.GONE);
					isAddFunctionShow = false;
				}
				isHideSend = false;
			}
			break;
		}
		// Returns false so the list and box still handle the touch normally.
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handlerRecieveMsg(Message message) {
		int typeFlg;
		// Builds the key the receiver thread uses: "user:partner:0" for one-to-one,
		// "user:group:1:groupName" for groups.
		if ("".equals(groupId)) {
			typeFlg = 0;
		} else {
			typeFlg = 1;
		}
		String key;
		if (typeFlg == 0) {
			key = App.USER_ID + ":" + chatPersonID + ":" + typeFlg;
		} else {
			key = App.USER_ID + ":" + groupId + ":" + typeFlg + ":" + groupName;
		}
		if (message != null) {
			HashMap<String, List<ChatMessageItemModel>> chatChatMap = (HashMap<String, List<ChatMessageItemModel>>) message
					.getData().getSerializable("chatChat");
			// Messages for this conversation are sorted, appended, marked read in the summary row
			// and shown; messages for other conversations become a tip bar.
			if (chatChatMap.get(key) != null) {
				List<ChatMessageItemModel> list = chatChatMap.get(key);
				Collections.sort(list);
				synchronized (listDate) {
					listDate.addAll(list);
				}
				updateChatNewNum(App.USER_ID + otherId);
				Message msg = handler.obtainMessage();
				if (list != null && list.size() > 0) {
					ChatMessageItemModel messageItem = list
							.get(list.size() - 1);
					if (messageItem.getImgPath() != null
							&& !"".equals(messageItem.getImgPath())) {// 最后读取为图片消息
						// A last message with an image uses the plain refresh; otherwise code 50
						// also scrolls to the bottom when the user is there.
						msg.what = MESSAGE_RECEIVER_IS_IMAGE;
					} else {
						msg.what = 50;
					}
				}
				handler.sendMessage(msg);
			} else {
				Iterator it = chatChatMap.keySet().iterator();
				while (it.hasNext()) {
					String t = (String) it.next();
					List<ChatMessageItemModel> chatMsgList = chatChatMap.get(t);
					// For group messages reserve1 holds the group name, shown as "group—sender";
					// tipsId then holds the group id for the tip click.
					for (ChatMessageItemModel cm : chatMsgList) {
						if (cm.getGroupId() == null || cm.getGroupId().equals("")) {
							tipsName = cm.getSenderName();
							tipsGroupName = tipsName;
							tipsId = cm.getSender();
							isGroupFlg = false;
						} else {
							tipsName = cm.getReserve1();
							tipsGroupName = cm.getReserve1() + "—" + cm.getSenderName();
							tipsId = cm.getGroupId();
							isGroupFlg = true;
						}
						// Type 0 is text; 1 photo, 2 voice, 3 file and 4 location get bracketed
						// labels; other types keep the previous tip text.
						if ("0".equals(cm.getType())) {
							tipsMessage = cm.getMessage();
						} else if ("1".equals(cm.getType())) {
							tipsMessage = "[" + getResources().getString(R.string.chatSelectPhoto) + "]";
						} else if ("2".equals(cm.getType())) {
							tipsMessage = "[" + getResources().getString(R.string.chatVoice) + "]";
						} else if ("3".equals(cm.getType())) {
							tipsMessage = "[" + getResources().getString(R.string.chatFile)	+ "]";
						} else if ("4".equals(cm.getType())) {
							tipsMessage = "[" + getResources().getString(R.string.chatLocation) + "]";
						}
						customToolTip();
					}

				}
			}
		}
	}

	@Override
	public void sendNocitce(Object... notice) {
		// The main screen clears this conversation; the list empties at once.
		listDate.clear();
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled.
		if (resultCode == Activity.RESULT_OK) {
				if (requestCode == CAMERA_RESULT_CODE) {
					// picPath was set before the camera opened, in the select_from_camera branch.
					if (picPath != null && new File(picPath).exists()) {
						uploadImg(picPath, true, null);
					} else {
						CommToast.show(ChatTalkActivity.this,
								R.string.chatSelectFileError);
					}

				}
				// 相片回调
				else if (requestCode == PHOTO_RESULT_CODE) {
					if (data != null) {
						Uri photoUri = data.getData();
						// Converts the gallery URI to a file path before uploading.
						String path = Util.getPicturePath(photoUri, this);
						uploadImg(path, true, null);
					}

				} else if (requestCode == PICK_PERSON) {
					if (data != null) {
						ContentResolver reContentResolverol = getContentResolver();
						Uri result = data.getData();
						Cursor cursor = reContentResolverol.query(result, null,
								null, null, null);
						// Reads the _ID of the first row of the picked contact.
						cursor.moveToFirst();
						String contactId = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
						Util.editContact(this, telNumber, contactId);
					}

				} else if (requestCode == LOC_SHARE) {
					if (data != null) {
						// Missing coordinate extras fall back to these fixed defaults.
						receiveLongitude = data.getDoubleExtra("sendLongitude",
								116.407525);
						receiveLatitude = data.getDoubleExtra("sendLatitude",
								39.90403);
						receiveAddress = data.getStringExtra("sendAdd");
						uploadWebViewMethod(receiveLongitude, receiveLatitude,
								receiveAddress, null);
					}
				} else {
					// 添加新人至聊天组
					if (data != null
							&& data.getExtras() != null
							&& "SelectionActivity".equals(data.getExtras()
									.getString("activityType"))) {
						String selectionIdStr = data
								.getStringExtra("selectionIdStr");
						new ChatAddMoreUserInUserGroupTask(groupId,
								selectionIdStr).execute();
					}
				}
		}
	}

	private class ChatAddMoreUserInUserGroupTask extends
			AsyncTask<String, String, String> {
		private String groupId;
		private String addUserIdList;

		public ChatAddMoreUserInUserGroupTask(String groupId,
				String addUserIdList) {
			this.groupId = groupId;
			this.addUserIdList = addUserIdList;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = getChatManager().addMoreUserInUserGroup(
					addUserIdList, groupId);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-null result shows a short success toast (duration 0).
			if (result != null) {
				Toast.makeText(
						ChatTalkActivity.this,
						getResources().getString(R.string.chatAddPersonSuccess),
						0).show();
			}
		}

	}

	class ChatFooterListener implements
			ChatTalkFooter.ChatTalkFooterListener {

		@Override
		public void afterOnclick(View v) {
			switch (v.getId()) {
			// 发送内容
			case R.id.player:
				if (!isHideSend) {
					if (!isFaceShow) {
						imm.showSoftInput(chatTalkFooter.edityMessage, 0);// 显示键盘
					}
					chatTalkFooter.edityMessage.setFocusable(true);
					chatTalkFooter.edityMessage.requestFocus();
				}
				SendMessageThread thread = new SendMessageThread();
				thread.start();
				break;
			// 表情
			case R.id.face_btn:
				myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 保持列表滚动到底部
				// Makes the next idle scroll callback jump to the bottom, since the panel shrinks
				// the list.
				onClickFaceOrAdd = true;
				imm.hideSoftInputFromWindow(chatTalkFooter.edityMessage
						.getWindowToken(), 0);// 隐藏输入法
				if (!isFaceShow) {
					faceLinearLayout.setVisibility(View.VISIBLE);
					isFaceShow = true;
					addFuctionLinearLayout.setVisibility(View.GONE);
					isAddFunctionShow = false;
				} else {
					faceLinearLayout.setVisibility(View.GONE);
					isFaceShow = false;
				}
				break;
			// 添加
			case R.id.bottom_add:
				myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 保持列表滚动到底部
				onClickFaceOrAdd = true;
				imm.hideSoftInputFromWindow(chatTalkFooter.edityMessage
						.getWindowToken(), 0);// 隐藏输入法
				if (isFaceShow) {
					faceLinearLayout.setVisibility(View.GONE);
					isFaceShow = false;
				}
				if (isAddFunctionShow) {
					addFuctionLinearLayout.setVisibility(View.GONE);
					isAddFunctionShow = false;
				} else {
					addFuctionLinearLayout.setVisibility(View.VISIBLE);
					isAddFunctionShow = true;
				}
				// 调用快捷截屏方法
				memoryShotCut();
				break;
			// 相册
			case R.id.select_photo:
				Util.pickPhoto(ChatTalkActivity.this);
				hideFooterView();
				break;
			// 拍照
			case R.id.select_from_camera:
				String path = ChatUtil.getImageOrVoicPath(otherId);
				// A new unique jpg name in this chat's folder; the same path is kept in picPath
				// for the camera result.
				String fileName = ChatUtil.gainedNo() + ".jpg";
				Util.takePhoto(ChatTalkActivity.this, path, fileName);
				picPath = path + "/" + fileName;
				hideFooterView();
				break;
			// 位置
			case R.id.share_location_layout:
				// 分享位置
				Intent intent = new Intent(ChatTalkActivity.this,
						ChatShareLocationActivity.class);
				intent.putExtra("isLocFlag", "location");
				startActivityForResult(intent, LOC_SHARE);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);// 动画效果
				break;
			// 切换语音
			case R.id.change_audio_btn:
				hideFooterView();
				break;
			case R.id.face1:
				// Rebuilds every emoji page with fresh adapters.
				addViewPager();
				break;
			case R.id.face2:
				// Replaces the adapter of the last-built grid only.
				adapter = new FaceAdapter(ChatTalkActivity.this,
						ChatTalkActivity.this, faceItemWidth);
				faceListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case R.id.face_back:
				imm.hideSoftInputFromWindow(chatTalkFooter.edityMessage
						.getWindowToken(), 0);// 隐藏输入法
				delFaceForEditText();// 删除文本
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 录音按钮触摸监听
	 * 
	 */
	class AudioOprationTouchListener implements OnTouchListener {
		private float startY;
		private boolean cancel = false;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean error = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下动作
				// A press starts recording unless one is already running: it shows the dialog,
				// takes transient audio focus and starts the recorder.
				if (chatForAudioVoice.RECODE_STATE != chatForAudioVoice.RECORD_ING) {
					chatForAudioVoice.RECODE_STATE = chatForAudioVoice.RECORD_ING;
					chatForAudioVoice.showVoiceDialog();
					getAudioManagerUtil().requestAudioFocus(
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					if (firstRecorde) {
						// doStart returning true means failure, which resets through
						// setAudioErrorArgument.
						error = audioRecorder.doStart();
						firstRecorde = false;
						if (error) {
							setAudioErrorArgument();
							break;
						}
					} else {
						try {
							audioRecorder = new AudioRecorderView("voice",
									otherId);
							audioRecorder.start();
							error = audioRecorder.doStart();
							if (error) {
								setAudioErrorArgument();
								break;
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (!error) {
						chatTalkFooter.audioBtn.setText(getResources()
								.getString(R.string.chatLoosenEnd));
						// Starts ChatForAudioVoice's update loop for the running recording.
						chatForAudioVoice.mythread();
					}
				}
				// Stored on every press as the reference point for the cancel drag.
				startY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:// 移动事件
				if (chatForAudioVoice.RECODE_STATE == chatForAudioVoice.RECORD_ING) {
					float move = event.getY();
					float chazhi = move - startY;
					// Math.abs()求绝对值
					if (Math.abs(chazhi) >= changeHeight) {// 当大拇指拖动到扯掉图片位置变改变面板风格
						chatForAudioVoice.dialog_img
								.setVisibility(View.GONE);
						chatForAudioVoice.dialog_text
								.setText(getResources().getString(R.string.chatLoosenUnsend));
						chatTalkFooter.audioBtn
								.setText(getResources().getString(
										R.string.chatLoosenUnsend));
						this.cancel = true;
					} else {
						chatForAudioVoice.dialog_img
								.setVisibility(View.VISIBLE);
						chatForAudioVoice.dialog_text
								.setText(getResources().getString(
										R.string.chatUpwardsCancelSending));
						chatTalkFooter.audioBtn
								.setText(getResources().getString(
										R.string.chatLoosenEnd));
						this.cancel = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:// 抬起
			case MotionEvent.ACTION_CANCEL:// 取消动作
				// Start time for the short wait below, letting recorded data reach the file.
				long waitTime = new Date().getTime();
				if (chatForAudioVoice.RECODE_STATE == chatForAudioVoice.RECORD_ING) {
					chatForAudioVoice.RECODE_STATE = chatForAudioVoice.RECODE_ED;
					chatTalkFooter.audioBtn.setText(getResources().getString(
							R.string.chatHoldTalk));
					if (chatForAudioVoice.dialog.isShowing()) {
						chatForAudioVoice.dialog.dismiss();
					}
					
					// 等待录音数据写入临时文件
					for (int i = 0; i < 10000; i++) {
						long currentTime = new Date().getTime();
						if ((currentTime - waitTime) > 100) {
							break;
						}
					}
					try {
						audioRecorder.stop();
						chatForAudioVoice.voiceValue = 0.0;
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A recording shorter than MIX_TIME that was not cancelled gets a toast and
					// its file is cleared by scanOldFile.
					if (chatForAudioVoice.recodeTime < chatForAudioVoice.MIX_TIME
							&& !cancel) {
						CommToast
								.show(ChatTalkActivity.this, getResources()
										.getString(R.string.chatRecordingTime));
						chatForAudioVoice.RECODE_STATE = chatForAudioVoice.RECORD_NO;
						chatForAudioVoice.scanOldFile(otherId);
					} else {
						// A cancelled recording is discarded; break skips the audio focus release
						// below, so it is released here.
						if (cancel) {
							chatForAudioVoice.scanOldFile(otherId);
							getAudioManagerUtil().abandonAudioFocus();
							break;
						}
						// 文件不存在或为空
						if (ChatUtil.getAmrSizeByChat(otherId, null) == 0) {
							CommToast
									.show(
											ChatTalkActivity.this,
											getResources()
													.getString(
															R.string.chatRecordingErr),
											1);
						} else {
							uploadImg(ChatUtil.getAmrPathByChat(otherId), false,
									null);// 上传录音
						}
					}
					getAudioManagerUtil().abandonAudioFocus();
				}
				break;
			default:
				break;
			}
			return false;
		}

	}

	private class UploadTask extends AsyncTask<Void, String, String> {

		String url;
		boolean imgOrAudio;
		ChatMessageItemModel message;

		@Override
		protected String doInBackground(Void... paras) {
			String result = null;
			try {
				// Without external storage the task shows a toast and returns null; any exception
				// is dropped and also returns null.
				boolean exitSDCard = ChatUtil.checkSDCard();
				if (!exitSDCard) {
					CommToast.show(ChatTalkActivity.this,
							getResources().getString(R.string.chatSdErr), 1);// 避免在Activity销毁时进行资源FORCE导致的异常
				} else {
					result = doSingleUpload();
				}
			} catch (Exception e) {
			}

			return result;
		}

		private String doSingleUpload() throws IOException {
			FileInputStream fis = null;
			FileInputStream fisAudio = null;
			String result;
			String imgPath = null;
			// For resends url is null; path is replaced by the message's voice path below.
			String path = url;
			byte[] buffer = null;
			byte[] bufferAudio = null;
			File file = null;
			if (imgOrAudio) {
				// A new image is decoded at half resolution, limited to 1080 px, and saved as a
				// jpg in this chat's folder. The name is the text between the last '/' and the
				// last '.' of the path, so "/x/abc.png" becomes "abc.jpg" there.
				if (message == null) {	// 重新发送图片时，无需修改路径
					// inJustDecodeBounds is set and reset before decoding, so only the half-size
					// sample applies.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;// 让系统在内存不够用时能清理
					options.inJustDecodeBounds = true;
					options.inSampleSize = 2;// 默认像素压缩比例，压缩为原图的1/2
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// If either side exceeds 1080, w becomes 1080; the same w is passed for both
					// target sizes.
					if (w > 1080 || h > 1080) {
						w = 1080;
					}
					bitmap = BitmapUtil.getBitmap(bitmap, w, w);

					BitmapUtil.saveBmpToSd(bitmap,
							path.substring(path.lastIndexOf("/"), path
									.lastIndexOf(".")) + ".jpg", 30,
							otherId);
					// The saved copy is named from the text between the last '/' and the last '.',
					// so "/x/abc.png" becomes "abc.jpg" in this chat's folder; imgPath stays null
					// if the file was not written.
					file = new File(ChatUtil.getImageOrVoicPath(otherId), path
							.substring(path.lastIndexOf("/"), path
									.lastIndexOf("."))
							+ ".jpg");
					if (file.exists()) {
						imgPath = ChatUtil.getImageOrVoicPath(otherId)
								+ path.substring(path.lastIndexOf("/"), path
										.lastIndexOf("."))
								+ ".jpg";
					}
				} else {    // 重新发送图片时，使用原消息中图片路径
					// A resend whose image file is gone returns null without marking the message
					// failed.
					imgPath = message.getImgPath();
					file = new File(imgPath);
					if (!file.exists()) {
						return null;
					}
				}

			}
			ChatMessageItemModel senMessage;
			if (message == null) {
				// New uploads are saved and shown before the upload starts.
				senMessage = saveMessageData(imgPath, path);
			} else {
				senMessage = message;
				path = message.getVoicePath();
			}
			try {
				String fileName;
				if (imgOrAudio) {
					// Reads the whole file with one read; -1 means nothing could be read.
					buffer = new byte[(int) file.length()];
					fis = new FileInputStream(imgPath);
					int readLength = fis.read(buffer);
					if (readLength == -1) {
						return null;
					}
					result = getChatManager().uploadImageFileForWapChat(buffer,
							App.USER_ID, chatPersonID, groupId, "1", "",
							senMessage.getMessageId());
				} else {
					fileName = path.substring(path.lastIndexOf("/") + 1);
					// 录音时长为0时，从消息中取录音长度
					if (chatForAudioVoice.recodeTime == 0) {
						chatForAudioVoice.recodeTime = Integer
								.parseInt(message.getVoiceLength());
					}

					// The buffer size comes from the amr file's size; zero returns "error" without
					// marking failure.
					bufferAudio = new byte[(int) ChatUtil
							.getAmrSizeByChat(otherId, fileName)];
					if (bufferAudio.length == 0) {
						return "error";
					}
					fisAudio = new FileInputStream(path);
					int bytesRead = fisAudio.read(bufferAudio);
					if (bytesRead == -1) {
						return null;
					}
					result = getChatManager().uploadImageFileForWapChat(
							bufferAudio, App.USER_ID, chatPersonID, groupId,
							"2", (int) chatForAudioVoice.recodeTime + "",
							senMessage.getMessageId());
				}
				// A null or "null" reply marks the message failed with state "5".
				if (result != null && !result.equals("null")) {
					if (result != null){
						JSONObject jo = new JSONObject(result);
						String type = Util.getJasonValue(jo, "type", "");
						if ("1".equals(type)) {
							// An "already exist" reply keeps the local id as clientId with state
							// "1"; unlike text sends, a returned "0" is stored as is.
							String clientId, receiveState = "";
							if ("already exist".equals(Util.getJasonValue(jo,
									"info", ""))) {
								clientId = senMessage.getMessageId();
								receiveState = "1";
							} else {
								JSONObject jo1 = new JSONObject(Util
										.getJasonValue(jo, "info", ""));
								clientId = Util.getJasonValue(jo1, "clientId",
										"");
								receiveState = Util.getJasonValue(jo1,
										"receiveState", "");
							}
							senMessage.setClientId(clientId);
							senMessage.setReceiverState(receiveState);
							mDB.updateMsg(" client_id=" + sqlLiteral(clientId)
									+ ",receiver_state=" + sqlLiteral(receiveState),
									senMessage.getMessageId());
						}
						sendMessageToHandler(SEND_MESSAGE, null);
					} 
				} else {
					uploadFail(senMessage);
					return null;
				}
			} catch (Exception e) {
				uploadFail(senMessage);
				return null;
			} finally {
				if (fis != null) {
					fis.close();
				}
				if (fisAudio != null) {
					fisAudio.close();
				}
			}
			return result;
		}

		private ChatMessageItemModel saveMessageData(String imgPath, String path) {
			ChatMessageItemModel senMessage = new ChatMessageItemModel();
			senMessage.setMessageId(MessageDB.gainedNo());
			senMessage.setSender(App.USER_ID);
			senMessage.setSenderName(App.USER_NAME);
			senMessage.setReceiver(chatPersonID);
			senMessage.setGroupId(groupId);
			senMessage.setReceiverName(chatPersonName);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			senMessage.setChatTime(df.format(new Date()));
			senMessage.setCreateTime(df.format(new Date()));
			// The input box text is stored as the message text of image and voice messages.
			senMessage.setMessage(chatTalkFooter.edityMessage.getText()
					.toString());
			if (imgOrAudio) {
				senMessage.setImgPath(imgPath);
				senMessage.setType("1");
			} else {
				senMessage.setVoicePath(path);
				// Voice length is the recorded time cast to a whole number.
				senMessage
						.setVoiceLength((int) chatForAudioVoice.recodeTime + "");
				senMessage.setType("2");
			}
			senMessage.setClientId("");
			senMessage.setReceiverState("0");
			senMessage.setReadState("0");
			mDB.saveMsg(senMessage);
			// 存储用户存储结构ChatNew对象
			ChatNewItemModel chatNewItemVO = new ChatNewItemModel();
			chatNewItemVO.setId(App.USER_ID + otherId);
			chatNewItemVO.setSenderId(chatPersonID);
			chatNewItemVO.setSenderName(chatPersonName);
			if (imgOrAudio) {
				chatNewItemVO.setContent("["
						+ getResources().getString(R.string.chatSelectPhoto)
						+ "]");
			} else {
				chatNewItemVO.setContent("["
						+ getResources().getString(R.string.chatAudio) + "]");
			}
			chatNewItemVO.setSendTime(df.format(new Date()));
			chatNewItemVO.setCreateTime(df.format(new Date()));
			chatNewItemVO.setUpdateTime(df.format(new Date()));
			chatNewItemVO.setUncheckNum("0");
			chatNewItemVO.setGroupId(groupId);
			chatNewItemVO.setGroupName(groupName);
			chatNewItemVO.setUserId(App.USER_ID);
			if (groupId != null && !"".equals(groupId)) {
				chatNewItemVO.setTypeFlg("1");
			} else {
				chatNewItemVO.setTypeFlg("0");
			}
			// Same insert-or-update rule for the summary row as text sends.
			if (type != null && "update".equals(type)) {
				mDB.updateChatNew(chatNewItemVO);
			} else {
				mDB.saveChatNew(chatNewItemVO);
				if ("insert".equals(type)) {
					type = "update";
				}
			}

			synchronized (listDate) {
				listDate.add(senMessage);
			}

			sendMessageToHandler(SEND_MESSAGE, null);
			return senMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after every upload, whatever its result.
			sendMessagNoticeToChatMain();
		}

	}

	public synchronized AudioManagerUtil getAudioManagerUtil() {

		// Created on first use; synchronized because touch handling and HHandler both call it.
		if (audioManagerUtil == null) {
			audioManagerUtil = new AudioManagerUtil(this);
		}
		return audioManagerUtil;
	}

	private synchronized ChatManager getChatManager() {

		if (chatManager == null) {
			chatManager = new ChatManager(this);
		}
		return chatManager;
	}

	/**
	 * 上传失败
	 * 
	 * @param senMessage
	 */
	public void uploadFail(ChatMessageItemModel senMessage) {
		// State "5" marks the message failed; getSendFailList selects these on the next open.
		senMessage.setClientId("");
		senMessage.setReceiverState("5");
		mDB.updateMsg(" client_id='',receiver_state=5", senMessage
				.getMessageId());
		sendMessageToHandler(SEND_MESSAGE, null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	class ListViewListener implements AbsListView.OnScrollListener,
			PullToRefreshListViewForChatView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Advances the page first; once past pageCount a pull only completes the refresh.
			currentPage++;
			if (currentPage <= pageCount) {
				List<ChatMessageItemModel> list = mDB.getMsg(App.USER_ID,
						otherId, currentPage, groupId);

				List sendFailList = getSendFailList(list);

				// 发送失败List至服务端，获得反馈信息
				if (sendFailList.size() > 0) {
					// The whole loaded page is passed on as soon as it has any failed message.
					SendFailThread sendFail = new SendFailThread(list);
					sendFail.start();
				}

				synchronized (listDate) {
					// Older messages go in at index 0; setSelection(list.size()) keeps the row
					// that was on top in view.
					listDate.addAll(0, list);
				}
				listAdapter.notifyDataSetChanged();
				myListView.setSelection(list.size());
				// Reaching the last page disables further pulls; for 25 messages pulling stops at
				// page 3.
				if (currentPage == pageCount) {
					myListView.setStopPull(true);
				}
				myListView.onRefreshComplete(currentPage);// 刷新完毕
			} else {
				myListView.onRefreshComplete(currentPage);// 刷新完毕
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 停止滚动时，根据是否显示最后一条决定是否自动滚动到底部
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// When the last row is visible, new rows keep the list at the bottom and code 50
				// scrolls there; otherwise the view stays put.
				if (myListView.getLastVisiblePosition() == myListView
						.getCount() - 1) {
					isLastItem = true;
					myListView
							.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				} else {
					isLastItem = false;
					myListView
							.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				}

				if (myListView.getFirstVisiblePosition() == 0) {
				}
				isIdle = true;
				break;
			default:
				isIdle = false;
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// After the emoji or add button, once idle and the list is longer than the screen,
			// jumps to the last message a single time.
			if (totalItemCount > visibleItemCount
					&& isIdle && onClickFaceOrAdd) {
				myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 保持列表滚动到底部
				myListView.setSelection(listDate.size() - 1);
				onClickFaceOrAdd = false;
			}

		}
	}

	/**
	 * 初始化录音器
	 * 
	 */
	class AudioTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... paras) {
			// Uses this chat's otherId for the recorder; firstRecorde becomes true only if start()
			// succeeds.
			audioRecorder = new AudioRecorderView("voice", otherId);
			try {
				audioRecorder.start();
				firstRecorde = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	private class TipOnGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// Removes itself so the height is read once, after the first layout.
			navTipLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
					this);
			tipHeight = navTipLayout.getHeight();
		}

	}

	/**
	 * 表情页切换监听
	 *
	 */
	class ChatTalkActivityOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			setCurrentDot(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 标签延时线程
	 *
	 */
	private class ChatTipsDelayThread extends Thread{
		private int key;
		private int time;

		public ChatTipsDelayThread(int key, int time) {
			this.key = key;
			this.time = time;
		}

		@Override
		public void run() {
			super.run();
			try {
				// Sleeps, then posts the key with a null obj, which hides the tip bar or the
				// screenshot shortcut.
				Thread.sleep(time);
				// 通知主线程，Object为空时去除Tip或快捷方式
				sendMessageToHandler(key, null);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void customToolTip() {
		// Slides the tip bar down to 55 dp, posts the new text, and starts a 20 s timer to hide
		// it; every incoming message starts its own timer.
		navTipLayout
				.animate()
				.y(Util.dp2px(ChatTalkActivity.this, 55));
		sendMessageToHandler(CUS_TOOL_TIP, "modifyTips");

		new ChatTipsDelayThread(CUS_TOOL_TIP, 20000).start();
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 表情转换器
	////////////////////////////////////////////////////////////////////////////////////////////
	class ChatTalkActivityImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			// The Html source must be a decimal drawable resource id; the size follows the same 40
			// of 720 width rule.
			int id = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(id);
			// 按屏幕宽度计算表情尺寸
			int currentWith = Util.getActiveWidth(ChatTalkActivity.this, true);
			int faceWith = normFaceWidth * currentWith / normWidth;
			drawable.setBounds(0, 0, faceWith, faceWith);
			return drawable;
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// ToolTip监听器
	////////////////////////////////////////////////////////////////////////////////////////////
	private class ChatTipsLayoutOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			// Opens the conversation the tip came from, as a group or one-to-one chat, and closes
			// this one.
			removeRegister();
			ChatNewItemModel chatNewItem = new ChatNewItemModel();
			chatNewItem.setId(App.USER_ID + tipsId);// 主
			if (isGroupFlg) {
				chatNewItem.setGroupId(tipsId);
				chatNewItem.setGroupName(tipsName);
			} else {
				chatNewItem.setSenderId(tipsId);
				chatNewItem.setSenderName(tipsName);
			}
			Intent intent = new Intent();
			intent.setClass(ChatTalkActivity.this, ChatTalkActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("chatNewItem", chatNewItem);
			intent.putExtra("bundle", b);
			startActivityAnim(intent);
			finish();
			updateChatNewNum(App.USER_ID + tipsId);
			App.isMultilevelChat = true;
			sendMessagNoticeToChatMain();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 地图分享
	////////////////////////////////////////////////////////////////////////////////////////////
	private void uploadWebViewMethod(double longitude, double latitude, String add, ChatMessageItemModel message) {					
			// Coordinates and address are used for a new location; a resend passes the message and
			// zeros.
			new ChatUploadLocTask(longitude, latitude, add, message).execute();
	}
	
	private class ChatUploadLocTask extends AsyncTask<String, String, String>{
		private double longitude;
		private double latitude;
		private String add;
		private ChatMessageItemModel message;
		
		public ChatUploadLocTask(double longitude, double latitude, String add,
				ChatMessageItemModel message) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.add = add;
			this.message = message;
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				// Without external storage a toast shows and nothing uploads; other exceptions are
				// dropped and return null.
				boolean exitSDCard = ChatUtil.checkSDCard();
				if (!exitSDCard) {
					// 避免在Activity销毁时进行资源FORCE导致的异常
					CommToast.show(ChatTalkActivity.this, getResources().getString(R.string.chatSdErr), Toast.LENGTH_LONG);
				} else {
					result = uploadWebView();
				}
			} catch (Exception e) {
			}
			return result;
		}

		private String uploadWebView() {
			ChatMessageItemModel senMessage;
			// A new location stores longitude in reserve2, latitude in chatLatitude and the
			// address as message text. A resend reads the coordinates and the address back from
			// those fields.
			if (message == null) {
				senMessage = saveMessageDataForMap(longitude, latitude, add);
			} else {	// 重新发送地图数据，直接上传
				senMessage = message;
				longitude = Double.parseDouble(message.getReserve2());
				latitude = Double.parseDouble(message.getChatLatitude());
				add = message.getMessage();
			}

			String result = null;
			JSONObject jo;
			String type = null;
			try {
				// Coordinates are sent as "longitude;latitude", for example "12.5;48.25".
				result = getChatManager().sendLocationForChat(App.USER_ID,
						chatPersonID, groupId, longitude + ";" + latitude, add, senMessage.getMessageId());
				// A null or "null" reply marks the message failed with state "5".
				if (result == null || result.equals("null")) {
					uploadFail(senMessage);
					return null;
				}
				if (result != null){
					jo = new JSONObject(result);
					type = Util.getJasonValue(jo, "type", "");
					if ("1".equals(type)) {
						String clientId, receiveState = "";
						if ("already exist".equals(Util.getJasonValue(jo, "info", ""))){
							clientId = senMessage.getMessageId();
							receiveState = "1";
						} else {
							JSONObject jo1 = new JSONObject(Util.getJasonValue(jo, "info", ""));
							clientId = Util.getJasonValue(jo1, "clientId", "");
							receiveState = Util.getJasonValue(jo1, "receiveState", "");
						}
						senMessage.setClientId(clientId);
						senMessage.setReceiverState(receiveState);
						mDB.updateMsg(" client_id=" + sqlLiteral(clientId) + ",receiver_state="	+ sqlLiteral(receiveState),
								senMessage.getMessageId());
					}
					sendMessageToHandler(SEND_MESSAGE, null);
				} 
			} catch (JSONException e) {
				uploadFail(senMessage);
				return null;
			}
			return result;
		}
		
		private ChatMessageItemModel saveMessageDataForMap(double longitude, double latitude, String add) {
			ChatMessageItemModel senMessage = new ChatMessageItemModel();
			senMessage.setMessageId(MessageDB.gainedNo());
			senMessage.setSender(App.USER_ID);
			senMessage.setSenderName(App.USER_NAME);
			senMessage.setReceiver(chatPersonID);
			senMessage.setGroupId(groupId);
			senMessage.setReceiverName(chatPersonName);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			senMessage.setChatTime(df.format(new Date()));
			senMessage.setCreateTime(df.format(new Date()));
			senMessage.setMessage(add);
			// 纬度
			senMessage.setChatLatitude(String.valueOf(latitude));
			// 经度
			senMessage.setReserve2(String.valueOf(longitude));
			senMessage.setClientId("");
			senMessage.setReceiverState("0");
			senMessage.setReadState("0");
			senMessage.setType("4");

			// Location messages use their own save call, with type "4".
			mDB.saveMsgForMap(senMessage);
			// 存储用户存储结构ChatNew对象
			ChatNewItemModel chatNewItemVO = new ChatNewItemModel();
			chatNewItemVO.setId(App.USER_ID + otherId);
			chatNewItemVO.setSenderId(chatPersonID);
			chatNewItemVO.setSenderName(chatPersonName);
			chatNewItemVO.setContent("[" + getResources().getString(R.string.chatLocation) + "]");
			chatNewItemVO.setSendTime(df.format(new Date()));
			chatNewItemVO.setCreateTime(df.format(new Date()));
			chatNewItemVO.setUpdateTime(df.format(new Date()));
			chatNewItemVO.setUncheckNum("0");
			chatNewItemVO.setGroupId(groupId);
			chatNewItemVO.setGroupName(groupName);
			chatNewItemVO.setUserId(App.USER_ID);
			if (groupId != null && !"".equals(groupId)) {
				chatNewItemVO.setTypeFlg("1");
			} else {
				chatNewItemVO.setTypeFlg("0");
			}
			if (type != null && "update".equals(type)) {
				mDB.updateChatNew(chatNewItemVO);
			} else {
				mDB.saveChatNew(chatNewItemVO);
				if ("insert".equals(type)) {
					type = "update";
				}
			}
			synchronized (listDate) {
				listDate.add(senMessage);
			}
			sendMessageToHandler(SEND_MESSAGE, null);
			return senMessage;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			sendMessagNoticeToChatMain();
		}
		
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	// 截屏快捷方式监听器
	////////////////////////////////////////////////////////////////////////////////////////////
	private class ChatShotCutOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// shotCutPath starts as "", so this is only null if set so elsewhere; a click uploads
			// the last offered screenshot.
			if (shotCutPath != null) {
				uploadImg(shotCutPath, true, null);
				shotCutLayout.setVisibility(View.GONE);
			}
		}
	}

	private void memoryShotCut() {
		// DATA gives the file path, and DATE_TAKEN, in milliseconds, is compared with now.
		String[] columns = new String[]{
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN
		};
        ContentResolver resolver = getContentResolver();
        //查询的URI
        Uri tableUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(tableUri, columns, null, null, null);
        int photoIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Takes the last row in the provider's default order as the newest image.
        if (cursor.moveToLast()) {
			cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
			long dateT = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
			Calendar calendar = Calendar.getInstance();
			long now = calendar.getTimeInMillis();
			String photoPath = cursor.getString(photoIndex);
			// 最新图片未提示过，且拍摄时间在30秒内时，显示快捷方式
			if (!shotCutPath.equals(photoPath)) {
				shotCutPath = photoPath;
				// Shows the shortcut only for images taken within 30 s; it hides again after 5 s.
				if (compareMin(now, dateT)) {
					shotCutLayout.setVisibility(View.VISIBLE);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;// 让系统在内存不够用时能清理
					options.inJustDecodeBounds = true;
					options.inSampleSize = 2;// 默认像素压缩比例，压缩为原图的1/2
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeFile(shotCutPath, options);
					shotCutImageView.setImageBitmap(bitmap);
					// 存在5秒后取消快捷方式
					new ChatTipsDelayThread(MEMORY_SHOT_CUT, 5 * 1000).start();
				} else {
					shotCutLayout.setVisibility(View.GONE);
				}
			}
        }
	}

	private boolean compareMin(long now, long dateT) {
		// Whole seconds between now and the taken time: 30999 ms gives 30, true; 31000 ms gives
		// 31, false. A taken time equal to or later than now also returns true.
		boolean compare = false;
		if (now > dateT) {
			long between = (now - dateT) / 1000;
			if (between <= 30) {
				compare = true;
			}
		} else if (now < dateT) {
			long between = (now - dateT) / 1000;
			if (between <= 30) {
				compare = true;
			}
		} else {
			compare = true;
		}
		return compare;
	}
}
