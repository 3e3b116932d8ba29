package com.qq.e.comm.plugin.storage;

import com.qq.e.comm.plugin.util.LogUtil;

/* Stand-in for the disk store, which is not built here: flush only logs. */
public class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        LogUtil.debug("StorageManager.flush");
    }
}
