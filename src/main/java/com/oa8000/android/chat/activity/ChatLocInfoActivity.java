/*
 * Shows a location shared in chat on an AMap view and offers navigation to it. onCreate passes
 * state to the MapView. setUpMap then reads the target coordinates and address from the launching
 * Intent, adds an azure marker with a custom info window, and turns on the my-location layer. That
 * layer calls activate and onLocationChanged, which keep the device's own address in nowLocateAdd
 * and nowLocateStreet. Tapping the info window's navigation view tries AMap navigation to the
 * marker; if that throws, a PopuJar list of two map apps opens, and the second entry launches
 * Baidu Map driving directions from the current address to the shared one when that app is
 * installed.
 */
package com.oa8000.android.chat.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.NaviPara;
import com.oa8000.android.chat.adapter.ChatLocNavListAdapter;
import com.oa8000.android.chat.model.ChatLocShareModel;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.androidphone_8.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天地点分享
 */
public class ChatLocInfoActivity extends BaseAct implements
		View.OnClickListener, AMap.InfoWindowAdapter, ChatLocNavListAdapter.NavLoadOnClickInterface,
		LocationSource, AMapLocationListener{
	
	/** 地图 */
	private AMap aMap;
	/** 地图 */
	private MapView mapView;
	/** 覆盖物 */
	private Marker marker;
	/** 覆盖物 我的位置 */
	private Marker nowLocateMarker;
	
	/**
	 * Target coordinates of the shared location, read once from the Intent in setUpMap; defaults
	 * apply when the extras are absent.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Address text of the shared location; it is the marker title and the destination name in the
	 * Baidu route.
	 */
	private String locationAddStr;
	
    /** 导航选择弹出窗所在布局 */   
    private RelativeLayout chatLocLayout;
    /** 导航选择弹出窗的透明遮罩层 */
    private TextView coverLayout;
    
    /** 选择导航地图适配器 **/
    private ChatLocNavListAdapter chatLocNavListAdapter;
    /**  导航类型list */
    private List<ChatLocShareModel> locNavList;
    
    /**
     * Created lazily in activate and released in deactivate, so at most one client runs at a time.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Map-supplied callback that receives fixes; while it is null, onLocationChanged ignores
     * updates.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Origin address for Baidu routing. It starts equal to the target address and is replaced by
     * each located address that is not null.
     */
    private String nowLocateAdd;
    /**
     * City plus road of the latest fix; it is the origin when no located address has replaced
     * nowLocateAdd.
     */
    private String nowLocateStreet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_loc_info_layout);
		
		mapView = (MapView) findViewById(R.id.bmapView);
		// MapView must receive the Activity's lifecycle calls, starting with this one, before its
		// map is used.
		mapView.onCreate(savedInstanceState);
		
		initData();
	}
	
	/**
	 * 数据初始化
	 */
	private void initData(){
		// The guard keeps marker and location setup to a single run if initData is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		super.initNavigation();
		leftPartLinearLayout.setOnClickListener(this);
		leftPartImageView.setImageResource(R.drawable.left_arrow_white);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartLinearLayout.setVisibility(View.VISIBLE);
		moduleNameTextView.setText(
				getResources().getString(R.string.chatLocInfo));
		pullDownImageView.setVisibility(View.GONE);
		
		chatLocLayout = (RelativeLayout) findViewById(R.id.chat_loc_info_layout);
		coverLayout = (TextView) findViewById(R.id.chat_loc_cover);
	}
	
	/**
	 * 地图显示
	 */
	private void setUpMap() {
		// getDoubleExtra falls back to the fixed pair when the sender put no coordinates, so the
		// map always has a target.
		longitude = getIntent().getDoubleExtra("sendLongitude", 116.407525);
		latitude = getIntent().getDoubleExtra("sendLatitude", 39.90403);
		locationAddStr = getIntent().getStringExtra("sendAdd");
		nowLocateAdd = locationAddStr;
	    
	    CameraPosition locPos = new CameraPosition.Builder()
			.target(new LatLng(latitude, longitude))
			.zoom(17).build();
	    
	    aMap.setMapType(AMap.MAP_TYPE_NORMAL);//矢量地图模式
	    // Zoom 17 on the target, animated over 1000 ms with no completion callback.
	    aMap.animateCamera(CameraUpdateFactory.newCameraPosition(locPos), 1000, null);
	    aMap.setInfoWindowAdapter(this);
	    marker = aMap.addMarker(new MarkerOptions()
	    .title(locationAddStr)
        .icon(com.amap.api.maps.model.BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
	    .perspective(true));
	    // The position is set after adding the marker, so the info window opened on the next line
	    // appears at the target.
	    marker.setPosition(new LatLng(latitude, longitude));
	    marker.showInfoWindow();
	    
	    aMap.setLocationSource(this);// 设置定位监听
	    // 隐藏自带按钮
	    aMap.getUiSettings().setMyLocationButtonEnabled(false);
	    aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
	    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}
	
	/**
	 * 选择导航弹出窗
	 */
	 private void chooseOpenMethod(){
     		locNavList = new ArrayList<ChatLocShareModel>();
     		locNavList.clear();
     		
	 		ChatLocShareModel chatLoc1 = new ChatLocShareModel();
	 		chatLoc1.setCheckFlg(true);
	 		chatLoc1.setAddString(getResources().getString(R.string.chatGaoDeMap));
	 		locNavList.add(chatLoc1);
	 		
	 		ChatLocShareModel chatLoc2 = new ChatLocShareModel();
	 		chatLoc2.setAddString(getResources().getString(R.string.chatBaiDuMap));
	 		// The checkFlg given to the second entry is the inverse of whether Baidu Map is
	 		// installed; the first entry is always true.
	 		if (checkPackageMethod()) {
	 			chatLoc2.setCheckFlg(false);
	 		}else {
	 			chatLoc2.setCheckFlg(true);
	 		}
	 		locNavList.add(chatLoc2);
	 		
	        chatLocNavListAdapter = new ChatLocNavListAdapter(
	        		locNavList, ChatLocInfoActivity.this);
	        chatLocNavListAdapter
					.setNavLoadOnClickInterface(ChatLocInfoActivity.this);
	        chatLocNavListAdapter.notifyDataSetChanged();
	 	    
	         // 定义弹出菜单
	 	    PopuJar mPopu = new PopuJar(
	   			ChatLocInfoActivity.this, getWindow(),chatLocNavListAdapter,
	   			true,getResources().getString(
	   			   		R.string.chatChooseNav));
	         // 弹出框及透明层
	         mPopu.setIsTransparent(coverLayout);
	         
	         // The same list instance backs both the adapter and the listeners, so item positions
	         // 0 and 1 match the two entries built above.
	         mPopu.setOnPopuItemClickListener(
	    			new ChatLocNavOnClickListener(locNavList));
	         mPopu.setOnDismissListener(
		    			new ChatLocNavOnClickListener(locNavList));

	         mPopu.show(chatLocLayout);
	 }

	 /**
	  * 高德地图导航
	  */
	 private void chooseGaoDeMap(){
		 NaviPara naviPara = new NaviPara();
		 // Navigation goes to the marker's current position, which setUpMap set from the Intent
		 // coordinates.
		 naviPara.setTargetPoint(marker.getPosition());
		 naviPara.setNaviStyle(4);//导航方式驾车
		 try {
			// When this throws AMapException, the catch opens the app-choice popup instead.
			AMapUtils.openAMapNavi(naviPara, getApplicationContext());
		} catch (AMapException e) {
			// 如果没安装高德导航客户端，会出错，进入选择导航界面
			chooseOpenMethod();
		}
	 }
	 
	 /**
	  * 检查包版本
	  * @return  是否已经安装了百度Map客户端
	  */
	 private boolean checkPackageMethod(){
    	boolean isInstallGMap = false;
        List<PackageInfo> packs = getPackageManager()
        		.getInstalledPackages(0);  
        // Linear scan of every installed package. It stops at the first entry named
        // com.baidu.BaiduMap whose versionName is not null; a match with a null versionName is not
        // counted.
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);  
              if (p.versionName != null) {
            	if ("com.baidu.BaiduMap".equals(p.packageName)) {
            	  isInstallGMap = true;
            	  break;
            	}
              }
        }
        return isInstallGMap;
    }
    
    // 重写相关周期
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		// Stops and frees the location client even if the map never called deactivate itself.
		deactivate();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_part_layout:
				doBackAnim();
				break;
			// chat_nav_img lives in the custom info window; getInfoWindow sets this Activity as
			// its click listener.
			case R.id.chat_nav_img:
				chooseGaoDeMap();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 信息窗口监听
	 */
	@Override
	public View getInfoContents(Marker infoMarker) {
	    // Returning null here defers to getInfoWindow, which supplies the whole window.
	    return null;
	}

	@Override
	public View getInfoWindow(Marker infoMarker) {
		// 自定义信息窗口
		View infoWindow = getLayoutInflater().inflate(
		          R.layout.chat_custom_info_window, null);
		// The title comes from the marker field, not the passed infoMarker, so any marker asking
		// for a window shows the shared address.
		String title = marker.getTitle();

		TextView addTextView = ((TextView) infoWindow
				.findViewById(R.id.chat_loc_add));
		TextView chatNavTextView = ((TextView) infoWindow
				.findViewById(R.id.chat_nav_img));
		
		chatNavTextView.setOnClickListener(ChatLocInfoActivity.this);
		addTextView.setText(title);
		 
		return infoWindow;
	}
	
	/**
	 * 开始导航 选择导航图
	 */
	@Override
	public void navLoadOnClick(String addStr) {
		// 高德地图导航
		if (
				addStr.equals(getResources().getString(
					R.string.chatGaoDeMap))) {
			// 如果没安装手机高德地图客户端,到应用商店下载
			AMapUtils.getLatestAMapApp(getApplicationContext());
		}
		// 百度导航
		else if (addStr.equals(
				getResources().getString(R.string.chatBaiDuMap))) {
			// Opens a web page in whatever app handles ACTION_VIEW; it does not check whether one
			// exists.
			Uri uri = Uri.parse(
					"http://map.baidu.com/zt/client/index/?fr=fengchao&qd=1012337b");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}
	
	//---------------------------定位相关-----------------------------//
	
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
        // A second activate call only replaces mListener and reuses the running client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(
            		AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
	}

	@Override
	public void deactivate() {
		mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the client lets a later activate build a fresh one.
        mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
	     // Fixes arriving after deactivate, or null fixes, are dropped.
	     if (mListener != null && aMapLocation != null) {
	            mListener.onLocationChanged(aMapLocation);
	            if (aMapLocation.getAddress() != null) {
	            	nowLocateAdd = aMapLocation.getAddress();
	            }
	            // String concatenation, so a null city or road shows up as the text "null".
	            nowLocateStreet = aMapLocation.getCity() + aMapLocation.getRoad();
	        }
	}
	
	/**
	 *  为导航相关点击事件 封装方法
	 */
	private class ChatLocNavOnClickListener implements 
	PopuJar.OnPopuItemClickListener,PopuJar.PopuJarOnDismissListener {
		
		/**
		 * The list shown in the popup. onItemClick switches on the position alone and does not
		 * read it.
		 */
		private List<ChatLocShareModel> locNavList;
		
		public ChatLocNavOnClickListener(List<ChatLocShareModel> locNavList){
			this.locNavList = locNavList;
		}

		@Override
		public void popuJarOnDismiss() {

		}

		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			// Position 0 has no action here; position 1 acts only when the Baidu package check
			// passes.
			switch (pos) {
				// 点击第一个 高德地图导航
				case 0:
					break;
				// 点击第二个 百度导航
				case 1:
					if (checkPackageMethod()) {
				         try {
				        	 // If no located address has replaced the initial one, for example
				        	 // nowLocateAdd still equals locationAddStr, the street is used as the
				        	 // origin.
				        	 if (nowLocateAdd.equals(locationAddStr) && nowLocateStreet != null) {
				        		 nowLocateAdd = nowLocateStreet;
				        	 }
				        	 // 表示从自己当前位置 至 目标点
				        	 String homeAdress = Uri.encode(nowLocateAdd);
				        	 String address = Uri.encode(locationAddStr);

				             // Intent.getIntent parses an intent: URI with a bdapp scheme and the
				             // Baidu Map package, carrying encoded origin and destination names
				             // and driving mode; a malformed URI throws URISyntaxException.
				             Intent intent = Intent.getIntent("intent://map/direction?" +
				             		"origin=name:" + homeAdress + "&destination=name:" + 
				            		 address + "&mode=driving&" +
				             		 "src=com.oa8000.androidphone_8#Intent;" +
				             		 "scheme=bdapp;package=com.baidu.BaiduMap;end");
				             startActivity(intent);
				         } catch (URISyntaxException e) {
				             e.printStackTrace();
				         }
					}
					break;
			}
		}
		
	}
}
