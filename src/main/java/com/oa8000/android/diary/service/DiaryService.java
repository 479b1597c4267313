package com.oa8000.android.diary.service;
public class DiaryService extends com.oa8000.android.service.BaseService {}
