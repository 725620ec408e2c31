package com.zalsavik.smring.ui.camera;

/**
 * 视频监听播放
 *
 */
public interface OnPlayVideoListener {

}
