/*
 * Fills one DisplayOptions object through chained setters and hands that same object out from
 * build. Fields never set keep Java defaults: 0 for both image resources, which ImageLoader treats
 * as none, and false for both cache flags.
 */
package com.zalsavik.smring.ui.camera.imageloader;

public class DisplayOptionsBuilder {
	private final DisplayOptions options = new DisplayOptions();

	public DisplayOptionsBuilder showStubImage(int res) {
		options.stubImageRes = res;
		return this;
	}

	public DisplayOptionsBuilder showImageOnFail(int res) {
		options.failImageRes = res;
		return this;
	}

	public DisplayOptionsBuilder cacheInMemory(boolean cache) {
		options.cacheInMemory = cache;
		return this;
	}

	/**
	 * Local files are on disk already; the flag is kept with the options.
	 */
	public DisplayOptionsBuilder cacheOnDisk(boolean cache) {
		options.cacheOnDisk = cache;
		return this;
	}

	public DisplayOptionsBuilder displayer(BitmapDisplayer displayer) {
		options.displayer = displayer;
		return this;
	}

	/**
	 * Returns the builder's own object, not a copy, so setter calls made after build change
	 * options already handed out.
	 */
	public DisplayOptions build() {
		// A plain BitmapDisplayer is filled in because ImageLoader calls the displayer with no
		// null check.
		if (options.displayer == null) {
			options.displayer = new BitmapDisplayer();
		}
		return options;
	}
}
