/*
 * Wraps HrWorkService calls for attendance: clock-in and clock-out, rank, paged history with
 * picture attachments, subordinates and the address book, plus queued downloads of attachment
 * files. Each service reply is a JSONObject whose "type" of "1" means success and whose "info"
 * string carries the payload, often JSON text that is parsed again. Downloads are two-phase:
 * download() checks the path and queues a Task, then startWork() runs the queue, and each Task
 * pulls the file segment by segment through doDownload and genFile. Both history methods write
 * historyPageCount, which getHistoryPageCount reads back.
 */
package com.oa8000.android.hrwork.manager;

import android.content.Context;
import android.os.Environment;

import com.oa8000.android.App;
import com.oa8000.android.common.manager.FileManager;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.hrwork.activity.HrWorkHistoryActivity;
import com.oa8000.android.hrwork.model.HrWorkPersonModel;
import com.oa8000.android.hrwork.service.HrWorkService;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.ThreadPool;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述：人力管理  <br/>
 */
public class HrWorkManager extends FileManager {
	
	/**
	 * Root of every downloaded file on external storage; download() and genFile refuse any target
	 * whose canonical path falls outside it.
	 */
	private String nomalPath = Environment.getExternalStorageDirectory() + "/" + App.APP_DIR_NAME + "/" + App.BASE_KEY + "/";
	/**
	 * Set only by the three-argument constructor; startWork dereferences it without a null check,
	 * so the manager must be built that way before downloads are started.
	 */
	private HrWorkHistoryActivity activity;

	//人力管理数据连接
	private HrWorkService hrWorkService;
	/**
	 * Leaves hrWorkService and mContext null, so the rank and history calls return null,
	 * getSubUserIdList and getAddressDetail return empty results, and only
	 * setPhoneLocationOnlineTime still reaches the service.
	 */
	public HrWorkManager(){

	}

	public HrWorkManager(Context mContext){
		if(hrWorkService == null) {
			hrWorkService = new HrWorkService();
		}
		this.mContext = mContext;
	}

	public HrWorkManager(Context mContext,HrWorkHistoryActivity activity){
		if(hrWorkService == null) {
			hrWorkService = new HrWorkService();
		}
		this.mContext = mContext;
		this.activity = activity;
	}


	/**
	 * 
	 * @desc 获取考勤排名     
	 * @return String
	 */
	public String getAttendanceRank() {
		// Stays null unless the reply type is "1"; on success it is the raw info string, which is
		// "" when info is absent.
		String res = null;
		if(hrWorkService != null) {
			JSONObject result = hrWorkService.getAttendanceRank();
			try {
				JSONObject jo = result;
				String type = Util.getJasonValue(jo, "type", "");
				if(type.equals("1")) {
					res = Util.getJasonValue(jo, "info", "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
		return res;
	}

	/**
	 * 
	 * @desc 根据GPS位置,用户地址信息，具体描述，上班或下班，上传工作图片的文件id（逗号分隔）等参数保存上班信息     
	 * @param address
	 * @param longitude
	 * @param latitude
	 * @param flg
	 * @param recordPic
	 * @param recordMemo
	 * @param otherData
	 * @return
	 */
	public HashMap<String, String> setPhoneLocationOnlineTime(String address,
			String longitude, String latitude, String flg,String recordPic,String recordMemo ,String otherData) {
		HashMap<String, String> map = new HashMap<String, String>();
		// A fresh service is created on every call, so this method works even after the
		// no-argument constructor, and the null check below always passes.
		hrWorkService = new HrWorkService();
		if(hrWorkService != null) {
			JSONObject result = hrWorkService.setPhoneLocationOnlineTime(address, longitude, latitude, flg,recordPic,recordMemo,otherData);
			try {
				JSONObject jo = result;
				// A missing type defaults to "0", so callers can treat anything other than "1" as
				// failure.
				String type = Util.getJasonValue(jo, "type", "0");
				String message = Util.getJasonValue(jo, "info", "");
				map.put("type", type);
				map.put("message", message);
				// info must itself be JSON holding "time". If it is not, the map holds only
				// type and message.
				String time = Util.getJasonValue(new JSONObject(message), "time", "");
				map.put("time", time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return map;
	}
	
	/**
	 * 
	 * @desc 获取历史考勤列表  pageNum:页号   otherData:其他参数   暂时传空
	 * @param pageNum
	 * @param otherData
	 * @return
	 */
	public List<HrWorkPersonModel> getAttendanceHistoryList(String pageNum,String otherData) {
		//type,info
		List<HrWorkPersonModel> list = null;
		// The list stays null when there is no service, the type is not "1", or parsing fails
		// before it is created; a failure partway through the loop returns the entries parsed so
		// far, because the catch swallows it and the same list is returned.
		if(hrWorkService != null) {
			JSONObject result = hrWorkService.getAttendanceHistoryList(pageNum, otherData);
			System.out.println("getAttendanceHistoryList result" + result);
			try {
				JSONObject jo = result;
				String type = Util.getJasonValue(jo, "type", "0");
				String message = Util.getJasonValue(jo, "info", "");
				if("1".equals(type)) {
					JSONObject jo1 = new JSONObject(message);
					list = new ArrayList<HrWorkPersonModel>();
					// Runs after the list is created, so a non-numeric lastPageNum throws, is
					// caught, and yields an empty list rather than null; on success it overwrites
					// the page count shared with the other history method.
					historyPageCount = Integer.parseInt(Util.getJasonValue(jo1, "lastPageNum", "0"));
					//lastPageNum,ary
					String ary = Util.getJasonValue(jo1, "ary", "");
					JSONArray ja = new JSONArray(ary);
					//循环JSONArray
					for(int i = 0;i<ja.length();i++){
						//时间,上班下班，地址，经纬度，图片
						JSONObject jtemp = ja.getJSONObject(i);
						HrWorkPersonModel hp = new HrWorkPersonModel();
						//时间
						hp.setLocationTime(Util.getJasonValue(jtemp, "time",""));
						//上班下班
						hp.setLocationOperation(Util.getJasonValue(jtemp, "operation",""));
						//地址
						hp.setLocationAddress(Util.getJasonValue(jtemp, "location",""));
						//纬度
						hp.setLatitude(Util.getJasonValue(jtemp, "recordLatitude","0"));
						//经度
						hp.setLongitude(Util.getJasonValue(jtemp, "recordLongitude","0"));
						//说明
						hp.setLocationMemo(Util.getJasonValue(jtemp, "recordMemo", ""));
						//用户名称
						hp.setUserName(Util.getJasonValue(jtemp, "userName",""));
						//图片附件数组，逐个拼接下载地址
						String attachment = Util.getJasonValue(jtemp, "recordPic","");
						// An empty recordPic leaves hasRecordPic at its default and sets no
						// picture list.
						if(!attachment.equals("")){
							hp.setHasRecordPic(true);
							JSONArray jar = new JSONArray(attachment);
							List<AttachFileModel> attachList = new ArrayList<AttachFileModel>();
							for(int j=0;j<jar.length();j++){
								JSONObject jobTemp = jar.getJSONObject(j);
								AttachFileModel attachFile = new AttachFileModel();
								//id
								String fileId = Util.getJasonValue(jobTemp, "fileId", "");
								attachFile.setFileStorageId(fileId);
								String fileLength = Util.getJasonValue(jobTemp, "fileLength", "");
								// Size is set only when fileLength is present; a non-numeric value
								// throws and stops parsing of the whole page.
								if(!fileLength.equals("")){
									attachFile.setSize(Long.parseLong(fileLength));
								}
								//url
								String downloadLink = Util.getJasonValue(jobTemp, "downloadLink", "");
								// downloadLink is relative, so the full URL is App.BASE_DOMAIN
								// followed by it.
								attachFile.setUrl(App.BASE_DOMAIN + downloadLink);
								//文件名
								String fileName = Util.getJasonValue(jobTemp, "fileName", "");
								attachFile.setFileName(fileName);
								attachList.add(attachFile);
							}
							hp.setRecordPicList(attachList);
						}
						list.add(hp);
					}
					
				}else if("0".equals(type)){//type = 0, message message
					if(!"".equals(message)) {
						CommToast.show(mContext, message, 4000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * @desc 附件下载管理对象，文件
	 */
	public synchronized void download(final AttachFileModel file) {
		// Without mounted external storage, nothing is queued and the user is told there is no SD
		// card.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			CommToast.show(mContext, R.string.commonNoSdcard);
			return;
		}
		// The save folder comes from the module name "hrWork" and the file's storage id, so two
		// attachments with the same name but different ids go to different folders.
		String downLoadSavePath = Util.getDownLoadSavePath("","hrWork",file.getFileStorageId());
		File _file = new File(nomalPath + downLoadSavePath, file.getFileName());
		try {
			// A file name such as "../x" resolves outside nomalPath and is dropped silently; a
			// failure to resolve the canonical path abandons the download too.
			if(!isInsideDir(new File(nomalPath), _file)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The local path is recorded before any transfer, and also when the file already exists,
		// so callers can open it afterwards.
		file.setFilePath(nomalPath + downLoadSavePath + "/" + file.getFileName());
		// An existing file is never fetched again; new files are only queued here and nothing
		// transfers until startWork runs.
		if(!_file.exists()) {
			Runnable runnable = new Task(file, downLoadSavePath);
			runnables.add(runnable);
		}
	}
	/**
	 * Filled by download() and handed as a whole to the thread pool by startWork.
	 */
	private List<Runnable> runnables = new ArrayList<Runnable>();
	/**
	 * 
	 * 功能描述： 执行下载任务的线程
	 */
	private class Task implements Runnable {

		private String downLoadSavePath;
		private AttachFileModel file;
		
		public Task(final AttachFileModel file, String downLoadSavePath) {
			this.downLoadSavePath = downLoadSavePath;
			this.file = file;
		}
		
		@Override
		public void run() {
			// doDownload is synchronized on this manager, so queued tasks run one at a time even
			// though the pool has three threads.
			doDownload(file, downLoadSavePath);
		}
		
	}
	
	/**
	 * The finish flag is cleared before the queued tasks are submitted to a three-thread pool, and
	 * set again after the pool is destroyed; each task also sets it when its own file ends.
	 */
	public void startWork() {
		activity.setDownLoadFinish(false);
		ThreadPool t = ThreadPool.getThreadPool(3);
		t.execute(runnables);
		t.destroy();
		activity.setDownLoadFinish(true);
	}

	/**
	 * @desc 执行下载任务
	 * @param file
	 * @param downLoadSavePath
	 */
	private synchronized void doDownload(final AttachFileModel file, String downLoadSavePath) {
		// Uses the exact size cast to int; a size of 0 skips the loop, so no file is created.
		int fileLength = (int) file.getExactSize();
		int offset = 0;
		int lengthToRead = 0;
		// Each step reads at most DEFAULT_FILE_SEGMENT_SIZE bytes, clamped to what remains, so
		// offset lands exactly on fileLength; with segment size S and a file of 2S+100 bytes, the
		// reads are S, S, then 100.
		while(offset != fileLength) {
			// 每次最多下载 512KB
			if((fileLength - offset) < App.DEFAULT_FILE_SEGMENT_SIZE) {
				lengthToRead = fileLength - offset;
			} else {
				lengthToRead = App.DEFAULT_FILE_SEGMENT_SIZE;
			}
			// Inherited from FileManager; fetches one segment by storage id, offset and length.
			byte[] fileContent = downLoad(file.getFileStorageId(), offset, lengthToRead);
			boolean written = false;

			try {
				// A null or short segment counts as a failure; genFile is given lengthToRead, so
				// extra bytes in a longer array are not written.
				written = fileContent != null && fileContent.length >= lengthToRead
						&& genFile(fileContent, file.getFileName(), lengthToRead, downLoadSavePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The partial file is deleted so that a later download() call sees no file and queues
			// it again instead of keeping a truncated copy.
			if (!written) {
				new File(nomalPath + downLoadSavePath, file.getFileName()).delete();
				break;
			}
			offset += lengthToRead;
		}
		// Null-checked here, unlike in startWork, so a task finishing without an activity does not
		// fail.
		if (activity!=null){
			activity.setDownLoadFinish(true);
		}

	} 
	
	/**
	 * Appends readLength bytes of one segment to the target file, creating its folder when needed;
	 * it returns false on FileNotFoundException and throws IOException for an out-of-root path or
	 * a failed write or close.
	 */
	public synchronized boolean genFile(final byte[] bytes, final String name, final int readLength, String downLoadSavePath) throws IOException {
		boolean res = false;
		if(bytes != null) {
			File file = new File(nomalPath + downLoadSavePath, name);
			if (!isInsideDir(new File(nomalPath), file)) {
				throw new IOException("Invalid file path: " + name);
			}
			File fileDir =new File (nomalPath + downLoadSavePath) ;  
			if (!fileDir.exists()){  
				fileDir.mkdirs();  
			}

			FileOutputStream fos = null;
			try {
				// Append mode is needed because each segment arrives in a separate call; opening
				// without it would keep only the last segment.
				fos = new FileOutputStream(file, true);
				fos.write(bytes, 0, readLength);
				res = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				res = false;
			} finally {
				if (fos != null) {
					fos.close(); 
				}
			}
		}
		return res;
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing.
	 */
	private boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// A trailing separator is added so that a sibling such as "/sd/app2/x" does not match the
		// base "/sd/app".
		return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}
	
	/**
	 * Last page number from the most recent successful history call of either kind; 0 until one
	 * succeeds.
	 */
	private int historyPageCount;
	
	/**
	 * 
	 * @desc 获取当前用户的下属  otherData:其他参数 ，contactList:用户ID与用户名称的对应
	 * @param otherData
	 * @param contactList
	 * @return
	 */
	public List<SelectionPeopleModel> getSubUserIdList(String otherData, JSONObject contactList) {
		// Returns an empty list, never null, when the service is missing or the reply fails.
		List<SelectionPeopleModel> subUserList = new ArrayList<SelectionPeopleModel>();

		if(hrWorkService != null) {
			JSONObject result = hrWorkService.getSubUserIdList(otherData);
			String type = Util.getJasonValue(result,"type","0");
			String message = Util.getJasonValue(result , "info", "");

			// info is a comma-separated list of user ids, so "u1,u2" yields two entries in that
			// order.
			if ("1".equals(type) && !message.equals("")) {
				String[] ids = message.split(",");

				for(int i = 0; i < ids.length; i++) {
					String id =  ids[i];
					SelectionPeopleModel selectionPeopleModel = new SelectionPeopleModel();
					selectionPeopleModel.setUserId(id);
					// Looked up through the inherited contact helper for each id; only its
					// "imagePath" is used, as the photo URL.
					Map<String, String> contactMap = super.exeGetContactInfo(id);

					try {
						// An id missing from contactList throws JSONException, which is caught,
						// leaving the user name unset; a null contactList is not caught.
						selectionPeopleModel.setUserName((String) contactList.get(id));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					selectionPeopleModel.setPhotoUrl(contactMap.get("imagePath"));
					subUserList.add(selectionPeopleModel);
				}
			}
		}

		return subUserList;
	}
	
	/**
	 * 
	 * @desc 获取指定用户历史考勤列表  userId:用户ID ，pageNum:页号 ，otherData:其他参数 ，暂时传空
	 * @param userId
	 * @param pageNum
	 * @param otherData
	 * @return
	 */

	public List<HrWorkPersonModel> getAttendanceHistoryList(String userId,
			String pageNum, String otherData) {
		List<HrWorkPersonModel> list = null;
		// Parses exactly as the two-argument version, but for the given user, and overwrites the
		// same page count.
		if(hrWorkService != null) {
			JSONObject result = hrWorkService.getAttendanceHistoryList(userId, pageNum, "");
			System.out.println("getAttendanceHistoryList111 result" + result);
			try {
				JSONObject jo = result;
				String type = Util.getJasonValue(jo, "type", "0");
				String message = Util.getJasonValue(jo, "info", "");
				if("1".equals(type)) {
					JSONObject jo1 = new JSONObject(message);
					list = new ArrayList<HrWorkPersonModel>();
					historyPageCount = Integer.parseInt(Util.getJasonValue(jo1, "lastPageNum", "0"));
					//lastPageNum,ary
					String ary = Util.getJasonValue(jo1, "ary", "");
					JSONArray ja = new JSONArray(ary);
					//循环JSONArray
					for(int i = 0;i<ja.length();i++){
						//时间,上班下班，地址，经纬度，图片
						JSONObject jtemp = ja.getJSONObject(i);
						HrWorkPersonModel hp = new HrWorkPersonModel();
						//时间
						hp.setLocationTime(Util.getJasonValue(jtemp, "time",""));
						//上班下班
						hp.setLocationOperation(Util.getJasonValue(jtemp, "operation",""));
						//地址
						hp.setLocationAddress(Util.getJasonValue(jtemp, "location",""));
						//纬度
						hp.setLatitude(Util.getJasonValue(jtemp, "recordLatitude","0"));
						//经度
						hp.setLongitude(Util.getJasonValue(jtemp, "recordLongitude","0"));
						//说明
						hp.setLocationMemo(Util.getJasonValue(jtemp, "recordMemo", ""));
						//用户名称
						hp.setUserName(Util.getJasonValue(jtemp, "userName",""));
						//图片附件数组，逐个拼接下载地址
						String attachment = Util.getJasonValue(jtemp, "recordPic","");
						if(!attachment.equals("")){
							hp.setHasRecordPic(true);
							JSONArray jar = new JSONArray(attachment);
							List<AttachFileModel> attachList = new ArrayList<AttachFileModel>();
							for(int j=0;j<jar.length();j++){
								JSONObject jobTemp = jar.getJSONObject(j);
								AttachFileModel attachFile = new AttachFileModel();
								//id
								String fileId = Util.getJasonValue(jobTemp, "fileId", "");
								attachFile.setFileStorageId(fileId);
								String fileLength = Util.getJasonValue(jobTemp, "fileLength", "");
								if(!fileLength.equals("")){
									attachFile.setSize(Long.parseLong(fileLength));
								}
								//url
								String downloadLink = Util.getJasonValue(jobTemp, "downloadLink", "");
								attachFile.setUrl(App.BASE_DOMAIN + downloadLink);
								//文件名
								String fileName = Util.getJasonValue(jobTemp, "fileName", "");
								attachFile.setFileName(fileName);
								attachList.add(attachFile);
							}
							hp.setRecordPicList(attachList);
						}
						list.add(hp);
					}
					
				}else if("0".equals(type)){//type = 0, message message
					if(!"".equals(message)) {
						CommToast.show(mContext, message, 4000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * @desc 获取通讯录
	 * @param showType
	 * @param mContext
	 * @param isUpdateAddress
	 * @return
	 */
	public HashMap<String, ContactModel> getAddressDetail(int showType,Context mContext,boolean isUpdateAddress) {
		// Keyed by addressListDetailId, so a later entry with the same id, including an empty one,
		// replaces the earlier one.
		HashMap<String, ContactModel> contactUnDelete = new HashMap<String, ContactModel>();
		if(hrWorkService != null) {
			JSONObject result = hrWorkService.fetchAddressDetail(showType, mContext, isUpdateAddress);
			JSONObject jo;
			try {
				jo = result;
				// getString throws when info or unDelete is missing, leaving the map empty; a
				// failure inside the loop keeps the contacts already added.
				String li = jo.getString("info");
				JSONObject joson = new JSONObject(li);
				String list = joson.getString("unDelete");
				JSONArray ja = new JSONArray(list);
				
				for(int index = 0; index < ja.length(); index++){
					JSONObject joTemp = ja.getJSONObject(index);
					ContactModel contact = new ContactModel();
					
					String id = Util.getJasonValue(joTemp, "addressListDetailId", "");
					String deptName = Util.getJasonValue(joTemp, "deptName", "");
					
					contact.setId(id);
					contact.setName(Util.getJasonValue(joTemp, "userName", ""));
					contact.setDep(deptName);
					contact.setDeptId(Util.getJasonValue(joTemp, "deptId", ""));
					contact.setPhone(Util.getJasonValue(joTemp, "personnelMobile", ""));
					contact.setBizPhone(Util.getJasonValue(joTemp, "businessTel", ""));
					contact.setmPy(Util.getJasonValue(joTemp, "personnelPy", ""));
					// Every contact starts unselected.
					contact.setIsSelected(0);
					contactUnDelete.put(contact.getId(), contact);
		 			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contactUnDelete;
	}
	
	/**
	 * @desc 返回历史考勤总页数
	 * @return
	 */
	public int getHistoryPageCount() {
		// Reflects whichever history call last succeeded; it is not reset when a call fails.
		return historyPageCount;
	}

}
