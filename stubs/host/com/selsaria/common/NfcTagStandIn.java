// Test-scope stand-in for an NFC tag (the ring box's tag), behind Robolectric's NFC shadows.
package com.selsaria.common;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Test-scope stand-in for an NFC tag (the ring box's tag), behind the framework's own Tag, NfcV and
 * NfcA classes and Robolectric's NFC shadows: it plays the tag service those classes talk to. Memory is 4-byte blocks.
 * NfcV (ISO 15693): read single block 0x20, write single block 0x21, lock block 0x22, read
 * multiple blocks 0x23 (block count - 1), addressed (flag 0x20, UID follows) or not, one-byte or
 * two-byte (flag 0x08) block numbers; answers start with 00, or 01 + error code.
 * NfcA (Type 2): READ 0x30 gives 16 bytes from the block, WRITE 0xA2 writes one block, ACK 0x0A.
 * <pre>
 * NfcTagStandIn chip = new NfcTagStandIn(64);
 * Tag tag = chip.nfcV(uid8);    // or chip.nfcA(uid7)
 * chip.block(1)                 // what block 1 holds
 * chip.loseAfter(3)             // the 4th exchange from now finds the tag gone (it moved off briefly)
 * </pre>
 */
public final class NfcTagStandIn implements InvocationHandler {

    private final byte[][] blocks;

    private final boolean[] locked;

    private byte[] uid;

    private int exchangesBeforeLoss = -1;

    public NfcTagStandIn(int blockCount) {
        blocks = new byte[blockCount][4];
        locked = new boolean[blockCount];
    }

    public Tag nfcV(byte[] uid) {
        Bundle extras = new Bundle();
        extras.putByte("respflags", (byte) 0);
        extras.putByte("dsfid", (byte) 0);
        return tag(uid, 5, extras);
    }

    public Tag nfcA(byte[] uid) {
        Bundle extras = new Bundle();
        extras.putShort("sak", (short) 0);
        extras.putByteArray("atqa", new byte[] { 0x44, 0 });
        return tag(uid, 1, extras);
    }

    private Tag tag(byte[] uid, int tech, Bundle extras) {
        this.uid = uid;
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[] { INfcTag.class }, this);
        Tag tag = new Tag(uid, new int[] { tech }, new Bundle[] { extras }, 1, 1L, service);
        // Robolectric's BasicTagTechnology shadow connects without telling the Tag, whose
        // transceive checks it: the tag starts connected to its one technology.
        tag.setConnectedTechnology(tech);
        return tag;
    }

    public byte[] block(int n) {
        return blocks[n].clone();
    }

    public void loseAfter(int exchanges) {
        exchangesBeforeLoss = exchanges;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
        case "transceive":
            if (exchangesBeforeLoss-- == 0) {
                return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
            }
            return new TransceiveResult(0, transceive((byte[]) args[1]));
        case "isTagUpToDate":
        case "isPresent":
            return true;
        case "getMaxTransceiveLength":
            return 253;
        case "getTechList":
            return new int[0];
        default:
            Class<?> type = method.getReturnType();
            return type == int.class ? 0 : type == boolean.class ? Boolean.FALSE : null;
        }
    }

    private byte[] transceive(byte[] frame) {
        if (frame.length >= 2 && (frame[0] & 0xFF) == 0x30) {
            byte[] out = new byte[16];
            for (int i = 0; i < 4; i++) {
                System.arraycopy(blocks[((frame[1] & 0xFF) + i) % blocks.length], 0, out, 4 * i, 4);
            }
            return out;
        }
        if (frame.length >= 6 && (frame[0] & 0xFF) == 0xA2) {
            return write(frame[1] & 0xFF, Arrays.copyOfRange(frame, 2, 6)) ? new byte[] { 0x0A } : new byte[] { 0 };
        }
        return iso15693(frame);
    }

    private byte[] iso15693(byte[] frame) {
        int flags = frame[0] & 0xFF;
        int at = 2;
        if ((flags & 0x20) != 0) {
            if (!Arrays.equals(uid, Arrays.copyOfRange(frame, 2, 2 + uid.length))) {
                return new byte[] { 1, 0x0F };
            }
            at += uid.length;
        }
        int block = frame[at++] & 0xFF;
        if ((flags & 0x08) != 0) {
            block |= (frame[at++] & 0xFF) << 8;
        }
        switch (frame[1]) {
        case 0x20:
            return block < blocks.length ? concat(new byte[] { 0 }, blocks[block]) : new byte[] { 1, 0x10 };
        case 0x21:
            if (block >= blocks.length || locked[block]) {
                return new byte[] { 1, 0x12 };
            }
            return write(block, Arrays.copyOfRange(frame, at, at + 4)) ? new byte[] { 0 } : new byte[] { 1, 0x12 };
        case 0x22:
            if (block >= blocks.length) {
                return new byte[] { 1, 0x10 };
            }
            locked[block] = true;
            return new byte[] { 0 };
        case 0x23:
            int count = (frame[at] & 0xFF) + 1;
            if (block + count > blocks.length) {
                return new byte[] { 1, 0x10 };
            }
            byte[] out = new byte[] { 0 };
            for (int i = 0; i < count; i++) {
                out = concat(out, blocks[block + i]);
            }
            return out;
        default:
            return new byte[] { 1, 0x01 };
        }
    }

    private boolean write(int block, byte[] data) {
        if (block >= blocks.length || locked[block]) {
            return false;
        }
        blocks[block] = data;
        return true;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
