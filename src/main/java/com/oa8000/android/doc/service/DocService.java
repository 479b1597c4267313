/*
 * Sends file and folder requests to a SOAP service and hands back the parsed replies. Each public
 * method packs its arguments into named ServiceDataObjectModel pairs and passes them, with an
 * operation name and a boolean flag, to BaseService.getSoapResponse, then returns the JSONObject
 * that call yields. The class keeps no state of its own, and no method needs another to run first;
 * the one outside value it reads is App.LOGIN_S_ID. Any exception while building or sending a
 * request is printed and becomes a null return, so every caller must check for null.
 */
package com.oa8000.android.doc.service;

import com.oa8000.android.App;
import com.oa8000.android.service.BaseService;
import com.oa8000.android.service.model.ServiceDataObjectModel;

import org.json.JSONObject;

/**
 * All methods share one shape: a result that starts null, a single getSoapResponse call inside
 * try, and a return of whatever that call left in result.
 */
public class DocService extends BaseService {

	/**
	 * 权限判断
	 * @return
	 */
	public JSONObject getDocumentCenterList(){
		
		// Stays null unless getSoapResponse returns normally, so a failed call reaches the caller
		// as null rather than as an exception.
		JSONObject result = null;
		try {
			
			// Operation getDocumentCenterList is called with the flag false; the three false-flag
			// calls in this class each add the session id from App.LOGIN_S_ID as checkUserInfo
			// themselves, while the true-flag calls further down never add it.
			result = super.getSoapResponse("getDocumentCenterList", false, new ServiceDataObjectModel(
					"checkUserInfo", App.LOGIN_S_ID),new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			// The failure is only printed, not rethrown, so the method still returns normally with
			// result left null.
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 根据type获取根目录
	 * @param type
	 * @return
	 */
	public JSONObject getRootFolder(int type){
		
		JSONObject result = null;
		try {
			
			// The server operation is getRootFolderId, and type is sent as a plain int value next
			// to the checkUserInfo pair.
			result = super.getSoapResponse("getRootFolderId", false, new ServiceDataObjectModel(
					"checkUserInfo", App.LOGIN_S_ID),new ServiceDataObjectModel("type", type));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取文件夹子节点
	 * @param id
	 * @return
	 */
	public JSONObject folderAll(String id){
		
		JSONObject result = null;
		try {
			
			// The folder id goes out under the key commonDirId, the same key renameCommonDir,
			// getDirPath, getDirUserNameList and editCommonDir use to name a folder.
			result = super.getSoapResponse("getDirsContent", false, new ServiceDataObjectModel(
					"checkUserInfo", App.LOGIN_S_ID),new ServiceDataObjectModel("commonDirId", id),new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取压缩文件夹子节点
	 * @return
	 */
	public JSONObject getZipRarContent(String id){
		
		JSONObject result = null;
		try {
			
			// Archives are listed here by the fileId key; getRarZipContentByPath below asks for
			// the same kind of content by filePath and relativePath instead of an id.
			result = super.getSoapResponse("getZipRarContent", true, new ServiceDataObjectModel("fileId", id));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取压缩文件夹子节点
	 * @return
	 */
	public JSONObject getRarZipContentByPath(String rarPath,String relativePath){
		
		JSONObject result = null;
		try {
			
			// rarPath is sent as filePath, and relativePath goes out under its own name.
			result = super.getSoapResponse("getRarZipContentByPath", true, new ServiceDataObjectModel("filePath", rarPath),new ServiceDataObjectModel("relativePath", relativePath));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 获取共享文件夹列表
	 */
	public JSONObject getShareFolderUserAry(){
		
		JSONObject result = null;
		try {
			
			// The server operation is getDocumentShareToMe, and its only pair is an empty
			// otherData.
			result = super.getSoapResponse("getDocumentShareToMe", true,new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 获取文件列表
	 */
	public JSONObject fetchFolderByShareMeWithOwnerId(String id){
		
		JSONObject result = null;
		try {
			
			// The id argument is sent as userId.
			result = super.getSoapResponse("fetchFolderByShareMeWithOwnerId", true, new ServiceDataObjectModel("userId", id));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 检索
	 */
	public JSONObject searchFileAndDir(String name,int type,String doc){
		
		JSONObject result = null;
		try {
			
			// name is sent as searchModelList and type as moduleName, while otherData is always an
			// empty string here.
			result = super.getSoapResponse("searchFileAndDir", true,
					new ServiceDataObjectModel("searchModelList", name),
					new ServiceDataObjectModel("moduleName", type),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 删除
	 */
	public JSONObject deleteFileAndDir(String fileIdList,String dirIdList,String path,String doc){
		
		JSONObject result = null;
		try {
			
			// Unlike most methods here, doc is forwarded as otherData; path is sent as
			// parentDirId, and both id lists go out exactly as the caller formatted them.
			result = super.getSoapResponse("deleteFileAndDir", true,
					new ServiceDataObjectModel("fileIdList", fileIdList),
					new ServiceDataObjectModel("dirIdList", dirIdList),
					new ServiceDataObjectModel("parentDirId", path),
					new ServiceDataObjectModel("otherData", doc));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 文件名修改
	 */
	public JSONObject renameFileStorage(String fileStorageId,String name,String doc){
		
		JSONObject result = null;
		try {
			
			// fileStorageId names the file and name goes out as newName; renameCommonDir below
			// does the same for a folder with commonDirId in place of fileStorageId.
			result = super.getSoapResponse("renameFileStorage", true,
					new ServiceDataObjectModel("fileStorageId", fileStorageId),
					new ServiceDataObjectModel("newName", name),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 文件夹名修改
	 */
	public JSONObject renameCommonDir(String id,String name,String doc){
		
		JSONObject result = null;
		try {
			
			result = super.getSoapResponse("renameCommonDir", true,
					new ServiceDataObjectModel("commonDirId", id),
					new ServiceDataObjectModel("newName", name),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取文件夹路径
	 */
	public JSONObject getDirPath(String id,String doc){
		
		JSONObject result = null;
		try {
			
			// id is sent as commonDirId, with an empty otherData.
			result = super.getSoapResponse("getDirPath", true,
					new ServiceDataObjectModel("commonDirId", id),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 编辑文件夹属性
	 */
	public JSONObject editCommonDir(String id,Integer path,String permissionStr,String dispName,String keyWords,
			String browse,String access,String upDateRight,Integer isPrintLogo,Integer isDownLoad,Integer isNeedApprove,
			Integer readNum,String privilegeStr,Integer updateChildFoldersFlg,String doc){
		
		// Every Integer argument is unboxed with intValue inside the try, so a null one throws
		// there and the method returns null without a request being sent.
		JSONObject result = null;
		try {
			
			// Argument names differ from the keys they fill: path becomes moduleName,
			// permissionStr parentId, browse accessRight, access updateRight, upDateRight
			// allRight, isPrintLogo downRight, isDownLoad printRight, isNeedApprove
			// fileCodeChecked, readNum modifyTrig and privilegeStr personnelRight.
			result = super.getSoapResponse("editCommonDir", true,
					new ServiceDataObjectModel("commonDirId", id),
					new ServiceDataObjectModel("moduleName", path.intValue()),
					new ServiceDataObjectModel("parentId", permissionStr),
					new ServiceDataObjectModel("dispName", dispName),
					new ServiceDataObjectModel("keyWords", keyWords),
					new ServiceDataObjectModel("accessRight", browse),
					new ServiceDataObjectModel("updateRight", access),
					new ServiceDataObjectModel("allRight", upDateRight),
					new ServiceDataObjectModel("downRight", isPrintLogo.intValue()),
					new ServiceDataObjectModel("printRight", isDownLoad.intValue()),
					new ServiceDataObjectModel("fileCodeChecked", isNeedApprove.intValue()),
					new ServiceDataObjectModel("modifyTrig", readNum.intValue()),  
					new ServiceDataObjectModel("personnelRight", privilegeStr),
					new ServiceDataObjectModel("updateChildFoldersFlg", updateChildFoldersFlg.intValue()),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 编辑文件属性
	 */
	public JSONObject editFileStorage(String fileStorageId,String permissionStr,String remark,Integer printLogo,
			String instructions,String doc){
		
		JSONObject result = null;
		try {
			
			// permissionStr is sent as newFileName, remark as attachmentStr, printLogo unboxed as
			// confirmFlg, and instructions as topic; a null printLogo ends in a null result.
			result = super.getSoapResponse("editFileStorage", true,
					new ServiceDataObjectModel("fileStorageId", fileStorageId),
					new ServiceDataObjectModel("newFileName", permissionStr),
					new ServiceDataObjectModel("attachmentStr", remark),
					new ServiceDataObjectModel("confirmFlg", printLogo.intValue()),
					new ServiceDataObjectModel("topic", instructions),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 检查重名文件
	 */
	public JSONObject checkSameNameFile(String remark,String permissionStr,String doc){
		
		JSONObject result = null;
		try {
			
			// remark goes out as attachmentStr and permissionStr as parentId, the same two keys
			// saveFileStorage fills, so both calls name a file and a folder in the same way.
			result = super.getSoapResponse("checkSameNameFile", true,
					new ServiceDataObjectModel("attachmentStr", remark),
					new ServiceDataObjectModel("parentId", permissionStr),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取共享用户
	 */
	public JSONObject getDirUserNameList(String remark,String permissionStr){
		
		JSONObject result = null;
		try {
			
			// remark is sent as commonDirId, with an empty otherData.
			result = super.getSoapResponse("getDirUserNameList", true,
					new ServiceDataObjectModel("commonDirId", remark),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取文件夹信息
	 */
	public JSONObject getDirInfo(String remark,String permissionStr){
		
		JSONObject result = null;
		try {
			
			// remark is sent as dirId, the key getDirRank also uses.
			result = super.getSoapResponse("getDirInfo", true,
					new ServiceDataObjectModel("dirId", remark),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 移动
	 */
	public JSONObject moveFile(Integer remark,String permissionStr,String path,String userName,
			Integer recodCode,Integer password,String json,String doc){
		
		JSONObject result = null;
		try {
			
			// remark is unboxed as moveFlg and permissionStr is sent as baseCommonDirId; path and
			// userName fill fileIdList and commonDirIdList, recodCode becomes confirmType,
			// password moduleName, and json filePath.
			result = super.getSoapResponse("moveFile", true,
					new ServiceDataObjectModel("moveFlg", remark.intValue()),
					new ServiceDataObjectModel("baseCommonDirId", permissionStr),
					new ServiceDataObjectModel("fileIdList", path),
					new ServiceDataObjectModel("commonDirIdList", userName),
					new ServiceDataObjectModel("confirmType", recodCode.intValue()),
					new ServiceDataObjectModel("moduleName", password.intValue()),
					new ServiceDataObjectModel("filePath",  json),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 完成移动
	 */
	public JSONObject moveOtherModuleFile(String detail,String titText,String path,
			String userName,Integer recodCode,Integer password,String doc){
		
		JSONObject result = null;
		try {
			
			// This call shares baseCommonDirId, confirmType and moduleName with moveFile, but it
			// names its item by fileName, linkType and linkId rather than by id lists; detail,
			// titText and path fill those three, and userName fills baseCommonDirId.
			result = super.getSoapResponse("moveOtherModuleFile", true,
					new ServiceDataObjectModel("fileName", detail),
					new ServiceDataObjectModel("linkType", titText),
					new ServiceDataObjectModel("linkId", path),
					new ServiceDataObjectModel("baseCommonDirId", userName),
					new ServiceDataObjectModel("confirmType", recodCode.intValue()),
					new ServiceDataObjectModel("moduleName", password.intValue()),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 查看选择文件
	 */
	public JSONObject getMoveFilePath(String recordCode,String doc){
		
		JSONObject result = null;
		try {
			
			// recordCode is sent as parentDirId.
			result = super.getSoapResponse("getMoveFilePath", true,
					new ServiceDataObjectModel("parentDirId", recordCode),
					new ServiceDataObjectModel("otherData", ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 保存文件
	 */
	public JSONObject saveFileStorage(String path,String type,Integer userName,
			Integer title,Integer recodCode,String doc){
		
		JSONObject result = null;
		try {
			
			// path is sent as attachmentStr and type as parentId; userName and title are unboxed
			// into reUploadFlg and replaceFlg, and recodCode into moduleName, so a null in any of
			// the three ends in a null result.
			result = super.getSoapResponse("saveFileStorage", true,
					new ServiceDataObjectModel("attachmentStr", path),
					new ServiceDataObjectModel("parentId", type),
					new ServiceDataObjectModel("reUploadFlg", userName.intValue()),
					new ServiceDataObjectModel("replaceFlg", title.intValue()),
					new ServiceDataObjectModel("moduleName", recodCode.intValue()),
					new ServiceDataObjectModel("otherData",  ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获取需要上传的文件路径
	 */
	public JSONObject getUploadFilePath(String userName,String path){
		
		JSONObject result = null;
		try {
			
			// userName is sent as downloadPath.
			result = super.getSoapResponse("getUploadFilePath", true,
					new ServiceDataObjectModel("downloadPath", userName),
					new ServiceDataObjectModel("otherData",  ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取文件夹的权限
	 */
	public JSONObject getDirRank(String fileId,String doc){
		
		JSONObject result = null;
		try {
			
			result = super.getSoapResponse("getDirRank", true,
					new ServiceDataObjectModel("dirId", fileId),
					new ServiceDataObjectModel("otherData",  ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取日志
	 */
	public JSONObject getFileOperationLog(String titText,Integer path,String doc){
		
		JSONObject result = null;
		try {
			
			// titText is sent as fileId and path is unboxed as pageNum; a null path gives a null
			// result.
			result = super.getSoapResponse("getFileOperationLog", true,
					new ServiceDataObjectModel("fileId", titText),
					new ServiceDataObjectModel("pageNum", path.intValue()),
					new ServiceDataObjectModel("otherData",  ""));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 查询权限
	 */
	public JSONObject getFolderRank(String folderIds,String otherdata){
		
		JSONObject result = null;
		try {
			
			// Both arguments pass through unchanged, and the second key is spelled otherdata in
			// lower case, unlike the otherData key used by the other methods.
			result = super.getSoapResponse("getFolderRank", true,
					new ServiceDataObjectModel("folderIds", folderIds),
					new ServiceDataObjectModel("otherdata",  otherdata));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 查看前检查数据
	 */
	public JSONObject checkDataBeforeView(String linkId,String linkType,String otherData){
		
		JSONObject result = null;
		try {
			
			// Together with deleteFileAndDir and getFolderRank, this is one of three methods that
			// forward a caller value in the otherData position instead of an empty string.
			result = super.getSoapResponse("checkDataBeforeView", true,
					new ServiceDataObjectModel("linkId", linkId),
					new ServiceDataObjectModel("linkType", linkType),
					new ServiceDataObjectModel("otherData",  otherData));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
