package com.oa8000.android.trace.activity;

import android.os.Bundle;

import com.oa8000.androidphone_8.R;

/**
 * 分发: choose the people a trace is handed out to for reading. It returns their ids under
 * "readerId" with activityType "TraceHandout".
 */
public class TraceHandoutActivity extends TraceFromAllCommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		titleRes = R.string.traceHandoutTitle;
		sureRes = R.string.traceSureToHandout;
		emptyRes = R.string.tracePleaseSectReader;
		activityType = "TraceHandout";
		resultKey = "readerId";
		super.onCreate(savedInstanceState);
	}
}
