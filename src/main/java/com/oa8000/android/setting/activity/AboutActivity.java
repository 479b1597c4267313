/*
 * Shows the settings About screen. It sets up the inherited navigation bar with a back arrow, then
 * fills a text view with the app's version name read from the package manager. Tapping the left
 * part of the bar plays the back animation.
 */
package com.oa8000.android.setting.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.androidphone_8.R;

/**
 * 关于：显示版本号
 */
public class AboutActivity extends SwipeBackActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		// The inherited navigation fields used below are accessed only after this call and after
		// the layout is set.
		super.initNavigation();
		pullDownImageView.setVisibility(View.GONE);
		moduleNameTextView.setText(getResources().getString(R.string.settingAboutTitle));
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageDrawable(getResources().getDrawable(R.drawable.left_arrow_white));
		leftPartLinearLayout.setOnClickListener(this);

		// Stays empty if the package lookup fails, so the version line still shows, with a blank
		// version.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView versionTextView = (TextView) findViewById(R.id.about_version_code);
		// settingVersion is a format string, and the version name fills its argument.
		versionTextView.setText(getResources().getString(R.string.settingVersion, versionName));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_part_layout) {
			doBackAnim();
		}
	}
}
