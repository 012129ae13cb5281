/*
 * Runs a countdown on a Handler: start records the deadline and posts the first message, each tick
 * message calls onTick and schedules the next, and a final message calls onFinish. start, cancel
 * and the handler all lock the timer instance, so the callbacks run while that lock is held. mTick
 * doubles as the running flag, and both cancel and the finish message reset it to -1.
 */
package com.allen.framework.tools;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 固定频率且安全的计时器
 */
public abstract class CountDownTimer {
    long mFutureStopTimer = 0;
    long mTotalTime;
    long mInterval;
    /**
     * -1 means not running; reset to -1 when MSG_FINISH is handled or on cancel.
     */
    long mTick = -1;

    public CountDownTimer(long totalTime, long interval) {
        mTotalTime = totalTime;
        mInterval = interval;
    }

    public synchronized void start() {
        // A total shorter than one interval finishes at once, on the caller's thread, without any
        // tick.
        if (mTotalTime < mInterval) {
            onFinish();
        } else {
            mTick = 0;
            mFutureStopTimer = mTotalTime + SystemClock.elapsedRealtime();
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
    }

    public boolean isStart(){
        return mTick != -1;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized void cancel() {
        // Both message kinds are removed, so neither a pending tick nor a pending finish fires
        // after cancel.
        mHandler.removeMessages(MSG);
        mHandler.removeMessages(MSG_FINISH);
        mTick = -1;
    }

    /**
     * Callback fired on when timer is finish.
     */
    public abstract void onFinish();

    /**
     * Callback fired on regular interval.
     *
     * @param tick The number of intervals passed since the start.
     */
    public abstract void onTick(long tick);

    static final int MSG = 1;
    static final int MSG_FINISH = 2;

    private Handler mHandler = new SafeDispatchHandler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                switch (msg.what) {
                    case MSG: {
                        final long elapsedRealtime = SystemClock.elapsedRealtime();
                        final long millisLeft = mFutureStopTimer - elapsedRealtime;
                        onTick(mTick);
                        mTick++;

                        // The remaining time is measured against the deadline each time. With
                        // total 1000 and interval 300, ticks 0 to 3 fire at about 0, 300, 600 and
                        // 900 ms, and finish follows about 100 ms later.
                        if (millisLeft > mInterval) {
                            Message message = mHandler.obtainMessage(MSG);
                            sendMessageDelayed(message, mInterval);
                        }else if (millisLeft <= mInterval) {
                            Message message = mHandler.obtainMessage(MSG_FINISH);
                            sendMessageDelayed(message, millisLeft);
                        }
                        break;
                    }

                    case MSG_FINISH:
                        mTick = -1;
                        CountDownTimer.this.onFinish();
                        break;
                }
            }
        }
    };

}
