/*
 * Holds the state of one trace item as a plain serializable bean. That state covers its title,
 * category, content, opinion, handler and date, attachments, the path id and name arrays, and a
 * long set of boolean flags and int codes that callers read. No method derives one field from
 * another; each getter returns what was last set, the constructor value, or the Java default. The
 * two constructors differ only in how many fields they fill, and everything else is populated
 * through setters after creation.
 */
package com.oa8000.android.trace.model;

import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.popmenu.PopuItem;

import java.io.Serializable;
import java.util.List;

public class TraceModel implements Serializable {
	/**
	 * Fixed at 1 so serialized instances keep deserializing when compatible fields are added;
	 * changing it makes previously written forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	// 正文title
	private String mTitle;
	// 正文类型
	private String mCategory;
	// 公文正文或正文id
	private String mId;
	// 正文意见
	private String mOpinion;
	// 正文内容
	private String mContent;
	// 同意标识位
	private boolean mAgreeFlg;
	// 不同意标识位
	private boolean mDisagreeFlg;
	// 是否套红标识位
	private boolean mProofFlg;
	// 是否传阅标识位
	private boolean mHandOutFlg;
	// 是否加标识位
	private boolean mAddTagFlg;
	// 是否保存标识位
	private boolean mSaveFlg;
	// 是否是只读模式
	private boolean mReadFlg;
	// 是否是公文
	private boolean mDocFlag;
	// 是否是正文
	private boolean mHtmlFlag;
	// 是否最后一步
	private boolean mIsLastStepFlg;
	// 是否流程结束
	private boolean mOverFlg;
	// 是否流程上传
	private boolean mUploadFlg;
	// 是否流程保密
	private boolean mSecretFlg;
	// 流程传阅id
	private String mTraceHandoutId;
	// 办理人员
	private String mAppUser;
	// 办理日期
	private String mAppDate;
	// 正文url
	private String mUrl;

	/**
	 * Kept apart from mAppUser and mAppDate; no method here copies values between these handler
	 * fields.
	 */
	private String appUserName;

	private String appUserDept;

	private String appUserPhotoUrl;

	// 附件List
	private List<AttachFileModel> attachments;
	// 办理路径id
	private String[] mTracePathId;
	// 办理路径name
	private String[] mTracePathName;
	/**
	 * Stored on its own and never compared with attachments, so it can be true while the list is
	 * null or empty; callers must set both.
	 */
	private boolean isAttachmentsFlg;
	private boolean traceNoSignFlg;
	/**
	 * traceSecret and traceImportant are free-form strings with no validation and stay null until
	 * set.
	 */
	private String traceSecret;
	private String traceImportant;
	private String linkId;// 连接的模块id
	private String linkType;// 连接的模块

	public void setTraceNoSignFlg(boolean traceNoSignFlg) {
		this.traceNoSignFlg = traceNoSignFlg;
	}

	public boolean isTraceNoSignFlg() {
		return traceNoSignFlg;
	}

	public void setTraceSecret(String traceSecret) {
		this.traceSecret = traceSecret;
	}

	public String getTraceSecret() {
		return traceSecret;
	}

	public String getTraceImportant() {
		return traceImportant;
	}

	public void setTraceImportant(String traceImportant) {
		this.traceImportant = traceImportant;
	}

	/**
	 * Set only through the setters below; neither constructor touches them, so both start false.
	 */
	private boolean addBeforeFlg;
	private boolean addAfterFlg;

	public boolean isAddBeforeFlg() {
		return addBeforeFlg;
	}

	public void setAddBeforeFlg(boolean addBeforeFlg) {
		this.addBeforeFlg = addBeforeFlg;
	}

	public boolean isAddAfterFlg() {
		return addAfterFlg;
	}

	public void setAddAfterFlg(boolean addAfterFlg) {
		this.addAfterFlg = addAfterFlg;
	}

	private boolean showReadViewFlg;

	private boolean showHandleViewFlg;

	public boolean isOpenFlag() {
		return openFlag;
	}

	public void setOpenFlag(boolean openFlag) {
		this.openFlag = openFlag;
	}

	/**
	 * Declared after its accessors; Java resolves fields regardless of position, so the order
	 * carries no meaning.
	 */
	private boolean openFlag;// 是否传阅开起标识

	public boolean isShowReadViewFlg() {
		return showReadViewFlg;
	}

	public void setShowReadViewFlg(boolean showReadViewFlg) {
		this.showReadViewFlg = showReadViewFlg;
	}

	public boolean isShowHandleViewFlg() {
		return showHandleViewFlg;
	}

	public void setShowHandleViewFlg(boolean showHandleViewFlg) {
		this.showHandleViewFlg = showHandleViewFlg;
	}

	private String traceOverName;

	public String getTraceOverName() {
		return traceOverName;
	}

	public void setTraceOverName(String traceOverName) {
		this.traceOverName = traceOverName;
	}

	private boolean traceBackLastFlg;

	public void setTraceBackLastFlg(boolean traceBackLastFlg) {
		this.traceBackLastFlg = traceBackLastFlg;
	}

	public boolean isTraceBackLastFlg() {
		return traceBackLastFlg;
	}

	/**
	 * Leaves every reference null, every boolean false and every int 0 until setters run.
	 */
	public TraceModel() {

	}

	/**
	 * A separate field from mSecretFlg; isTraceSecretFlg and isSecretFlg read different values and
	 * can disagree.
	 */
	private boolean traceSecretFlg;// 保密信息 true表示显示,false表示隐藏

	public boolean isTraceSecretFlg() {
		return traceSecretFlg;
	}

	public void setTraceSecretFlg(boolean traceSecretFlg) {
		this.traceSecretFlg = traceSecretFlg;
	}

	/**
	 * Assigns 22 values; mUploadFlg, mSecretFlg, mTraceHandoutId, the user name, department and
	 * photo fields, and every later-declared field stay at their defaults. The booleans are
	 * positional and ordered differently from the field list, so the twelfth argument is htmlFlag
	 * and the last is disagreeFlg; swapping two silently sets the wrong flags.
	 */
	public TraceModel(String id, String title, String category, String opinion, String content, String mAppUser, String mAppDate, String mUrl, List<AttachFileModel> attachments, String[] tracePathId, String[] tracePathName,
			boolean htmlFlag, boolean docFlag, boolean handOutFlg, boolean addTagFlg, boolean saveFlg, boolean agreeFlg, boolean proofFlg, boolean readFlg, boolean isLastStepFlg, boolean overFlg, boolean disagreeFlg) {
		this.mId = id;
		this.mTitle = title;
		this.mCategory = category;
		this.mOpinion = opinion;
		this.mContent = content;

		this.mAppUser = mAppUser;
		this.mAppDate = mAppDate;
		this.mUrl = mUrl;
		// The list and both arrays are stored as the given references, so later changes the caller
		// makes to them show through this model.
		this.attachments = attachments;
		this.mTracePathId = tracePathId;
		this.mTracePathName = tracePathName;
		this.mHtmlFlag = htmlFlag;
		this.mDocFlag = docFlag;
		this.mHandOutFlg = handOutFlg;
		this.mAddTagFlg = addTagFlg;
		this.mSaveFlg = saveFlg;
		this.mAgreeFlg = agreeFlg;
		this.mProofFlg = proofFlg;
		this.mReadFlg = readFlg;
		this.mIsLastStepFlg = isLastStepFlg;
		this.mOverFlg = overFlg;
		this.mDisagreeFlg = disagreeFlg;
	}

	public boolean isAttachmentsFlg() {
		return isAttachmentsFlg;
	}

	public void setAttachmentsFlg(boolean isAttachmentsFlg) {
		this.isAttachmentsFlg = isAttachmentsFlg;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getAppUser() {
		return mAppUser;
	}

	public void setAppUser(String appUser) {
		mAppUser = appUser;
	}

	public String getAppDate() {
		return mAppDate;
	}

	public void setAppDate(String appDate) {
		mAppDate = appDate;
	}

	public List<AttachFileModel> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachFileModel> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this model. The id and name
	 * arrays are set independently, and nothing checks that their lengths match.
	 */
	public String[] getTracePathId() {
		return mTracePathId;
	}

	public void setTracePathId(String[] tracePathId) {
		mTracePathId = tracePathId;
	}

	public String[] getTracePathName() {
		return mTracePathName;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setTracePathName(String[] tracePathName) {
		mTracePathName = tracePathName;
	}

	public boolean isReadFlg() {
		return mReadFlg;
	}

	public void setReadFlg(boolean readFlg) {
		mReadFlg = readFlg;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public boolean isAgreeFlg() {
		return mAgreeFlg;
	}

	public void setAgreeFlg(boolean agreeFlg) {
		mAgreeFlg = agreeFlg;
	}

	public boolean isDisagreeFlg() {
		return mDisagreeFlg;
	}

	public void setDisagreeFlg(boolean disagreeFlg) {
		mDisagreeFlg = disagreeFlg;
	}

	public boolean isHandOutFlg() {
		return mHandOutFlg;
	}

	public void setHandOutFlg(boolean handOutFlg) {
		mHandOutFlg = handOutFlg;
	}

	public boolean isAddTagFlg() {
		return mAddTagFlg;
	}

	public void setAddTagFlg(boolean addTagFlg) {
		mAddTagFlg = addTagFlg;
	}

	public boolean isSaveFlg() {
		return mSaveFlg;
	}

	public void setSaveFlg(boolean saveFlg) {
		mSaveFlg = saveFlg;
	}

	/**
	 * Returns false for every instance; it reads no field, so setting flags never changes its
	 * answer.
	 */
	public boolean isCanNotApprove() {
		return false;
	}

	public Boolean getHtmlFlag() {
		return mHtmlFlag;
	}

	/**
	 * Takes a boxed Boolean but stores a primitive, so passing null throws NullPointerException
	 * during unboxing; getHtmlFlag never returns null.
	 */
	public void setHtmlFlag(Boolean htmlFlag) {
		mHtmlFlag = htmlFlag;
	}

	public Boolean getDocFlag() {
		return mDocFlag;
	}

	/**
	 * Same unboxing rule as setHtmlFlag: a null argument throws NullPointerException.
	 */
	public void setDocFlag(Boolean docFlag) {
		mDocFlag = docFlag;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getOpinion() {
		return mOpinion;
	}

	public void setOpinion(String opinion) {
		mOpinion = opinion;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public boolean isProofFlg() {
		return mProofFlg;
	}

	public void setProofFlg(boolean proofFlg) {
		mProofFlg = proofFlg;
	}

	public boolean isLastStepFlg() {
		return mIsLastStepFlg;
	}

	public void setLastStepFlg(boolean isLastStepFlg) {
		mIsLastStepFlg = isLastStepFlg;
	}

	public boolean isOverFlg() {
		return mOverFlg;
	}

	public void setOverFlg(boolean overFlg) {
		mOverFlg = overFlg;
	}

	public boolean isUploadFlg() {
		return mUploadFlg;
	}

	/**
	 * The argument is stored in mUploadFlg only; mOverFlg is unchanged.
	 */
	public void setUploadFlg(boolean overFlg) {
		mUploadFlg = overFlg;
	}

	public boolean isSecretFlg() {
		return mSecretFlg;
	}

	public void setSecretFlg(boolean secretFlg) {
		mSecretFlg = secretFlg;
	}

	public String getTraceHandoutId() {
		return mTraceHandoutId;
	}

	public void setTraceHandoutId(String traceHandoutId) {
		mTraceHandoutId = traceHandoutId;
	}

	/**
	 * isSignFlg and mDocFile are independent; setting one does not set or clear the other.
	 */
	private boolean isSignFlg;// 签批文件

	private AttachFileModel mDocFile;

	public AttachFileModel getDocFile() {
		return mDocFile;
	}

	public void setDocFile(AttachFileModel docFile) {
		mDocFile = docFile;
	}

	public boolean isSignFlg() {
		return isSignFlg;
	}

	public void setSignFlg(boolean isSignFlg) {
		this.isSignFlg = isSignFlg;
	}

	// 办结状态
	private int traceState;

	/**
	 * traceState is a plain int with no range check; it is 0 until set.
	 */
	public int getTraceState() {
		return traceState;
	}

	public void setTraceState(int traceState) {
		this.traceState = traceState;
	}

	/**
	 * Holds a message string set by callers; no method in this class assigns it.
	 */
	private String errMsg;



	public boolean isShowCheckFlg() {
		return showCheckFlg;
	}

	public void setShowCheckFlg(boolean showCheckFlg) {
		this.showCheckFlg = showCheckFlg;
	}

	private boolean showCheckFlg;// 显示核对按钮

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	private boolean concernFlg;

	public boolean isConcernFlg() {
		return concernFlg;
	}

	public void setConcernFlg(boolean concernFlg) {
		this.concernFlg = concernFlg;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public String getAppUserDept() {
		return appUserDept;
	}

	public void setAppUserDept(String appUserDept) {
		this.appUserDept = appUserDept;
	}

	public String getAppUserPhotoUrl() {
		return appUserPhotoUrl;
	}

	public void setAppUserPhotoUrl(String appUserPhotoUrl) {
		this.appUserPhotoUrl = appUserPhotoUrl;
	}

	/**
	 * checkFlg is separate from showCheckFlg declared above; each has its own accessors, and
	 * neither updates the other.
	 */
	private boolean checkFlg;

	public boolean isCheckFlg() {
		return checkFlg;
	}

	public void setCheckFlg(boolean checkFlg) {
		this.checkFlg = checkFlg;
	}

	/**
	 * 01 办结 02 在办 03 暂停 04 注销 05 恢复
	 */
	private int traceMark;

	/**
	 * The codes in the comment above arrive here as ints, so 02 is stored and returned as 2. The
	 * setter accepts any value, and the default 0 matches none of the listed codes.
	 */
	public int getTraceMark() {
		return traceMark;
	}

	public void setTraceMark(int traceMark) {
		this.traceMark = traceMark;
	}

	public boolean isHasRead() {
		return hasRead;
	}

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}

	private boolean hasRead;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	private int msgType;

	/**
	 * These action flags are independent booleans; no method treats any combination, such as
	 * cancelFlg with sendToFlg, as exclusive.
	 */
	private boolean cancelFlg;
	private boolean sendToFlg;
	private boolean notifyFlg;
	private boolean counterSignFlg;
	private boolean revertFlg;
	private boolean minusSignFlg;
	private boolean cooperateFlg;
	/**
	 * The setter is named setIsRegainFlag while the getter is isRegainFlag, so bean-style tools
	 * that pair accessors by name treat them as two different properties.
	 */
	private boolean isRegainFlag;// 重取

	public void setIsRegainFlag(boolean isRegainFlag) {
		this.isRegainFlag = isRegainFlag;
	}

	public boolean isRegainFlag() {
		return isRegainFlag;
	}

	public boolean isCancelFlg() {
		return cancelFlg;
	}

	public void setCancelFlg(boolean cancelFlg) {
		this.cancelFlg = cancelFlg;
	}

	public boolean isSendToFlg() {
		return sendToFlg;
	}

	public void setSendToFlg(boolean sendToFlg) {
		this.sendToFlg = sendToFlg;
	}

	public boolean isNotifyFlg() {
		return notifyFlg;
	}

	public void setNotifyFlg(boolean notifyFlg) {
		this.notifyFlg = notifyFlg;
	}

	public boolean isCounterSignFlg() {
		return counterSignFlg;
	}

	public void setCounterSignFlg(boolean counterSignFlg) {
		this.counterSignFlg = counterSignFlg;
	}

	public boolean isRevertFlg() {
		return revertFlg;
	}

	public void setRevertFlg(boolean revertFlg) {
		this.revertFlg = revertFlg;
	}

	public boolean isMinusSignFlg() {
		return minusSignFlg;
	}

	public void setMinusSignFlg(boolean minusSignFlg) {
		this.minusSignFlg = minusSignFlg;
	}

	public boolean isCooperateFlg() {
		return cooperateFlg;
	}

	public void setCooperateFlg(boolean cooperateFlg) {
		this.cooperateFlg = cooperateFlg;
	}



	/**
	 * Serializing a TraceModel writes this list too, so when it is non-null the list and every
	 * PopuItem in it must be serializable, or writeObject throws NotSerializableException. The
	 * same holds for attachments and mDocFile.
	 */
	private List<PopuItem> popuItems;

	public List<PopuItem> getPopuItems() {
		return popuItems;
	}

	public void setPopuItems(List<PopuItem> popuItems) {
		this.popuItems = popuItems;
	}

	private boolean addPostscriptFlg;// 加附言标识位

	public boolean isAddPostscriptFlg() {
		return addPostscriptFlg;
	}

	public void setAddPostscriptFlg(boolean addPostscriptFlg) {
		this.addPostscriptFlg = addPostscriptFlg;
	}

	private boolean revertFormFlg;

	public boolean isRevertFormFlg() {
		return revertFormFlg;
	}

	public void setRevertFormFlg(boolean revertFormFlg) {
		this.revertFormFlg = revertFormFlg;
	}

	private boolean updatePathFlg;

	public boolean isUpdatePathFlg() {
		return updatePathFlg;
	}

	public void setUpdatePathFlg(boolean updatePathFlg) {
		this.updatePathFlg = updatePathFlg;
	}

	private boolean fastUpdatePathFlg;

	public boolean isFastUpdatePathFlg() {
		return fastUpdatePathFlg;
	}

	public void setFastUpdatePathFlg(boolean fastUpdatePathFlg) {
		this.fastUpdatePathFlg = fastUpdatePathFlg;
	}

	/**
	 * A single string stored as given; no splitting or validation happens here.
	 */
	private String fastUpdatePathPersonIds;

	public String getFastUpdatePathPersonIds() {
		return fastUpdatePathPersonIds;
	}

	public void setFastUpdatePathPersonIds(String fastUpdatePathPersonIds) {
		this.fastUpdatePathPersonIds = fastUpdatePathPersonIds;
	}

	/**
	 * Defaults to 0, and no bounds check ties curentPosition to any list size.
	 */
	private int curentPosition;

	public int getCurentPosition() {
		return curentPosition;
	}

	public void setCurentPosition(int curentPosition) {
		this.curentPosition = curentPosition;
	}

	private boolean traceTalkAboutFlg;// 会签标识

	public boolean isTraceTalkAboutFlg() {
		return traceTalkAboutFlg;
	}

	public void setTraceTalkAboutFlg(boolean traceTalkAboutFlg) {
		this.traceTalkAboutFlg = traceTalkAboutFlg;
	}

	private boolean hasPhoneFormFlg;

	public boolean isHasPhoneFormFlg() {
		return hasPhoneFormFlg;
	}

	public void setHasPhoneFormFlg(boolean hasPhoneFormFlg) {
		this.hasPhoneFormFlg = hasPhoneFormFlg;
	}
}
