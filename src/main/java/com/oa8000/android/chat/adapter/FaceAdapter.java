/*
 * Shows chat emoji faces as a list in which each row holds up to six face images, taken from the
 * shared ChatUtil.mapFace map. The constructor copies the map's values and keys into two parallel
 * lists in one pass. It also sizes a single LayoutParams from a 250dp panel minus 70dp, split into
 * three rows. getView reuses a holder of six ImageViews, hides them all, then binds only the slots
 * whose flattened index exists. Each bound slot gets a listener that carries its index and key,
 * and a click forwards both to ChatTalkActivity.addFaceForEditText.
 */
package com.oa8000.android.chat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oa8000.android.chat.activity.ChatTalkActivity;
import com.oa8000.android.chat.util.ChatUtil;
import com.oa8000.android.util.Util;
import com.oa8000.androidphone_8.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情显示适配器
 */
public class FaceAdapter extends BaseAdapter{
	/**
	 * Compared with the active screen width to pick between dp-based and fixed pixel margins.
	 */
	private int normWidth =1024; //标准参考宽度(使用此宽度适合与换算)
	/**
	 * Parallel to faceList: the same index gives a face's key and its image resource.
	 */
	private List<String> keys=new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * 表情存储集合
	 */
	public List<Integer> faceList = new ArrayList<Integer>();
	/**
	 * The map's iteration order decides the order in which faces are shown.
	 */
	private Map<String,Integer> mFaceMap;
	/**
	 * One instance is shared by every visible face image in every row.
	 */
	private LinearLayout.LayoutParams layoutParam;
	private int faceItemWidth; //表情item项宽度
	private Activity activity;
	private  ChatTalkActivity chatTalkActivity;
	/**
	 * 构造
	 * @param activity 上下文
	 */
	public FaceAdapter(Activity activity,ChatTalkActivity chatTalkActivity,int faceItemWidth) {
		inflater = LayoutInflater.from(activity);
		mFaceMap = ChatUtil.mapFace;
	    this.chatTalkActivity=chatTalkActivity;
	    this.faceItemWidth=faceItemWidth;
	    int totalHeight = Util.dip2px(activity, 250); //窗口总高
	    int faceTotalHeight = totalHeight - Util.dip2px(activity, 70);  //表情布局总高
	    int itemLayout = faceTotalHeight / 3; //三行
	    // Example at density 2: total is 500px, the face area is 500-140=360px, each row is 120px,
	    // and the image height is 120-40=80px.
	    int heightPx = itemLayout - Util.dip2px(activity, 10) * 2; //10dp 是list上下间隔
	    // The 10px subtracted from the width matches the 5px left and right margins set below.
	    layoutParam = new LinearLayout.LayoutParams(faceItemWidth - 10 , heightPx); //减去间隔,表情项间隔为5*2
	    // A ratio of at least 1 means the active width is 1024 or more, so the top and bottom
	    // margins become ten times the rounded 1dp value.
	    if ((float)(1.0*Util.getActiveWidth(activity, true)/normWidth) >=1) {
	      layoutParam.setMargins(5, Util.dip2px(activity,1)*10, 5, Util.dip2px(activity,1)*10); //宽度不小于标准宽度时按dp换算margin
	    } else {
		  layoutParam.setMargins(5, 7, 5, 7);
		}	
	   
		initData(); //初始化数据
	}
	
	private void initData() {
		// If the map is empty, both lists stay empty and getCount returns 0.
		for (Map.Entry<String,Integer> entry : mFaceMap.entrySet()) {
			faceList.add(entry.getValue());
			keys.add(entry.getKey());
		}
	}


	@Override
	public int getCount() {
		// Ceiling division by six: 20 faces give 3 full rows plus 1, so 4 rows, while 18 faces
		// give exactly 3.
		return faceList.size() % 6 != 0 ? faceList.size() / 6 + 1: faceList.size()/6; //每行固定6个表情
	}

	@Override
	public Object getItem(int position) {
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_chat_face_list_item, null); //使用group中的单元布局实现假6个表情
			viewHolder = new ViewHolder();
			viewHolder.image0 = (ImageView) convertView.findViewById(R.id.image0);
			viewHolder.image1 = (ImageView) convertView.findViewById(R.id.image1);
			viewHolder.image2 = (ImageView) convertView.findViewById(R.id.image2);
			viewHolder.image3 = (ImageView) convertView.findViewById(R.id.image3);
			viewHolder.image4 = (ImageView) convertView.findViewById(R.id.image4);
			viewHolder.image5 = (ImageView) convertView.findViewById(R.id.image5);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All six slots are hidden first because a recycled row may still show faces from another
		// row, and slots past the last face must stay hidden.
		viewHolder.image0.setVisibility(View.GONE);
		viewHolder.image1.setVisibility(View.GONE);
		viewHolder.image2.setVisibility(View.GONE);
		viewHolder.image3.setVisibility(View.GONE);
		viewHolder.image4.setVisibility(View.GONE);
		viewHolder.image5.setVisibility(View.GONE);
		//每行显示6个图形，一屏固定显示18个表情(布局计算已考虑)
		if (faceList.size() > position * 6) { //只要不越界就显示
			viewHolder.image0.setImageResource(faceList.get(position * 6)); //表情项初始化
			viewHolder.image0.setVisibility(View.VISIBLE);
			viewHolder.image0.setLayoutParams(layoutParam); //表情项布局初始化
			FaceOnclickListener myOnclickListener = getFaceOnclickListener(position * 6);
			viewHolder.image0.setOnClickListener(myOnclickListener);
		}
		if (faceList.size() > position * 6 + 1) {
			viewHolder.image1.setImageResource(faceList.get(position * 6 + 1));
			viewHolder.image1.setVisibility(View.VISIBLE);
			viewHolder.image1.setLayoutParams(layoutParam);
			FaceOnclickListener myOnclickListener = getFaceOnclickListener(position * 6 + 1);
			viewHolder.image1.setOnClickListener(myOnclickListener);
		}
		if (faceList.size() > position * 6 + 2) {
			viewHolder.image2.setImageResource(faceList.get(position * 6 + 2));
			viewHolder.image2.setVisibility(View.VISIBLE);
			viewHolder.image2.setLayoutParams(layoutParam);
			FaceOnclickListener myOnclickListener = getFaceOnclickListener(position * 6 + 2);
			viewHolder.image2.setOnClickListener(myOnclickListener);
		}
		if (faceList.size() > position * 6 + 3) {
			viewHolder.image3.setImageResource(faceList.get(position * 6 + 3));
			viewHolder.image3.setVisibility(View.VISIBLE);
			viewHolder.image3.setLayoutParams(layoutParam);
			FaceOnclickListener myOnclickListener = getFaceOnclickListener(position * 6 + 3);
			viewHolder.image3.setOnClickListener(myOnclickListener);
		}
		if (faceList.size() > position * 6 + 4) {
			viewHolder.image4.setImageResource(faceList.get(position * 6 + 4));
			viewHolder.image4.setVisibility(View.VISIBLE);
			viewHolder.image4.setLayoutParams(layoutParam);
			FaceOnclickListener myOnclickListener = getFaceOnclickListener(position * 6 + 4);
			viewHolder.image4.setOnClickListener(myOnclickListener);
		}
		if (faceList.size() > position * 6 + 5) {
			viewHolder.image5.setImageResource(faceList.get(position * 6 + 5));
			viewHolder.image5.setVisibility(View.VISIBLE);
			viewHolder.image5.setLayoutParams(layoutParam);
			FaceOnclickListener myOnclickListener = getFaceOnclickListener(position * 6 + 5);
			viewHolder.image5.setOnClickListener(myOnclickListener);
		}
		return convertView;
	}
	
	 /**
	  * A new listener is made on every bind, and its key comes from the keys list at the same flat
	  * index as the face.
	  */
	 private FaceOnclickListener getFaceOnclickListener(int position){
		 FaceOnclickListener myOnclickListener = new FaceOnclickListener();
		 myOnclickListener.position=position;
		 myOnclickListener.key=keys.get(position);	
		 return myOnclickListener;
	 }
	
	/**
	 * 表情项点击监听
	 */
	public class FaceOnclickListener implements View.OnClickListener{
		int position;
		 String key;
		@Override
		public void onClick(View v) {	
			// Hands the flat face index and its map key to the chat screen.
			chatTalkActivity.addFaceForEditText(position,key);
		}
	}
	
	/**
	 * Stored as the row view's tag, so findViewById runs only once for each inflated row.
	 */
	public class ViewHolder {
		ImageView image0;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
		ImageView image5;
	}
}
