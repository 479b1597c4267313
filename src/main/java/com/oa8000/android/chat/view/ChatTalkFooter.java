/*
 * Wires the chat input bar already present in the activity's layout: init finds the mode buttons,
 * message box, send and more buttons, and the photo, camera, face and location controls, and makes
 * this footer their click listener. onClick switches between voice and text layouts or selects an
 * emoji page in ChatUtil's static maps, then hands the clicked view to the ChatTalkFooterListener.
 * MessageTextWatcher shows the send button in place of the more button while the box holds
 * non-blank text.
 */
package com.oa8000.android.chat.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oa8000.android.chat.util.ChatUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

public class ChatTalkFooter extends View implements View.OnClickListener {
	//声音录制和发送文字转换
	public Button audioBtn;
	protected Button changeAudioBtn;
	//更多按钮
	protected Button bottomAdd;
	protected Button send;
	//表情按钮
	protected Button faceBtn;
	protected Button keyboardBtn;
	
	//发送图片等封装按钮
	protected ImageView selectFromCamera;
	protected ImageView selectPhoto;
	protected ImageView faceOne;
	protected ImageView faceTwo;
	protected ImageView faceBack;
	
	//输入框
	public EditText edityMessage;
	private Activity activity;
	
	private RelativeLayout selectPhotoLayout;
	private RelativeLayout selectFromCameraLayout;
	
	private LinearLayout.LayoutParams layoutParam;
	private int initWidth;
	//监听器
	private ChatTalkFooterListener chatTalkFooterListener;
	
	/**
	 * Both constructors do the same work. Views are found through activity.findViewById, so the
	 * activity must already have a content view holding all these ids, or init throws a
	 * NullPointerException.
	 */
	public ChatTalkFooter(Activity activity ,View contentView ) {
		super(activity);
		this.activity = activity;
		init();
		initDate();
	}
	
	public ChatTalkFooter(Activity activity) {
		super(activity);
		this.activity = activity;
		init();
		initDate();
	}

	private void init(){
		//录制语音和发送文字切换按钮
		changeAudioBtn = (Button) activity.findViewById(R.id.change_audio_btn);
		changeAudioBtn.setOnClickListener(this);
		keyboardBtn = (Button) activity.findViewById(R.id.keyboard_btn);
		keyboardBtn.setOnClickListener(this);
		//更多按钮
		bottomAdd = (Button) activity.findViewById(R.id.bottom_add);
		bottomAdd.setOnClickListener(this);
		//发送
		send = (Button)activity.findViewById(R.id.player);
		send.setOnClickListener(this);
		//照片、拍照
		selectPhotoLayout = (RelativeLayout) activity.findViewById(R.id.select_photo_layout);
		selectFromCameraLayout = (RelativeLayout) activity.findViewById(R.id.select_from_camera_layout);
		selectPhoto = (ImageView) activity.findViewById(R.id.select_photo);
		selectPhoto.setOnClickListener(this);
		selectFromCamera = (ImageView) activity.findViewById(R.id.select_from_camera);
		selectFromCamera.setOnClickListener(this);
		faceBtn = (Button) activity.findViewById(R.id.face_btn);
		faceBtn.setOnClickListener(this);
		edityMessage = (EditText)activity.findViewById(R.id.edit_message);
		// audioBtn gets its text but no click listener here, so the audio_btn case in onClick runs
		// only if a caller registers this footer on it.
		audioBtn = (Button)activity.findViewById(R.id.audio_btn);
		audioBtn.setText(activity.getResources().getString(R.string.chatHoldTalk));
		edityMessage.addTextChangedListener(new MessageTextWatcher());
		//表情
		faceBack = (ImageView) activity.findViewById(R.id.face_back);
		faceBack.setOnClickListener(this);
		faceOne = (ImageView) activity.findViewById(R.id.face1);
		faceOne.setOnClickListener(this);
		faceTwo = (ImageView) activity.findViewById(R.id.face2);
		faceTwo.setOnClickListener(this);
		faceOne.setImageResource(R.drawable.face1_nomal);
		faceTwo.setImageResource(R.drawable.face2_nomal);
		//共享位置
		RelativeLayout locationLayout = (RelativeLayout) activity.findViewById(R.id.share_location_layout);
		locationLayout.setOnClickListener(this);
	}
	private void initDate() {
		initWidth = Util.getActiveWidth(activity, true);
		// Integer maths with the multiply first: a width of 1080 gives 1080*7/11 = 687, and the
		// params below become 687/3-10 = 219 wide with 5 px margins on every side.
		initWidth = initWidth*7/11;
		layoutParam = new LinearLayout.LayoutParams(initWidth/3-10, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(5, 5, 5, 5);
	}

	/**
	 * An overload, not an override: it takes ChatTalkFooterListener, so
	 * View.setOnClickListener(View.OnClickListener) is untouched. It must be called before any
	 * click, since onClick calls the listener without a null check.
	 */
	public void setOnClickListener(ChatTalkFooterListener chatTalkFooterListener){
		this.chatTalkFooterListener = chatTalkFooterListener;
	}
	@Override
	public void onClick(View v) {
		// Each handled case forwards the view to the listener after any local changes; ids not
		// listed do nothing.
		switch (v.getId()) {
		case R.id.select_from_camera:
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.select_photo:
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.share_location_layout://共享
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.face1://face 1
			//设置图片
			faceOne.setImageResource(R.drawable.face1_nomal);
			faceTwo.setImageResource(R.drawable.face2_nomal);
			// The three ChatUtil maps are static, so switching the face page here changes them for
			// every reader of ChatUtil. Both face tabs are reset to their normal images whichever
			// page is chosen.
			ChatUtil.mapEnglish = ChatUtil.mapEnglisthSelect.get("face1");
			ChatUtil.mapChinese = ChatUtil.mapChineseSelect.get("face1");
			ChatUtil.mapFace = ChatUtil.mapFaceSelect.get("face1");
			
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.face_back://返回
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.face2://face 2
			faceOne.setImageResource(R.drawable.face1_nomal);
			faceTwo.setImageResource(R.drawable.face2_nomal);
			ChatUtil.mapEnglish = ChatUtil.mapEnglisthSelect.get("face2");
			ChatUtil.mapChinese = ChatUtil.mapChineseSelect.get("face2");
			ChatUtil.mapFace = ChatUtil.mapFaceSelect.get("face2");
			
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.change_audio_btn://切换到语音录制
			// Voice mode hides the text box and face button and shows audioBtn plus the keyboard
			// button. keyboard_btn and bottom_add restore the text layout.
			changeAudioBtn.setVisibility(View.GONE);
			keyboardBtn.setVisibility(View.VISIBLE);
			edityMessage.setVisibility(View.GONE);
			audioBtn.setVisibility(View.VISIBLE);
			faceBtn.setVisibility(View.GONE);
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.keyboard_btn://切换到文字聊天
			changeAudioBtn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.GONE);
			edityMessage.setVisibility(View.VISIBLE);
			audioBtn.setVisibility(View.GONE);
			faceBtn.setVisibility(View.VISIBLE);
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.audio_btn://录制
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.face_btn://表情
			chatTalkFooterListener.afterOnclick(v); 
			break;
		case R.id.bottom_add:
			changeAudioBtn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.GONE);
			edityMessage.setVisibility(View.VISIBLE);
			audioBtn.setVisibility(View.GONE);
			faceBtn.setVisibility(View.VISIBLE);
			chatTalkFooterListener.afterOnclick(v);
			break;
		case R.id.player:
			chatTalkFooterListener.afterOnclick(v);
			break;

		}
	}
	
	/**
	 * 点击事件
	 *
	 */
	public interface ChatTalkFooterListener{
		public void afterOnclick(View view);
	}
	/**
	 * 输入框监听
	 *
	 */
	class MessageTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println(edityMessage.getLineCount()+"。。。。。");
			// Whitespace-only text counts as empty: "  " trims to "", so the more button stays
			// visible and send stays hidden.
			if(s!=null && s.length()>0 && !"".equals(s.toString().trim())){
				bottomAdd.setVisibility(View.GONE);
				send.setVisibility(View.VISIBLE);
			}else{
				bottomAdd.setVisibility(View.VISIBLE);
				send.setVisibility(View.GONE);
			}
		}
		
	}
}
