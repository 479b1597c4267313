/*
 * Wraps a HashMap from function ID to ObjectModel in a Serializable holder, so the whole
 * permission map can travel as one object in an Intent extra.
 */
package com.oa8000.android.common.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可序列化的权限Map，用于在Intent中传递各功能ID的权限标识
 *
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;
    // 功能ID对应的权限
    private HashMap<String, ObjectModel> map;

    public HashMap<String, ObjectModel> getMap() {
        return map;
    }

    public void setMap(HashMap<String, ObjectModel> map) {
        this.map = map;
    }
}
