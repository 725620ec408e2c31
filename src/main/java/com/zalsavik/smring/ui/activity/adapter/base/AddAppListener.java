/*
 * Declares no methods; AddAppAdapter only stores an instance of it.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

public interface AddAppListener {
}
