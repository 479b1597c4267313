/*
 * Shows a list of method names read from a string-array resource, and hands the one the user taps
 * back to the host. onCreateView inflates the shared trace_add_brance layout. onActivityCreated
 * then binds the back button, title and list, and sets a TraceAddTagMethodAdapter over the array.
 * A tap sends traceInterface an Intent with the chosen string, its position and the activityType
 * "TraceAddTagMethod", then asks traceInterface to close this fragment.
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
public class TraceAddTagMethodFragment extends TraceFragment implements AdapterView.OnItemClickListener {

    /**
     * May stay null when the no-argument constructor is used; init falls back to getActivity() in
     * that case.
     */
    private Activity activity;

    public TraceAddTagMethodFragment(Activity activity) {
        this.activity = activity;
    }

    public TraceAddTagMethodFragment() {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.trace_add_brance, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding runs here rather than in onCreateView, because initData reads the view that
        // onCreateView has already assigned by this point in the lifecycle.
        initData();
    }

    /**
     * 初始化布局组件
     */
    private void initData() {
        // backLinearLayout and titleTextView are inherited from TraceFragment, and passing this as
        // the click listener means TraceFragment handles the back tap.
        backLinearLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        backLinearLayout.setOnClickListener(this);
        titleTextView = (TextView) view.findViewById(R.id.trace_choose_title);
        titleTextView.setText(this.getResources().getString(R.string.traceWayFont));
        traceMethodListView = (ListView) view.findViewById(R.id.trace_branch_list_view);
        traceMethodListView.setOnItemClickListener(this);
        init();
    }

    /**
     * 初始化加载方法列表
     */
    private void init() {
        // The array order defines the row positions, so onItemClick can index this same array
        // directly with the tapped position.
        mJqMethods = getResources().getStringArray(R.array.trace_jq_method);
        if (activity == null) {
            activity = getActivity();
        }
        traceAddTagMethodAdapter = new TraceAddTagMethodAdapter(activity, mJqMethods);
        traceMethodListView.setAdapter(traceAddTagMethodAdapter);
    }

    /**
     * Left empty because this screen starts no person selection and so has no result to read.
     */
    @Override
    protected void getExListEditContent(Intent data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is sent as a string: tapping the third row sends "2", along with
        // mJqMethods[2].
        String selectedPos = "" + position;
        String approveMethod = mJqMethods[position];
        Intent intent = new Intent();
        intent.putExtra("approveMethod", approveMethod);
        intent.putExtra("selectedPos", selectedPos);
        intent.putExtra("activityType", "TraceAddTagMethod");
        // If the host never set traceInterface, the tap sends nothing and the fragment stays open.
        if (traceInterface != null) {
            traceInterface.sureOnClick(intent);
            traceInterface.onClickCloseFragment(this);
        }
    }
}
