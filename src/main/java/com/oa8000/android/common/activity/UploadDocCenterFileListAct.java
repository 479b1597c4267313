/*
 * Runs a pop-up file picker, shown in a PopuJar over a caller's layout, that lists document center
 * categories, lets the user walk folders and mark files, then uploads the marked files and passes
 * the server's answer to a registered listener. Each constructor calls initData, which builds the
 * adapter and PopuJar and starts GetDocCenterDataTask to fill the category level. Picking a
 * category or folder in onItemClick runs RetrieveDocsTask, which replaces the shared docsList that
 * the adapter displays. docCenterRootFlg tells onItemClick whether a tap picks a category or a
 * folder entry, and popuJarOnDismiss rebuilds the category level from the static docCenterModules.
 */
package com.oa8000.android.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa8000.android.common.adapter.DocCenterFileListAdapter;
import com.oa8000.android.common.adapter.UploadDocCenterFileAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.SpinnerProgressTask;
import com.oa8000.android.util.UploadAttachmentsView;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档中心文件列表.
 * 
 */
public class UploadDocCenterFileListAct extends NewAct implements View.OnClickListener,PopuJar.OnPopuItemClickListener,PopuJar.PopuJarOnDismissListener,PopuJar.PopuJarOnRefreshListener{

	private Activity activity;
	private LinearLayout linearLayout;
	private TextView textView;
	private RelativeLayout relativeLayout;
	
	private UploadDocCenterFileAdapter uploadDocCenterFileAdapter;
	
    private LinearLayout backLayout;
    private DocManager docManager;
    /**
     * Category list from the last successful GetDocCenterDataTask; onItemClick indexes it by row
     * position and popuJarOnDismiss rebuilds the category rows from it, so its order must match
     * the rows shown.
     */
    public static List<DocCenterModel> docCenterModules;
    /**
     * Folder id of the shown list, set in RetrieveDocsTask.doInBackground; null at a category's
     * root folder, which is what decides whether a "..." back row is added and whether row 0 means
     * go up.
     */
    private String currentDirId;
    /**
     * Id read from the "info" field of the root folder JSON when a category is opened.
     */
    private String currentRootId;
    /***列表显示类型.*/
	public int listCategory = 1;
    /**当前Docs.*/
    private List<DocModel> docsList = new ArrayList<DocModel>();
	private DocCenterFileListAdapter mFileListAdapter;
	private ListView mFileLv;

	/**前一层次的id.*/
	private Stack<String> prevDirIdStack = new Stack<String>();
	/**当前的folder的Json.*/
	private String currentJSONStrForDir;
	
	/**
	 * Pop-up that displays uploadDocCenterFileAdapter; created in initMethod and used for loading,
	 * sure button and dismiss control.
	 */
	private PopuJar mPopu = null;
	
	/**标识用于区分点击到文档中心，还是其它目录.
	 * true：点击的是文档中心、反之则即可其它栏目.
	 * */
	private boolean docCenterRootFlg = true;

	public UploadDocCenterFileListAct() {
	}

	/**
	 * 构造函数.
	 * @param activity	父activity
	 * @param linearLayout 父LinearLayout
	 */
	public UploadDocCenterFileListAct(Activity activity,LinearLayout linearLayout) {
		// Every constructor ends in initData, which immediately shows the pop-up, so the parent
		// layout passed here must already be usable.
		this.activity = activity;
		this.linearLayout = linearLayout;
		this.textView = textView;
		initData();
	}
	
	/**
	 * 构造函数.
	 * @param activity	父activity
	 * @param relativeLayout 父RelativeLayout
	 */
	public UploadDocCenterFileListAct(Activity activity,RelativeLayout relativeLayout) {
		this.activity = activity;
		this.relativeLayout = relativeLayout;
		this.textView = textView;
		initData();
	}
	
	/**
	 * 构造函数.
	 * @param textView 底部半透明遮盖textView
	 * @param activity 父activity
	 * @param linearLayout 父LinearLayout
	 */
	public UploadDocCenterFileListAct(TextView textView,Activity activity,LinearLayout linearLayout) {
		this.activity = activity;
		this.linearLayout = linearLayout;
		this.textView = textView;
		initData();
	}
	
	/**
	 * 构造函数.
	 * @param textView 底部半透明遮盖textView
	 * @param activity 父activity
	 * @param relativeLayout 父RelativeLayout
	 */
	public UploadDocCenterFileListAct(TextView textView,Activity activity,RelativeLayout relativeLayout) {
		this.activity = activity;
		this.relativeLayout = relativeLayout;
		this.textView = textView;
		initData();
	}

	/**
	 * 初始化数据.
	 */
	private void initData() {
        // 初始化数据	
		for(int i=0;i<5;i++){
			// Five empty placeholder rows so the pop-up has content before GetDocCenterDataTask
			// replaces the list.
			DocModel docModel = new DocModel();
			docsList.add(docModel);
		}
        // The adapter and mPopu must exist before the task starts, because its onPostExecute hides
        // mPopu's loading and notifies the adapter.
        initMethod();
        //PopuJar设置是否需要显示loading
        if(mPopu != null){
        	mPopu.showLoading();
        }
        new GetDocCenterDataTask().execute();
        
	}
	
	/**
	 * 	初始化PopuJar.
	 */
	private void initMethod(){
		 
		// The adapter is given docsList itself, so every later clear/add on docsList followed by
		// notifyDataSetChanged is what changes the display.
		uploadDocCenterFileAdapter = new UploadDocCenterFileAdapter(activity, docsList);
		mPopu = new PopuJar(activity, activity.getWindow(),uploadDocCenterFileAdapter,true,
				activity.getResources().getString(R.string.commmonDocCenterUpload),101);
		mPopu.showBack(true);
		mPopu.setSureShow(false);
		if(textView != null){
			mPopu.setIsTransparent(textView);
		}
		mPopu.setOnPopuItemClickListener(this);
		mPopu.setOnDismissListener(this);
		mPopu.setOnRefreshListener(this);
		
		
		// A RelativeLayout parent wins when both are set; with neither set, the pop-up is
		// configured but not shown.
		if(relativeLayout != null){
			mPopu.show(relativeLayout);
		}else if(linearLayout != null){
			mPopu.show(linearLayout);
		}
		
		mPopu.setDisMissFlg(true);
	}
	
	/**
	 * 检索文档.
	 * @param dirId 获取目录id
	 */
	private void retrieveDocs(String dirId) {
		// Clearing before the fetch leaves an empty list on screen until
		// RetrieveDocsTask.onPostExecute refills it.
		docsList.clear();
		uploadDocCenterFileAdapter.notifyDataSetChanged();
		//PopuJar设置是否需要显示loading
        if(mPopu != null){
        	mPopu.showLoading();
        }
		new RetrieveDocsTask().execute(dirId);
	}

    /**
     * 检索文件分类.
     * 
     */
    private class RetrieveDocsTask extends
            AsyncTask<String, Void, List<DocModel>> {

        @Override
        protected List<DocModel> doInBackground(String... params) {
            // Returns null when the root folder JSON is missing or has no readable "info" string;
            // onPostExecute then leaves the list empty.
            List<DocModel> result = null;
            // 第一次进入
            String dirId = params[0];
            // Stored before any lookup, so a null argument marks the category root even if the
            // later fetch fails.
            currentDirId = params[0];
            if (dirId == null) {
                getDocManager();
                currentJSONStrForDir = docManager.getRootFolder(listCategory);
                if (currentJSONStrForDir == null) {
                    return result;
                }
                try {
                    JSONObject jsonObj = new JSONObject(currentJSONStrForDir);
                    // For a null dirId the category chosen by listCategory gives the root JSON,
                    // and its "info" value becomes the folder to list.
                    dirId = jsonObj.getString("info");
                    currentRootId = dirId;
                } catch (Exception e) {
                    dirId = null;
                }
                if (dirId == null) {
                    return result;
                }
            }

            result = docManager.folderAll(dirId);

            return result;
        }

        @Override
        protected void onPostExecute(List<DocModel> result) {
            super.onPostExecute(result);
            
            //隐藏Loading
            if(mPopu != null){
            	mPopu.hiddingLoading();
            }
            // A null result means failure and leaves docsList as cleared by retrieveDocs.
            if (result != null) {
                // Below the root a "..." directory row with id "root" is placed at index 0; the
                // click handlers treat index 0 as go up only while currentDirId is non-null.
                if (currentDirId != null) {
                    DocModel docModel = new DocModel();
                    docModel.setId("root");
                    docModel.setName("...");
                    docModel.setType(DocModel.FileType.TYPE_DIR);
                    docsList.add(docModel);
                }
                // Entries whose link type is "trace", "msg" or "meetingSummary" are skipped;
                // entries with a null link type are kept.
                for (DocModel d : result) {
                	if(d.getLinkType() != null && (
                			d.getLinkType().equals("trace")||d.getLinkType().equals("msg")||d.getLinkType().equals("meetingSummary"))){
                		continue;
                	}
                	docsList.add(d);
                }
                uploadDocCenterFileAdapter.setCenterRootFlag(false);
                uploadDocCenterFileAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lazily creates the shared DocManager; GetDocCenterDataTask does the same check without this
     * lock.
     */
    private synchronized DocManager getDocManager() {
        if (docManager == null) {
            docManager = new DocManager();
        }
        return docManager;
    }

    /**
     * 初始化所有的组件.
     * 
     */
    private void initComponent() {

        // Wires a full-screen layout (list, title bar, save button and up-folder row) to this
        // class's listeners; it relies on mFileListAdapter being set beforehand.
        mFileLv = (ListView) findViewById(R.id.file_list);
        mFileLv.setOnItemClickListener(new ListViewDocCategoryOnItemClickListener());
        mFileLv.setAdapter(mFileListAdapter);

        navigationRelativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        moduleNameTextView = (TextView) findViewById(R.id.module_name);
        moduleNameTextView.setText(R.string.commmonDocCenterUpload);
        pullDownImageView = (ImageView) findViewById(R.id.pull_down);
        pullDownImageView.setVisibility(View.GONE);
        leftPartImageView = (ImageView) findViewById(R.id.left_part_img);
        leftPartImageView.setVisibility(View.VISIBLE);
        leftPartImageView.setImageResource(R.drawable.left_back);

        // 左边返回
        leftPartLinearLayout = (LinearLayout) findViewById(R.id.left_part_layout);
        leftPartLinearLayout.setOnClickListener(this);

        rightPartTextView = (TextView) findViewById(R.id.right_part);
        rightPartTextView.setVisibility(View.VISIBLE);
        rightPartTextView.setText(R.string.commonSave);
        rightPartTextView.setOnClickListener(this);

        // 上一级目录
        backLayout = (LinearLayout) findViewById(R.id.current_path_back);
        backLayout.setOnClickListener(this);
    }

	
	/**
	 * 文件列表点击监听器.
	 */
	class ListViewDocCategoryOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DocModel doc;
            // 第一条记录是返回上一级的虚拟记录
            if (position < 0) {
                position = 0;
            }
            // Negative positions are clamped to 0, so a bad index reads the first row rather than
            // failing.
            doc = docsList.get(position);
            
			// Folders navigate (row 0 below the root pops to the parent), any other row toggles
			// its selection.
			if (doc.getType() == DocModel.FileType.TYPE_DIR) {
				if (currentDirId != null) {
					if (position == 0) {
						retrieveDocs(prevDirIdStack.pop());
					} else {
						clickItem(doc);
					}
				} else {
					clickItem(doc);
				}
			} else {
				// 判断是否选中
	             if(doc.isSelected()){
	                 doc.setSelected(false);
	             }else{
	                 doc.setSelected(true);
	             };
	             mFileListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获取文档中心的数据源.
	 */
    private class GetDocCenterDataTask extends AsyncTask<Void, Void, List<DocCenterModel>> {

        @Override
        protected List<DocCenterModel> doInBackground(Void... params) {
            // Creates the manager without getDocManager's lock; both paths assign the same field.
            if (docManager == null) {
                docManager = new DocManager();
            }
            List<DocCenterModel> dataSource = docManager.getDocumentCenterList();
            return dataSource;
        }
        @Override
        protected void onPostExecute(List<DocCenterModel> result) {
            super.onPostExecute(result);
            
            //隐藏Loading
            if(mPopu != null){
            	mPopu.hiddingLoading();
            }
            
            // On a null result the placeholder rows stay on screen.
            if (result != null) {
                docsList.clear();
                // Stored for later use by onItemClick and popuJarOnDismiss; the rows built below
                // carry only the name and the TYPE_ROOT marker.
                docCenterModules = result;
                for (DocCenterModel docCenterModel : result) {
                	DocModel docModel = new DocModel();
                	docModel.setName(docCenterModel.getName());
                	docModel.setType(DocModel.FileType.TYPE_ROOT);
                	docsList.add(docModel);
				}
                uploadDocCenterFileAdapter.notifyDataSetChanged();
            }
        }
        
        
    }

    /**
     * 点击条目时触发.
     * 
     * @param doc
     *            被点击的对象
     */
    private void clickItem(DocModel doc) {
        // Navigation path: the current id, which is null at a category root, is pushed so the
        // "..." row can pop back to it. Example: root (null) → open A pushes null → open B pushes
        // A → "..." pops A and lists A → "..." pops null and retrieveDocs(null) relists the root.
        if (doc.getType() == DocModel.FileType.TYPE_DIR) {
            // 把上一个文件夹目录Id压栈
            prevDirIdStack.push(currentDirId);
            currentJSONStrForDir = doc.getJSONStrForDir();
            retrieveDocs(doc.getId());
            // 文件
        } else if(doc.isIsSelected()){
            doc.setIsSelected(false);
        } else if (doc.getType() == DocModel.FileType.TYPE_FILE) {
            doc.setIsSelected(true);
        }
    }
    /**
     * 上载文档.
     */
    private void uploadFromDocCenter() {
        // 封装到JSONArray
        JSONArray ja = new JSONArray();
        try {
            // Every row of the current folder with isSelected true is sent; selections in other
            // folders are lost once retrieveDocs clears the list.
            if (docsList != null && docsList.size() > 0) {
                for (int i = 0; i < docsList.size(); i++) {
                    DocModel doc = docsList.get(i);
                    if (doc.isSelected()) {
                    	 // A row whose file JSON fails to parse ends the loop through the catch,
                    	 // so rows after it are not added.
                    	 ja.put(new JSONObject(doc.getJSONStrForFile()));
                    }
                }
            }
        } catch (JSONException e) {
        }
        // No parsable selection shows a toast and starts no upload.
        if (ja.length() == 0) {
            CommToast.show(activity, R.string.commonAttachmentToChoose);
        } else {
            // 启动一个线程来上传文件
            Intent bundle = getIntent();
            String currentFilesJSONStr = "";
            String fileArray = ja.toString();
            // Uploads with an empty current-files string and the JSON array of chosen files.
            UploadFileTask uploadFileTask = new UploadFileTask(activity,R.string.commonLoad,R.string.commonWait);
            uploadFileTask.currentFilesJSONStr = currentFilesJSONStr;
            uploadFileTask.fileArray = fileArray;
            uploadFileTask.execute();
        }
    }

	class UploadFileTask extends SpinnerProgressTask<Void, String>{
        String currentFilesJSONStr;
        String fileArray;
		public UploadFileTask(Context context, int message, int title) {
			super(context, message, title);
		}
		@Override
		protected String doInBackground(Void... params) {
			// Passes "dat", the current-files string and the file array to the file manager, and
			// returns its string reply, which is null on failure.
			String uploadFileNameAryJArrayString = getFileManager().uploadFileFromFileCenter("dat", currentFilesJSONStr, fileArray);
			return uploadFileNameAryJArrayString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success the listener gets the reply and the pop-up closes; on failure it stays
			// open with a toast.
			if(result == null){
				CommToast.show(activity, R.string.commonAttachUploadFailure);
			}else{
				if(uploadFileFromDocCenter != null){
					uploadFileFromDocCenter.uploadFileFromDocCenter(result);
				}
				mPopu.dismiss();
			}
		}
	}
    
	/**
	 * 
	 * 业务接口，调用者通知监听者，完成文档中心文件上传.
	 */
	public interface UploadFileFromDocCenter{
		/**
		 * Receives the upload reply string unchanged from UploadFileTask.
		 */
		void uploadFileFromDocCenter(String uploadFileNameAryJArrayString);
	}
	
	/**
	 * Optional; when null a successful upload only closes the pop-up.
	 */
	private UploadFileFromDocCenter uploadFileFromDocCenter;
	
	public void setUploadFileFromDocCenter(
			UploadFileFromDocCenter uploadFileFromDocCenter) {
		this.uploadFileFromDocCenter = uploadFileFromDocCenter;
	}

	
    /**
     * 返回附件名称.
     * 
     * @param uploadFileNameAryJArrayString
     *            附件名称
     */
    private void returnAttachs(String uploadFileNameAryJArrayString) {
        // Returns the upload reply to the calling activity as the "uploadFileNameAryJArrayString"
        // extra with the doc center result code, then closes the pop-up.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uploadFileNameAryJArrayString", uploadFileNameAryJArrayString);
        intent.putExtras(bundle);
        setResult(UploadAttachmentsView.REQUEST_CODE_ATTACH_DOC_CENTER_FILE, intent);
        
        //隐藏PopuJar
        mPopu.dismiss();
    }
    
    @Override
    public void onClick(View v) {
        // The back-arrow case has no break, so after finish() it also runs onBackPressed().
        switch(v.getId()){
        case R.id.left_part_layout:
            finish();
        case R.id.current_path_back:
           onBackPressed();
           break;
        case R.id.right_part:
        	uploadFromDocCenter();
        	break;
        default:
            break;
        }
    }

	@Override
	public void popuJarOnRefresh() {
		//这里不需要复写
	}

	@Override
	public void popuJarOnDismiss() {
		// Flips the level flag and rebuilds the category rows from docCenterModules, putting the
		// picker back to the category level.
		docCenterRootFlg = !docCenterRootFlg;
		//添加设置控制直接返回的标志位
		mPopu.setControlBackFlg(false);
		docsList.clear();
		// Without a stored category list docsList stays empty and the adapter is not notified.
		if (docCenterModules!= null) {
            for (DocCenterModel docCenterModel : docCenterModules) {
            	DocModel docModel = new DocModel();
            	docModel.setName(docCenterModel.getName());
            	docModel.setType(DocModel.FileType.TYPE_ROOT);
            	docsList.add(docModel);
			}
            //隐藏Sure按钮
            mPopu.setSureShow(false);
            uploadDocCenterFileAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void onItemClick(PopuJar source, int pos, int actionId) {
		// Any tap enables the sure button; the sure tap itself comes through here with
		// isSureClickFlg set.
		mPopu.setSureShow(true);
		//点击了确定按钮时上传选中的文件
		if(mPopu.isSureClickFlg()){
			uploadFromDocCenter();
			mPopu.setSureClickFlg(false);
		}else{			
			// At the category level pos indexes docCenterModules, whose order matches the rows
			// built from it.
			if(docCenterRootFlg){
				if (docCenterModules == null) {
					return;
				}
				DocCenterModel docCenterModel = docCenterModules.get(pos);
				listCategory = docCenterModel.getType();
				
				// Opens the category's root folder, then flips the flag so later taps are treated
				// as folder rows.
				retrieveDocs(null);
				//设置文档中心的标志位
				docCenterRootFlg = !docCenterRootFlg;
				//添加设置控制直接返回的标志位
				mPopu.setControlBackFlg(true);
			}else{
				DocModel doc;
				if(pos<0){
					pos = 0;
				}
				doc = docsList.get(pos);
				
				// Rows whose name ends with "amr" are not marked as the highlighted position;
				// everything else is.
				if (!doc.getName().endsWith("amr")) {
					uploadDocCenterFileAdapter.setSelectedPosition(pos);
                    uploadDocCenterFileAdapter.notifyDataSetChanged();
                }
				// Same rules as the list listener: below the root row 0 pops to the parent folder,
				// other folders descend, files toggle selection.
				if(doc.getType() == DocModel.FileType.TYPE_DIR){
					if (currentDirId != null) {
	                    if(pos ==0){
	                        retrieveDocs(prevDirIdStack.pop());
                        }else{
                            clickItem(doc);
                        }
	                } else {
	                	clickItem(doc);
	                }
				}else{
					 // 判断是否选中
	                 if(doc.isSelected()){
	                     doc.setSelected(false);
	                 }else{
	                     doc.setSelected(true);
	                 }
	                 uploadDocCenterFileAdapter.notifyDataSetChanged();
				}
			}
		}
	}


}
