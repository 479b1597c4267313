/*
 * Change-password screen. The confirm button checks the three fields, then runs ModifyPsTask,
 * which calls SettingManager.updateUserPassword off the UI thread. A non-null result counts as
 * success and sends the user to the login screen while the app exits; a null result shows nothing.
 * The back button only plays the back animation.
 */
package com.oa8000.android.setting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.login.activity.LoginActivity;
import com.oa8000.android.setting.manager.SettingManager;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.androidphone_8.R;

public class SettingModifyPsActivity extends SwipeBackActivity implements View.OnClickListener {

	private EditText currentPsTextView;

	private EditText newPsTextView;

	private EditText confirmPsTextView;

	/**
	 * Created lazily by getSettingManager, which the background task calls.
	 */
	private SettingManager settingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_ps_layout);
		initData();
	}

	private void initData() {
		super.initNavigation();
		pullDownImageView.setVisibility(View.GONE);
		moduleNameTextView.setText(getResources().getString(R.string.settingPsTitle));
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));
		leftPartLinearLayout.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(getResources().getString(R.string.commonSure));
		rightPartTextView.setOnClickListener(this);

		currentPsTextView = (EditText) findViewById(R.id.current_ps);
		newPsTextView = (EditText) findViewById(R.id.new_ps);
		confirmPsTextView = (EditText) findViewById(R.id.confirm_ps);

		TextView currentPsTitleTextView = (TextView) findViewById(R.id.current_ps_title);
		currentPsTitleTextView.setText(getResources().getString(R.string.settingCurrentPs));

		TextView newPsTitleTextView = (TextView) findViewById(R.id.new_ps_title);
		newPsTitleTextView.setText(getResources().getString(R.string.settingNewPs));


		TextView confirmPsTitleTextView = (TextView) findViewById(R.id.confirm_ps_title);
		confirmPsTitleTextView.setText(getResources().getString(R.string.settingConfirmPs));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 左按钮
			case R.id.left_part_layout:
				doBackAnim();
				break;
			// 确定
			case R.id.right_part:
				finishModifyPs();
				break;
			default:
				break;
		}
	}

	/**
	 * Checks stop at the first failure, each with its own toast: the current, new and confirm
	 * fields must be non-empty, in that order, and new must equal confirm. The task then receives
	 * the current password and the confirmation, which equals the new password at that point.
	 */
	private void finishModifyPs() {

		String currentPs = currentPsTextView.getText().toString();

		String newPs = newPsTextView.getText().toString();

		String confirmPs = confirmPsTextView.getText().toString();

		if (currentPs == null || currentPs.isEmpty() || currentPs.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.settingInputCurrentPs), Toast.LENGTH_SHORT).show();
			return;
		}

		if (newPs == null || newPs.isEmpty() || newPs.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.settingInputNewPs), Toast.LENGTH_SHORT).show();
			return;
		}

		if (confirmPs == null || confirmPs.isEmpty() || confirmPs.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.settingInputConfirmPs), Toast.LENGTH_SHORT).show();
			return;
		}

		if (!newPs.equals(confirmPs)) {
			Toast.makeText(this, getResources().getString(R.string.settingCheckPs), Toast.LENGTH_SHORT).show();
			return;
		}

		ModifyPsTask modifyTask = new ModifyPsTask();
		modifyTask.execute(currentPs, confirmPs);

	}

	/**
	 * Called from doInBackground on a worker thread; synchronized makes the null check and the
	 * creation one step under this activity's lock.
	 */
	public synchronized SettingManager getSettingManager() {
		if (settingManager == null) {
			settingManager = new SettingManager(this);
		}
		return settingManager;
	}

	private class ModifyPsTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the current password and params[1] the new one, in the order they were
			// passed to execute.
			return getSettingManager().updateUserPassword(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a non-null reply counts as success. On null, no message is shown and the screen
			// stays open.
			if (result != null) {
				Toast.makeText(SettingModifyPsActivity.this, R.string.settingModifyPsSuccess, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("modifyPs",true);
				intent.setClass(SettingModifyPsActivity.this, LoginActivity.class);
				// The login screen is started before this screen and the app are closed, so it is
				// what remains afterwards.
				startActivity(intent);
				SettingModifyPsActivity.this.doBackAnim();
				App.getApp().exit(false);
			}
		}
	}
}
