package com.zalsavik.smartdeviceapi.manager;

import android.util.Log;

import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.protocol.CommandModule;
import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;

import java.util.Map;

/**
 * Reacts to service events to move its OtaUpdater through a firmware update. Packet acks first
 * drain queued signals, then release the next packet. Page completions advance pages, send the
 * final page's size, then the end signal, then reboot. Results go to every listener. It reads and
 * sets the owner's waiting, finished, lastPage, endSent and pendingSignals fields.
 */
class OtaStateMachine implements OtaCallback {

    final OtaUpdater owner;

    OtaStateMachine(OtaUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onPacketAck() {
        // Queued signals go before packets. Each ack sends one signal and drops it, even if
        // sending throws (the failure is reported). The size is the first page's, less than a
        // page for a one-page image.
        if (owner.pendingSignals.size() != 0) {
            try {
                owner.manager.sendData(owner.pendingSignals.get(0), null,
                        Math.min(owner.getPageSize(), owner.getFirmwareLength()));
            } catch (SmartDeviceException e) {
                e.printStackTrace();
                onResult(e.getMessage());
            }
            owner.pendingSignals.remove(0);
        } else if (!owner.finished) {
            // sendNextPacket returns at once while waiting is set, so it is cleared first.
            owner.waiting = false;
            owner.sendNextPacket();
        }
    }

    @Override
    public void onResult(String result) {
        // Any result is a failure (code 1) unless one of the two cases below is rescued by the
        // auth request.
        int resultCode = 1;
        if ("Send Reboot Signal Failed.".equals(result) || "Same Image Error".equals(result)) {
            try {
                // If the auth request returns true, these two failures are reported as success
                // with no message. Either exception leaves them as failures with the original
                // text.
                if (CommandModule.getInstance(owner.context).requestAuth()) {
                    resultCode = 0;
                    result = null;
                }
            } catch (OtaException e) {
                e.printStackTrace();
            } catch (SmartDeviceException e) {
                e.printStackTrace();
            }
        }
        if (!owner.listeners.isEmpty()) {
            for (Map.Entry<Integer, CommandCallback> entry : owner.listeners.entrySet()) {
                entry.getValue().onOtaFinished(resultCode, result);
            }
        }
    }

    @Override
    public void onPageComplete() {
        // When the last page is reached but not finished, signal 2 carries the final page's size.
        // For example, 1001 bytes give 41, 960 bytes a whole page of 240.
        if (!owner.finished & owner.lastPage) {
            owner.lastPageSize = (owner.getFirmwareLength() - 1) % owner.getPageSize() + 1;
            try {
                owner.manager.sendData(2, null, owner.lastPageSize);
            } catch (SmartDeviceException e) {
                e.printStackTrace();
                onResult(e.getMessage());
            }
        } else if (!owner.finished) {
			// Not on the last page yet, so the page's end simply releases the next page's packets.
			owner.waiting = false;
            owner.sendNextPacket();
        } else if (!owner.endSent) {
            Log.i("com.zalsavik.smartdeviceapi.manager.OTAManager", "Send End Signal");
            try {
                owner.manager.sendData(5, null, 0);
            } catch (SmartDeviceException e) {
                e.printStackTrace();
                onResult(e.getMessage());
            }
            // Set even when the send threw, so the next completion goes on to reboot.
            owner.endSent = true;
        } else {
            Log.i("com.zalsavik.smartdeviceapi.manager.OTAManager", "Send Reboot Signal");
            try {
                owner.manager.sendData(4, null, 0);
            } catch (SmartDeviceException e) {
                e.printStackTrace();
                onResult(e.getMessage());
            }
        }
    }

    @Override
    public void onStart() {
        // The start is reported through onOtaFinished with code 0 and no message, the same call a
        // rescued or successful result makes.
        if (!owner.listeners.isEmpty()) {
            for (Map.Entry<Integer, CommandCallback> entry : owner.listeners.entrySet()) {
                entry.getValue().onOtaFinished(0, null);
            }
        }
    }

}
