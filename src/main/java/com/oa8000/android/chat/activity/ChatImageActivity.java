/*
 * Shows chat images full screen in a swipeable pager, starting at the image whose path arrives in
 * the intent. It builds the page list from image names stored in MessageDB for this user and chat
 * partner or group. Only names that exist as .jpg files in the same folder as the given file are
 * kept. The page listener tracks the current position for saving and resets zoom on neighbouring
 * pages. HHanler shows or hides the translucent navigation bar when it receives message 0 or 1.
 * With fromHrFlg only the given file is shown and the save button is hidden.
 */
package com.oa8000.android.chat.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa8000.android.App;
import com.oa8000.android.chat.adapter.ViewPageAdapter;
import com.oa8000.android.chat.util.ChatUtil;
import com.oa8000.android.chat.util.MessageDB;
import com.oa8000.android.common.activity.NewAct;
import com.oa8000.android.common.photoview.ChatViewPager;
import com.oa8000.android.common.photoview.PhotoView;
import com.oa8000.android.util.CommToast;
import com.oa8000.android.util.FileUtil;
import com.oa8000.android.util.SingleClickSync;
import com.oa8000.androidphone_8.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:聊天记录大图浏览
 * 
 */
public class ChatImageActivity extends NewAct implements View.OnClickListener{

    // viewpage
    private ViewPager mViewPager;
    /**
     * Keeps a map from page index to its view, which onPageSelected reads to reset zoom.
     */
    private ViewPageAdapter viewPageAdapter;
    // 当前位置
    private int currentPosition;
    //是否显示导航条，默认为隐藏
    private boolean isShow = false;
    private List<String> listPath;
    private String filePath;
    // navigation
    private RelativeLayout relativeLayout;
    private TextView previewText;
  //记录人员的id
    private String chatPersonId = "";
  //组Id
    private String groupId = "";
  //聊天信息的dB
    private  MessageDB mDB;
    //图片的路径集合
    private  List<String> imagePathList;
    // handler,用于进行navigation的显示和隐藏的switch
    public HHanler handler;
    private boolean fromHrFlg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the saved state carries a "quit" string, setup stops here and no layout is set.
        if (savedInstanceState != null && savedInstanceState.getString("quit") != null) {
            return;
        }
        setContentView(R.layout.fragment_chat_image_view);
        init();
        initData();
    }

    /**
     * 初始化界面
     * 
     */
    private void init() {
        // 实例化navigation
        relativeLayout = (RelativeLayout) findViewById(R.id.navigation);
        // 设置背景，半透明
        relativeLayout.setAlpha(0.6f);
        // 设置到顶层显示
        relativeLayout.bringToFront();
        // 设置为隐藏
        relativeLayout.setVisibility(View.INVISIBLE);
        previewText = (TextView) findViewById(R.id.tv_navigation_second);
        // 左测返回按钮
        TextView backView = (TextView) findViewById(R.id.btn_nv_left);
        //边部返回
        ImageView reView = (ImageView) findViewById(R.id.img_return);
        reView.setOnClickListener(this);
        previewText.setText(getResources().getString(R.string.commonPreview));
        // 右侧按钮
        TextView saveBtn = (TextView) findViewById(R.id.btn_nv_home);
        // fromHrFlg also decides in initData whether the folder is scanned or only the given file
        // is shown.
        fromHrFlg = getIntent().getBooleanExtra("fromHrFlg", false);
        if(fromHrFlg){
        	saveBtn.setVisibility(View.GONE);
        }else{
        	saveBtn.setText(getResources().getString(R.string.commonSave));
        	saveBtn.setVisibility(View.VISIBLE);
        }
        // 实例化handler,用于控制navigation的隐藏和显示,具体handler的信息请看HHandler中的handleMessage方法
        handler = new HHanler(this);
        backView.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume so the screen follows the device sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The navigation, handler, adapter and image list are all rebuilt. The pager goes back to
        // the intent's image, and currentPosition is set to that image.
        super.onConfigurationChanged(newConfig);
        // 侦听重画
        init();
        initData();
    }

    /**
     * 加载数据
     * 
     */
    private void initData() {
        filePath=getIntent().getStringExtra("filePath");
        if(getIntent().getStringExtra("chatPersonId") != null){
        	chatPersonId = getIntent().getStringExtra("chatPersonId");
        }
		if(getIntent().getStringExtra("groupId") != null){
			groupId = getIntent().getStringExtra("groupId");
		}
		mDB = ((App)getApplication()).getMessageDB();
		// The order of these names sets the order of the pages.
		imagePathList = mDB.getMessageImageList(App.USER_ID, chatPersonId, groupId);
        int imagPosition=0;
        // 图片集合
        listPath = new ArrayList<String>();
        // 携带的图片路径，添加至集合
    	if(fromHrFlg){
    		listPath.add(filePath);
    	}else{
    		// filePath must contain "/"; the folder is everything before its last slash.
    		File file = new File(filePath.substring(0,filePath.lastIndexOf("/")));
    		//获取对应的File数组
    		File[] files = file.listFiles();
    		// Each stored name is checked against every .jpg in the folder. For example, with
    		// stored [a.jpg, b.jpg, c.jpg], a folder holding a.jpg and c.jpg, and filePath ending
    		// in c.jpg, this gives pages [a, c] and starting position 1.
    		for(int k=0;k<imagePathList.size();k++){
    			for(int i=0;i<files.length;i++){
        			File file1 = files[i];
        			if(file1.getName().endsWith(".jpg")){
        				if(file1.getName().equals(imagePathList.get(k))){
        					listPath.add(filePath.substring(0,filePath.lastIndexOf("/")) + "/" + file1.getName());
        					// If the given file never matches, the pager starts at position 0.
        					if(file1.getName().equals(filePath.substring(filePath.lastIndexOf("/")+1))){
        						imagPosition=listPath.size()-1;
        					}
        				}
        			}
        		}
    		}
    	}
        // 实例化viewpager
        mViewPager = (ChatViewPager) findViewById(R.id.div_main);
        // 适配器初始化
        viewPageAdapter = new ViewPageAdapter(this, this);
        viewPageAdapter.setRelativeLayout(relativeLayout);
        viewPageAdapter.change(listPath);
        // 适配器加载
        mViewPager.setAdapter(viewPageAdapter);
        // 侦听滚动
        mViewPager.setOnPageChangeListener(new ViewPageChangeListener());
        // 设置当前位置
        mViewPager.setCurrentItem(imagPosition);
        // Set directly because setCurrentItem may not fire onPageSelected for the starting page.
        currentPosition = imagPosition;
    }

    /**
     * 返回处理操作
     * 
     */
    protected void doBack() {
    	finish();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    @Override
    public void onClick(View v) {
    	// Taps that SingleClickSync counts as fast double clicks are ignored.
    	if (!SingleClickSync.isFastDoubleClick()) {
	        switch (v.getId()) {
	        case R.id.img_return:
		    case R.id.btn_nv_left:
		        doBack();
		        break;
		    case R.id.btn_nv_home:
		        //保存图片的路径
		    	String newFilePath = ChatUtil.returnSaveImagePath();
		        //保存图片的名字
	            String newFileName = newFilePath+"/"+ChatUtil.gainedNo()+".jpg";
	            //判断listPath是不是为空
	            if(listPath != null && listPath.size() > 0){
		            // Copies the file of the visible page; the original stays in place.
		            FileUtil.copyFile(listPath.get(currentPosition), newFileName);
		            CommToast.show(ChatImageActivity.this, getResources().getString(R.string.chatSavePicturePath)+ newFileName,
		                    Toast.LENGTH_LONG);
	            }
		        break;
		    default:
		        break;
	        }
    	}
        
    }

    // 侦听页面
    class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * 记录当前位置，并将相邻页的图片恢复为原始大小显示
         */
        public void onPageSelected(int position) {
            // 设置当前滚动位置
            currentPosition = position;
            // Both neighbours are reset when they exist. zoomTo(1.0f, …) restores normal scale.
            if (viewPageAdapter.getViewMap().get(currentPosition - 1) != null) {
                PhotoView photoView = (PhotoView) viewPageAdapter.getViewMap().get(
                        currentPosition - 1);
                if (photoView.getScale() != 1.0f) {
                    photoView.zoomTo(1.0f, 0.0f, 0.0f);
                }
            }
            if (viewPageAdapter.getViewMap().get(currentPosition + 1) != null) {
                PhotoView photoView = (PhotoView) viewPageAdapter.getViewMap().get(
                        currentPosition + 1);
                if (photoView.getScale() != 1.0f) {
                    photoView.zoomTo(1.0f, 0.0f, 0.0f);
                }
            }
        }
    }

    // 内部类（HHandler）,用于进行图片和按钮的显示和隐藏的切换，在点击显示和隐藏的时候进行了消息的传递
    public class HHanler extends Handler {
        WeakReference<Activity> mActivityReference;

        public HHanler(Activity activity) {
            // 实例化时候进行activity的传递
            mActivityReference = new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == 0) {
                // 显示
                relativeLayout.setVisibility(View.VISIBLE);
            }
            else if (msg.what == 1) {
                // 隐藏
                relativeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
