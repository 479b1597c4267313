package com.oa8000.android.contact.model;
public class ContactModel implements java.io.Serializable {}
