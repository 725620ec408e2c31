/*
 * Declares no methods; EmergencyContactAdapter only stores an instance of it.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

public interface ContactCallback {}
