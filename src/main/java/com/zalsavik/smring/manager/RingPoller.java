/*
 * Runs a PollTask on a Timer at a fixed period, starting at once; the toggle and device fields are
 * shared with the task. stop cancels both, so that start can run again.
 */
package com.zalsavik.smring.manager;

import com.zalsavik.smartdeviceapi.protocol.RemindModule;

import java.util.Timer;
import java.util.TimerTask;

public class RingPoller {

    boolean toggle = true;
    RemindModule device;
    private Timer timer;
    private TimerTask timerTask;

    public RingPoller(RemindModule device) {
        this.device = device;
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timerTask = null;
        timer = null;
    }

    public void start(long pollInterval) {
        // Each call creates a new Timer thread, and stop cancels only the latest one; toggle is
        // not reset, so a restart continues the alternation.
        timer = new Timer();
        timerTask = new PollTask(this);
        timer.schedule(timerTask, 0L, pollInterval);
    }
}
