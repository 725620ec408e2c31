package com.zalsavik.smring.ui.camera.imageloader;

/**
 * How ImageLoader shows one image: the pictures shown while loading and on failure, the caches
 * used and the displayer. Made by DisplayOptionsBuilder.
 */
public class DisplayOptions {
	int stubImageRes;
	int failImageRes;
	boolean cacheInMemory;
	boolean cacheOnDisk;
	BitmapDisplayer displayer;
}
