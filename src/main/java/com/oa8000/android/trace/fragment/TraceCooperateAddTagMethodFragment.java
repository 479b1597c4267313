/*
 * Shows a list of method names and a title supplied by the constructor, and sends the tapped one
 * back to the host. It works like TraceAddTagMethodFragment, except that the list comes from the
 * caller instead of a resource. The array and title are saved to the instance state and restored
 * when the system recreates the fragment. A tap sends an Intent with the chosen string, its
 * position and the activityType "TraceAddTagMethod" to traceInterface, then closes this fragment.
 */
package com.oa8000.android.trace.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa8000.android.trace.adapter.TraceAddTagMethodAdapter;
import com.oa8000.androidphone_8.R;

/**
 * 添加自由流程子流程或分支选择方法
 *
 */
public class TraceCooperateAddTagMethodFragment extends TraceFragment implements AdapterView.OnItemClickListener {

    /**
     * Set only by the three-argument constructor or, after recreation, from getActivity().
     */
    private Activity activity;

    /**
     * The caller decides both the rows and the title text shown above them.
     */
    public TraceCooperateAddTagMethodFragment(Activity activity, String[] mJqMethods, String title) {
        this.activity = activity;
        this.mJqMethods = mJqMethods;
        this.title = title;
    }

    public TraceCooperateAddTagMethodFragment() {
    }

    protected View view;

    /**
     * 流程分支或添加并联流程方式列表
     */
    private ListView traceMethodListView;

    /**
     * 流程分支或添加并联流程方式Adapter
     */
    private TraceAddTagMethodAdapter traceAddTagMethodAdapter;

    /**
     * 流程分支或添加并联流程方式集合
     */
    private String[] mJqMethods;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trace_add_brance, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null array means the no-argument constructor was used, so the array, the title and the
        // activity are taken from the saved state instead.
        if (mJqMethods == null && savedInstanceState != null) {
            activity = getActivity();
            mJqMethods = savedInstanceState.getStringArray("mJqMethods");
            title = savedInstanceState.getString("title");
        }
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys must match the ones read back in onActivityCreated.
        outState.putStringArray("mJqMethods", mJqMethods);
        outState.putString("title", title);
    }

    /**
     * 初始化布局组件
     */
    private void initData() {
        backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
        // Unlike TraceAddTagMethodFragment, the title is the caller's string, not a fixed
        // resource.
        titleTextView.setText(title);
        traceMethodListView = (ListView) view.findViewById(R.id.trace_branch_list_view);
        traceMethodListView.setOnItemClickListener(this);
        init();
    }

    /**
     * 初始化加载方法列表
     */
    private void init() {
        // Rows appear in the order of the supplied array, which onItemClick indexes by position.
        traceAddTagMethodAdapter = new TraceAddTagMethodAdapter(activity, mJqMethods);
        traceMethodListView.setAdapter(traceAddTagMethodAdapter);
    }

    @Override
    protected void getExListEditContent(Intent data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is sent as text: tapping the first row sends "0" with mJqMethods[0].
        String selectedPos = "" + position;
        String approveMethod = mJqMethods[position];
        Intent intent = new Intent();
        intent.putExtra("approveMethod", approveMethod);
        intent.putExtra("selectedPos", selectedPos);
        // This is the same activityType value that TraceAddTagMethodFragment sends.
        intent.putExtra("activityType", "TraceAddTagMethod");
        // If traceInterface is unset, the tap sends nothing and the fragment stays open.
        if (traceInterface != null) {
            traceInterface.sureOnClick(intent);
            traceInterface.onClickCloseFragment(this);
        }
    }
}
