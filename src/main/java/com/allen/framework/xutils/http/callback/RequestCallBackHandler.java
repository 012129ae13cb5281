package com.allen.framework.xutils.http.callback;

/**
 * Progress sink for transfers; returning false from updateProgress asks the transfer to stop.
 */
public interface RequestCallBackHandler {
    /**
     * @param total          requst总进度
     * @param current        request当前已完成进度
     * @param forceUpdateUI  强制更新ui，
     * @return 是否继续传送
     */
    public boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
