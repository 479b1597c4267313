/*
 * Dialog offering move, copy and cancel rows, or a caller-given layout with selected rows made
 * visible, that forwards every click on those rows to a RotateOnClickInterface, which tells the
 * options apart by view id.
 */
package com.oa8000.android.doc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oa8000.androidphone_8.R;

import java.util.ArrayList;

public class DocRotateSureDialog extends AlertDialog implements View.OnClickListener {
    private Integer layoutResId;
    private ArrayList<Integer> clickLayoutList;
    protected RotateOnClickInterface rotateOnClickInterface;

    /**
     * Each id in clickLayoutList must name a LinearLayout inside layoutResId.
     */
    public DocRotateSureDialog(Context context, int theme, int layoutResId, ArrayList<Integer> clickLayoutList) {
        super(context, theme);
        this.layoutResId = layoutResId;
        this.clickLayoutList = clickLayoutList;
    }

    public DocRotateSureDialog(Context context, int theme) {
        super(context, theme);
    }

    public DocRotateSureDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义布局、以及自定义布局响应的对象点击事件
        if (layoutResId != null) {
            // With a custom layout, clickLayoutList must be non-null. Each listed row is shown and
            // wired to onClick.
            setContentView(layoutResId);
            for (int i = 0; i < clickLayoutList.size(); i++) {
                LinearLayout cliciLayout = (LinearLayout) findViewById(clickLayoutList.get(i));
                cliciLayout.setVisibility(View.VISIBLE);
                cliciLayout.setOnClickListener(this);
            }
        } else {
            // The default layout must contain all three rows; each must be a LinearLayout.
            setContentView(R.layout.rotate_and_store_sure_list);
            LinearLayout rotateStyleMove = (LinearLayout) findViewById(R.id.rotate_style_move);
            rotateStyleMove.setOnClickListener(this);
            LinearLayout rotateStyleCopy = (LinearLayout) findViewById(R.id.rotate_style_copy);
            rotateStyleCopy.setOnClickListener(this);
            LinearLayout rotateStyleCancel = (LinearLayout) findViewById(R.id.rotate_style_cancel);
            rotateStyleCancel.setOnClickListener(this);
        }
    }

    public void setRotateOnClickInterface(RotateOnClickInterface rotateOnClickInterface) {
        this.rotateOnClickInterface = rotateOnClickInterface;
    }

    @Override
    public void onClick(View view) {
        // The interface must be set before a row is clicked, since it is called without a null
        // check.
        rotateOnClickInterface.rotateOnClick(view);
    }

    public interface RotateOnClickInterface {
        public void rotateOnClick(View view);
    }
}
