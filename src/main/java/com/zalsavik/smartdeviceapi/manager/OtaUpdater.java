package com.zalsavik.smartdeviceapi.manager;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.zalsavik.smartdeviceapi.ble.BluetoothService;
import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Prepares a firmware image for an over-the-air update and feeds it to the manager packet by
 * packet. start appends an XOR checksum byte, cuts the image into 240-byte pages of 20-byte
 * packets, queues signals 0 and 2, and hands OtaStateMachine to the Bluetooth service. If
 * connected, it also sends signal 0 at once. After that the state machine drives the transfer by
 * calling sendNextPacket and by reading and setting waiting, lastPage, finished, endSent and
 * pendingSignals. Listeners get a page-based percentage before every packet.
 */
public class OtaUpdater {

    protected final int pageSize = 240;

    protected final int packetSize = 20;

    protected int pageIndex = 0;

    protected int pageCount = -1;

    protected int packetIndex = 0;

    /**
     * Set at the end of each page. While it is set, sendNextPacket does nothing, and the state
     * machine clears it to resume.
     */
    protected boolean waiting = false;

    /**
     * True once pageIndex points at the final page; at that page's end, finished is set instead of
     * advancing.
     */
    protected boolean lastPage = false;

    protected boolean finished = false;

    protected boolean started = false;

    /**
     * Set by the state machine after the end signal, so the next page completion sends reboot
     * instead.
     */
    boolean endSent = false;

    private int retries;

    private byte checksum;

    /**
     * The image with its checksum byte appended; page and packet sizes are worked out from this
     * length.
     */
    protected byte[] firmware;

    /**
     * Indexed by page, then packet; each packet is a copy of up to 20 image bytes.
     */
    protected byte[][][] pages;

    private int packetTotal;

    private OtaCallback callback = new OtaStateMachine(this);

    SmartDeviceManager manager;

    Context context;

    HashMap<Integer, CommandCallback> listeners;

    int lastPageSize;

    /**
     * Signal types still to send, taken from the front: start takes the first when connected, and
     * each ack takes one after that.
     */
    List<Integer> pendingSignals;

    private NumberFormat percentFormat;

    public OtaUpdater(Context context, HashMap<Integer, CommandCallback> listeners,
            SmartDeviceManager manager) {
        this.listeners = listeners;
        this.manager = manager;
        this.context = context;
        percentFormat = NumberFormat.getInstance();
        percentFormat.setMaximumFractionDigits(2);
    }

    /**
     * Returns position over length as a percentage with two decimals. E.g. 1 of 3 gives
     * round(3333.33) / 100 = 33.33, and callers cast it to int.
     */
    private float percent(int position, int length) {
        float p = (float) position / (float) length;
        return Math.round(p * 10000) / (float) 100;
    }

    /**
     * While the current page has packets left, a call reports progress and sends the next packet
     * as signal 3. Once they are used up, the call sends nothing, resets packetIndex and sets
     * waiting. It then moves to the next page, or sets finished on the last page. A failed send is
     * reported through onResult, and that packet still counts as sent.
     */
    final void sendNextPacket() {

        if (finished || waiting) {
            return;
        }

        byte[][] page = getPage(pageIndex);

        if (packetIndex != page.length) {
            // Report progress, then send the next packet of the current page
            if (!listeners.isEmpty()) {
                for (Map.Entry<Integer, CommandCallback> entry : listeners.entrySet()) {
                    // Progress counts pages, not packets: every packet of the first of 5 pages
                    // reports percent(1, 5) = 20.
                    entry.getValue().onOtaProgress((int) percent(pageIndex + 1, getPageCount()));
                }
            }
            byte[] packet = page[packetIndex++];
            try {
                manager.sendData(3, packet, 0);
            } catch (SmartDeviceException e) {
                e.printStackTrace();
                callback.onResult(e.getMessage());
            }
        } else {
            // End of the page
            packetIndex = 0;
            waiting = true;

            if (!lastPage) {
                pageIndex++;
            } else {
                finished = true;
            }

            // Checked after the advance, so with 3 pages, ending page 1 moves to index 2 and sets
            // lastPage. A one-page image already has it set by computePages.
            if (pageIndex + 1 == getPageCount()) {
                lastPage = true;
            }
        }

    }

    private byte[][] getPage(int number) {
        return pages[number];
    }

    /**
     * Every page but the last holds pageSize bytes. The last holds the rest, a whole page when
     * the length is a multiple of pageSize.
     */
    private void splitPages() {
        pages = new byte[pageCount][][];
        int packetCount = 0;
        int pos = 0;

        for (int i = 0; i < pageCount; i++) {
            int len = pageSize;

            if ((i + 1) == pageCount) {
                len = (this.firmware.length - 1) % pageSize + 1;
            }

            // Packets needed for this page: a 240-byte page needs 12 and a 41-byte last page needs
            // 3.
            int packetsInPage = (int) Math.ceil((len / (double) packetSize));

            pages[i] = new byte[packetsInPage][];
            int packetInPage = 0;

            for (int j = 0; j < len;) {
                int size = packetSize;

                // Only the image's final packet falls short of 20 bytes: for 1001 bytes, the last
                // page splits into 20, 20 and 1.
                if ((pos + packetSize) > this.firmware.length) {
                    size = this.firmware.length - pos;
                } else if ((j + packetSize) > len) {
                    size = 0;
                }

                byte[] part = Arrays.copyOfRange(this.firmware, pos, pos + size);
                pages[i][packetInPage] = part;

                packetCount++;
                j += packetSize;
                packetInPage++;
                pos += size;
            }
        }

        packetTotal = packetCount;

    }

    /**
     * Copies the image into an array one byte longer and writes the checksum into the extra slot;
     * the caller's array is left as it was.
     */
    private void appendCrc(byte[] firmware) {
        this.firmware = new byte[firmware.length + 1];

        for (int i = 0; i < firmware.length; i++) {
            this.firmware[i] = firmware[i];
        }

        checksum = computeCrc();
        this.firmware[firmware.length] = checksum;
    }

    /**
     * XORs every byte of firmware. The last slot is still zero when appendCrc calls this, so the
     * result equals the XOR of the input alone; e.g. 0x01, 0x02, 0x04 give 0x07.
     */
    private byte computeCrc() {
        byte crc = 0;
        for (int i = 0; i < firmware.length; i++) {
            crc ^= firmware[i];
        }
        Log.d("crc", "crc: " + String.format("%#10x", crc));
        return crc;
    }

    final int getPageSize() {
        return pageSize;
    }

    final int getFirmwareLength() {
        return firmware.length;
    }

    private void computePages() {
        retries = (int) Math.ceil(12 / 1.0);
        // Rounds up, e.g. 1001 bytes give 5 pages: four of 240 and one of 41.
        pageCount = (int) Math.ceil(firmware.length / (double) pageSize);
        // A one-page image starts on its last page.
        lastPage = pageCount == 1;
        splitPages();
    }

    private int getPageCount() {
        return pageCount;
    }

    /**
     * If the link is not connected, nothing is sent here and both queued signals wait for acks. If
     * the send throws, the failure is reported and signal 0 stays queued, since remove is skipped.
     */
    public void start(final byte[] byteFirmware) {
        this.firmware = byteFirmware;
        synchronized (this) {
            appendCrc(byteFirmware);
            computePages();
            pendingSignals = new ArrayList<>();
            pendingSignals.add(0);
            pendingSignals.add(2);
            // Installed before the first send, so events the service reports from then on go to
            // this updater's state machine.
            BluetoothService.setOtaCallback(callback);
            if (manager != null) {
                if (manager.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                    try {
                        manager.sendData(pendingSignals.get(0), null, pageSize);
                        pendingSignals.remove(0);
                    } catch (SmartDeviceException e) {
                        e.printStackTrace();
                        callback.onResult(e.getMessage());
                    }
                }
            }
        }
    };
}
