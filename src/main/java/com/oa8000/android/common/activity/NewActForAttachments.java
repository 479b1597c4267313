/*
 * Abstract base for creation screens that turns results from a file picker, gallery, camera, video
 * recorder and audio recorder into confirmed uploads. onActivityResult dispatches on the request
 * code and opens streams or reads paths and sizes. It then shows a dialog with the size, and
 * confirming starts one SpinnearProTask per file. A successful task bumps the numbering counters
 * and passes parsed attachment models to afterUploadImageOrAudio. The flags isImgOrAudioFlg,
 * isTakePhotoFlg and isVideo are set when a result arrives and read later in onPostExecute, so
 * they describe the most recent result rather than each task.
 */
package com.oa8000.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.FileManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.AttachListView;
import com.oa8000.android.more.view.CustomFloatingView;
import com.oa8000.android.trace.view.UploadAttachmentsViewForTrace;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <pre>
 * 所有关于新建的共通Activity
 * 功能的描述：主要用于附件的上传
 * </pre>
 */
public abstract class NewActForAttachments extends NewAct implements UploadAttachmentsView.FuctionOnClickInterface {

	/**
	 * 上传文件所用的LinearLayout
	 */
	protected LinearLayout attachmentMenuLayout;

	/**
	 * logo区域滑动效果的控件
	 */
	protected CustomFloatingView moreOperationTextView;

	protected AttachListView attachListView;

	/**
	 * 上传文件控件
	 */
	protected UploadAttachmentsView uploadAttachmentsView;

	/**
	 * 跟踪专用上传文件控件
	 */
	protected UploadAttachmentsViewForTrace uploadAttachmentsViewForTrace;

	/**
	 * 获取文件的请求码
	 */
	public static final int REQUEST_CODE_ATTACH_LOCAL_FILE = 2;
	/**
	 * 语音附件索引
	 */
	protected int attachNumVoice = 1;
	/**
	 * 视频附件索引
	 */
	protected int attachNumVideo = 1;
	/**
	 * 图片附件索引
	 */
	protected int attachNumImag = 1;

	/**
	 * 视频存放路径
	 */
	private final String vedioPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/vedio";

	/**
	 * 照片存放路径
	 */
	protected final String picPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/camera";

	/**
	 * 判断图片或者音频
	 */
	protected boolean isImgOrAudioFlg;

	/**
	 * 是否拍照
	 */
	protected boolean isTakePhotoFlg;

	/**
	 * 是否视频
	 */
	protected boolean isVideo;

	/**
	 * 用于判断上传文件控件是否是展开状态
	 */
	private boolean isUpFlg;

	/**
	 * 上传文件区域的高度
	 */
	private int attachmentHeight;

	/**
	 * Shared field overwritten for every half-size copy, both in onActivityResult and in each
	 * upload task.
	 */
	private String shortImgName;

	/**
	 * The trailing slash lets a file name be appended directly.
	 */
	private String shortImgPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/shortimg/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * <pre>
	 * 文件上传的处理
	 * 功能的描述：文件上传
	 * </pre>
	 */
	public void uploadImg(String url, boolean imgOrAudio, long fileSize, int upLoadType, FileInputStream fis, boolean imageload) {
		// The public entry always passes sendOldImageFlg false, so only the private overload can
		// make a task upload a half-size copy.
		uploadImg(url, imgOrAudio, fileSize, upLoadType, fis, imageload, false);
	}

	private void uploadImg(String url, boolean imgOrAudio, long fileSize, int upLoadType, FileInputStream fis, boolean imageload,
			boolean sendOldImageFlg) {
		int progressTitle = 0;
		// upLoadType 1, 2 and 3 pick the image, audio and video progress titles; any other value
		// leaves the title as 0.
		if (upLoadType == 1) {
			progressTitle = R.string.commonImgUpLoading;
		} else if (upLoadType == 2) {
			progressTitle = R.string.commonAudioUploading;
		} else if (upLoadType == 3) {
			progressTitle = R.string.commonVedioUploading;
		}

		SpinnearProTask spinTask = new SpinnearProTask(this, progressTitle, R.string.commonWait);
		// doInBackground reads these fields, so they must all be set before execute.
		spinTask.url = url;
		spinTask.imgOrAudio = imgOrAudio;
		spinTask.fileSize = fileSize;
		spinTask.fis = fis;
		spinTask.imageload = imageload;
		spinTask.sendOldImageFlg = sendOldImageFlg;
		spinTask.execute();
	}

	/**
	 * 多张图片时提示框
	 *
	 * @title showAlertDialogForImageUpload
	 * @return void
	 */
	public void showAlertDialogForImageUpload(String[] pathStrArray, boolean imgOrAudio, long fileSize, boolean sendOldImageFlg,
			List<FileInputStream> fileInputStreamList) {
		DialogImageListener dListener = new DialogImageListener(pathStrArray, imgOrAudio, fileSize, fileInputStreamList);
		dListener.sendOldImageFlg = sendOldImageFlg;
		// The message embeds getSize, e.g. a fileSize of 1536 shows as (1.5KB).
		dListener.show(this.getResources().getString(R.string.commonAlert), this.getResources().getString(R.string.commonFileSizeIs) + getSize(fileSize)
				+ this.getResources().getString(R.string.commonSureToContinue), R.string.commonContinue, R.string.commonCancel);
	}

	/**
	 * <pre>
	 * 弹出文件确认框
	 * 功能的描述：弹出文件上传确认
	 * </pre>
	 */
	public void showAlertDialogForUpload(String url, boolean imgOrAudio, long fileSize, int upLoadType) {
		DialogListener dListener = new DialogListener(url, imgOrAudio, fileSize, upLoadType);
		dListener.show(this.getResources().getString(R.string.commonAlert), this.getResources().getString(R.string.commonFileSizeIs) + getSize(fileSize)
				+ this.getResources().getString(R.string.commonSureToContinue), R.string.commonContinue, R.string.commonCancel);
	}

	/**
	 * Uses the largest unit the size reaches, with one decimal: 2621440 gives (2.5MB), 1536 gives
	 * (1.5KB) and 500 gives (500.0B). String.format without a locale uses the default locale's
	 * decimal separator.
	 */
	public String getSize(long lSize) {
		double dsize = new Double(lSize);
		double temp = 0.0D;
		String mSize = "";
		if (dsize >= 1024 * 1024) {
			temp = dsize / (1024 * 1024);
			mSize = "(" + String.format("%.1f", temp) + "MB)";
		} else if (dsize >= 1024) {
			temp = dsize / (1024);
			mSize = "(" + String.format("%.1f", temp) + "KB)";
		} else {
			mSize = "(" + String.format("%.1f", dsize) + "B)";
		}
		return mSize;
	}

	/**
	 * 弹出文件确认框
	 */
	class DialogListener extends PromptOkCancel {
		String url;
		boolean imgOrAudio;
		long fileSize;
		private int upLoadType;

		public DialogListener(String url, boolean imgOrAudio, long fileSize, int upLoadType) {
			super(NewActForAttachments.this);
			this.url = url;
			this.imgOrAudio = imgOrAudio;
			this.fileSize = fileSize;
			this.upLoadType = upLoadType;
		}

		@Override
		protected void onOk() {
			// No stream is passed; because imageload is true and sendOldImageFlg is false, the
			// task opens url itself.
			uploadImg(url, imgOrAudio, fileSize, upLoadType, null, true);
		}
	}

	/**
	 * 弹出多选图片确认框
	 */
	class DialogImageListener extends PromptOkCancel {
		String url;
		String[] pathArray;
		boolean imgOrAudio;
		long fileSize;
		boolean sendOldImageFlg;
		List<FileInputStream> fileInputStreamList;

		public DialogImageListener(String[] pathArray, boolean imgOrAudio, long fileSize, List<FileInputStream> fileInputStreamList) {
			super(NewActForAttachments.this);
			this.pathArray = pathArray;
			this.imgOrAudio = imgOrAudio;
			this.fileSize = fileSize;
			this.fileInputStreamList = fileInputStreamList;
		}

		@Override
		protected void onOk() {
			// Starts one task per path, pairing path i with stream i from the list, and imageload
			// false makes each task use that stream. The combined size of all images goes to every
			// task, and isImgOrAudioFlg is read from the activity at confirmation time. A null
			// stream ends as a null result, which shows the failure toast.
			for (int i = 0; i < pathArray.length; i++) {
				String path = pathArray[i];
				uploadImg(path, isImgOrAudioFlg, fileSize, 1, fileInputStreamList.get(i), false, sendOldImageFlg);
			}
		}

	}

	/**
	 * @Title: testUploadHeight 
	 * @Description: 测试height 
	 * @return void  
	 */
	protected void testUploadHeight() {
		// Call only after attachmentMenuLayout is set. The height is known only after the next
		// layout pass, and until then attachmentHeight stays 0, so the menu would slide by 0.
		ViewTreeObserver attachmentVo = attachmentMenuLayout.getViewTreeObserver();
		AnimOnGlobalLayoutListener animOnGlobalLayoutListener = new AnimOnGlobalLayoutListener();
		attachmentVo.addOnGlobalLayoutListener(animOnGlobalLayoutListener);

	}

	/**
	 * 用于获取上传文件区域高度
	 */
	private class AnimOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		@Override
		public void onGlobalLayout() {
			// Removing itself first means the height is measured once.
			attachmentMenuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			attachmentHeight = attachmentMenuLayout.getHeight();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 500 is the audio recorder. Anything else is treated as a possible selection
		// screen.
		// 文件选择界面返回
		if (requestCode == REQUEST_CODE_ATTACH_LOCAL_FILE) {
			// Picker results go straight to the subclass without any upload task.
			if (data != null && null != data.getExtras()) {
				List<AttachFileModel> listRes = data.getExtras().getParcelableArrayList("attachments");
				afterUploadImageOrAudio(listRes);
			}

		} else if (requestCode == Util.PICK_PHOTO_CODE) {
			if (data != null && resultCode != RESULT_CANCELED) {

				// onPostExecute reads these flags later; a gallery pick is not a photo, so
				// attachNumImag does not advance.
				isTakePhotoFlg = false;
				isImgOrAudioFlg = true;
				isVideo = false;
				String pathList = data.getStringExtra("path");

				boolean sendOldImageFlg = data.getBooleanExtra("sendOldImageFlg", false);
				if (pathList != null) {
					// The path extra joins several paths with ';', e.g. "a.jpg;b.jpg" gives two
					// streams and later two uploads.
					String[] pathArray = pathList.split(";");
					if (pathArray != null && pathArray.length > 0) {
						// Running total of available() across all streams, which is shown in the
						// confirmation dialog.
						int fileSize = 0;
						List<FileInputStream> fileInputStreamList = new ArrayList<FileInputStream>();
						for (int i = 0; i < pathArray.length; i++) {
							String url = pathArray[i];
							FileInputStream fis = null;
							if (sendOldImageFlg) {
								try {
									BitmapFactory.Options options = new BitmapFactory.Options();
									//回收机制
									options.inPurgeable = true;
									//尺寸被缩放 2倍
									options.inJustDecodeBounds = true;
									// The first decode only reads the dimensions. The second, with
									// inSampleSize 2, loads half the width and height (a quarter
									// of the pixels), and this bitmap is saved as a quality-50
									// JPEG under shortImgPath.
									BitmapFactory.decodeFile(url, options);
									options.inSampleSize = 2;
									options.inJustDecodeBounds = false;
									Bitmap bitmap = BitmapFactory.decodeFile(url, options);
									int lastSeparatorIndex = url.lastIndexOf("/");
									shortImgName = url.substring(lastSeparatorIndex + 1, url.length());

									// If decoding or saving fails, a toast is shown, every stream
									// opened so far is closed, and the whole batch is dropped.
									if (bitmap != null && saveBitmap2file(bitmap, shortImgPath + shortImgName)) {
										try {
											fis = new FileInputStream(shortImgPath + shortImgName);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
									} else {
										CommToast.show(this, R.string.commonAttachUploadFailure, 3000);
										for (FileInputStream opened : fileInputStreamList) {
											if (opened != null) {
												try {
													opened.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										}
										return;
									}
								} catch (OutOfMemoryError e) {
									// An OutOfMemoryError leaves fis null, so this image gets a
									// null entry and fails later in its task.
									e.printStackTrace();
								}
							} else {
								try {
									fis = new FileInputStream(url);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}

							if (fis != null) {
								try {
									fileSize += fis.available();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							// Null entries are added as well, so index i in the list stays aligned
							// with index i in pathArray.
							fileInputStreamList.add(fis);
						}

						showAlertDialogForImageUpload(pathArray, isImgOrAudioFlg, fileSize, sendOldImageFlg, fileInputStreamList);
					}
				}
			}
			//照相
		} else if (requestCode == Util.TAKE_PHOTO_CODE) {
			// The camera path is rebuilt from attachNumImag, which advances only after a
			// successful photo upload, so a cancelled or failed shot reuses the same name.
			String fullPath = picPath + "/" + this.getResources().getString(R.string.commonPictureFile) + attachNumImag + ".jpeg";
			File file = new File(fullPath);
			if (resultCode == RESULT_CANCELED) {
				// A cancelled capture removes any file already written at that path.
				if (file.exists()) {
					file.delete();

				}
			} else {
				isTakePhotoFlg = true;
				isImgOrAudioFlg = true;
				isVideo = false;
				showAlertDialogForUpload(fullPath, isImgOrAudioFlg, file.length(), 1);

			}
			//从VideoRecord返回
		} else if (requestCode == RecordVideoActivity.VIDEO_UPLOAD) {
			// Goes on when the result is not cancelled and either no data came back or its
			// isCameraFlg extra is true, which is the default.
			if (resultCode != RESULT_CANCELED && (data == null || data.getBooleanExtra("isCameraFlg", true))) {
				String fullPath = RecordVideoActivity.getVideoPath();
				Long size = RecordVideoActivity.getVideoSize();
				isImgOrAudioFlg = false;
				isVideo = true;
				showAlertDialogForUpload(fullPath, isImgOrAudioFlg, size, 3);
			}

			//从RecordAcitvity返回
		} else if (requestCode == 500) {
			if (resultCode != RESULT_CANCELED && (data == null || data.getBooleanExtra("isAudioFlg", true))) {
				isImgOrAudioFlg = false;
				isVideo = false;
				// Path and size come from RecordActivity's static getters at the moment the result
				// arrives.
				showAlertDialogForUpload(RecordActivity.getAmrPath(), isImgOrAudioFlg, RecordActivity.getAmrSize(), 2);
			}

		} else {
			// 返回select activity
			if (resultCode == RESULT_OK && null != data && null != data.getExtras()
					&& "SelectionActivity".equals(data.getExtras().getString("activityType"))) {
				// Only an OK result tagged SelectionActivity reaches the subclass, and the
				// selection extras are removed after it has read them.
				getExListEditContent(data);
				data.removeExtra("selectionIdStr");
				data.removeExtra("selectionNameStr");
			}
		}
	}

	// 保存方法 
	static boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 50;

		int lastSeparatorIndex = filename.lastIndexOf("/");
		String path = filename.substring(0, lastSeparatorIndex);
		String name = filename.substring(lastSeparatorIndex + 1, filename.length());

		File tempfile = new File(filename);
		if (tempfile.exists()) {
			// The old file is deleted first because the stream below opens in append mode, which
			// would otherwise put the new JPEG after the old bytes.
			tempfile.delete();
		}

		File dirPath = new File(path);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		File file = new File(dirPath, name);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e("TAG", "Exception: " + Log.getStackTraceString(e));
				e.printStackTrace();
				return false;
			}

		}

		FileOutputStream stream;
		try {
			stream = new FileOutputStream(file, true);
		} catch (FileNotFoundException e) {
			Log.e("TAG", "Exception: " + Log.getStackTraceString(e));
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try {
			return bmp.compress(format, quality, stream);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fuctionOnClick(String type) {
		//关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When a view has focus, the soft keyboard is hidden; for "more", the calling thread then
		// sleeps 100 ms before the panel moves.
		if (imm != null) {
			//判断是否开启键盘
			if (imm.isActive()) {
				//判断当前是否有焦点控件
				if (getCurrentFocus() != null) {
					//关闭键盘
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					//打开多功能区域的时候，让当前线程等待0.1秒
					if (type != null && type.equals("more")) {

						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		//多功能区域显示处理
		if (type != null && type.equals("more")) {

			// isUpFlg toggles the panel. The first "more" click lifts the menu, and the floating
			// view if present, by half the measured height (400 px gives -200); the next click
			// returns both to 0.
			if (isUpFlg) {
				isUpFlg = false;
				attachmentMenuLayout.animate().translationY(0);
				if (moreOperationTextView != null) {
					moreOperationTextView.animate().translationY(0);
				}

			} else {
				attachmentMenuLayout.animate().translationY(-((attachmentHeight) / 2));
				if (moreOperationTextView != null) {
					moreOperationTextView.animate().translationY(-((attachmentHeight) / 2));
				}
				isUpFlg = true;
			}
		}
		// Every type, null included, reaches the subclass after this shared handling.
		fuctionOnClickDetail(type);
	}

	/**
	 * 获取上传文件的JSON数据
	 */
	protected String getUpFileJSON(List<AttachFileModel> listRes) {

		String upFile = Util.getFileJSONArrayString(listRes);
		return upFile;
	}

	/**
	 * Uploads one file in the background and returns the server's uploadFileNameAry text or the
	 * last raw response, or null on any failure.
	 */
	class SpinnearProTask extends SpinnerProgressTask<Void, String> {
		String url;
		boolean imgOrAudio;
		long fileSize;
		FileInputStream fis;
		boolean sendOldImageFlg;
		boolean imageload;

		public SpinnearProTask(Context context, int progressTitle, int spinnerTitle) {
			super(context, progressTitle, spinnerTitle);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String resultStr = null;
			try {

				// Any exception escaping the upload, including one thrown while closing the
				// stream, becomes a null result.
				resultStr = doSingleUpload();
			} catch (Exception e) {

			}

			return resultStr;
		}

		/**
		 * 上传单个文件
		 * 
		 * @return 上传结果，失败时为null
		 * @throws IOException
		 */
		private String doSingleUpload() throws IOException {
			String resultStr = null;
			// Images are sent in chunks of at most DEFAULT_FILE_SEGMENT_SIZE bytes. Each request
			// carries the writeToPath from the previous response, which is empty for the first
			// chunk.
			byte[] buffer = new byte[App.DEFAULT_FILE_SEGMENT_SIZE];
			String path = url;

			int length = 0;

			// With imageload true, the task opens the file itself, or a half-size copy it writes
			// first; with imageload false, it reads the stream handed in.
			if (imageload) {
				if (!sendOldImageFlg) {
					fis = new FileInputStream(path);
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					//回收机制
					options.inPurgeable = true;
					//尺寸被缩放 2倍
					options.inJustDecodeBounds = true;
					Bitmap bitmap = BitmapFactory.decodeFile(url, options);
					options.inSampleSize = 2;
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(url, options);
					int lastSeparatorIndex = url.lastIndexOf("/");
					shortImgName = url.substring(lastSeparatorIndex + 1, url.length());

					saveBitmap2file(bitmap, shortImgPath + shortImgName);
					fis = new FileInputStream(shortImgPath + shortImgName);
				}
			}

			FileInputStream fisAudio = null;

			Intent intent = getIntent();

			// The currentFiles extra from the activity's launching intent is sent with every
			// chunk.
			String currentFileJSONStr = intent.getStringExtra("currentFiles");

			String writeToPath = "";
			try {
				FileManager fileManager = getFileManager();

				try {
					// The loop ends on cancel, end of file, or a null or "null" response; for
					// audio and video it ends after the first pass.
					while (!isCancelled() && (length = fis.read(buffer)) != -1) {
						// 处理音频
						if (!imgOrAudio) {
							// Audio and video are not chunked. The whole file is read again into
							// one array of fileSize bytes and sent in a single call, and a size of
							// 0 falls back to the recorder's size.
							if (fileSize == 0) {
								fileSize = RecordActivity.getAmrSize();
							}
							byte[] datAudio = new byte[(int) fileSize];
							fisAudio = new FileInputStream(path);
							if (fisAudio.read(datAudio) != -1) {
								String filename_end = path.substring(path.lastIndexOf(".") + 1);
								String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								resultStr = fileManager.uploadFileForAudio(datAudio, filename_end, filename, "");
							} else {
								break;
							}
						} else {
							String duandian = "dat";
							resultStr = fileManager.uploadFile(buffer, duandian, currentFileJSONStr, path, writeToPath, length);
						}
						if (resultStr != null && !resultStr.equals("null")) {
							JSONObject jsonObject = new JSONObject(resultStr);
							// writeToPath赋值
							writeToPath = Util.getJasonValue(jsonObject, "writeToPath", "");
						} else {
							return null;
						}
						if (!imgOrAudio) {
							break;
						}
					}
					// If no response was received, e.g. an empty file or a cancel before the first
					// read, parsing throws and the result becomes null.
					JSONObject jsonObject2 = new JSONObject(resultStr);
					// 解析返回的数据
					if (!"".equals(Util.getJasonValue(jsonObject2, "uploadFileNameAry", ""))) {
						resultStr = Util.getJasonValue(jsonObject2, "uploadFileNameAry", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultStr = null;
				}

			} finally {
				// The task closes fis whether it opened the stream or received it, so streams from
				// onActivityResult belong to their task.
				fis.close();
				if (fisAudio != null) {
					fisAudio.close();
				}
			}

			// The half-size copy is removed once the upload has finished, whatever the result.
			if (sendOldImageFlg) {
				File tempFile = new File(shortImgPath + url.substring(url.lastIndexOf("/") + 1));
				if (tempFile.exists() && tempFile.isFile()) {
					tempFile.delete();
				}
			}

			return resultStr;
		}

		@Override
		protected void onPostExecute(String fileArray) {
			super.onPostExecute(fileArray);

			if (fileArray == null) {

				CommToast.show(NewActForAttachments.this, R.string.commonAttachUploadFailure, 3000);
			} else {
				List<AttachFileModel> listRes;
				// The parser is chosen by the activity-wide isImgOrAudioFlg: images use the plain
				// parser, and audio and video use the Base64 variant.
				if (isImgOrAudioFlg) {
					listRes = Util.getFileListByJSONStr(fileArray);

					//图片
					if (isTakePhotoFlg) {
						// Counters advance only on success, e.g. one photo takes attachNumImag
						// from 1 to 2; the new values go to whichever upload views exist.
						attachNumImag++;
					}
				} else {
					listRes = Util.getFileListByJSONObjectForDecodeBase64String(fileArray);
					//视频
					if (isVideo) {
						attachNumVideo++;
					}
					//音频
					else {
						attachNumVoice++;
					}
				}

				if (uploadAttachmentsView != null) {
					uploadAttachmentsView.setNum(attachNumVoice, attachNumVideo, attachNumImag);
				}

				if (uploadAttachmentsViewForTrace != null) {
					uploadAttachmentsViewForTrace.setNum(attachNumVoice, attachNumVideo, attachNumImag);
				}

				afterUploadImageOrAudio(listRes);
			}

		}

	}

	/**
	 * Called with an OK SelectionActivity result before its selection extras are removed.
	 */
	protected abstract void getExListEditContent(Intent data);

	/**
	 * Receives attachment models either from a picker result or from a finished upload.
	 */
	public abstract void afterUploadImageOrAudio(List<AttachFileModel> listRes);

	/**
	 * Called at the end of every fuctionOnClick, after the keyboard and panel handling.
	 */
	public abstract void fuctionOnClickDetail(String type);

}
