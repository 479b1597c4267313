/*
 * Lets a chat user pick a location to share on an AMap map and returns its coordinates and address
 * to the calling screen. initData builds the navigation bar, the location list and the map. When
 * isLocFlag is "location", setUpMap registers this class as the map's location source, so activate
 * starts the location client and each fix reaches onLocationChanged, which seeds the list and
 * starts a nearby POI search. When the camera stops moving, a reverse geocode of the map centre
 * rebuilds the list. List taps and the search screen's result update the send fields, and the send
 * button returns them through setResult.
 */
package com.oa8000.android.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.oa8000.android.chat.adapter.ChatShareLocAdapter;
import com.oa8000.android.chat.model.ChatLocShareModel;
import com.oa8000.android.common.activity.BaseAct;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：
 * 聊天-位置分享
 * 
 */
public class ChatShareLocationActivity extends BaseAct implements
		OnClickListener, LocationSource, AMapLocationListener,
		OnMapLoadedListener, OnPoiSearchListener,
		OnCameraChangeListener, OnGeocodeSearchListener {
	/**
	 * 地图控件
	 */
	private MapView mapView;
	/**
	 * 地图类集合
	 */
	private AMap aMap;
	/**
	 * Marker类点击标注
	 */
	private Marker chooseMarker;
	/**
	 * 加载中布局
	 */
	private RelativeLayout loadingLayout;
	/**
	 * Marker类拖动标注
	 */
	private Marker dragMarker;
	/**
	 * 定位动画标注
	 */
	private Marker marker;
	/**
	 * PoiSearch类兴趣点搜索
	 */
	private PoiSearch poiSearch;
	/**
	 * 经度
	 */
	private double locLongitude;
	/**
	 * 纬度
	 */
	private double locLatitude;
	/**
	 * 地址
	 */
	private String locationAddStr;
	/**
	 * 城市
	 */
	private String locCity;
	/**
	 * 是否是初次位置
	 */
	private boolean isFirstLocFlg = false;

	/**
	 * poi信息集合
	 */
	private List<PoiItem> poiItems;

	/**
	 * Query类查询集合
	 */
	private Query query;

	/**
	 * 查询字符s
	 */
	private String queryString = "010000|050000|060000|070000|080000|090000|100000|110000|120000|130000|140000|150000|160000|180000|190000|200000";
	/**
	 * 判断地图是否加载完毕
	 */
	private boolean isMapFinishFlg = false;

	/**
	 * 第几页
	 */
	private int currentPage = 0;
	/**
	 * 记录的定位城市
	 */
	private String recordLocCity;
	/*
	 * 地图定位的监听
	 */
	private OnLocationChangedListener mListener;
	/**
	 * 定位客户端
	 */
	private AMapLocationClient mlocationClient;
	/**
	 * 定位参数
	 */
	private AMapLocationClientOption mLocationOption;
	/**
	 * Poi类返回结果集合
	 */
	private PoiResult poiResult;
	/*
	 * 标注拖动的经度
	 */
	private double dragLongitude;
	/*
	 * 标注拖动的纬度
	 */
	private double dragLatitude;
	/*
	 * 地图拖动的经度
	 */
	private double dragMapLongitude;
	/*
	 * 地图拖动的纬度
	 */
	private double dragMapLatitude;
	/**
	 * 移动是否是选点
	 */
	private boolean isChooseLocFlg;
	/*
	 * 是否首次定位
	 */
	private boolean isFirstFlg = true;
	/**
	 * 定位类型标识
	 */
	private String isLocFlag;
	/**
	 * 位置聊天分享List
	 */
	private List<ChatLocShareModel> chatLocList = new ArrayList<ChatLocShareModel>();
	/**
	 * 位置聊天集合列表控件
	 */
	private ListView chatListView;
	/**
	 * 位置共享适配器
	 */
	private ChatShareLocAdapter chatShareLocAdapter;
	/**
	 * 发送地址经度
	 */
	private double sendLongitude;
	/**
	 * 发送地址纬度
	 */
	private double sendLatitude;
	/**
	 * 发送地址
	 */
	private String sendAdd;

	/**
	 * The MapView must receive the saved state before initData, because initData calls
	 * mapView.getMap().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_share_loc_layout);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initData();
	}

	/**
	 * 
	 * 初始化数据
	 * 
	 */
	private void initData() {
		// Called before any of the navigation views below are used.
		this.initNavigation();
		leftPartLinearLayout.setOnClickListener(this);

		leftPartImageView.setImageResource(R.drawable.left_arrow_white);
		leftPartImageView.setVisibility(View.VISIBLE);
		leftPartLinearLayout.setVisibility(View.VISIBLE);

		pullDownImageView.setVisibility(View.GONE);

		moduleNameTextView.setText(getResources().getString(
				R.string.chatShareLoc));

		rightPartTextView.setVisibility(View.VISIBLE);
		rightPartTextView.setText(getResources().getString(R.string.chatSend));
		rightPartTextView.setOnClickListener(this);

		rightPartAddImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.search_bar_item_white));
		rightPartAddImageLayout.setOnClickListener(this);

		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		chatListView = (ListView) findViewById(R.id.chat_share_list);

		// Tapping a row makes it the send target and moves the camera there.
		chatListView.setOnItemClickListener(new ChatLocListOnItemClickListener());

		// Scrolling to the end of the list loads the next POI page through refreshData.
		chatListView.setOnScrollListener(new ChatLocListOnScrollListener());

		// The adapter is given chatLocList itself, so later add and clear calls plus
		// notifyDataSetChanged are what redraw the list.
		chatShareLocAdapter = new ChatShareLocAdapter(chatLocList,
				ChatShareLocationActivity.this);

		chatListView.setAdapter(chatShareLocAdapter);
		chatShareLocAdapter.notifyDataSetChanged();

		Intent intent = getIntent();

		if (intent != null) {
			// The caller must supply isLocFlag, because it is compared with equals here and in the
			// row click handler.
			isLocFlag = intent.getStringExtra("isLocFlag");

			if (aMap == null) {
				aMap = mapView.getMap();
				// Only the "location" mode turns on the own-location layer. In any other mode no
				// fix ever arrives, so sending is enabled only after the search screen returns a
				// result.
				if (isLocFlag.equals("location")) {
					setUpMap();
				}
				// dragMarker is pinned to the screen centre in onMapLoaded, so panning the map
				// moves the chosen point under it.
				dragMarker = aMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
						.perspective(true).draggable(true));
				dragMarker.setDraggable(true);
				// 注册监听函数
				aMap.setOnMapLoadedListener(this);
				aMap.setOnCameraChangeListener(this);

			}
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}

	}

	/**
	 * 
	 * 设置定位Marker样式及定位图层
	 * 
	 */
	private void setUpMap() {

		// These six frames, played every 100 ms, animate the marker that follows the device fix.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));

		// marker is created only here. onLocationChanged uses it, and it can only be called once
		// setLocationSource below has run.
		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(giflist).period(100));

		MyLocationStyle myLocationStyle = new MyLocationStyle();// 设置定位蓝点的Style  
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.point1));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色

		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);

		// Registering as LocationSource makes the map call activate and deactivate.
		aMap.setLocationSource(this);// 设置定位监听  
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示  
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false  
		// 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种  
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * 
	 * 刷新poi查询信息
	 * 
	 */
	private void refreshData() {
		// Loads the next page of the last POI search. This requires an earlier search to have
		// returned. For example, with getPageCount 3, pages 1 and 2 load on successive calls, and
		// then 3 - 1 > 2 fails.
		if (query != null && poiSearch != null && poiResult != null) {
			if (poiResult.getPageCount() - 1 > currentPage) {
				currentPage++;
				// The same query object is reused, so onPoiSearched's identity check still accepts
				// the new page.
				query.setPageNum(currentPage);
				poiSearch.searchPOIAsyn();
				// This only redraws the current rows. The new page's items are appended later in
				// onPoiSearched.
				chatShareLocAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * 由经纬度获取地址
	 * 
	 */
	private void getAddress(final LatLonPoint latLonPoint) {
		GeocodeSearch geocoderSearch;
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The reverse-geocode radius is 200 metres. The result arrives asynchronously in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);

		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 跳到查询界面
	 */
	private void skipToSearch() {
		// Sending stays blocked until the search screen returns a result or a new location fix
		// arrives.
		isMapFinishFlg = false;
		Intent intent = new Intent();
		intent.setClass(ChatShareLocationActivity.this,
				ChatShareLocSearchActivity.class);
		intent.putExtra("city", locCity);
		// Request code 101 is the one onActivityResult matches.
		startActivityForResult(intent, 101);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops and destroys the location client on every pause, and clears mListener.
		deactivate();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 左边按钮
		case R.id.left_part_layout:
			doBackAnim();
			break;
		// 右边按钮
		case R.id.right_part:
			// isMapFinishFlg is set by a location fix or by a search result. The three send fields
			// are returned to the caller through setResult.
			if (isMapFinishFlg) {
				Intent intent = new Intent();
				intent.setClass(ChatShareLocationActivity.this,
						ChatTalkActivity.class);
				intent.putExtra("sendLongitude", sendLongitude);
				intent.putExtra("sendLatitude", sendLatitude);
				intent.putExtra("sendAdd", sendAdd);

				ChatShareLocationActivity.this.setResult(RESULT_OK, intent);
				ChatShareLocationActivity.this.finish();
			} else {
				Toast.makeText(
						ChatShareLocationActivity.this,
						ChatShareLocationActivity.this.getResources().getString(
								R.string.chatMapLoading), Toast.LENGTH_SHORT).show();
			}
			break;
		// 查询按钮
		case R.id.right_part_add_image_layout:
			skipToSearch();
			break;
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// A client is built only when none exists. deactivate nulls it, so a later activate
		// creates a fresh one.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();

		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Any callback, even one with a null location, shows the search button and allows sending.
		rightPartAddImageLayout.setVisibility(View.VISIBLE);
		isMapFinishFlg = true;
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			marker.setPosition(new LatLng(aLocation.getLatitude(), aLocation
					.getLongitude()));

			// Keeps the blue dot's rotation equal to the current camera bearing.
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
		}
		if (aLocation == null) {
			return;
		}

		locLatitude = aLocation.getLatitude();
		locLongitude = aLocation.getLongitude();
		// 显示定位信息
				// 地址范围
				locationAddStr = aLocation.getAddress();
				// 城市
				locCity = aLocation.getCity();
				// On the first fix only, the map zooms to level 17 and the device position becomes
				// the default send target.
				if (isFirstFlg) {
					// 放大地图到某个大小
					aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
					
					sendLongitude = locLongitude;
					sendLatitude = locLatitude;
					sendAdd = locationAddStr;
					isFirstFlg = false;
				}
				// The list is seeded only when the city differs from the last one recorded. A
				// first fix in a city adds the "[location]" row and searches, while later fixes in
				// the same city add nothing. isFirstLocFlg stops onRegeocodeSearched from clearing
				// the list until the POIs arrive.
				if (locCity != null && !locCity.equals(recordLocCity)) {
					recordLocCity = locCity;
					isFirstLocFlg = true;
					ChatLocShareModel chatLocShareModel = new ChatLocShareModel(
							locLongitude,
							locLatitude,
							locationAddStr,
							"["
									+ getResources().getString(
											R.string.chatLocation) + "]");
					chatLocShareModel.setCheckFlg(true);
					chatLocList.add(chatLocShareModel);
					doSearchLocInfo(locLatitude, locLongitude);

				}

	}

	@Override
	public void onMapLoaded() {
		// Puts dragMarker at the pixel centre of the map view once the map has loaded.
		dragMarker.setPositionByPixels(mapView.getWidth() / 2,
				mapView.getHeight() / 2);
	}

	/**
	 * 
	 * 具体查找某一地点
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	private void doSearchLocInfo(double lat, double lon) {
		System.out.println("isFirstLocFlg doSearchLocInfo !");
		// Uses an empty keyword with the category codes in queryString, limited to locCity, 30
		// items per page, starting again from page 0.
		query = new PoiSearch.Query("", queryString, locCity);
		query.setPageSize(30);
		currentPage = 0;
		query.setPageNum(0);
		poiSearch = new PoiSearch(this, query);

		poiSearch.setOnPoiSearchListener(this);
		// Only POIs within 2000 metres of the given point are returned.
		poiSearch.setBound(new SearchBound(new LatLonPoint(lat, lon), 2000));
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (result == null) {
			isFirstLocFlg = false;
			return;
		}
		// Every doSearchLocInfo call replaces query, so results for an older query are dropped
		// here.
		if (result.getQuery() != query) {
			return;
		}
		// POIs are appended after the rows already present, so further pages add to the list. Each
		// row's address is province plus city plus snippet.
		poiItems = new ArrayList<PoiItem>();
		poiItems = result.getPois();
		poiResult = result;
		System.out.println("poiItems : " + poiItems);
		System.out.println("poiItems size : " + (poiItems == null ? 0 : poiItems.size()));
		if (poiItems != null && poiItems.size() != 0) {
			for (PoiItem poi : poiItems) {
				String addString = poi.getProvinceName() + poi.getCityName()
						+ poi.getSnippet();
				ChatLocShareModel chatLocShareModel = new ChatLocShareModel(poi
						.getLatLonPoint().getLongitude(), poi.getLatLonPoint()
						.getLatitude(), addString, poi.getTitle());
				chatLocList.add(chatLocShareModel);
			}
			// The loading layout is hidden only when the page has at least one POI.
			loadingLayout.setVisibility(View.GONE);
			chatShareLocAdapter.notifyDataSetChanged();

		}

		// Cleared after every result, including a null one, so later reverse-geocode replies may
		// rebuild the list again.
		isFirstLocFlg = false;
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// A camera move started by a list tap sets isChooseLocFlg, which skips the reverse geocode
		// once. The flag is then reset, so the next move made by the user geocodes the new centre.
		if (!isChooseLocFlg) {
			// 先将标注删除
			if (chooseMarker != null) {
				chooseMarker.destroy();
			}

			// position.target is the map centre, which is the point under dragMarker.
			dragMapLongitude = position.target.longitude;
			dragMapLatitude = position.target.latitude;
			// 先获得当前位置名称
			getAddress(new LatLonPoint(dragMapLatitude, dragMapLongitude));
		}
		isChooseLocFlg = false;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
			return;
		}
		// While the first POI search for a new city is pending, the reply is ignored. Otherwise
		// the map centre becomes the send target and the list is reset to one checked "[location]"
		// row before the nearby POIs are appended.
		if (!isFirstLocFlg) {
			sendLongitude = dragMapLongitude;
			sendLatitude = dragMapLatitude;
			sendAdd = regeocodeResult.getRegeocodeAddress().getFormatAddress();
			chatLocList.clear();
			ChatLocShareModel chatLocShareModel = new ChatLocShareModel(
					dragMapLongitude,
					dragMapLatitude,
					regeocodeResult.getRegeocodeAddress().getFormatAddress(),
					"["
							+ getResources().getString(R.string.chatLocation)
							+ "]");
			chatLocShareModel.setCheckFlg(true);
			chatLocList.add(chatLocShareModel);
			doSearchLocInfo(dragMapLatitude, dragMapLongitude);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK with request code 101 and a non-null data intent. The coordinate
		// defaults are used when the extras are absent.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 101:
				if (data != null) {
					isLocFlag = data.getStringExtra("isLocFlag");
					sendLongitude = data.getDoubleExtra("longitude",
							116.407525);
					sendLatitude = data.getDoubleExtra("latitude", 39.90403);
					sendAdd = data.getStringExtra("add");
					// locCity is updated so the next POI search uses the returned city.
					locCity = data.getStringExtra("cityName");

					// isChooseLocFlg is not set here, so when this move ends onCameraChangeFinish
					// reverse-geocodes the target and rebuilds the list. The loading layout shown
					// below stays until POIs arrive.
					aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
							new LatLng(sendLatitude, sendLongitude),
							17, 0, 0)), 1000, null);
					isMapFinishFlg = true;
					rightPartAddImageLayout.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 
	 * 位置点击事件
	 * 
	 */
	private class ChatLocListOnItemClickListener implements
			OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Keeps a single selection: every row is unchecked, then the tapped row is checked.
			for (ChatLocShareModel chatLocShareModel : chatLocList) {
				chatLocShareModel.setCheckFlg(false);
			}
			chatLocList.get(position).setCheckFlg(true);
			dragLongitude = chatLocList.get(position).getLongitude();
			dragLatitude = chatLocList.get(position).getLatitude();
			sendLongitude = dragLongitude;
			sendLatitude = dragLatitude;
			sendAdd = chatLocList.get(position).getAddString();
			chatShareLocAdapter.notifyDataSetChanged();
			// Zooms to level 17 at the tapped row over 1000 ms. Its camera-finish callback is
			// skipped because isChooseLocFlg is set below.
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng(dragLatitude, dragLongitude),
					17, 0, 0)), 1000, null);
			if (chooseMarker != null) {
				chooseMarker.destroy();
			}
			// Row 0 is the "[location]" entry at the centre marker, so it gets no extra marker.
			// The "special" mode never adds one.
			if (position != 0 && !isLocFlag.equals("special")) {
				chooseMarker = aMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.point1))
						.anchor(0.5f, 0.5f));
				chooseMarker.setPosition(new LatLng(dragLatitude, dragLongitude));
			}
			// The camera move above ends in onCameraChangeFinish, which must not geocode and
			// rebuild the list the user just tapped.
			isChooseLocFlg = true;
		}

	}

	/**
	 * 
	 * 类描述：
	 * 位置共享滑动监听
	 */
	private class ChatLocListOnScrollListener implements OnScrollListener {
		/**
		 * 上次存储的第一个位置
		 */
		private int lastSavedFirst = -1;
		/**
		 * 上次存储的可见条数
		 */
		private int lastSavedVisible = -1;

		/**
		 * 是否滑动到底部
		 */
		private boolean lastRows = false;

		/**
		 * Loads the next page only once scrolling has stopped after the bottom was reached, and
		 * then clears the flag so one stop triggers one load.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastRows) {
				refreshData();
				lastRows = false;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True only when the list is taller than the screen and its last row is visible. For
			// example, with 30 items and 8 visible, this happens at first index 22.
			if (visibleItemCount < totalItemCount
					&& (firstVisibleItem + visibleItemCount == totalItemCount)) {
				/**
				 * 通过少存储一个firstVisibleItem实现如下判断条件，当该条件成立时说明由下向上滑动中，并且此时listview底部元素数量不足以充满整个屏幕。
				 * 因此也要慎用，通过该状态滑动到listview底部时，onScrollStateChanged将不被调用
				 */
				if (firstVisibleItem > lastSavedFirst
						&& visibleItemCount < lastSavedVisible) {
					lastSavedFirst = firstVisibleItem;
					lastSavedVisible = visibleItemCount;
				} else {// 防止多次触发成员变量结束“底部”标识为真
					// A changed first index marks a new arrival at the bottom. Repeated callbacks
					// at the same index do not set the flag again.
					if (firstVisibleItem != lastSavedFirst) {
						lastSavedFirst = firstVisibleItem;
						lastSavedVisible = visibleItemCount;
						// Uses the latest search result. A single-page result has nothing more to
						// load, so the bottom flag stays false.
						if (poiResult.getPageCount() != 1) {
							lastRows = true;
						}
					}
				}
			}

		}

	}

}
