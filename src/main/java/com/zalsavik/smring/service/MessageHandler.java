/*
 * Adds nothing to Handler: posted Runnables run, and plain messages reach the default
 * handleMessage.
 */
package com.zalsavik.smring.service;

import android.os.Handler;

class MessageHandler extends Handler {

}
