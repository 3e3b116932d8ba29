package com.qq.e.comm.plugin.preload;

import com.qq.e.comm.plugin.util.LogUtil;

/* Stand-in for the media preloader, which is not built here: flush only logs. */
public class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        LogUtil.debug("PreloadManager.flush");
    }
}
