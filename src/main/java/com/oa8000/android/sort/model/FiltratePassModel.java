/*
 * Bundles the selection rights and the list of people to choose from for the people picker opened
 * from the filter screen; both are set once in the constructor and only read afterwards.
 */
package com.oa8000.android.sort.model;

import java.util.List;

import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.selection.model.SelectionRightsModel;

/**
 * 筛选画面选人时传入的权限与可选人员
 */
public class FiltratePassModel {

	private SelectionRightsModel selectionRightsModel;

	private List<SelectionPeopleModel> choosePerList;

	public FiltratePassModel(SelectionRightsModel selectionRightsModel, List<SelectionPeopleModel> choosePerList) {
		this.selectionRightsModel = selectionRightsModel;
		// Kept by reference, so changes made by the caller show through getChoosePerList.
		this.choosePerList = choosePerList;
	}

	public SelectionRightsModel getSelectionRightsModel() {
		return selectionRightsModel;
	}

	public List<SelectionPeopleModel> getChoosePerList() {
		return choosePerList;
	}
}
