/*
 * Shows a folder-picker popup over the document center, then moves, copies or transfers files into
 * the chosen folder through DocManager. The list starts with the document center modules. Tapping
 * one loads that category's root folder, and tapping folders walks down through subfolders. Every
 * subfolder listing gets a "..." entry on top that pops back to the previous folder id. Each load
 * runs in an AsyncTask whose result refills docsList, the same list object the adapter displays.
 * The popup's confirm button either copies at once for attachments or opens DocRotateSureDialog to
 * pick move or copy. A "confirm" reply leads to a prompt whose OK reruns the task with confirmFlg
 * set to 1.
 */
package com.oa8000.android.doc.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.doc.adapter.DocRotateAndStoreAdapter;
import com.oa8000.android.doc.manager.DocManager;
import com.oa8000.android.doc.model.DocCenterModel;
import com.oa8000.android.doc.model.DocModel;
import com.oa8000.android.exception.OaSocketTimeoutException;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.trace.model.TraceModel;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 文档移动、另存的公共类
 */
public class DocRotateAndStore implements PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener,
        PopuJar.PopuJarOnRefreshListener, DocRotateSureDialog.RotateOnClickInterface {
    /**
     * Created in initData. A message to it stores msg.obj as the new filePath and reloads the
     * document center list, which is how loading starts when a BeforeRotateAndStore callback was
     * given at construction.
     */
    public RotateAndStroeHandler rotateAndStroeHandler;
    /**
     * When non-null at construction time, initData skips the first document center load. Setting
     * it later through the setter cannot stop a load that initData has already started.
     */
    private BeforeRotateAndStore beforeRotateAndStroe;

    private LinearLayout linearLayout;

    private RelativeLayout relativeLayout;

    private TextView textView;

    /**
     * Items sent one by one in a batch transfer, used only when both transferFlg and moreFlg are
     * set.
     */
    private List<TraceModel> traceList;

    /**
     * 选择移动的文件路径
     */
    private PopuJar mPopu = null;
    /**
     * Wraps docsList itself. The list is cleared and refilled in place, so each change is followed
     * by notifyDataSetChanged.
     */
    private DocRotateAndStoreAdapter docRotateAndStoreAdapter;
    private Activity activity;
    /**
     * 是否处于文档中心根目录
     */
    private boolean docCenterRootFlg = true;
    /**
     * 文档中心模块种类
     */
    public int listCategory = 1;
    /**
     * 所有文档列表
     */
    private List<DocModel> docsList = new ArrayList<DocModel>();
    /**
     * 文档中心列表
     */
    public static List<DocCenterModel> docCenterModules;
    /**
     * 当前所在目录的id
     */
    private String currentRootId;
    /**
     * Id of the folder shown in the popup, written by RetrieveDocsTask. Null means the category
     * root is shown, so no "..." entry is added and MoveFileTask falls back to currentRootId.
     */
    private String currentDirId;

    /**
     * 用于保存点击文件夹的进出,前进时需要存入，后退时，压出
     */
    private Stack<String> prevDirIdStack = new Stack<String>();
    /**
     * 用于存放当前的目录结构
     */
    private String currentJSONStrForDir;
    /**
     * 选择移动和保存按钮popu
     */
    private PopuJar surePopu = null;
    /**
     * 下载并移动的回调接口
     */
    private DocRotateAndStore.AfterRotateAndStore afterRotateAndStore;

    /**
     * Created lazily by getDocManager or GetDocCenterDataTask. A non-null folder id is only
     * requested after a root load has created it.
     */
    private DocManager docManager;

    /**
     * Passed to moveFile. It is replaced whenever rotateAndStroeHandler receives a message.
     */
    private String filePath = "";
    /**
     * 选择移动方式对象
     */
    private DocRotateSureDialog docRotateSureDialog;
    /**
     * 选择移动方式数据
     */
    private List<String> rotateStyleList;
    /**
     * 需要用户选择移动或者保存的文件Id列表
     */
    private String fileIdList;
    /**
     * 用户需要选择移动或者保存目标文件的Id
     */
    private String commonDirIdList;

    /**
     * When true, the confirm button copies straight away (moveFlg 0) instead of opening the
     * move/copy dialog.
     */
    private boolean attachmentFlg = false;
    /**
     * 附件移动或者保存
     */
    private boolean attachmentTransferFlg;

    private String fileName;

    /**
     * Passed to moveOtherModuleFile in both single and batch transfers.
     */
    private String linkType;

    private String linkId;

    /**
     * 是否转发
     */
    private boolean transferFlg;

    /**
     * Together with transferFlg, makes MoveFileTask transfer every traceList item instead of
     * fileName/linkId.
     */
    private boolean moreFlg;

    /**
     * Does not call initData, so the handler, adapter and popup stay null.
     */
    public DocRotateAndStore() {
    }

    /**
     * Each constructor assigns its fields before calling initData, because initData shows the
     * popup at once and reads textView, the layouts and beforeRotateAndStroe. This variant fills
     * the ids and path that moveFile needs.
     */
    public DocRotateAndStore(Activity activity, LinearLayout linearLayout, String fileIdList, String commonDirIdList,
                             String filePath) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.fileIdList = fileIdList;
        this.commonDirIdList = commonDirIdList;
        this.filePath = filePath;
        initData();
    }

    public DocRotateAndStore(Activity activity, RelativeLayout relativeLayout, String fileIdList,
                             String commonDirIdList, String filePath) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.fileIdList = fileIdList;
        this.commonDirIdList = commonDirIdList;
        this.filePath = filePath;
        initData();
    }

    /**
     * Single transfer variant: MoveFileTask sends fileName, linkType and linkId through
     * moveOtherModuleFile. The traceFlg argument is stored as transferFlg.
     */
    public DocRotateAndStore(Activity activity, RelativeLayout relativeLayout, String fileName, String linkType,
                             String linkId, boolean traceFlg) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.fileName = fileName;
        this.linkType = linkType;
        this.linkId = linkId;
        this.transferFlg = traceFlg;

        initData();
    }

    /**
     * textView goes to the popup's setIsTransparent. attachmentTransferFlg only switches the
     * success toast to the transfer message.
     */
    public DocRotateAndStore(TextView textView, Activity activity, LinearLayout linearLayout, String fileIdList,
                             String commonDirIdList, String filePath, boolean attachmentTransferFlg) {
        this.textView = textView;
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.fileIdList = fileIdList;
        this.commonDirIdList = commonDirIdList;
        this.filePath = filePath;
        this.attachmentTransferFlg = attachmentTransferFlg;
        initData();
    }

    /**
     * Because beforeRotateAndStroe is stored before initData runs, the first document center load
     * waits for a message to rotateAndStroeHandler.
     */
    public DocRotateAndStore(TextView textView, Activity activity, RelativeLayout relativeLayout, String fileIdList,
                             String commonDirIdList, String filePath, BeforeRotateAndStore beforeRotateAndStroe,
                             boolean attachmentTransferFlg) {
        this.textView = textView;
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.fileIdList = fileIdList;
        this.commonDirIdList = commonDirIdList;
        this.filePath = filePath;
        this.beforeRotateAndStroe = beforeRotateAndStroe;
        this.attachmentTransferFlg = attachmentTransferFlg;
        initData();
    }

    public DocRotateAndStore(TextView textView, Activity activity, RelativeLayout relativeLayout, String fileName,
                             String linkType, String linkId, boolean transferFlg) {
        this.textView = textView;
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.fileName = fileName;
        this.linkType = linkType;
        this.linkId = linkId;
        this.transferFlg = transferFlg;
        initData();
    }

    /**
     * Batch transfer variant: each TraceModel's title and id are sent separately with the shared
     * linkType.
     */
    public DocRotateAndStore(TextView textView, Activity activity, RelativeLayout relativeLayout,
                             List<TraceModel> traceList, String linkType, boolean transferFlg, boolean moreFlg) {
        this.textView = textView;
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.linkType = linkType;
        this.transferFlg = transferFlg;
        this.moreFlg = moreFlg;
        this.traceList = traceList;
        initData();
    }


    /**
     * Same as the eight-argument form with attachmentTransferFlg false.
     */
    public DocRotateAndStore(TextView textView, Activity activity, RelativeLayout relativeLayout, String fileIdList,
                             String commonDirIdList, String filePath, BeforeRotateAndStore beforeRotateAndStroe) {
        this(textView, activity, relativeLayout, fileIdList, commonDirIdList, filePath, beforeRotateAndStroe, false);
    }

    /**
     * Same as the seven-argument LinearLayout form with attachmentTransferFlg false.
     */
    public DocRotateAndStore(TextView textView, Activity activity, LinearLayout linearLayout, String fileIdList,
                             String commonDirIdList, String filePath) {
        this(textView, activity, linearLayout, fileIdList, commonDirIdList, filePath, false);
    }

    private void initData() {
        rotateAndStroeHandler = new RotateAndStroeHandler(activity);
        // 预先放入5个空项，用于显示文件夹
        for (int i = 0; i < 5; i++) {
            // These placeholders stay in the list until GetDocCenterDataTask returns a non-null
            // result and clears it.
            DocModel doc = new DocModel();
            docsList.add(doc);
        }
        // 初始化文件选择Popu
        initMethod();
        if (mPopu != null) {
            mPopu.showLoading();
        }
        // With a before-callback, loading is left to rotateAndStroeHandler; otherwise the module
        // list is fetched right away.
        if (beforeRotateAndStroe == null) {
            new GetDocCenterDataTask().execute();
        }
    }

    /**
     * 在附件下载之前调用，在外面实现
     */

    public void startBeforeRotateMethod() {
        // Does nothing when no callback was set.
        if (beforeRotateAndStroe != null) {
            beforeRotateAndStroe.beforeRotateAndStroe();
        }
    }

    /**
     * 初始化选择popu
     */
    private void initMethod() {
        docRotateAndStoreAdapter = new DocRotateAndStoreAdapter(activity, docsList);
        // The adapter shares docsList, so tasks that refill docsList change what the popup shows.
        mPopu = new PopuJar(activity, activity.getWindow(), docRotateAndStoreAdapter, true, activity.getResources().getString(R.string.documentChooseResavePosition), 101);
        mPopu.showBack(true);
        // The confirm button stays hidden until an item is tapped. onItemClick shows it, and
        // popuJarOnDismiss hides it again.
        mPopu.setSureShow(false);
        if (textView != null) {
            mPopu.setIsTransparent(textView);
        }
        mPopu.setOnPopuItemClickListener(this);
        mPopu.setOnDismissListener(this);
        mPopu.setOnRefreshListener(this);
        // relativeLayout wins if both layouts are set. If neither is set, the popup is built but
        // never shown.
        if (relativeLayout != null) {
            mPopu.show(relativeLayout);
        } else if (linearLayout != null) {
            mPopu.show(linearLayout);
        }
        mPopu.setDisMissFlg(true);
    }

    /**
     * 获取选择移动或保存的list
     */

    public void getRotateSureList() {
        // Rebuilt on each call in the order move, copy, cancel.
        rotateStyleList = new ArrayList<String>();
        rotateStyleList.add(activity.getResources().getString(R.string.documentMove));
        rotateStyleList.add(activity.getResources().getString(R.string.documentCopy));
        rotateStyleList.add(activity.getResources().getString(R.string.documentCancel));
    }

    /**
     * 初始化选择移动还是保存popu
     */
    private void initMethodSave() {
        // A new dialog is created per confirm press. The click listener is set right after show(),
        // before any click can arrive.
        docRotateSureDialog = new DocRotateSureDialog(activity, R.style.dialog);
        docRotateSureDialog.getWindow().setGravity(Gravity.CENTER);
        docRotateSureDialog.setCanceledOnTouchOutside(true);
        docRotateSureDialog.show();
        docRotateSureDialog.setRotateOnClickInterface(this);
    }

    public void setAttachmentFlg(boolean attachmentFlg) {
        this.attachmentFlg = attachmentFlg;
    }

    @Override
    public void popuJarOnRefresh() {

    }

    /**
     * 文档选择popu关闭事件
     */
    @Override
    public void popuJarOnDismiss() {
        // Flips docCenterRootFlg instead of setting it, then refills the list with one root entry
        // per module from the static docCenterModules. If that field is null, the list is left
        // empty.
        docCenterRootFlg = !docCenterRootFlg;
        mPopu.setControlBackFlg(false);
        docsList.clear();
        if (docCenterModules != null) {
            for (DocCenterModel centerModel : docCenterModules) {
                DocModel doc = new DocModel();
                doc.setName(centerModel.getName());
                doc.setType(DocModel.FileType.TYPE_ROOT);
                docsList.add(doc);
            }
            mPopu.setSureShow(false);
            docRotateAndStoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击文档选择popu里的文件夹
     *
     * @param popuJar
     * @param i
     */
    @Override
    public void onItemClick(PopuJar popuJar, int i, int type) {
        // The popup calls this both for list taps and for its confirm button, and isSureClickFlg
        // tells the two apart.
        mPopu.setSureShow(true);
        /**
         * 点击准备移动或者保存
         */
        if (mPopu.isSureClickFlg()) {
            // Attachments skip the move/copy choice and are always copied.
            if (attachmentFlg) {
                MoveFileTask moveFileTask = new MoveFileTask(0);
                moveFileTask.execute();
            } else {
                initMethodSave();
            }
            // Cleared so the next call is treated as a list tap again.
            mPopu.setSureClickFlg(false);
        } else {
            if (docCenterRootFlg) {
                // A tap before the module list has loaded, or on a placeholder row past its end,
                // is ignored.
                if (docCenterModules == null || i >= docCenterModules.size()) {
                    return;
                }
                DocCenterModel model = docCenterModules.get(i);
                // This category is used by the root folder lookup and passed to every move and
                // transfer call.
                this.listCategory = model.getType();
                retrieveDocs(null);
                // 展开文档中心
                docCenterRootFlg = !docCenterRootFlg;
                mPopu.setControlBackFlg(true);
            } else {
                if (i < 0) {
                    i = 0;
                }
                // Rows whose name ends in "amr" are not highlighted; getName must be non-null
                // here.
                DocModel doc = docsList.get(i);
                if (!doc.getName().endsWith("amr")) {
                    docRotateAndStoreAdapter.setSelectedPosition(i);
                    docRotateAndStoreAdapter.notifyDataSetChanged();
                }
                // Inside a subfolder, row 0 is the "..." entry. For example, at the root
                // (currentDirId null), opening folder A pushes null; tapping row 0 in A pops null,
                // and retrieveDocs(null) reloads the category root.
                if (currentDirId != null) {
                    if (i == 0) {
                        retrieveDocs(prevDirIdStack.pop());
                    } else {
                        clickItem(doc);
                    }
                } else {
                    clickItem(doc);
                }
            }
        }
    }

    /**
     * 文档列表点击事件抽取
     *
     * @param doc
     */
    private void clickItem(DocModel doc) {
        // Only folders navigate. The current id, possibly null, is pushed so that "..." can return
        // to it.
        if (doc.getType() == DocModel.FileType.TYPE_DIR) {
            prevDirIdStack.push(currentDirId);
            currentJSONStrForDir = doc.getJSONStrForDir();
            retrieveDocs(doc.getId());
        }
    }

    private void retrieveDocs(String commonDirId) {
        // Clearing first removes stale rows while loading, and the selection is reset to -1
        // because the old index no longer applies.
        docsList.clear();
        if (mPopu != null) {
            mPopu.showLoading();
        }
        docRotateAndStoreAdapter.setSelectedPosition(-1);
        docRotateAndStoreAdapter.notifyDataSetChanged();
        new RetrieveDocsTask().execute(commonDirId);
    }

    /**
     * 异步获取文档列表的类
     */
    private class RetrieveDocsTask extends AsyncTask<String, Void, List<DocModel>> {
        @Override
        protected List<DocModel> doInBackground(String... strings) {
            List<DocModel> result = null;
            String dirId = strings[0];
            // Set on the worker thread before the fetch, so onPostExecute sees which level was
            // requested.
            currentDirId = strings[0];
            if (dirId == null) {
                getDocManager();
                // The root lookup returns JSON whose "info" value is the root folder id. It is
                // kept in currentRootId so files can be moved into the category root.
                currentJSONStrForDir = docManager.getRootFolder(listCategory);
                System.out.println("currentJSONStrForDir==" + currentJSONStrForDir);
                if (currentJSONStrForDir == null) {
                    return result;
                }
                try {
                    JSONObject job = new JSONObject(currentJSONStrForDir);
                    dirId = job.getString("info");
                    currentRootId = dirId;
                } catch (Exception e) {
                    // A parse error or a missing "info" key ends the task with a null result.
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
        protected void onPostExecute(List<DocModel> docModules) {
            super.onPostExecute(docModules);
            if (mPopu != null) {
                mPopu.hiddingLoading();
            }
            // A null result leaves the list empty, since retrieveDocs already cleared it.
            if (docModules != null) {
                /**
                 * 在子目录中添加名称为...的返回项
                 */
                if (currentDirId != null) {
                    // Becomes row 0. onItemClick handles row 0 itself whenever currentDirId is
                    // non-null, so the "root" id of this entry is never loaded.
                    DocModel doc = new DocModel();
                    doc.setId("root");
                    doc.setName("...");
                    doc.setType(DocModel.FileType.TYPE_DIR);
                    docsList.add(doc);
                }
                docsList.addAll(docModules);
                // Takes the adapter out of its module-list mode for folder contents.
                docRotateAndStoreAdapter.setCenterRootFlag(false);
                docRotateAndStoreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取文档中心列表异步task
     */
    private class GetDocCenterDataTask extends AsyncTask<Void, Void, List<DocCenterModel>> {
        @Override
        protected List<DocCenterModel> doInBackground(Void... voids) {
            List<DocCenterModel> docCenterModels;
            if (docManager == null) {
                docManager = new DocManager();
            }
            // Runs on a worker thread; a null result leaves the list unchanged.
            docCenterModels = docManager.getDocumentCenterList();
            return docCenterModels;
        }

        @Override
        protected void onPostExecute(List<DocCenterModel> docCenterModels) {
            super.onPostExecute(docCenterModels);
            if (mPopu != null) {
                mPopu.hiddingLoading();
            }
            if (docCenterModels != null) {
                docsList.clear();
                // Stored in a static field shared by all instances, where popuJarOnDismiss and
                // onItemClick read it.
                docCenterModules = docCenterModels;
                for (DocCenterModel centerModel : docCenterModels) {
                    DocModel doc = new DocModel();
                    doc.setName(centerModel.getName());
                    doc.setType(DocModel.FileType.TYPE_ROOT);
                    docsList.add(doc);
                }
                docRotateAndStoreAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Synchronized because the worker threads of the tasks call it.
     */
    private synchronized DocManager getDocManager() {
        if (docManager == null) {
            docManager = new DocManager();
        }
        return docManager;
    }

    @Override
    public void rotateOnClick(View view) {
        // Move runs MoveFileTask(1), copy runs MoveFileTask(0), and cancel only closes the dialog.
        switch (view.getId()) {
            case R.id.rotate_style_move:
                MoveFileTask moveFileTask = new MoveFileTask(1);
                moveFileTask.execute();
                break;
            case R.id.rotate_style_copy:
                moveFileTask = new MoveFileTask(0);
                moveFileTask.execute();
                break;
            case R.id.rotate_style_cancel:
                docRotateSureDialog.dismiss();
                break;
        }
    }

    /**
     * 移动保存文件的异步task
     */
    class MoveFileTask extends AsyncTask<String, String, String> {
        /**
         * moveFlg is 1 for move and 0 for copy. Transfers ignore it and always pass 1 to
         * moveOtherModuleFile.
         */
        public MoveFileTask(Integer moveFlg) {
            this.moveFlg = moveFlg;
        }

        /**
         * 是否再次确认保存文件
         */
        private Integer confirmFlg = 0;
        private Integer moveFlg;

        /**
         * CustomPromptOkCancel sets this to 1 before a retry; it is 0 otherwise.
         */
        public void setConfirmFlg(Integer confirmFlg) {
            this.confirmFlg = confirmFlg;
        }

        @Override
        protected String doInBackground(String... strings) {
            String flag = "";
            // Targets the open folder, or the category root id when no subfolder is open.
            String commonDirId = currentDirId;
            if (currentDirId == null) {
                commonDirId = currentRootId;
            }
            try {
                getDocManager();
                if (transferFlg) {
                    if(moreFlg){
                        // The result of each item is discarded, so "moreSucccess" is returned
                        // unless a timeout aborts the loop.
                        for(TraceModel traceModel:traceList){
                            docManager.moveOtherModuleFile(traceModel.getTitle(), linkType, traceModel.getId(), commonDirId, 1, listCategory, "");
                        }
                        flag="moreSucccess";
                    }else {
                        flag = docManager.moveOtherModuleFile(fileName, linkType, linkId, commonDirId, 1, listCategory, "");
                    }
                } else {
                    // Returns a status string. "confirm" and "success" are handled in
                    // onPostExecute, and anything else is reported as a failure.
                    flag = docManager.moveFile(moveFlg, commonDirId, fileIdList, commonDirIdList, confirmFlg, listCategory, filePath, "");
                }
            } catch (OaSocketTimeoutException e) {
                // A socket timeout becomes null, which shows the failure toast. Other exceptions
                // are not caught here.
                e.printStackTrace();
                flag = null;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            // A batch transfer closes the popup without calling afterRotateAndStore.
            if("moreSucccess".equals(str)){
                if (docRotateSureDialog != null) {
                    docRotateSureDialog.dismiss();
                }
                mPopu.dismiss();
                Toast.makeText(activity, R.string.documentTransferSuccess, Toast.LENGTH_SHORT).show();
            }else if (str != null) {
                if ("confirm".equals(str)) {
                    if (docRotateSureDialog != null) {
                        docRotateSureDialog.dismiss();
                    }
                    // The picker is closed before the prompt, while currentDirId and currentRootId
                    // still hold the target for the retry.
                    mPopu.dismiss();
                    CustomPromptOkCancel customPromptOkCancel = new CustomPromptOkCancel(activity, moveFlg);
                    customPromptOkCancel.show(R.string.commonAlertMsg, R.string.documentTheSameFileRemind);
                } else if (str != null && str.equals("success")) {
                    if (moveFlg == 1) {
                        // afterRotateAndStore must have been set through setAfterRotateAndStore
                        // before a "success" result arrives, since it is called without a null
                        // check. It receives true for a move and false otherwise.
                        afterRotateAndStore.afterRotateAndStroe(true);
                    } else {
                        afterRotateAndStore.afterRotateAndStroe(false);
                    }
                    if (docRotateSureDialog != null) {
                        docRotateSureDialog.dismiss();
                    }
                    mPopu.dismiss();
                    // A transfer message takes priority over the copy and move messages.
                    if(transferFlg || attachmentTransferFlg){
                        Toast.makeText(activity, R.string.documentTransferSuccess, Toast.LENGTH_SHORT).show();
                    }else if (moveFlg == 0) {
                        Toast.makeText(activity, R.string.documentCopySuccess, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.documentMoveSuccess, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any status other than "confirm" or "success" counts as a failure.
                    Toast.makeText(activity, R.string.documentRotateFail, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, R.string.documentRotateFail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Prompt shown for a "confirm" reply. It keeps moveFlg so the retry repeats the same
     * operation.
     */
    class CustomPromptOkCancel extends PromptOkCancel {
        int state;
        private Integer moveFlg;


        public CustomPromptOkCancel(Context context, Integer moveFlg) {
            super(context);
            this.moveFlg = moveFlg;
        }

        @Override
        protected void onOk() {
            // A new task is needed because an AsyncTask can run only once.
            MoveFileTask moveFileTask = new MoveFileTask(moveFlg);
            //设置为强制保存
            moveFileTask.setConfirmFlg(1);
            moveFileTask.execute();
        }
    }

    public void setAfterRotateAndStore(AfterRotateAndStore afterRotateAndStore) {
        this.afterRotateAndStore = afterRotateAndStore;
    }

    /**
     * 异步实现文档下载并且移动分配的回调接口
     */
    public interface AfterRotateAndStore {
        /**
         * flg is true after a move and false after a copy or a single transfer.
         */
        public void afterRotateAndStroe(boolean flg);
    }

    public void setBeforeRotateAndStore(BeforeRotateAndStore beforeRotateAndStore) {
        this.beforeRotateAndStroe = beforeRotateAndStore;
    }

    public interface BeforeRotateAndStore {
        /**
         * Called by startBeforeRotateMethod. The caller later sends a message to
         * rotateAndStroeHandler to start the list load.
         */
        public void beforeRotateAndStroe();
    }

    /**
     * 接收文件路径后重新加载文档中心列表
     */
    class RotateAndStroeHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public RotateAndStroeHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be non-null. Its string becomes the filePath used by later moveFile
            // calls.
            filePath = msg.obj.toString();
            new GetDocCenterDataTask().execute();
        }
    }
}
