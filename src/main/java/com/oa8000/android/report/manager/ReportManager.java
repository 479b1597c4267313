package com.oa8000.android.report.manager;
public class ReportManager extends com.oa8000.android.common.manager.BaseManager {}
