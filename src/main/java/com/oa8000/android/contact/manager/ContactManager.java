package com.oa8000.android.contact.manager;
public class ContactManager extends com.oa8000.android.common.manager.BaseManager { public ContactManager(){} public ContactManager(android.content.Context c){} }
