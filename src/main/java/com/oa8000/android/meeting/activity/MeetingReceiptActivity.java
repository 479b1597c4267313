/*
 * Shows and edits one meeting receipt. On creation it reads receiptId and meetingId from the
 * launching intent, loads the saved memo and attendance choice in a background task, and lets the
 * user toggle attendance and edit the memo in NewContentActivity. Pressing the send text starts a
 * save task: a "success" reply returns RESULT_OK and closes the screen, and any other reply only
 * shows a failure toast. joinMeetingFlg is the attendance state shared by the toggle, the fetch
 * task and the save task.
 */
package com.oa8000.android.meeting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.activity.NewContentActivity;
import com.oa8000.android.common.view.BounceScrollView;
import com.oa8000.android.meeting.manager.MeetingManager;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingReceiptActivity extends NewAct implements View.OnClickListener {
	private MeetingManager meegintManager;
	private String receiptId;
	private String meetingId;
	/**
	 * Starts true, meaning attending. It is flipped by joinMeeting and set false when the fetched
	 * receipt reports "0".
	 */
	private Boolean joinMeetingFlg = true;
	private EditText receiptContent;
	private ImageView joinMettingImg;
	private BounceScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setShowHeadImage(false);
		this.setContentView(R.layout.meeting_receipt_view);
		init();
	}

	private void init() {
		// These navigation fields are not declared in this class; they belong to NewAct and are
		// assigned here from the meeting_receipt_view layout.
		navigationRelativeLayout = (RelativeLayout) this.findViewById(R.id.navigation);

		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(R.string.meetingSend);
		rightPartTextView.setOnClickListener(this);
		receiptContent = (EditText) findViewById(R.id.receipt_content);
		// A tap on the memo field opens the full-screen editor handled in onClick rather than
		// editing inline.
		receiptContent.setOnClickListener(this);
		// 会议标题
		moduleNameTextView.setText(R.string.meetingReceiveTitle);
		// 是否参会
		LinearLayout joinMettingLayout = (LinearLayout) findViewById(R.id.join_metting_layout);
		joinMettingLayout.setOnClickListener(this);
		joinMettingImg = (ImageView) findViewById(R.id.join_metting_img);

		// The caller must supply a Bundle under the "bundle" extra holding both ids. Only
		// receiptId is used for the fetch, while the save sends both ids.
		Bundle extras = this.getIntent().getBundleExtra("bundle");
		receiptId = extras.getString("receiptId");
		meetingId = extras.getString("meetingId");

		// 回执内容滚动条
		scrollView = (BounceScrollView) findViewById(R.id.receipt_create_srcoll);

		// 获取会议回执
		new fetchMeetingReceiptTask().execute(new String[] { receiptId });

	}

	/**
	 * Creates one MeetingManager on first use. It is synchronized because both AsyncTasks call it
	 * from background threads, so two concurrent first calls cannot create two managers.
	 */
	public synchronized MeetingManager getTaskManager() {
		if (meegintManager == null) {
			meegintManager = new MeetingManager(this);
		}

		return meegintManager;
	}

	private void doBack() {
		finish();
	}

	/**
	 * Runs the base class's back handling first, then finishes this activity.
	 */
	public void backToLastActivity() {
		super.backToLastActivity();
		this.doBack();
	}

	private void goBack() {
		// The memo text is read here on the UI thread and passed in as params[0], but
		// joinMeetingFlg is only read later inside doInBackground.
		new saveReceiptTask().execute(new String[] { receiptContent.getText().toString() });

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_part_layout:
			doBack();
			break;
		case R.id.right_part:
			goBack();
			break;
		// 是否参会
		case R.id.join_metting_layout:
			joinMeeting();
			break;
		// 回执内容
		case R.id.receipt_content:
			Intent memoIntent = new Intent(this, NewContentActivity.class);
			memoIntent.putExtra("title", getResources().getString(R.string.meetingReceiptContent));
			memoIntent.putExtra("content", receiptContent.getText().toString());
			// Uses request code 1, but onActivityResult does not check the code; it relies on the
			// "activityType" extra instead.
			this.startActivityForResult(memoIntent, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Each tap flips joinMeetingFlg and swaps the icon: off_green for not attending, on_green for
	 * attending.
	 */
	private void joinMeeting() {
		if (joinMeetingFlg) {
			joinMettingImg.setImageResource(R.drawable.off_green);
			joinMeetingFlg = false;
		} else {
			joinMettingImg.setImageResource(R.drawable.on_green);
			joinMeetingFlg = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null
				&& data.getExtras().getString("activityType") != null) {
			// Only a result tagged "NewContentActivity" replaces the memo field with the returned
			// "content" extra.
			if ("NewContentActivity".equals(data.getExtras().getString("activityType"))) {
				String opinion = data.getStringExtra("content");
				receiptContent.setText(opinion);
			}
		}
	}

	private void executeScrollDown() {
		Handler handler = new Handler();
		handler.post(new ExecuteScrollDownRunnable());
	}

	class ExecuteScrollDownRunnable implements Runnable {

		public void run() {
			scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	/**
	 * @Description: 获取会议回执
	 */
	class fetchMeetingReceiptTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sends the receipt id with an empty second argument. An empty-string result is
			// skipped in onPostExecute, so the screen keeps its defaults.
			String result = getTaskManager().fetchMeetingReceipt(params[0], "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!"".equals(result)) {
				try {
					JSONObject resultJson = new JSONObject(result);
					receiptContent.setText(Util.getJasonValue(resultJson, "memo", ""));
					// The default is "1", so a missing receipt field keeps the attending state,
					// and only an explicit "0" turns the flag and icon off. For example,
					// {"memo":"x"} fills the memo and leaves joinMeetingFlg true.
					String lastReceipt = Util.getJasonValue(resultJson, "receipt", "1");
					if ("0".equals(lastReceipt)) {
						joinMettingImg.setImageResource(R.drawable.off_green);
						joinMeetingFlg = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * @Description: 保存回执
	 */
	class saveReceiptTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Attendance is sent as "1" or "0" from joinMeetingFlg and the memo as the tenth
			// argument; all other values are fixed literals.
			String result = getTaskManager().saveReceipt(meetingId, receiptId, joinMeetingFlg ? "1" : "0", "0", "0",
					"min", "0", "0", "0", params[0], "");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact string "success" counts as saved. Any other reply, including null,
			// shows the failure toast and leaves the screen open for another try.
			if ("success".equals(result)) {
				Toast.makeText(MeetingReceiptActivity.this, getResources().getString(R.string.meetingReceiveSuccess), Toast.LENGTH_SHORT).show();
				Bundle b = new Bundle();
				Intent i = new Intent();
				b.putString("returnFlag", "change");
				i.putExtras(b);
				// Sets RESULT_OK with returnFlag "change" before finishing, so the launching
				// activity receives that flag in its result.
				setResult(RESULT_OK, i);
				finish();
			} else {
				Toast.makeText(MeetingReceiptActivity.this, getResources().getString(R.string.meetingReceiveFail), Toast.LENGTH_SHORT).show();
			}
		}

	}
}
