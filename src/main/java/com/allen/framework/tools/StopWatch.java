/*
 * Measures milliseconds from start to stop, or to now while running.
 */
package com.allen.framework.tools;

/**描述: 计时工具,start到stop之间的毫秒数
 */
public class StopWatch {
	private long mStart;
	private long mStop;

	public void start() {
		mStart = System.currentTimeMillis();
		// Clearing the stop time makes getTime measure to the present until stop is called.
		mStop = 0;
	}

	public void stop() {
		mStop = System.currentTimeMillis();
	}

	/**
	 * 已停止时为start到stop的毫秒数,未停止时为start到现在
	 */
	public long getTime() {
		// For example, starting at 1000 and stopping at 1500 gives 500.
		return (mStop == 0 ? System.currentTimeMillis() : mStop) - mStart;
	}
}
