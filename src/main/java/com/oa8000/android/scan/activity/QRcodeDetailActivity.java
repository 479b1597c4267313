/*
 * Shows the decoded scan text from the "result" intent extra on a plain page with a header back
 * button. onCreate inflates the layout before initData looks up its views. A back tap closes the
 * page with RESULT_OK and an empty intent.
 */
package com.oa8000.android.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

/**
 * 描述：处理二维码扫描后加载的页面
 *
 */
public class QRcodeDetailActivity extends SwipeBackActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_detail_layout);
		initData();
	}

	private void initData() {
        // Runs before the header views below are touched, because they are used right after.
        super.initNavigation();
        moduleNameTextView.setText(R.string.settingCode);
        pullDownImageView.setVisibility(View.GONE);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);
        leftPartLinearLayout.setOnClickListener(this);

        String contentStr = this.getIntent().getStringExtra("result");
        TextView contentTextView = (TextView) findViewById(R.id.show_content);
        contentTextView.setText(contentStr);
	}

	@Override
	public void onClick(View v) {
		// A tap that follows the previous one too quickly is ignored, so one double tap is handled
		// only once.
		if (SingleClickSync.isFastDoubleClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.left_part_layout:
			Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
			break;
		default:
			break;
		}
	}
}
