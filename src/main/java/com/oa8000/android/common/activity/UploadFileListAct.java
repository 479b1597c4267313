/*
 * Lets the user browse folders on external storage, mark files, and upload the marked files piece
 * by piece, returning the server's description of each uploaded file to the caller. fill lists one
 * folder into mLocalFiles and rebuilds the adapter. The item click handler and the save path both
 * read that same list, so they always act on the folder currently shown. The save button copies
 * the marked, non-empty files into uploadFiles and starts a background task. That task streams
 * each file in segments and collects the parsed results into multiFiles, which onPostExecute
 * places in the result intent.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.App;
import com.oa8000.android.common.adapter.FileListAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.model.LocalFileModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.FileUtil;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传的文件清单画面
 *
 */
public class UploadFileListAct extends NewAct implements View.OnClickListener {

	public static Mode MODE = Mode.MD_MUTIPLE_SELECT;
	
	public static enum Mode {
		MD_NON_SELECT(0), MD_SINGLE_SELECT(1), MD_MUTIPLE_SELECT(2);
		
		public int value;
		
		private Mode(int aValue) {
			value = aValue;
		}
	}
	
	// 文件清单区域
	private ListView mFileLv;
	private TextView mCurrentDirEdt;
	private File mCurrentDir;
	private List<LocalFileModel> mLocalFiles;
	private FileListAdapter mFileListAdapter;
	
	private List<AttachFileModel> multiFiles;

	private boolean multiFlag = true;
	
	private List<LocalFileModel> uploadFiles;
	private AttachFileModel attachFileModel;
	private HorizontalScrollView currentPathLayoutScrollView;
	private Handler currentPathHandler;
	private TextView comTitleTextView;

	private LinearLayout backLayout;

	private ImageButton leftBackBt;

	private TextView rightSaveBt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.directory_list);
		
		// Created before fill runs, because fill posts message 1 to this handler to scroll the
		// path bar after each new path text is set.
		currentPathHandler = new currentPath(this);
		
		mLocalFiles = new ArrayList<LocalFileModel>();
		
		uploadFiles = new ArrayList<LocalFileModel>();

		initComponent();

		// When storage is not writable nothing is listed and mCurrentDir stays null, so a later
		// back press simply closes the screen.
		if (!FileUtil.isSdCardWritable()) {
			CommToast.show(this, R.string.commonNoSdcard);
		} else {
			fill(Environment.getExternalStorageDirectory());
		}
	}
	
	private void initComponent() {
		// 创建多个附件
		multiFiles = new ArrayList<AttachFileModel>();
		// 得到单个的attachFile
		attachFileModel = getIntent().getParcelableExtra("file");
		
		mFileLv = (ListView) findViewById(R.id.file_list);
		mFileLv.setOnItemClickListener(new FileLvOnItemClickListener());

		mCurrentDirEdt = (TextView) findViewById(R.id.current_path_edt);
		mCurrentDirEdt.setEnabled(false);
		
		currentPathLayoutScrollView = (HorizontalScrollView) findViewById(R.id.LinearLayout02);
		navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
		
		moduleNameTextView = (TextView) findViewById(R.id.module_name);
		moduleNameTextView.setText(R.string.commonLocalFile);
		
		pullDownImageView = (ImageView) findViewById(R.id.pull_down);
		pullDownImageView.setVisibility(View.GONE);
		leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartImageView.setImageResource(R.drawable.left_back);
		leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
		leftPartLinearLayout.setOnClickListener(this);
		rightPartTextView = (TextView) findViewById(R.id.right_part);
		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(R.string.commonSave);
		rightPartTextView.setOnClickListener(this);
		
		backLayout = (LinearLayout) findViewById(R.id.current_path_back);
		backLayout.setOnClickListener(this);
	}

	/**
	 * A null folder is ignored; this happens when moving up from the filesystem root, whose parent
	 * is null. Each call builds new LocalFileModel objects, so marks made in one folder are lost
	 * once another folder is shown. An unreadable folder, for which listFiles returns null, shows
	 * as an empty list.
	 */
	private void fill(File f) {

		if (f != null) {

			if (Environment.getExternalStorageDirectory().equals(f)) {
				
				backLayout.setVisibility(View.GONE);
				
			} else {
				backLayout.setVisibility(View.VISIBLE);
			}

			mCurrentDir = f;

			mCurrentDirEdt.setText(mCurrentDir.getAbsolutePath());
			
			currentPathHandler.sendEmptyMessage(1);
			
			File[] files = f.listFiles();
			mLocalFiles.clear();
			if (files != null) {
				for (File aFile : files) {
					LocalFileModel attachment = new LocalFileModel();
					attachment.setFile(aFile);
					mLocalFiles.add(attachment);
				}
			}
			// The order comes from LocalFileModel's own comparison, and list positions depend on
			// it.
			Collections.sort(mLocalFiles);
			final List<String> items = new ArrayList<String>();
			for (LocalFileModel att : mLocalFiles) {
				if (att.getFile().isDirectory()) {
					items.add("[" + att.getFile().getName() + "]");
				} else {
					items.add(att.getFile().getName());
				}
			}
			mFileListAdapter = new FileListAdapter(mLocalFiles,
					UploadFileListAct.this);
			mFileLv.setAdapter(mFileListAdapter);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back at the storage root, or when no folder is listed, closes the screen. Anywhere else it moves up one folder.
		if (mCurrentDir == null || Environment.getExternalStorageDirectory().equals(mCurrentDir)) {
			finish();
		} else {
			if (mCurrentDir != null) {
				fill(mCurrentDir.getParentFile());
			}
		}
	}
	
	/**
	 * 文件列表项的点击事件
	 */
	class FileLvOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes mLocalFiles because that same list backs the adapter built in fill.
			final LocalFileModel att = mLocalFiles.get(position);
			if (att.getFile().isDirectory()) {

					fill(att.getFile());
			} else {
				
					// Files toggle their mark on each tap, and the adapter refresh redraws the
					// changed row; tapping a folder navigates into it instead.
					if (att.isSelected()) {
						att.setSelected(false);
					} else {
						att.setSelected(true);
					}
					mFileListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_part_layout:
			UploadFileListAct.this.finish();
			break;
		case R.id.current_path_back:
			this.onBackPressed();
			break;
			
		case R.id.right_part:
			uploadMultfile();

			break;

		default:
			break;
		}
	}

	/**
	 * 多文件上传操作
	 */
	private void uploadMultfile() {
		// Cleared first so that pressing save again does not queue the same files twice.
		uploadFiles.clear();
		for (LocalFileModel attach : mLocalFiles) {
			if (!attach.isSelected()) {
				continue;
			}
			// One empty marked file cancels the whole save before anything is sent.
			if (attach.getFile().length() == 0) {
				CommToast.show(UploadFileListAct.this, R.string.commonPleaseSelectValidFile);
				return;
			}
			uploadFiles.add(attach);
		}
		// Runs even when nothing is marked; with uploadFiles empty and multiFiles still empty, the
		// task returns null and the failure toast appears.
		upload();
	}

	/**
	 * 上传操作
	 */
	private void upload() {
		FileListActSpinnerProgressTask task = new FileListActSpinnerProgressTask(
				UploadFileListAct.this,
				R.string.commonAttachmentUploading,
				R.string.commonWait);
		task.execute();
	}

	/**
	 * 上传附件用异步
	 */
	class FileListActSpinnerProgressTask extends
			SpinnerProgressTask<Void, String> {

		public FileListActSpinnerProgressTask(Context aContext, int modelName,
				int operationName) {
			super(aContext, modelName, operationName);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Any exception escaping the upload becomes null, which onPostExecute reports as a
				// failed upload.
				return doSingleUpload();
			} catch (Exception e) {
				return null;
			}
		}



		/**
		 * Each chunk is sent together with the writeToPath returned for the previous chunk,
		 * starting from an empty string. For a file 2.5 segments long, three calls are made: the
		 * first two send a full buffer, and the last sends half, as given by bytesRead. A reply
		 * holding an error text, the text "null", or nothing ends that file with response null. A
		 * good reply continues with the next chunk.
		 */
		private String doSingleUpload() throws IOException {
			for (LocalFileModel file : uploadFiles) {
				String response = null;
				int bytesRead;
				String writeToPath = "";
				// The buffer is reused for every chunk, so only its first bytesRead bytes are
				// valid on each call.
				byte[] buffer = new byte[App.DEFAULT_FILE_SEGMENT_SIZE];
				final String path = file.getFile().getAbsolutePath();
				FileInputStream imageInputStream = new FileInputStream(path);
				String currentFileJSONStr = getIntent().getStringExtra("currentFiles");
				try {
					// 分部分进行文件传输
					while (!isCancelled()
							&& (bytesRead = imageInputStream.read(buffer)) != -1) {
						// The file manager is fetched lazily, on the first chunk actually read.
						if (fileManager == null) {
							fileManager = getFileManager();
						}
						response = fileManager.uploadFile(buffer, "dat",
								currentFileJSONStr,
								path, writeToPath, bytesRead);
						if (response != null
								&& !response.contains("文件上传失败")
								&& !response.equals("null")) {
							if (response.contains("该文件已存在")) {
								response = null;
							} else if (response
									.contains("您可以上传的最大文件是")) {
								response = null;
							} else {
								JSONObject jsonObject = new JSONObject(response);
								writeToPath = jsonObject
										.getString("writeToPath");
								continue;
							}
						} else {
							response = null;
						}
						break;
					}
					// 最后一次的返回结果中取得上传的文件信息
					JSONObject jsonObject = new JSONObject(
							response);
					response = jsonObject
							.getString("uploadFileNameAry");
				} catch (final Exception e) {
					e.printStackTrace();
					response = null;
				} finally {
					// Runs on success and failure alike, so each file's stream is closed before
					// the next file is opened.
					imageInputStream.close();
				}
				// A file that failed adds nothing, but the loop still goes on to the remaining
				// files.
				if (response != null) {
					multiFiles.addAll(Util
							.getFileListByJSONStr(response));
				}
			}
			// A single file that succeeded is enough to report success, even if other files
			// failed.
			if (multiFiles.isEmpty()) {
				return null;
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// doInBackground returns either null or "success", so null is the value that selects
			// this failure toast.
			if (result == null || result.contains("文件上传失败")) {
				CommToast.show(UploadFileListAct.this, R.string.commonAttachUploadFailure,
						3000);
			} else if (result.contains("该文件已存在")) {
				CommToast.show(UploadFileListAct.this, R.string.commonFileAlreadyExist,
						3000);
			} else if (result.contains("您可以上传的最大文件是")) {
				CommToast.show(UploadFileListAct.this, result, 3000);
			} else {
				// The cast holds because initComponent creates multiFiles as an ArrayList; the
				// caller reads the list under the key "attachments".
				if (multiFlag) {
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("attachments",
							(ArrayList<AttachFileModel>) multiFiles);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				CommToast.show(UploadFileListAct.this, "上传成功！", 3000);
				finish();
			}
		}
	}
	
	/**
	 * 显示路径滚动条
	 */
	private class currentPath extends Handler{  
	    WeakReference<Activity > mActivityReference;  
	    public currentPath(Activity activity){  
	    mActivityReference= new WeakReference<Activity>(activity);  
	    }  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	          // Scrolling to the right edge of the path bar's first child keeps the deepest part
	          // of a long path visible.
	          currentPathLayoutScrollView.smoothScrollTo(currentPathLayoutScrollView.getChildAt(0).getRight(), 0);
	    }  
	}  	
}
