/*
 * Shows a user's attendance history both as numbered markers on an AMap map and as a paged
 * pull-to-refresh list, with the list and a show-list button held in a two-page ViewPager. Each
 * page load runs in an AsyncTask through a lazily created HrWorkManager, then replaces
 * hrHistoryList, rebuilds the list adapter and redraws the markers so that marker index i matches
 * list row i. A popup first lets the user pick the info type (clock-in or timed location) and then
 * a subordinate, which decides which request loads the next page. pageNum, shownPageNum and
 * pageCount drive paging, and a failed load restores the last shown page. After each load, record
 * photos download in the background and a polling task refreshes the list once isDownLoadFinish
 * becomes true.
 */
package com.oa8000.android.hrwork.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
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
import com.oa8000.android.App;
import com.oa8000.android.chat.view.ChatViewPagerAdapter;
import com.oa8000.android.common.adapter.PopuJarCommonAdapter;
import com.oa8000.android.common.model.AttachFileModel;
import com.oa8000.android.common.view.PullDownListView;
import com.oa8000.android.contact.model.ContactModel;
import com.oa8000.android.hrwork.adapter.HrWorkHistoryListAdapter;
import com.oa8000.android.hrwork.adapter.SubPersonListAdapter;
import com.oa8000.android.hrwork.manager.HrWorkManager;
import com.oa8000.android.hrwork.model.HrWorkPersonModel;
import com.oa8000.android.popmenu.PopuJar;
import com.oa8000.android.selection.model.SelectionPeopleModel;
import com.oa8000.android.slide.util.SwipeBackActivity;
import com.oa8000.android.util.PromptOkCancel;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人考勤历史记录Activity
 * 
 */
public class HrWorkHistoryActivity extends SwipeBackActivity implements View.OnClickListener,LocationSource,
AMapLocationListener,AMap.OnMapLoadedListener, PopuJar.OnPopuItemClickListener, PopuJar.PopuJarOnDismissListener,
PopuJar.PopuJarOnBackButtonListener, AMap.OnMarkerClickListener{
	
	/**
	 * 地图默认视角
	 */
	static final CameraPosition LUJIAZUI = new CameraPosition.Builder()
			.target(new LatLng(39.90403,116.407525)).zoom(17).bearing(0)
			.tilt(30).build();
	/*
	 * 手势上拉
	 */
	private static int PULL_UP=1;
	/*
	 * 手势下拉
	 */
	private static int PULL_DOWN=2;
	    private AMap aMap;
	    private MapView mapView;
	    /**
	     * Set by activate() and cleared by deactivate(); onLocationChanged forwards a fix to the
	     * map's blue dot only while this is non-null.
	     */
	    private LocationSource.OnLocationChangedListener mListener;
	    private AMapLocationClient mlocationClient;
	    private AMapLocationClientOption mLocationOption;
	    /**
	     * Animated marker built in setUpMap and moved to each new location fix; it is not in
	     * markerList, so clicking it selects no history row.
	     */
	    private Marker marker;
	    /**
	     * Cleared after the first location callback, so the zoom to level 17 happens only once per
	     * activity.
	     */
	    private boolean isFirstFlg = true; //地图是否第一次加载
	    
	    //手势拉动
		private PullDownListView historyList;
		//历史记录列表适配器
		private HrWorkHistoryListAdapter adapter;
		//考勤历史记录信息
		private List<HrWorkPersonModel> hrHistoryList = new ArrayList<HrWorkPersonModel>();
		//考勤历史信息页号
		private int pageNum = 1;
		//当前列表已显示的页号
		private int shownPageNum = 1;
		//考勤历史信息总页数
		private int pageCount = 0;
		//登陆即打卡 定位上报
		private static int NORMAL_CLOCK_INDEX = 0;
		/**
		 * These match the order in which init() fills themeList: position 0 is the clock-in text
		 * and 1 is the timed-location text. So a popup position maps straight onto
		 * locationInfoType.
		 */
		private static int TIMING_LOCATION_INDEX = 1;
		//显示列表按钮
		private TextView showListView;
		//显示信息类型 0：上下班打卡信息 1：定位信息
		private int locationInfoType;
		//弹出框
		private PopuJar mPopu = null;
		//从属人员列表适配器
		private SubPersonListAdapter popuAdapter;
		//从属人员的ID列表
		private List<SelectionPeopleModel> subPersonList = new ArrayList<SelectionPeopleModel>();
		//显示从属人员列表
        private List<SelectionPeopleModel> showPersonList = new ArrayList<SelectionPeopleModel>();
	    //地图上某一具体位置
		private List<Marker> markerList = new ArrayList<Marker>();
		//每一个地图显示位置信息列表
		private List<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
		//当前展示用户ID
		private String currentUserId = App.USER_ID;
		//历史记录列表页
		private LinearLayout historyListLayout;
		//viewpager
		private ViewPager viewPager;
		//主题
		private List<String> themeList = new ArrayList<String>();
		//人员联系信息
		private JSONObject contactList = new JSONObject();
		//信息选择状态  当前进入主题选择页面
		private boolean selectinfoTypeFlg;
		//信息类型、切换主题
		private boolean switchTypeFlg;
		//获取联系人窗口状态  是否打开
		private boolean popuFlg;
		//弹出框背景遮罩
		private TextView relativeLayout;
		//显示位置获取失败
		private boolean showLocationFailFlg;
		//当前查看下属历史状态
		private boolean checkOtherFlg;
		//是否停止下载照片
		private boolean stopDownLoadPhotoFlg;
		//是否已经下载完所有照片
		public volatile boolean isDownLoadFinish;
		//任务Handler(包括开始下载所有照片，监控所有照片是否下载完成等等)
		public TaskHandler taskHandler;
		//管理器
		private HrWorkManager hrWorkManager;
		//handler
		private LoadStopHandler stopHandler;
		/*
		 * 刷新header
		 */
		protected RelativeLayout headerLoadingLayout;
		/*
		 * 刷新文本
		 */
		protected TextView headerLoadingTip;
		/*
		 * 刷新图标
		 */
		protected ProgressBar headerLoadingPrg;
		
		
		/*
		 * 刷新footer
		 */
		private RelativeLayout footerLoadingLayout;
		/*
		 * 刷新文本
		 */
		private TextView footerLoadingTip;
		/*
		 * 刷新图标
		 */
		private ProgressBar footerLoadingPrg;

	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	        setContentView(R.layout.hr_work_history_layout);
	        super.initLoadingView();
	        mapView = (MapView) findViewById(R.id.bmapView);
	        // The MapView must get the saved state before init() calls getMap().
	        mapView.onCreate(savedInstanceState);// 此方法必须重写
	        init();
	    }

	    /**
	     * 初始化AMap对象
	     */
	    private void init() {
	    	super.initNavigation();
	    	taskHandler = new TaskHandler(this);
	    	stopHandler = new LoadStopHandler(this);
	    	themeList.add(getResources().getString(R.string.hrworkNormalClockInfo));
	    	themeList.add(getResources().getString(R.string.hrworkTiminglocationInfo));
	    	relativeLayout = (TextView)findViewById(R.id.hr_work_history_layout);
	    	//设置标题
	    	moduleNameTextView.setText(R.string.hrworkMyHistoryTitle);
	    	leftPartImageView.setVisibility(View.VISIBLE);
	    	leftPartImageView.setImageResource(R.drawable.left_back);
	    	leftPartLinearLayout.setOnClickListener(this);
	    	rightPartTextView.setText(R.string.hrworkSubordinatesHistory);
	    	rightPartTextView.setOnClickListener(this);
	    	rightPartTextView.setVisibility(View.VISIBLE);
	    	pullDownImageView.setVisibility(View.GONE);
	    	// Must run before the next lines, because historyListLayout is inflated here and the
	    	// list, header and footer views are looked up inside it.
	    	initViewPager();
	    	historyList = (PullDownListView)historyListLayout.findViewById(R.id.hr_work_history_list);
	        addFooterView();
	        addHenderView();
	        //历史记录列表点击事件
	    	historyList.getListView().setOnItemClickListener(new ListViewItemClickListener());
	    	//上拉-下拉改变头高度、文本显示进度
	    	historyList.setOnPullHeightChangeListener(new HROnPullHeightChangeListener());
	        // aMap is null only on the first pass, so setUpMap configures the map once.
	        if (aMap == null) {
	            aMap = mapView.getMap();
	            setUpMap();
	        }
	        aMap.setMapType(1);//普通地图
	        // Starts at the fixed default camera over 1000 ms; the first location fix later
	        // applies zoom 17 in onLocationChanged.
	        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(LUJIAZUI), 1000, null);
	        HrWorkMainActivity.isHistoryFlg = false;
	        // pageNum is still 1 here, so the first page is requested.
	        new GetAttendanceHistoryListTask().execute();//请求考勤历史信息(不传用户ID，默认查看最新一页个人考勤记录)
	    }
	    /**
	     * 初始化切换图片 数据显示 ViewPager 适配器
	     */
	    protected void initViewPager() {
	    	viewPager = (ViewPager) findViewById(R.id.view_pager_hr_history);

	    	// Page 0 holds the show-list button; onClick moves to page 1, the history list.
	    	LinearLayout hideImage = (LinearLayout)View.inflate(this,R.layout.hr_work_hide_img, null);
	    	showListView = (TextView)hideImage.findViewById(R.id.show_list);
	    	showListView.setOnClickListener(this);

	    	historyListLayout = (LinearLayout)View.inflate(this,R.layout.hr_work_history_pager_list, null);

	    	List<View> listViews = new ArrayList<View>();
	    	listViews.add(hideImage);
	    	listViews.add(historyListLayout);
	    	ChatViewPagerAdapter viewPagerAdapter = new ChatViewPagerAdapter(listViews);
	    	viewPager.setAdapter(viewPagerAdapter);
	    	viewPager.setCurrentItem(0);
	    }
	    /**
		 * 加入顶部刷新控件
		 * 
		 */
		private void addHenderView() {
			headerLoadingLayout = (RelativeLayout) historyListLayout.findViewById(R.id.layoutHeader);
			// Hidden until a pull begins; the pull listener makes it visible and fades in the tip.
			headerLoadingLayout.setVisibility(View.GONE);
			headerLoadingTip = (TextView) historyListLayout.findViewById(R.id.txt_header_loading);
			headerLoadingPrg = (ProgressBar) historyListLayout.findViewById(R.id.prg_header_progress);
			
		}
		/**
		 * 顶部刷新设置刷新中
		 */
		private void setHenderRefreshChange() {

			// 开始刷新
			headerLoadingLayout.setVisibility(View.VISIBLE);
			headerLoadingPrg.setVisibility(View.VISIBLE);
			headerLoadingTip.setVisibility(View.GONE);
		}
		
		/**
		 * 顶部刷新设置内容
		 * 
		 */
		private void setHenderContent() {

			headerLoadingLayout.setVisibility(View.GONE);
			headerLoadingPrg.setVisibility(View.GONE);
			headerLoadingTip.setVisibility(View.GONE);
			// Alpha 0 keeps the tip invisible until onTopHeightChange raises it in step with the
			// pull distance.
			headerLoadingTip.setAlpha(0);
			// Example: on page 3 the tip reads the pull-down text, then 2, then the page suffix,
			// which names the page a pull-down would load.
			if(pageNum == 1){
				//设置头文本显示内容   当前页为第一页
				headerLoadingTip.setText(getResources().getString(R.string.hrworkCurentPageIsFirst));
			}else {
				//设置头文本显示内容  下拉i页...
				headerLoadingTip.setText(getResources().getString(R.string.hrworkPullDownNum)+(pageNum-1)+getResources().getString(R.string.hrworkPageNum));
			}
		}

		/**
		 * 加入底部刷新控件
		 * 
		 */
		private void addFooterView() {
			footerLoadingLayout = (RelativeLayout) historyListLayout.findViewById(R.id.layoutFooter);
			footerLoadingLayout.setVisibility(View.GONE);
			footerLoadingTip = (TextView) historyListLayout.findViewById(R.id.txt_footer_loading);
			footerLoadingPrg = (ProgressBar) historyListLayout.findViewById(R.id.prg_footer_progress);
		}

		/**
		 * 底部刷新设置刷新中
		 */
		private void setFooterRefreshChange() {

			// 开始刷新
			footerLoadingLayout.setVisibility(View.VISIBLE);
			footerLoadingPrg.setVisibility(View.VISIBLE);
			footerLoadingTip.setVisibility(View.GONE);
		}

		/**
		 * 底部刷新设置内容
		 * 
		 */
		private void setFooterContent() {

			footerLoadingLayout.setVisibility(View.GONE);
			footerLoadingPrg.setVisibility(View.GONE);
			footerLoadingTip.setVisibility(View.GONE);
			footerLoadingTip.setAlpha(0);
			// Example: on page 2 of 5 the tip names page 3; on page 5 of 5 it shows the last-page
			// text instead.
			if(pageNum == pageCount){
				//设置尾文本显示内容   当前页为最后一页
				footerLoadingTip.setText(getResources().getString(R.string.hrworkCurentPageIsLast));
			}else {
				//设置尾文本显示内容  上拉i页...
				footerLoadingTip.setText(getResources().getString(R.string.hrworkPullUpNum)+(pageNum+1)+getResources().getString(R.string.hrworkPageNum));
			}
		}
	    
	    /**
	     * 设置一些amap的属性
	     */
	    private void setUpMap() {
	    	//存放所有
	    	ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
	    	//添加图片到集合中
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point1));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point2));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point3));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point4));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point5));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.point6));
			// The six point images are given as frames of one marker, anchored at its centre, with
			// period 100 so the icon animates.
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icons(giflist).period(100));
	    	MyLocationStyle myLocationStyle = new MyLocationStyle();
	    	myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.point1));//设置小蓝点的图标
	    	myLocationStyle.strokeColor(Color.BLACK);//设置圆形的边框颜色
	    	myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));//设置圆形的填充颜色
	    	myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
	    	aMap.setMyLocationStyle(myLocationStyle);
	    	aMap.setMyLocationRotateAngle(180);
	    	// Makes this activity the location source, so AMap calls activate() to start locating
	    	// and deactivate() to stop.
	    	aMap.setLocationSource(this);// 设置定位监听
	    	aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
	    	aMap.getUiSettings().setZoomControlsEnabled(false);//不显示放大缩小按钮
	    	aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	    	aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。 
	    	aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
	    	//设置点击事件
			aMap.setOnMarkerClickListener(this);
	    }
	    
	    @SuppressWarnings("deprecation")
		@Override
	    public boolean onMarkerClick(Marker marker) {	
	    	double locationX = marker.getPosition().longitude;
			double locationY = marker.getPosition().latitude;
	    	// Centres the clicked marker at zoom 17 with no bearing or tilt over 1000 ms.
	    	aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng(locationY, locationX), 17, 0, 0)), 1000, null);//定位到指定位置
	    	// markerList stays index-aligned with hrHistoryList and holds nulls for records
	    	// without coordinates, so the matching index is also the list row.
	    	int position = -1;
	    	for(int i=0;i<markerList.size();i++){
	    		Marker m = markerList.get(i);
	    		if(m != null){
	    			if(m.equals(marker)){
	    				position = i;
	    				break;
	    			}
	    		}
	    	}
	    	//不属于历史记录的图标（如定位图标）不做选中处理
	    	if(position != -1){
	    		// Scrolls the list to the same row and highlights the marker, keeping map and list
	    		// in step.
	    		historyList.getListView().setSelection(position);
	    		setMarkers(position);
	    	}
	    	// Returning true marks the click as handled whether or not it belonged to a history
	    	// record.
	    	return true;
	    }
	    
	    /**
	     * 获得已打卡人员当签的具体位置
	     */
	    private void addmarker() {
	    	// Decoded once and copied for each record, because each copy is made mutable so that
	    	// its number can be drawn on it.
	    	Bitmap bm=BitmapFactory.decodeResource(getResources(),R.drawable.hr_map_marker1);
	    	markerList.clear();
	    	markerOptionsList.clear();
	    	// 添加显示背景图层,支持同时显示多个图层
	    	int i = 1;
	    	// i starts at 1 and counts every record, including skipped ones, so a marker's label
	    	// is always its list row plus 1.
	    	for(HrWorkPersonModel hrWorkPersonModel:hrHistoryList){
	    		//创建图层
	    		MarkerOptions mo = new MarkerOptions();
	    		double longitude = Double.parseDouble(hrWorkPersonModel.getLongitude());
	    		double latitude = Double.parseDouble(hrWorkPersonModel.getLatitude());
	    		// A (0,0) record gets a null marker and empty options so that later records keep
	    		// their indexes; setMarkers and the click handlers rely on this alignment.
	    		if(longitude == 0.0 && latitude == 0.0){
	    			markerList.add(null);
	    			markerOptionsList.add(mo);
	    			i++;
	    			continue;
	    		}
	    		LatLng latLng=new LatLng(latitude,longitude);
	    		mo.position(latLng);
	    		mo.draggable(true);
	    		mo.title(hrWorkPersonModel.getLocationAddress());	
	    		mo.icon(BitmapDescriptorFactory.defaultMarker());//默认样式
	    		Bitmap bm1=bm.copy(Bitmap.Config.ARGB_8888, true);
	    		Canvas canvas = new Canvas(bm1);
	    		Paint paint = new Paint();
	    		paint.setColor(Color.BLACK);
	    		// frameHeight of 1080 or more uses larger text and offsets; the label 10 starts
	    		// further left than a single digit so the wider text still fits on the icon.
	    		if(frameHeight >= 1080){
	    			paint.setTextSize(Util.dip2px(this,14));
	    			if(i == 10){
	    				canvas.drawText(""+i+"", 25, 60,paint);
	    			}else{
	    				canvas.drawText(""+i+"", 35, 60,paint);
	    			}
	    		}else{
	    			paint.setTextSize(Util.dip2px(this,12));
	    			if(i == 10){
	    				canvas.drawText(""+i+"", 12, 30,paint);
	    			}else{
	    				canvas.drawText(""+i+"", 20, 30,paint);
	    			}
	    		}
	    		mo.icon(BitmapDescriptorFactory.fromBitmap(bm1));
	    		// 设置当前点所使用的图标，如果有多的图，使用BitmapDescriptor对象集合来创建
	    		Marker mark = aMap.addMarker(mo);
	    		markerList.add(mark);
	    		markerOptionsList.add(mo);
	    		i++;
	    	}
	    	// Marker building ends the loading view that the page request started.
	    	hideLoading();
	    }
	    
	    /**
	     * 清除上次地图显示的所有信息
	     */
	    private void clearMarkers(){
	    	// Null slots are the placeholders for records at (0,0), which have nothing on the map
	    	// to remove.
	    	for(Marker mark:markerList){
	    		if(mark != null){
	    			mark.remove();
	    		}
    		}
	    }
	    
		@Override
		public void onClick(View v) {
			// Clicks that come too quickly after the previous one are ignored, so a double tap
			// cannot open the popup or go back twice.
			if (!SingleClickSync.isFastDoubleClick()) {
				switch (v.getId()) {
				//头部-返回主界面
				case R.id.left_part_layout:
					doBack();
					break;
				//头部-查看下属信息
				case R.id.right_part:
					checkOtherOrSelf();
					break;
				//地图页面，点击显示列表按钮
				case R.id.show_list:
					viewPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * 查看我的信息 查看下属信息切换
		 */
		private void checkOtherOrSelf() {
			// popuFlg blocks a second popup while one is open or loading; it is cleared on
			// dismiss, on an item click, or when no subordinates are found.
			if(!popuFlg){
				popuFlg = true;
			    // The subordinate list is fetched only once; later taps reuse it and open the
			    // popup at once.
			    if(subPersonList != null && !subPersonList.isEmpty()){
			    	// When App.sendLocationToServerFlg is set, the popup opens at the info-type
			    	// choice instead of the person list.
			    	if(App.sendLocationToServerFlg){
			    		selectinfoTypeFlg = true;
			    	}
			    	showPopMenu();
			    }else{
			    	super.initLoadingView();
			    	// Loads contacts first; that task then starts GetSubUserIdList, which opens
			    	// the popup.
			    	new GetContactInfoTask().execute();
			    }
			}
		}
		
		/**
		 *返回 
		 */
		private void doBack() {
			onBackPressed();
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}
		
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			// A failed fix shows the prompt only the first time in this activity; cancelling the
			// prompt stops location through deactivate().
			if(aLocation != null && aLocation.getErrorCode() != 0){
				if(!showLocationFailFlg){//是否显示位置获取失败
					showLocationFailFlg = true;
					//显示获取位置失败原因
					new CustomPromptOkCancel(HrWorkHistoryActivity.this).show(R.string.commonAlert,R.string.hrworkLocationError);
				}
			}
			// Feeds the fix to the map layer and moves the animated marker, turning the location
			// icon to match the camera bearing.
			if (mListener != null && aLocation != null) {
				mListener.onLocationChanged(aLocation);// 显示系统小蓝点
				marker.setPosition(new LatLng(aLocation.getLatitude(),
						aLocation.getLongitude()));
				float bearing = aMap.getCameraPosition().bearing;
				aMap.setMyLocationRotateAngle(bearing);
			}
			if(isFirstFlg){
				aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
				isFirstFlg = false;
			}
		}
		
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			mListener = listener;
			// The client is created only when absent, so repeated activate calls do not start a
			// second one.
			if (mlocationClient == null) {
				mlocationClient = new AMapLocationClient(this);
				mLocationOption = new AMapLocationClientOption();
				mlocationClient.setLocationListener(this);// 位置更改监听
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 定位场景，设置为高精度模式
				mlocationClient.setLocationOption(mLocationOption);
				mlocationClient.startLocation();// 启动定位
			}
		}
		
		@Override
		public void onMapLoaded() {

		}

		@Override
		public void deactivate() {
			mListener = null;
			if (mlocationClient != null) {
				mlocationClient.stopLocation();
			    mlocationClient.onDestroy();
			    }
			// Nulling the client lets the next activate() build a fresh one after onDestroy.
			mlocationClient = null;
		}
		
		/**
	     * 方法必须重写
	     */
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
	        // Location updates stop while the activity is paused.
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
	    
	    private void showPopMenu() {
	    	// Two popup modes: when selectinfoTypeFlg is set it lists the info types from
	    	// themeList, otherwise it lists people.
	    	if(selectinfoTypeFlg){
				PopuJarCommonAdapter popuJarCommonAdapter = new PopuJarCommonAdapter(this, themeList);
				mPopu = new PopuJar(this, this.getWindow(), popuJarCommonAdapter, true,getResources().getString(R.string.hrworkSlectLocationInfoType), false, false);
				mPopu.setDisMissFlg(true);
	    	}else{
				showPersonList.clear();
	    			// In timed-location mode the signed-in user is always left out. Unless the
	    			// type has just been switched, the currently shown user is left out as well.
	    			// In clock-in mode only the currently shown user is dropped, and nobody is
	    			// dropped right after a switch. Example: viewing your own clock-in records
	    			// without a switch leaves you out of the list.
	    			if(locationInfoType == TIMING_LOCATION_INDEX){
	    				for(SelectionPeopleModel selectionPeopleModel:subPersonList){
	    					if(switchTypeFlg){
	    						if(!TextUtils.equals(selectionPeopleModel.getUserId(), App.USER_ID)){
	    							showPersonList.add(selectionPeopleModel);
	    						}
	    					}else{
	    						if(!TextUtils.equals(selectionPeopleModel.getUserId(), currentUserId) && !TextUtils.equals(selectionPeopleModel.getUserId(), App.USER_ID)){
	    							showPersonList.add(selectionPeopleModel);
	    						}
	    					}
	    				}
	    			}else{
	    				for(SelectionPeopleModel selectionPeopleModel:subPersonList){
	    					if(switchTypeFlg){
	    						showPersonList.add(selectionPeopleModel);
	    					}else {
	    						if(!TextUtils.equals(selectionPeopleModel.getUserId(), currentUserId)){
	    							showPersonList.add(selectionPeopleModel);
	    						}
	    					}
	    				}
	    			}
	    			popuAdapter = new SubPersonListAdapter(this, showPersonList);
	    			// When the popup already exists, as after an info-type choice, it is reused:
	    			// its loading view ends and its adapter and title change to the person list.
	    			if(mPopu != null){
	    				mPopu.hiddingLoading();
		    			mPopu.setPopuAdapter(popuAdapter);
		    			mPopu.setTitleTextView(getResources().getString(R.string.hrworkSelectSubPerson));
		    			mPopu.setDisMissFlg(false);
		    			if(App.sendLocationToServerFlg){
		    				// With location reporting on, the back button takes the person list
		    				// back to the type choice; see popuJarOnBackButton.
		    				mPopu.setControlBackFlg(true);
		    			}
	    			}else{
		    			mPopu = new PopuJar(this, this.getWindow(), popuAdapter, true,getResources().getString(R.string.hrworkSelectSubPerson), false, false);
	    			}
	    	}
			// The mask view is shown behind the popup and passed to it as its background.
			relativeLayout.setVisibility(View.VISIBLE);
			mPopu.setIsTransparent(relativeLayout);
			mPopu.setOnPopuItemClickListener(this);
			mPopu.setOnDismissListener(this);
			mPopu.setPopuJarOnBackButtonListener(this);
			mPopu.show(relativeLayout);
	    }
	    
	    public void setDownLoadFinish(boolean isDownLoadFinish){
	    	this.isDownLoadFinish = isDownLoadFinish;
	    	// Setting true starts a monitor that finds the flag already set, so it refreshes the
	    	// list photos almost at once.
	    	if(isDownLoadFinish){
	    		new MonitorDownLoadPhotoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    	}
	    }
	    
	    /**
	     * Synchronized because background doInBackground threads and the UI thread both call it,
	     * and only one manager may be created.
	     */
	    public synchronized HrWorkManager getHrWorkManager() {
			if (hrWorkManager == null) {
				hrWorkManager = new HrWorkManager(this, this);
			}
			return hrWorkManager;
		}
	    
	    /**
	     * 设置marker图标
	     */
	    private void setMarkers(int position){
	    	// 添加显示背景图层,支持同时显示多个图层
	    	Bitmap bm=BitmapFactory.decodeResource(getResources(),R.drawable.hr_map_marker1);
	    	// First pass: redraws every marker with the normal icon and its number, which clears
	    	// any earlier highlight.
	    	int i = 1;
	    	for(Marker marker:markerList){
	    		Bitmap bm1=bm.copy(Bitmap.Config.ARGB_8888, true);
	    		Canvas canvas = new Canvas(bm1);
	    		Paint paint = new Paint();
	    		paint.setColor(Color.BLACK);
	    		if(frameHeight >= 1080){
	    			paint.setTextSize(Util.dip2px(this,14));
	    			if(i == 10){
	    				canvas.drawText(""+i, 25, 60,paint);
	    			}else{
	    				canvas.drawText(""+i, 35, 60,paint);
	    			}
	    		}else{
	    			paint.setTextSize(Util.dip2px(this,12));
	    			if(i == 10){
	    				canvas.drawText(""+i, 12, 30,paint);
	    			}else{
	    				canvas.drawText(""+i, 20, 30,paint);
	    			}
	    		}
	    		if(marker != null){
	    			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bm1));
	    		}
	    		i++;
	    	}
	    	// The marker at position must be non-null; both callers reach here only for records
	    	// with coordinates.
	    	Marker marker = markerList.get(position);
    		MarkerOptions op = markerOptionsList.get(position);
    		// A second base image marks the selected record; position 9 is label 10, which starts
    		// further left.
    		Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.hr_map_marker2);
    		Bitmap bm1=bitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bm1);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			if(frameHeight >= 1080){
	    		paint.setTextSize(Util.dip2px(this,14));
	    		if(position == 9){
	    			canvas.drawText(""+(position+1), 25, 60,paint);
	    		}else{
	    			canvas.drawText(""+(position+1), 35, 60,paint);
	    		}
	    	}else{
	    		paint.setTextSize(Util.dip2px(this,12));
	    		if(position == 9){
	    			canvas.drawText(""+(position+1), 12, 30,paint);
	    		}else{
	    			canvas.drawText(""+(position+1), 20, 30,paint);
	    		}
	    	}
			op.icon(BitmapDescriptorFactory.fromBitmap(bm1));
			// The highlighted icon is applied by removing the old marker and adding a new one from
			// the stored options at the same index, so markerList keeps its alignment.
			marker.remove();
			markerList.remove(position);
			Marker markers = aMap.addMarker(op);
			markerList.add(position, markers);
	    }
	    /**
		 * 弹出框PopupWindow的dismiss()事件监听
		 */
		@Override
		public void popuJarOnDismiss() {
			// Lets checkOtherOrSelf open the popup again.
			popuFlg = false;
		}

		/**
		 * 弹出框按键返回事件
		 */
		@Override
		public void popuJarOnBackButton() {
			// From the person list, back returns to the info-type choice; from the type choice,
			// back hides the mask.
			if(!selectinfoTypeFlg){
				selectinfoTypeFlg = true;
				mPopu.setControlBackFlg(false);
				// 显示切换模块
				PopuJarCommonAdapter popuJarCommonAdapter = new PopuJarCommonAdapter(this, themeList);
				mPopu.setPopuAdapter(popuJarCommonAdapter);
				mPopu.setTitleTextView(getResources().getString(R.string.hrworkSlectLocationInfoType));
	    		mPopu.setDisMissFlg(true);
			}else{
				relativeLayout.setVisibility(View.GONE);
			}
		}

		
		/**
		 * 弹出框选项点击事件
		 */
		@Override
		public void onItemClick(PopuJar source, int pos, int actionId) {
			popuFlg = false;
			// A click in type mode records the type and reopens the same popup as a person list; a
			// click in person mode loads that person's history.
			if(selectinfoTypeFlg){
				selectinfoTypeFlg = false;
				if(pos == NORMAL_CLOCK_INDEX){
					if(locationInfoType != NORMAL_CLOCK_INDEX){
						// switchTypeFlg tells showPopMenu not to drop the currently shown user
						// from the list after a type change.
						switchTypeFlg = true;
					}
					locationInfoType = NORMAL_CLOCK_INDEX;
					if(mPopu != null){
						mPopu.showLoading();
					}
			    	showPopMenu();
				}else{
					if(locationInfoType != TIMING_LOCATION_INDEX){
						switchTypeFlg = true;
					}
					locationInfoType = TIMING_LOCATION_INDEX;
					if(mPopu != null){
						mPopu.showLoading();
					}
					showPopMenu();
				}
			}else{
				switchTypeFlg = false;
				// pos indexes showPersonList, the filtered list the popup was built from, not
				// subPersonList.
				SelectionPeopleModel selectionPeopleModel = showPersonList.get(pos);
				currentUserId = selectionPeopleModel.getUserId();
				// Choosing yourself goes back to your own history from page 1 and clears
				// checkOtherFlg, so later pulls use the own-history request.
				if(TextUtils.equals(currentUserId, App.USER_ID)){
				   pageNum = 1;
				   showLoading();
				   new GetAttendanceHistoryListTask().execute();
				   checkOtherFlg = false;
				   moduleNameTextView.setText(R.string.hrworkMyHistoryTitle);
				}else{
					rightPartTextView.setText(R.string.hrworkOtherHistory);
					String userName = selectionPeopleModel.getUserName();
					moduleNameTextView.setText(userName+getResources().getString(R.string.hrworkHistoryTitle));
					pageNum = 1;
					checkOtherFlg = true;
					showLoading();
					// For another person, clock-in mode uses the user-ID request and
					// timed-location mode uses the subordinate request; refresh() later picks the
					// same one through checkOtherFlg and locationInfoType.
					if(locationInfoType == NORMAL_CLOCK_INDEX){
						new GetAttendanceHistoryListTask(currentUserId).execute();//请求考勤历史信息
					}else{
						new GetSubUserAttendanceHistoryList().execute();//请求考勤历史信息
					}
				}
			}
		}
		
	    /**
	     * 刷新历史记录列表
	     * 
	     * @param state
	     *            状态，1-上拉，2-下拉
	     */
	    private void refresh(int state) {
	    	// Pulling down on page 1 keeps pageNum at 1, so page 1 is simply reloaded.
	    	if (state == PULL_DOWN) {
	    		
				// 下拉刷新
				if (pageNum != 1) {
					pageNum--;
				}
			} else if (state == PULL_UP) {
				
				// 上拉刷新
				if (pageNum == pageCount) {
					// On the last page nothing is requested; the pull just closes.
					historyList.pullUp();
					footerLoadingLayout.setVisibility(View.GONE);
					return;
				}
				pageNum++;
			}
	    	// A null result in either task restores pageNum to shownPageNum, so a failed step does
	    	// not move the page.
	    	showLoading();
	    	if(checkOtherFlg){
	    		showLoading();
	    		if(locationInfoType == NORMAL_CLOCK_INDEX){
					new GetAttendanceHistoryListTask(currentUserId).execute();//请求考勤历史信息
				}else{
					new GetSubUserAttendanceHistoryList().execute();//请求考勤历史信息
				}
	    	}else{
	    		showLoading();
	    		new GetAttendanceHistoryListTask().execute();//请求个人考勤历史信息(不传用户ID)
	    	}
	    }
	    
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	    	// The listener is installed again on every touch. It stops parent views from taking
	    	// the map's gestures while a finger is down.
	    	mapView.setOnTouchListener(new HrTouchListener());
	    	return super.dispatchTouchEvent(ev);
	    }
	    
	    //信息弹出框
		class CustomPromptOkCancel extends PromptOkCancel {

			/**
			 * 构造方法
			 * 
			 * @param context
			 *            上下文对象
			 */
			public CustomPromptOkCancel(Context context) {
				super(context);
			}
			
			@Override
			protected void onOk() {
			}

			@Override
			public void onCancel() {
				// Cancelling the location-failure prompt stops location updates.
				deactivate();
			}
		}
		//Handler提示信息  包括当前页 下拉。。。页
		private class LoadStopHandler extends Handler {
			WeakReference<Activity> mActivityReference;

			public LoadStopHandler(Activity activity) {
				this.mActivityReference = new WeakReference<Activity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
					// Sent 200 ms after each load to reset the header and footer tips for the new
					// pageNum.
					setHenderContent();
			    	setFooterContent();
			}
		}
		
		private class TaskHandler extends Handler {
			WeakReference<Activity> mActivityReference;

			public TaskHandler(Activity activity) {
				this.mActivityReference = new WeakReference<Activity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				// Message 1 comes from GetRecordPicListTask once the record photos are queued.
				switch (msg.what) {
				case 1:
					new StartDownLoadPhotosTask().execute();
					break;
				}
			}
		}
		
		// 上拉、下拉  header 变化事件
		private class HROnPullHeightChangeListener implements com.oa8000.android.common.view.PullDownListView.OnPullHeightChangeListener{

			@Override
			public void onTopHeightChange(int headerHeight, int pullHeight) {
				historyList.layoutHeader.setVisibility(View.VISIBLE);
				// Example: header 100, pull 75 gives 0.75, which maps to alpha 0.5; a pull under
				// half the height gives 0, and a pull of 150 is capped at 1.
				float progress = (float) pullHeight / headerHeight;
				if (progress < 0.5) {
					progress = 0;
				} else {
					progress = (progress - 0.5f) / 0.5f;
				}
				if (progress > 1) {
					progress = 1;
				}

				// 若还在下拉状态才执行
				if (!historyList.isRefreshing()) {

					// 设置文本显示进度
					headerLoadingLayout.setVisibility(View.VISIBLE);
					headerLoadingTip.setVisibility(View.VISIBLE);
					headerLoadingTip.setAlpha(progress);
				}
			
			}

			@Override
			public void onRefreshing(boolean isTop) {
				if (isTop) {
					setHenderRefreshChange();
				refresh(PULL_DOWN);
				}else{
					// The same last-page check as in refresh(), made here so that no footer
					// spinner shows when there is nothing to load.
					if (pageNum == pageCount) {
						historyList.pullUp();
						footerLoadingLayout.setVisibility(View.GONE);
						return;
					}
					setFooterRefreshChange();
					refresh(PULL_UP);
				}
			}

			@Override
			public void onBottomHeightChange(int footerHeight, int pullHeight) {
				historyList.layoutFooter.setVisibility(View.VISIBLE);
				float progress = (float) pullHeight / footerHeight;
				if (progress < 0.5) {
					progress = 0;
				} else {
					progress = (progress - 0.5f) / 0.5f;
				}
				if (progress > 1) {
					progress = 1;
				}

				// 若还在下拉状态才执行
				if (!historyList.isRefreshing()) {

					// 设置文本显示进度
					footerLoadingLayout.setVisibility(View.VISIBLE);
					footerLoadingTip.setVisibility(View.VISIBLE);
					footerLoadingTip.setAlpha(progress);
				}
				
			}
		}
		
		/**
		 * 历史记录列表点击事件
		 * 
		 *
		 */
		private class ListViewItemClickListener implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the row index, which matches markerList, so setMarkers can highlight
				// the same record.
				HrWorkPersonModel hrWorkPersonModel = hrHistoryList.get(position);
				double longitude = Double.parseDouble(hrWorkPersonModel.getLongitude());
				double latitude = Double.parseDouble(hrWorkPersonModel.getLatitude());
				// Rows without coordinates have no marker, so they neither move the camera nor
				// highlight anything.
				if(longitude == 0 && latitude == 0){
					return;
				}
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
						new LatLng(latitude, longitude), 17, 0, 0)), 1000, null);
				setMarkers(position);
			}
		}
		
		//返回指定用户的考勤历史记录信息列表
		private class GetSubUserAttendanceHistoryList extends AsyncTask<String, String, List<HrWorkPersonModel>>{

			@Override
			protected List<HrWorkPersonModel> doInBackground(String... params) {
				// Setting this makes a GetRecordPicListTask that is still running skip its
				// remaining records while the new page loads.
				stopDownLoadPhotoFlg = true;
				// pageNum is read when the task runs, as in GetAttendanceHistoryListTask.
				return getHrWorkManager().getAttendanceHistoryList(currentUserId, pageNum+"", "");
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(List<HrWorkPersonModel> result) {
				super.onPostExecute(result);
				if(result != null){
					// pageCount is read from the manager after the call, so it reflects this
					// response.
					pageCount = getHrWorkManager().getHistoryPageCount();
					hrHistoryList.clear();
					hrHistoryList.addAll(result);
					stopDownLoadPhotoFlg = false;
					// Photos for the new page are fetched only after the stop flag has been
					// cleared.
					new GetRecordPicListTask().execute();
					adapter = new HrWorkHistoryListAdapter(HrWorkHistoryActivity.this, hrHistoryList, relativeLayout);
					historyList.getListView().setAdapter(adapter);
					adapter.setRefreshPicture(true);
					adapter.setData(hrHistoryList);
					adapter.notifyDataSetChanged();
					historyList.pullUp();
					footerLoadingLayout.setVisibility(View.GONE);
					headerLoadingLayout.setVisibility(View.GONE);
					// Recorded only on success; endFailedHistoryLoad rolls pageNum back to this
					// value.
					shownPageNum = pageNum;
					stopHandler.sendEmptyMessageDelayed(1, 200);
					// Old markers must go before addmarker clears the lists that reference them.
					clearMarkers();
					addmarker();
				}else{
					endFailedHistoryLoad();
				}
			}
		}
		
		//获取我的从属人员和自身信息列表
		private class GetSubUserIdList extends AsyncTask<String, String, List<SelectionPeopleModel>> {
			@Override
			protected List<SelectionPeopleModel> doInBackground(String... params) {
				// contactList was filled by GetContactInfoTask, which always runs this task when
				// it finishes.
				return getHrWorkManager().getSubUserIdList("", contactList);
			}
			
			@Override
			protected void onPostExecute(List<SelectionPeopleModel> result) {
				super.onPostExecute(result);
				hideLoading();
				if(result != null && !result.isEmpty()){
				   subPersonList.clear();
				   subPersonList.addAll(result);
				   //添加人员应该放在所有人员最前面
				   SelectionPeopleModel selPeopleModel = new SelectionPeopleModel(App.USER_NAME, App.USER_ID);
				   // The signed-in user goes first in the list, with a photo URL looked up through
				   // the manager.
				   selPeopleModel.setPhotoUrl(getHrWorkManager().exeGetContactInfo(App.USER_ID).get("imagePath"));
				   subPersonList.add(0,selPeopleModel);
				   // Mirrors checkOtherOrSelf, so with location reporting on the popup opens at
				   // the info-type choice.
				   if(App.sendLocationToServerFlg){
			    		selectinfoTypeFlg = true;
			       }
				   showPopMenu();
				}else{
					// With no subordinates no popup opens, so popuFlg is cleared to allow another
					// try.
					Toast.makeText(HrWorkHistoryActivity.this, R.string.hrworkNoSubPerson, Toast.LENGTH_SHORT).show();
					popuFlg = false;
				}
			}
		}
		
		// 获取用户信息
		protected class GetContactInfoTask extends AsyncTask<String, String, HashMap<String, ContactModel>> {
			
			@Override
			protected HashMap<String, ContactModel> doInBackground(String... params) {
				return getHrWorkManager().getAddressDetail(2,HrWorkHistoryActivity.this,App.updateContactFlag);
			}

			@Override
			protected void onPostExecute(HashMap<String, ContactModel> result) {
				super.onPostExecute(result);
				// The contact refresh flag is cleared whether or not the lookup returned data.
				App.updateContactFlag = false;
				if(result != null && result.values().size() > 0){
					List<ContactModel> resultList = new ArrayList<ContactModel>();
					resultList.addAll(result.values());
		        	// contactList maps each contact ID to its name.
		        	for(int i=0;i<resultList.size();i++){
		        		JSONObject o = new JSONObject();
			        	try {
			        		o.put("id", resultList.get(i).getId());
			            	o.put("dept", resultList.get(i).getDep());
			            	o.put("deptId", resultList.get(i).getDeptId());
			            	o.put("name", resultList.get(i).getName());
			            	System.out.println("resultList.get(i).getName()===="+resultList.get(i).getName());
			            	contactList.put(resultList.get(i).getId(), resultList.get(i).getName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
		        	}
				}
				// Runs even when no contacts came back, so the subordinate request always follows.
				new GetSubUserIdList().execute();
			}
		}
		
		//开始下载所有考勤记录中的照片 -- 遍历
		private class StartDownLoadPhotosTask extends AsyncTask<String, String, String> {
			
			@Override
			protected String doInBackground(String... params) {
				// Started on the UI thread through TaskHandler, and runs the manager's work off
				// the UI thread.
				getHrWorkManager().startWork();
				return null;
			}
		}
		
		//获取每条考勤记录在中照片信息列表
		private class GetRecordPicListTask extends AsyncTask<String, String, String> {
			
			/**
			 * Ensures each instance starts at most one monitor.
			 */
			private boolean startMonitorDownLoadPhotoTaskFlg = true;
			
			@Override
			protected String doInBackground(String... params) {
				if(hrHistoryList != null){
					for(HrWorkPersonModel hrWorkPersonModel:hrHistoryList){
						// Once a newer page request sets the stop flag, every remaining record is
						// skipped, but the start message below is still sent.
						if(stopDownLoadPhotoFlg){
							continue;
						}
						if(!hrWorkPersonModel.isHasRecordPic()){
							continue;
						}
						List<AttachFileModel> attachFileModelList = hrWorkPersonModel.getRecordPicList();
						for(AttachFileModel attachFileModel:attachFileModelList){
							//下载照片
							getHrWorkManager().download(attachFileModel);
						}
					}
					//开启所有照片下载
					Message message = new Message();
					// what 1 makes TaskHandler start StartDownLoadPhotosTask on the UI thread.
					message.what = 1;
					taskHandler.sendMessage(message);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(startMonitorDownLoadPhotoTaskFlg){
					startMonitorDownLoadPhotoTaskFlg = false;
					//监听照片是否全部下载完成
					new MonitorDownLoadPhotoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
		
		//监控照片是否全部下载完毕
		private class MonitorDownLoadPhotoTask extends AsyncTask<String, String, String> {
			
			@Override
			protected String doInBackground(String... params) {
				// Polls every 100 ms until isDownLoadFinish is set through setDownLoadFinish; an
				// interrupt also ends the wait.
				while(true){
					if(isDownLoadFinish){
						break;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						break;
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Refreshes the list so the downloaded photos appear.
				adapter.setRefreshPicture(true);
				adapter.setData(hrHistoryList);
				adapter.notifyDataSetChanged();
			}
		}
		
		/**
		 * Ends a history request that came back null: the shown page stays current and the
		 * loading view and the pull close.
		 */
		private void endFailedHistoryLoad(){
			// Example: page 3 is shown, a pull up sets pageNum to 4 and the request fails; pageNum
			// returns to 3.
			pageNum = shownPageNum;
			hideLoading();
			historyList.pullUp();
			footerLoadingLayout.setVisibility(View.GONE);
			headerLoadingLayout.setVisibility(View.GONE);
			stopHandler.sendEmptyMessageDelayed(1, 200);
		}
		
		//返回个人考勤历史记录信息列表 一条记录包含用户的身份信息
		private class GetAttendanceHistoryListTask extends AsyncTask<String, String, List<HrWorkPersonModel>>{
			
			private String checkUserId = "";
			
			public GetAttendanceHistoryListTask(){
			}
			
			public GetAttendanceHistoryListTask(String checkUserId){
				this.checkUserId = checkUserId;
			}

			@Override
			protected List<HrWorkPersonModel> doInBackground(String... params) {
				// Same stop signal as in the subordinate task, so a running photo loop skips its
				// remaining records.
				stopDownLoadPhotoFlg = true;
				// checkUserId stays empty for the signed-in user's own history; the one-argument
				// constructor passes a chosen user in clock-in mode.
				return getHrWorkManager().getAttendanceHistoryList(pageNum+"",checkUserId);
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(List<HrWorkPersonModel> result) {
				super.onPostExecute(result);
				if(result != null){
					pageCount = getHrWorkManager().getHistoryPageCount();
					hrHistoryList.clear();
					hrHistoryList.addAll(result);
					stopDownLoadPhotoFlg = false;
					new GetRecordPicListTask().execute();
					adapter = new HrWorkHistoryListAdapter(HrWorkHistoryActivity.this, hrHistoryList, relativeLayout);
					historyList.getListView().setAdapter(adapter);
					adapter.setRefreshPicture(true);
					adapter.setData(hrHistoryList);
					adapter.notifyDataSetChanged();
					historyList.pullUp();
					footerLoadingLayout.setVisibility(View.GONE);
					headerLoadingLayout.setVisibility(View.GONE);
					stopHandler.sendEmptyMessageDelayed(1, 200);
					clearMarkers();
					addmarker();
					shownPageNum = pageNum;
				}else{
					endFailedHistoryLoad();
				}
			}
		}
		
		/**
		 * 解决嵌套后子View无法获得焦点
		 */
		private class HrTouchListener implements View.OnTouchListener{

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting the finger hands gesture handling back to the parents. Returning false
				// lets the map still receive the event.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
		
				} else {
					v.getParent().requestDisallowInterceptTouchEvent(true);
		
				}
				return false;
			}

		}

}
