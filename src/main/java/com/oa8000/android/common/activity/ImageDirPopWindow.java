/*
 * Popup listing image directories: the passed view becomes the window content, its ListView shows
 * the ImageModel entries through UploadImageDirAdapter, and tapping a row hands that entry to the
 * registered OnImageDirSelected callback. A touch outside the window dismisses it.
 */
package com.oa8000.android.common.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.oa8000.android.common.adapter.UploadImageDirAdapter;
import com.oa8000.android.common.model.ImageModel;
import com.oa8000.androidphone_8.R;

import java.util.List;

public class ImageDirPopWindow extends PopupWindow {

    /**
     * 内容的View
     */
    protected View mContentView;
    /**
     * 目录数据
     */
    protected List<ImageModel> mDatas;
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 目录列表
     */
    private ListView mListDir;

    /**
     * 对图片进行选中的接口回调
     */
    private OnImageDirSelected mImageDirSelected;

    public ImageDirPopWindow(View contextView, int width, int height, List<ImageModel> datas) {
        // The final true makes the window focusable, so it takes focus while shown.
        super(contextView, width, height, true);
        mContentView = contextView;
        context = contextView.getContext();
        // With null data, mDatas stays null and the adapter is built with null.
        if (datas != null) {
            mDatas = datas;
        }
        // An empty background is set together with outside-touchable so that touches outside the
        // popup reach it and it can dismiss.
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);

        setOutsideTouchable(true);

        // 设置非PopupWindow位置监听
        this.setTouchInterceptor(new InterceptorOntouchListener());
        // initViews runs last because it reads mContentView, context and mDatas, all set above.
        initViews();
    }

    /**
     * 设置图片选中事件监听
     *
     * @param imageDirSelected
     */
    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        mImageDirSelected = imageDirSelected;
    }

    /**
     * 图片选中回调的接口
     */
    public interface OnImageDirSelected {

        void selected(ImageModel imageModel);
    }

    /**
     * 初始化控件
     */
    public void initViews() {

        mListDir = (ListView) mContentView.findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new UploadImageDirAdapter(context, mDatas));
        mListDir.setOnItemClickListener(new DirItemClickListener());
    }

    /**
     * ListView子条目点击事件
     */
    private class DirItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no listener nothing happens; otherwise the callback gets the model at the
            // tapped position, which matches the row because the adapter and this lookup both use
            // mDatas.
            if (mImageDirSelected != null) {
                mImageDirSelected.selected(mDatas.get(position));
            }

        }
    }

    /**
     * PopupWindow点击其他位置监听对象
     */
    class InterceptorOntouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 点击其他位置dismiss
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // After dismissing, returning true consumes the outside touch; any other touch
                // returns false and is handled normally.
                dismiss();
                return true;
            }
            return false;
        }
    }
}
