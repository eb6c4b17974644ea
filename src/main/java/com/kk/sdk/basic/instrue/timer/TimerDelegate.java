package com.kk.sdk.basic.instrue.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer of whole seconds on the main thread: onTimer right away and then each second, and
 * onTheEnd once the duration has run out. Counting down, onTimer gets the seconds left (60, 59, ...
 * 1); counting up, the seconds gone (0, 1, ... 59).
 */
public class TimerDelegate {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITimerListener timerListener;
    private EndTimerListener endTimerListener;
    private long duration;
    private boolean countDown;
    private long elapsed;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (elapsed >= duration) {
                if (endTimerListener != null) {
                    endTimerListener.onTheEnd();
                }
                return;
            }
            if (timerListener != null) {
                timerListener.onTimer(countDown ? duration - elapsed : elapsed);
            }
            elapsed++;
            handler.postDelayed(this, 1000);
        }
    };

    public static TimerDelegate newInstance() {
        return new TimerDelegate();
    }

    public void setTimerListener(ITimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public void setEndTimerListener(EndTimerListener endTimerListener) {
        this.endTimerListener = endTimerListener;
    }

    /** In seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIsCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    /** Starts from the beginning, ending a run that is still going. */
    public void startTimer() {
        stopTimer();
        elapsed = 0;
        tick.run();
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }
}
