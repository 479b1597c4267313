/*
 * Wraps BaseService calls for the screens: each query asks the service for a JSON reply, treats a
 * "type" of "1" as success, and turns the "info" payload into models, lists, maps or a flag
 * string. Failures never reach the caller as exceptions. A missing service, a null reply, another
 * type or a JSONException gives an empty collection, null or a partly filled result, and parse
 * errors are only printed. Contact details are kept as one JSON array string in the private
 * "contactInfo" preferences file. getContactInfo reads that string into contactInfo and
 * saveContactInfo writes it back, both through mContext. The location query also sets static
 * fields on App.
 */
package com.oa8000.android.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.oa8000.android.App;
import com.oa8000.android.common.model.ObjectModel;
import com.oa8000.android.meeting.model.MeetingModel;
import com.oa8000.android.model.CategoryModel;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.service.BaseService;
import com.oa8000.android.trace.model.TraceStepModel;
import com.oa8000.android.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有application manage的基类
 * 所有的manage都需要判断service不为空后才调；
 * manage作为activity和service的中间处理逻辑。
 *
 */
public class BaseManager {
	/**
	 * Used only for preference access. It has to be set before getContactInfo, saveContactInfo or
	 * exeGetContactInfo run, because they call it without a null check.
	 */
	protected Context mContext;
	/**
	 * Set in the constructor. Every service call below returns its empty default when this is
	 * null.
	 */
	private BaseService baseService;
	/**
	 * JSON array text of contact entries, each read for "id", "dept", "imagePath" and "name". The
	 * load, save and lookup methods all share it.
	 */
	protected String contactInfo;

	/**
	 * 构造函数
	 * 初始化service，当第一次调用时
	 */
	public BaseManager(){
		// The field has no initializer, so on a new instance this test always passes and each
		// manager gets its own BaseService.
		if(baseService == null){
			baseService = new BaseService();
		}
	}
	
	/**
	 * Replaces contactInfo with the stored text, or with "" when the key has never been saved.
	 */
	public void getContactInfo() {
		// 新建或者打开一个存放信息的文件
		SharedPreferences config = mContext.getSharedPreferences("contactInfo", Context.MODE_PRIVATE);
		// 参数1 是存入的字符串的名称，参数2是字符串的值，如果value 为空 或 null ，则传入预设字符串""
		contactInfo = config.getString("contactJsonList", "");
	}
	public void saveContactInfo() {
		// 新建或者打开一个存放信息的文件
		SharedPreferences config = mContext.getSharedPreferences("contactInfo", Context.MODE_PRIVATE);
		// Clearing the editor removes every key in this preferences file before the one contact
		// key is written back, so no other value kept in the file survives a save.
		SharedPreferences.Editor sharedata = config.edit();
		// 清除数据
		sharedata.clear();
		sharedata.putString("contactJsonList", contactInfo);
		// commit writes synchronously on the calling thread and returns a success flag that is not
		// checked here.
		sharedata.commit();
	}
	
	/**
	 * 根据id获取联系人存入的信息
	 *
	 * @param passId 接入的id
	 * @return Map<String, String> 获取到的信息
	 */
	public Map<String, String> exeGetContactInfo(String passId) {
		// Reloads from preferences on every call, which also overwrites any unsaved value in
		// contactInfo.
		getContactInfo();
		Map<String, String> contactMap = new HashMap<String, String>();
		// Missing or empty data skips parsing and returns an empty map.
		if(contactInfo != null && !"".equals(contactInfo)) {
			JSONArray jaPhone;
			try {
				jaPhone = new JSONArray(contactInfo);
				for(int index = 0; index < jaPhone.length(); index++){
					JSONObject joTemp = jaPhone.getJSONObject(index);
					String id = Util.getJasonValue(joTemp, "id", "");
					// Each matching entry writes the same three keys, so with duplicate ids the
					// last one in the array wins. For example
					// [{"id":"7","dept":"D1","imagePath":"a.png","name":"N1"}] with passId "7"
					// gives dept D1, imagePath a.png and name N1.
					if(id.equals(passId)){
						// 部门
	                    contactMap.put("dept", Util.getJasonValue(joTemp, "dept", ""));
	                    // 图像
	                    contactMap.put("imagePath", Util.getJasonValue(joTemp, "imagePath", ""));
	                    // 名称
	                    contactMap.put("name", Util.getJasonValue(joTemp, "name", ""));
					}
                }
			} catch (JSONException e) {
				// A parse error stops the scan and keeps any fields already copied.
				e.printStackTrace();
			}
		}
		return contactMap;
	}
	
	/**
	 * 获取职位list
	 *
	 * @param rankType 某一类的职位
	 * @param otherData otherData
	 * @return List<SelectionPeopleModel>(用户列表) 返回用户列表
	 */
	public List<SelectionPeopleModel> getWorkRankUserList(Integer rankType, String otherData){
		// 定义用户列表
		List<SelectionPeopleModel> choosePerList =  new ArrayList<SelectionPeopleModel>();
		// Returns an empty list rather than null, so callers can iterate without checks.
		if (baseService == null) {
			return choosePerList;
		}
        // 获取对应职位的用户信息
		JSONObject result = baseService.getWorkRankUserList(rankType, "");
        if (result != null) {
        	// 获取信息类型
            String inforType = Util.getJasonValue(result, "type", "");
            // "1" marks a successful reply; any other type leaves the list empty.
            if ("1".equals(inforType)) {
            	// 解析用户数据
            	String inforString = Util.getJasonValue(result, "info", "");
            	JSONArray inforArray;
				try {
					// The "info" text must parse as a JSON array. If an element fails to parse,
					// the loop stops and the users added so far are returned.
					inforArray = new JSONArray(inforString);
					for (int i = 0; i < inforArray.length(); i++) {
						JSONObject infoObj = new JSONObject(inforArray.get(i).toString());
						SelectionPeopleModel selectionPeopleModel = new SelectionPeopleModel();
						selectionPeopleModel.setUserId(Util.getJasonValue(infoObj, "userId", ""));
						selectionPeopleModel.setUserName(Util.getJasonValue(infoObj, "userName", ""));
						choosePerList.add(selectionPeopleModel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        return choosePerList;
	}
	
	/**
	 * 子按钮权限
	 *
	 * @param parentId 父级ID
	 * @param otherData otherData
	 * @return List<ObjectModel> 子按钮列表
	 */
	public List<ObjectModel> getChildBtnRankList(String parentId, String otherData){
		// 定义按钮列表
		List<ObjectModel> objectList =  new ArrayList<ObjectModel>();
		if (baseService == null) {
			return objectList;
		}
        // 获取子按钮权限
		JSONObject result = baseService.getChildBtnRankList(parentId, "");
        if (result != null) {
        	// 获取信息类型
            String inforType = Util.getJasonValue(result, "type", "");
            if ("1".equals(inforType)) {
            	// 解析按钮数据
            	JSONArray array;
				try {
					// Unlike the user list, "info" is taken with getJSONArray, so it must already
					// be an array in the reply. Otherwise the JSONException leaves the list empty.
					array = result.getJSONArray("info");
					for (int i = 0; i < array.length(); i++) {

						JSONObject json = new JSONObject(array.get(i).toString());
						// Each button is a MeetingModel held through its ObjectModel type. The
						// server's "name" fills the Chinese name, and the other languages use
						// their own keys.
						ObjectModel objectModel = new MeetingModel();
						objectModel.setFunctionId(Util.getJasonValue(json, "functionId",""));
						objectModel.setParentId(Util.getJasonValue(json, "parentId", ""));
						objectModel.setModuleId(Util.getJasonValue(json, "moduleId", ""));
						objectModel.setNameCn(Util.getJasonValue(json, "name", ""));
						objectModel.setNameEn(Util.getJasonValue(json, "nameEn", ""));
						objectModel.setNameKn(Util.getJasonValue(json, "nameKn", ""));
						objectModel.setNameJp(Util.getJasonValue(json, "nameJp", ""));
						objectModel.setNameTw(Util.getJasonValue(json, "nameTw", ""));
						objectList.add(objectModel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        return objectList;
	}
	
	/**
	 * 通过key获取value
	 *
	 * @param functionIdList 以分号分割的功能ID
	 * @param otherData otherData
	 * @return HashMap<String, ObjectModel> 各功能ID的权限标识
	 */
	public HashMap<String, ObjectModel> getRankFlg(String functionIdList, String otherData){
		// 定义权限map
		HashMap<String, ObjectModel> rankFlgMap =  new HashMap<String, ObjectModel>();
		if (baseService == null) {
			return rankFlgMap;
		}
        // 获取权限标识
		JSONObject result = baseService.getRankFlg(functionIdList, "");
        if (result != null) {
        	// 获取信息类型
            String inforType = Util.getJasonValue(result, "type", "");
            if ("1".equals(inforType)) {
            	// 解析权限数据
            	String inforString = Util.getJasonValue(result, "info", "");
            	// Ids are split on ";" and trimmed. For example "a; b" with info {"a":"true"}
            	// gives a→true and b→false.
            	String[] idList = functionIdList.split(";");
                JSONObject infoObj;
				try {
					// If "info" does not parse as a JSON object, nothing is added and the map
					// comes back empty.
					infoObj = new JSONObject(inforString);
					for (int i = 0; i < idList.length ; i++) {
						ObjectModel objectModel = new ObjectModel();
						String id = idList[i].trim();
						String flg = Util.getJasonValue(infoObj, id, "");
						// Only the exact text "true" sets the flag; any other value read for the
						// id gives false.
						if("true".equals(flg)) {
							objectModel.setRankFlg(true);
						} else {
							objectModel.setRankFlg(false);
						}
						// A repeated id overwrites its earlier entry, so the map holds one model
						// per distinct id.
						rankFlgMap.put(id.trim(), objectModel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        return rankFlgMap;
	}
	
	/**
	 * 内容分类ID
	 *
	 * @param categoryType 类型
	 * @param otherData otherData
	 * @return List<CategoryModel> 分类列表
	 */
	public List<CategoryModel> getCategoryList(String categoryType, String otherData){
		// 定义分类列表
		List<CategoryModel> categoryModelList =  new ArrayList<CategoryModel>();
		if (baseService == null) {
			return categoryModelList;
		}
        // 获取分类信息
		JSONObject result = baseService.getCategoryList(categoryType, otherData);
        if (result != null) {
        	// 获取信息类型
            String inforType = Util.getJasonValue(result, "type", "");
            if ("1".equals(inforType)) {
            	// 解析分类数据
            	JSONArray arry;
				try {
					arry = result.getJSONArray("info");
					for (int i = 0; i < arry.length(); i++) {
						JSONObject json = new JSONObject(arry.get(i).toString());
						CategoryModel categoryModel = new CategoryModel();
						// The server fields classParentId, classDictDetailId and className map to
						// the model's parent id, id and name.
						categoryModel.setParentId(Util.getJasonValue(json, "classParentId", ""));
						categoryModel.setId(Util.getJasonValue(json, "classDictDetailId", ""));
						categoryModel.setName(Util.getJasonValue(json, "className", ""));
						categoryModelList.add(categoryModel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        return categoryModelList;
	}
	
	/**
	 * 创建个人关注
	 *
	 * @param titleList 标题
	 * @param linkIdList 关联ID
	 * @param linkType 关联类型
	 * @param linkModuleType 内容的type
	 * @param linkModuleFunctionId 内容的id
	 * @param attachmentFlgList 附件标识
	 * @param linkModuleMenuType 菜单的type
	 * @param linkModuleMenuKey 菜单的编码
	 * @return 是否成功的标识
	 */
	public String createConcernList(String titleList, String linkIdList, String linkType, String linkModuleType, 
			String linkModuleFunctionId, String attachmentFlgList, String linkModuleMenuType, String linkModuleMenuKey){
		// Stays null on any failure; only a successful reply turns it into "1".
		String resultString = null;
		if (baseService == null) {
			return resultString;
		}
        // 创建个人关注
		JSONObject result = baseService.createConcernList(titleList, linkIdList, linkType, linkModuleType, 
				linkModuleFunctionId, attachmentFlgList, linkModuleMenuType, linkModuleMenuKey, "");
        if (result != null) {
        	// 获取信息类型
            String inforType = Util.getJasonValue(result, "type", "");
            if ("1".equals(inforType)) {
            	resultString = "1";
            }
        }
        return resultString;
	}
	
	/**
	 * 通过关联ID物理删除个人关注
	 *
	 * @param concernListId 关联ID
	 * @return 是否成功的标识
	 */
	public String deleteConcernListByLinkId(String concernListId){
		// Same contract as createConcernList: "1" on success, null otherwise.
		String resultString = null;
		if (baseService == null) {
			return resultString;
		}
        // 删除个人关注
		JSONObject result = baseService.deleteConcernListByLinkId(concernListId, "");
        if (result != null) {
        	// 获取信息类型
            String inforType = Util.getJasonValue(result, "type", "");
            if ("1".equals(inforType)) {
            	resultString = "1";
            }
        }
        return resultString;
	}
	
	/**
	 * 获取办理路径标识
	 *
	 * @param traceType 办理路径的类型
	 * @return 办理路径列表
	 */
	public List<TraceStepModel> getTracePathFlg(Integer traceType){
		// Null, not an empty list, is returned when the service or the reply is missing, so
		// callers must tell that case apart from having no paths.
		List<TraceStepModel> traceList = null;
		if (baseService == null) {
			return traceList;
		}
        // 获取办理路径信息
		JSONObject result = baseService.getTracePathFlg(traceType);
        // No "type" check is made here; any non-null reply is parsed.
        if (result != null) {
        	String traceInfo = Util.getJasonValue(result, "info", "");
        	traceList = new ArrayList<TraceStepModel>();
        	try {
        		JSONObject detailTraceInfo = new JSONObject(traceInfo);
            	String traceFlagStr = Util.getJasonValue(detailTraceInfo, "traceFlag", "");
            	String tracePathList = Util.getJasonValue(detailTraceInfo, "tracePathList", "");
            	// When traceFlag is not "true", the returned list is empty. With a tracePathList
            	// of [{"tracePathIndexId":"p1","pathTitle":"T"}], the result is one step with id
            	// p1 and title T.
            	if(traceFlagStr.equals("true")) {
            		JSONArray jar = new JSONArray(tracePathList);
                    for (int i = 0; i < jar.length(); i++) {
                        JSONObject jobTemp = jar.getJSONObject(i);
                        TraceStepModel traceModel = new TraceStepModel();
                        traceModel.setPathId(Util.getJasonValue(jobTemp, "tracePathIndexId", ""));
                        traceModel.setPathTitle(Util.getJasonValue(jobTemp, "pathTitle", ""));
                        traceList.add(traceModel);
                    }
            	}
            } catch (JSONException e) {
    			// A parse error returns the list with whatever steps were added before it.
    			e.printStackTrace();
    		}
        }
        return traceList;
	}
	
	/**
	 * 获取是否要发送位置信息
	 *
	 * @param otherData otherData
	 * @return 是否发送的标识
	 */
	public String getSendLocationToServerFlg(String otherData){
		String resultString = null;
		// Resetting first means every failure path leaves location sending off.
		App.sendLocationToServerFlg = false;
		if (baseService == null) {
			return resultString;
		}
        // 获取位置发送设置
		JSONObject result = baseService.getSendLocationToServerFlg(otherData);
        if (result != null) {
        	// 获取信息类型
            String inforType = Util.getJasonValue(result, "type", "");
            if ("1".equals(inforType)) {
            	// 获取info 
            	String info = Util.getJasonValue(result, "info", "");
            	JSONObject infoObj;
				try {
					infoObj = new JSONObject(info);
					// 是否标识
	            	resultString = Util.getJasonValue(infoObj, "flg", "0");
	            	if(resultString.equals("1")) {
	            		App.sendLocationToServerFlg = true;
	            	} else {
	            		App.sendLocationToServerFlg = false;
	            	}
	            	// 上下班时间
	            	String timeMap = Util.getJasonValue(infoObj, "timeMap", "");
	            	// Parsed after the flag is set, so a bad timeMap keeps the new flag but leaves
	            	// the App work times unchanged.
	            	JSONObject timeObj = new JSONObject(timeMap);
	            	// 开始时间
	            	App.workStartTime = Util.getJasonValue(timeObj, "startTime", "");
	            	// 结束时间
	            	App.workEndTime = Util.getJasonValue(timeObj, "endTime", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        // Null when the service is missing or no successful reply arrived.
        return resultString;
	}
}
