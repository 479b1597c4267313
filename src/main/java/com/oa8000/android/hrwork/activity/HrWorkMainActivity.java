/*
 * Attendance check-in screen. On create it starts a high-accuracy AMap location and keeps the
 * latest successful address and coordinates. The user can add a memo and up to five camera photos,
 * then submit one of four sign flags. A submit is refused until an address is known. Otherwise
 * SignTask uploads each photo in the background, joins the returned file ids and sends them with
 * the location, flag and memo. On success the photos and memo are cleared. Back returns to the
 * recorded previous screen, or the home page if none is recorded.
 */
package com.oa8000.android.hrwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.oa8000.android.App;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.homepage.activity.HomePageNewActivity;
import com.oa8000.android.hrwork.adapter.HrWorkLocationPhotoAdapter;
import com.oa8000.android.hrwork.manager.HrWorkManager;
import com.oa8000.android.hrwork.model.HrLocationPhotoModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤打卡：定位当前位置，可加说明和照片，按上班、下班（考勤等级为 4 时还有午间上班、午间下班）打卡
 */
public class HrWorkMainActivity extends BaseAct implements View.OnClickListener, AMapLocationListener {

	/** 从历史记录界面返回时为 false */
	public static boolean isHistoryFlg;

	/** 最多的照片数 */
	private static final int MAX_PHOTO = 5;

	private TextView addressTextView;
	private EditText memoEditText;
	/**
	 * Photos for the next submit, in capture order. The list grows in onActivityResult, shrinks
	 * through afterDeletePhoto, and is emptied after a successful sign.
	 */
	private List<HrLocationPhotoModel> photoList = new ArrayList<HrLocationPhotoModel>();
	private HrWorkLocationPhotoAdapter photoAdapter;
	private AMapLocationClient locationClient;
	/**
	 * Null until the first successful location result; sign checks it. A later failed result keeps
	 * the last good value.
	 */
	private String address;
	private double longitude;
	private double latitude;
	/**
	 * Path the camera is told to write to. It is set before launching and checked for an existing
	 * file when the result arrives.
	 */
	private String picPath;
	/**
	 * Created lazily by getHrWorkManager, which SignTask's background work also calls.
	 */
	private HrWorkManager hrWorkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hr_work_layout);
		// The inherited navigation and loading views are set up after setContentView and before
		// the navigation fields below are used; loading starts hidden.
		super.initNavigation();
		super.initLoadingView();
		hideLoading();
		moduleNameTextView.setText(R.string.hrworkTitle);
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout.setOnClickListener(this);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(R.string.hrworkHistory);
		rightPartTextView.setOnClickListener(this);

		((TextView) findViewById(R.id.hr_work_user)).setText(App.USER_NAME);
		((TextView) findViewById(R.id.hr_work_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		addressTextView = (TextView) findViewById(R.id.hr_work_address);
		memoEditText = (EditText) findViewById(R.id.hr_work_memo);
		photoAdapter = new HrWorkLocationPhotoAdapter(photoList, this);
		((GridView) findViewById(R.id.hr_work_photo_grid)).setAdapter(photoAdapter);
		findViewById(R.id.hr_work_camera).setOnClickListener(this);
		findViewById(R.id.hr_work_start).setOnClickListener(this);
		findViewById(R.id.hr_work_off).setOnClickListener(this);
		View startNoon = findViewById(R.id.hr_work_start_noon);
		View offNoon = findViewById(R.id.hr_work_off_noon);
		startNoon.setOnClickListener(this);
		offNoon.setOnClickListener(this);
		// 考勤等级 4：一天四次打卡（含午间）
		int noonVisibility = "4".equals(getIntent().getStringExtra("attendanceRank")) ? View.VISIBLE : View.GONE;
		startNoon.setVisibility(noonVisibility);
		offNoon.setVisibility(noonVisibility);

		locationClient = new AMapLocationClient(this);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		// Results arrive in onLocationChanged, and the client is released in onDestroy.
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null location or a non-zero error code shows the failure text but keeps any earlier
		// address, so sign can still use it.
		if (location == null || location.getErrorCode() != 0) {
			addressTextView.setText(R.string.hrworkMyAddressFail);
			return;
		}
		address = location.getAddress();
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		addressTextView.setText(address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_part_layout:
			doBack();
			break;
		case R.id.right_part:
			// Set before the history screen starts; being static, it outlives this activity
			// instance.
			isHistoryFlg = true;
			startActivity(new Intent(this, HrWorkHistoryActivity.class));
			break;
		case R.id.hr_work_camera:
			// The limit is checked before each capture, so with 5 photos already taken the camera
			// is not opened and the toast states the limit.
			if (photoList.size() >= MAX_PHOTO) {
				CommToast.show(this, getString(R.string.hrworkPhotoCount, MAX_PHOTO));
			} else {
				// Photos go under external storage /APP_DIR_NAME/BASE_KEY/hrWork; mkdirs creates
				// any missing folders and its result is not checked.
				String path = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY
						+ "/hrWork";
				new File(path).mkdirs();
				// Naming by the current millisecond keeps successive photos from overwriting each
				// other.
				String fileName = System.currentTimeMillis() + ".jpg";
				// The result intent is not read, so onActivityResult finds the photo through this
				// remembered path.
				picPath = path + "/" + fileName;
				Util.takePhoto(this, path, fileName);
			}
			break;
		case R.id.hr_work_start:
			// Flags 1 to 4 stand for sign in, sign out, noon sign in and noon sign out, each with
			// its own success text.
			sign("1", R.string.hrworkSignInSuccess);
			break;
		case R.id.hr_work_off:
			sign("2", R.string.hrworkSignOutSuccess);
			break;
		case R.id.hr_work_start_noon:
			sign("3", R.string.hrworkNoonSignInSuccess);
			break;
		case R.id.hr_work_off_noon:
			sign("4", R.string.hrworkNoonSignOutSuccess);
			break;
		default:
			break;
		}
	}

	/**
	 * 打卡：没有定位到位置时提示
	 *
	 * @param flg 1 上班，2 下班，3 午间上班，4 午间下班
	 * @param successId 成功时的提示
	 */
	private void sign(String flg, int successId) {
		// Nothing is sent until a location result has produced a non-empty address.
		if (address == null || "".equals(address)) {
			CommToast.show(this, R.string.hrworkLocationError);
			return;
		}
		// The loading view stays up until SignTask.onPostExecute hides it.
		showLoading();
		new SignTask(flg, successId).execute();
	}

	/**
	 * 删除一张照片
	 *
	 * @param position 照片的位置
	 */
	public void afterDeletePhoto(int position) {
		// position must be a valid index into photoList as shown by the grid; the file itself
		// stays on disk.
		photoList.remove(position);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture for TAKE_PHOTO_CODE whose file exists at picPath adds a photo;
		// a cancelled capture leaves the list unchanged.
		if (requestCode == Util.TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK && picPath != null
				&& new File(picPath).exists()) {
			HrLocationPhotoModel photo = new HrLocationPhotoModel();
			photo.setPath(picPath);
			photoList.add(photo);
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * synchronized so that concurrent callers share one manager; here it is reached from
	 * SignTask's background thread.
	 */
	private synchronized HrWorkManager getHrWorkManager() {
		if (hrWorkManager == null) {
			hrWorkManager = new HrWorkManager(this);
		}
		return hrWorkManager;
	}

	/**
	 * 上传照片，然后打卡
	 */
	private class SignTask extends AsyncTask<String, String, HashMap<String, String>> {
		private String flg;
		private int successId;

		SignTask(String flg, int successId) {
			this.flg = flg;
			this.successId = successId;
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// File ids are joined with commas, so ids a, b and c become "a,b,c". Empty ids are
			// skipped, so no stray commas appear.
			StringBuilder recordPic = new StringBuilder();
			for (HrLocationPhotoModel photo : photoList) {
				String fileId = uploadPhoto(photo.getPath());
				// One failed upload ends the whole sign: null is returned, and onPostExecute shows
				// the failure toast without the sign call being made.
				if (fileId == null) {
					return null;
				}
				if (!"".equals(fileId)) {
					recordPic.append(recordPic.length() == 0 ? "" : ",").append(fileId);
				}
			}
			// Address and coordinates come from the latest good location result. The memo is read
			// at this point, so text typed during the uploads is included.
			return getHrWorkManager().setPhoneLocationOnlineTime(address, String.valueOf(longitude),
					String.valueOf(latitude), flg, recordPic.toString(), memoEditText.getText().toString(), "");
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			hideLoading();
			// Success needs type "1". The success text is formatted with the returned time, and
			// then the photos and memo are cleared for the next sign.
			if (result != null && "1".equals(result.get("type"))) {
				CommToast.show(HrWorkMainActivity.this, getString(successId, result.get("time")));
				photoList.clear();
				photoAdapter.notifyDataSetChanged();
				memoEditText.setText("");
			} else {
				CommToast.show(HrWorkMainActivity.this, R.string.hrworkCheckingInFailure);
			}
		}
	}

	/**
	 * 上传一张照片
	 *
	 * @return 照片的文件ID（服务器未给出时为 ""），失败时为 null
	 */
	private String uploadPhoto(String path) {
		FileInputStream fis = null;
		try {
			File file = new File(path);
			// The whole file is read into one buffer sized from its length. read may return fewer
			// bytes, and that count is what is passed as the upload length.
			byte[] buffer = new byte[(int) file.length()];
			fis = new FileInputStream(file);
			int length = fis.read(buffer);
			String result = getHrWorkManager().uploadFile(buffer, "jpg", "", path, "", length);
			// A null reply and the literal text "null" both count as failure.
			if (result == null || "null".equals(result)) {
				return null;
			}
			String fileNameAry = Util.getJasonValue(new JSONObject(result), "uploadFileNameAry", "");
			List<AttachFileModel> files = Util.getFileListByJSONStr(fileNameAry);
			// Uses the storage id of the last listed file; an empty list counts as failure.
			return files.isEmpty() ? null : files.get(files.size() - 1).getFileStorageId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including early returns and exceptions.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 返回进入考勤前的界面（没有时为首页）
	 */
	private void doBack() {
		Intent intent;
		// recordLastAct is cleared once used, so it applies to a single return.
		if (App.recordLastAct == null) {
			intent = new Intent(this, HomePageNewActivity.class);
		} else {
			// Starts a fresh instance of the recorded activity's class rather than resuming that
			// instance.
			intent = new Intent(this, App.recordLastAct.getClass());
			App.recordLastAct = null;
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key takes the same path as the toolbar back button instead of just finishing.
		doBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops locating and releases the client created in onCreate.
		locationClient.onDestroy();
	}
}
