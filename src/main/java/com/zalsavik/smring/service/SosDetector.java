/*
 * Decides whether the latest ring clicks form an SOS pattern. recordClick puts each click event at
 * the head of a newest-first list, then checkEvents walks back from the newest, summing click
 * counts until they reach the level's count. The walk fails, and drops the events from the failing
 * one onward, when a gap between neighboring events falls outside the level's window and limit, or
 * when too few events are double clicks. A success clears the list, so the next SOS starts fresh.
 */
package com.zalsavik.smring.service;

import android.content.Context;
import android.util.Log;

import com.zalsavik.smring.beans.ServiceLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SosDetector {

	/**
	 * The constructor sets it, and getInstance returns it from then on.
	 */
	private static SosDetector	instance		= null;

	private List<ClickEvent>	events;
	private SosLevel			level;
	private long				windowMillis;
	/**
	 * Running share of double clicks: 1.0 at the start of each check, minus 1/level.count for each
	 * event whose count is not 2.
	 */
	private double				doubleTapPercent;
	/**
	 * Clicks summed so far in the current check.
	 */
	private int					count;

	private Context				context;

	private SosDetector(Context context) {
		this.context = context;
		this.events = new ArrayList<ClickEvent>();
		// Same values as LEVEL_MEDIUM, but held in a separate object.
		this.level = new SosLevel(20, 0.8D, 0, 500L);
		instance = this;
	}

	public static synchronized SosDetector getInstance(Context context) {
		// Later calls get the stored instance, and their context is ignored.
		return null != instance ? instance : new SosDetector(context);
	}

	/**
	 * Walks the recorded events from the newest one and returns true when
	 * they add up to an SOS click pattern of the current level.
	 */
	private boolean checkEvents(int index) {

		// Needs at least level.count / 2 events (integer division); with count 20, fewer than 10
		// events fail.
		if (this.events.size() < this.level.count / 2) {
			Log.d("SOSCheckAlgorithmService", "check less event data.");
			return false;
		}

		// Reached when the walk passes the oldest event before the sum reaches level.count.
		if (index >= this.events.size()) {
			Log.d("SOSCheckAlgorithmService", "check over failed: " + index);
			return false;
		}

		long time = this.events.get(index).timeMillis;
		int clickcount = this.events.get(index).count;
		// The oldest event has no older neighbor, so its gap is not checked.
		if (index < this.events.size() - 1) {
			// Gap to the next older event; with limit 500 ms, events at 1200 and 900 give 300 and
			// pass.
			this.windowMillis = time - this.events.get(index + 1).timeMillis;
			if (this.windowMillis < this.level.windowMillis
					|| this.windowMillis > this.level.limitMillis) {
				// Drops this event and all older ones, so no later check reaches past the broken
				// gap.
				this.events.subList(index, this.events.size()).clear();
				Log.d("SOSCheckAlgorithmService", "check failed because interval not in [window, limit]: " + index);
				return false;
			}
		}

		// With count 20 each such event costs 0.05, so five of them bring the share to about 0.75,
		// below 0.8, and the check fails.
		if (clickcount != 2)
			this.doubleTapPercent -= 1.0D / this.level.count;

		if (this.doubleTapPercent < this.level.doubleTapPercent) {
			this.events.subList(index, this.events.size()).clear();
			Log.d("SOSCheckAlgorithmService", "check failed because DoubleTapPercent less than predefined."
							+ index);
			return false;
		}
		// Example: ten double-click events sum to 20, which meets a count of 20.
		this.count += clickcount;

		if (this.count >= this.level.count) {
			this.events.clear();
			return true;
		}

		return checkEvents(index + 1);
	}

	public SosLevel getLevel() {
		return this.level;
	}

	public void setLevel(SosLevel level) {
		// Takes effect on the next recordClick; events already stored are kept.
		this.level = level;
		ServiceLog.getInstance(null).printClickEvent(">>", "##### " + this.level + " #####");
	}

	public boolean recordClick(int count) {

		// Inserted at index 0, so index 0 is always the newest event.
		this.events.add(0, new ClickEvent(this, System.currentTimeMillis(), count));
		ServiceLog.getInstance(this.context).printClickEvent(">>", count + "");

		for (Iterator<ClickEvent> iterator = this.events.iterator(); iterator.hasNext();) {
			Log.d("SOSCheckAlgorithmService", " " + iterator.next());
		}

		// The sum and share restart on every click, so nothing carries over from an earlier check.
		this.count = 0;
		this.doubleTapPercent = 1.0D;
		Log.d("SOSCheckAlgorithmService", "=====================SOS CHECK START======================");
		boolean result = checkEvents(0);

		Log.d("SOSCheckAlgorithmService", "=====================SOS CHECK END[" + result + "]======================");
		if (result)
			ServiceLog.getInstance(this.context).printClickEvent(">>", "********************SOS TURE**********************");
		return result;
	}

}
