/*
 * Timer task that alternates sending action 1 and action 0 to the ring, each time followed by an
 * info request. Failures are only printed, so the Timer thread keeps running.
 */
package com.zalsavik.smring.manager;

import com.zalsavik.smartdeviceapi.exception.OtaException;

import java.util.TimerTask;

class PollTask extends TimerTask {

    final RingPoller owner;

    PollTask(RingPoller poller) {
        owner = poller;
    }

    @Override
    public void run() {
        // toggle starts true, so the first run sends 1 and the second sends 0; after sending 0, it
        // waits 1 s before requesting info.
        int action = owner.toggle ? 1 : 0;
        owner.toggle = !owner.toggle;
        try {
            owner.device.sendSingle((byte) action, true);
            if (owner.toggle) {
                Thread.sleep(1000);
            }
            owner.device.requestInfo();
        } catch (OtaException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
