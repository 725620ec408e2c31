/*
 * Callback that is given the index of the newly selected page.
 */
package com.zalsavik.smring.ui.custom;

public interface OnPageSelectedListener {
    void onPageSelected(int index);
}
