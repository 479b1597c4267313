/*
 * One selectable entry on the selection screen, whether a person, department or post, with its
 * names, IDs, photo URL, pinyin and checked state. It is Parcelable so it can be passed between
 * Android components. writeToParcel and CREATOR must handle the fields in the same order, because
 * a Parcel has no field names.
 */
package com.oa8000.android.selection.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选人画面的一项：人员、部门或岗位
 */
public class SelectionPeopleModel implements Parcelable {

	private String userId;

	private String userName;

	private String deptId;

	private String deptName;

	private String postId;

	private String postName;

	private String photoUrl;

	/** 拼音（字母索引用） */
	private String mPy;

	/**
	 * Whether the row is currently selected; WaitSelectedAdapter shows it as a check mark.
	 */
	private boolean checkFlg;

	/**
	 * The no-argument constructor is used by CREATOR, which fills the fields in directly.
	 */
	public SelectionPeopleModel() {
	}

	/**
	 * The name comes before the ID in the arguments, the reverse of the field order.
	 */
	public SelectionPeopleModel(String userName, String userId) {
		this.userName = userName;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getmPy() {
		return mPy;
	}

	public void setmPy(String mPy) {
		this.mPy = mPy;
	}

	public boolean isCheckFlg() {
		return checkFlg;
	}

	public void setCheckFlg(boolean checkFlg) {
		this.checkFlg = checkFlg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format. Adding a field means writing it and reading it at the
		// same place in both methods.
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(deptId);
		dest.writeString(deptName);
		dest.writeString(postId);
		dest.writeString(postName);
		dest.writeString(photoUrl);
		dest.writeString(mPy);
		// The boolean goes as an int, 1 for true and 0 for false.
		dest.writeInt(checkFlg ? 1 : 0);
	}

	public static final Parcelable.Creator<SelectionPeopleModel> CREATOR = new Parcelable.Creator<SelectionPeopleModel>() {

		@Override
		public SelectionPeopleModel createFromParcel(Parcel source) {
			SelectionPeopleModel model = new SelectionPeopleModel();
			model.userId = source.readString();
			model.userName = source.readString();
			model.deptId = source.readString();
			model.deptName = source.readString();
			model.postId = source.readString();
			model.postName = source.readString();
			model.photoUrl = source.readString();
			model.mPy = source.readString();
			// Only 1 reads back as true, matching the writer above.
			model.checkFlg = source.readInt() == 1;
			return model;
		}

		@Override
		public SelectionPeopleModel[] newArray(int size) {
			// Required by Parcelable.Creator; it gives an empty array of the requested size.
			return new SelectionPeopleModel[size];
		}
	};
}
