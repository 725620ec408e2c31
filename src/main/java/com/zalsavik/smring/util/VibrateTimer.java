package com.zalsavik.smring.util;

import com.zalsavik.smartdeviceapi.module.TopPlayModule;
import com.zalsavik.smring.common.VibrateLevel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Interval vibration through TopPlayModule, the twin of manager.RingPoller: each tick switches the
 * ring's vibration on or off in turn.
 */
public class VibrateTimer {

	private final TopPlayModule module;
	private Timer timer;
	private TimerTask task;
	private boolean on = false;

	public VibrateTimer(TopPlayModule module) {
		this.module = module;
	}

	public void startInterval(long interval) {
		stop();
		if (timer == null) {
			timer = new Timer();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				on = !on;
				module.setDeviceVibrate(on ? VibrateLevel.CONTINUOUS : VibrateLevel.NONE, true);
			}
		};
		timer.schedule(task, 0L, interval);
	}

	/**
	 * Stops the ticks; the timer stays for the next start.
	 */
	public void stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		on = false;
	}

	/**
	 * Stops the ticks and ends the timer's thread.
	 */
	public void cancel() {
		stop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
