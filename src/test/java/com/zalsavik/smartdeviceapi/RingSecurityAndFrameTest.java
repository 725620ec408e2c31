/*
 * Checks RingCommonManager's checksum, CRC, NFC and key calls against ByteUtils and NfcTagStandIn
 * tags. It also checks that DataUnit and SmartDeviceDataUnit agree on the frame format and both
 * reject damaged frames. Each frame is a 12-byte head whose checksum comes out 0, then the body,
 * then a 16-bit CRC over head and body. For a 3-byte body, the CRC covers bytes 0 to 14 and sits
 * at offset 15. Two tests call RingCommonManager.loadLibs first; the last test installs
 * RingStandIn and connects, to see bad frames dropped on a live link.
 */
package com.zalsavik.smartdeviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.nfc.Tag;

import com.selsaria.common.NfcTagStandIn;
import com.selsaria.common.RingCommonManager;
import com.selsaria.common.exception.RingCommonException;
import com.zalsavik.smartdeviceapi.callback.CommandCallback;
import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;
import com.zalsavik.smartdeviceapi.packet.DataUnit;
import com.zalsavik.smartdeviceapi.protocol.CommandModule;
import com.zalsavik.smartdeviceapi.protocol.Packet;
import com.zalsavik.smartdeviceapi.protocol.TaggedPacket;
import com.zalsavik.smartdeviceapi.protocol.ShortPacket;
import com.zalsavik.smartdeviceapi.protocol.SmartDeviceDataUnit;
import com.zalsavik.smartdeviceapi.util.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The security library's calls (native stand-in), the NFC helpers, and the frame rules. */
@RunWith(RobolectricTestRunner.class)
public class RingSecurityAndFrameTest {

    /**
     * Seeded, so the same n and seed always give the same bytes and any failure repeats.
     */
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        new java.util.Random(seed).nextBytes(b);
        return b;
    }

    @Test
    public void securityCallsAndTagsRoundTrip() throws Exception {
        // loadLibs runs before getInstance in this test.
        RingCommonManager.loadLibs(RuntimeEnvironment.getApplication());
        RingCommonManager manager = RingCommonManager.getInstance();
        byte[] frame = DataUnit.create((short) 3, ByteBuffer.wrap(new byte[] { 0x11, 0, 1 })).toBytes();
        // Head bytes 0 to 11 sum to 0 under genCheckSum. genCrc16 returns an int, so
        // ByteUtils.crc16's short result is masked to 16 bits before comparing.
        assertEquals(0, manager.genCheckSum(Arrays.copyOf(frame, 12)));
        assertEquals(ByteUtils.crc16(Arrays.copyOf(frame, 15)) & 0xFFFF, manager.genCrc16(Arrays.copyOf(frame, 15)));

        NfcTagStandIn chip = new NfcTagStandIn(64);
        Tag box = chip.nfcV(bytes(8, 1));
        byte[] data = bytes(52, 2);
        // Even with chip.loseAfter(3) set, setData must return true and the data must read back
        // whole.
        chip.loseAfter(3);
        assertTrue(manager.setData(box, data));
        // The first four bytes of data must not sit unchanged in block 1.
        assertFalse(Arrays.equals(Arrays.copyOf(data, 4), chip.block(1)));
        // getData may return more than 52 bytes; only the first 52 are compared.
        assertArrayEquals(data, Arrays.copyOf(manager.getData(box), 52));

        byte[] boxId = bytes(7, 3);
        // A key made from boxId and then encrypted must check out against that box id, and another
        // id must throw RingCommonException.
        byte[] encrypted = manager.encryptCDKey(manager.initRingCDK(boxId, bytes(7, 4)));
        assertTrue(manager.certificationHCDKey(boxId, encrypted));
        try {
            manager.certificationHCDKey(bytes(7, 5), encrypted);
            fail("a key made for another box checks out");
        } catch (RingCommonException expected) {
        }

        Tag ring = new NfcTagStandIn(16).nfcA(bytes(7, 6));
        byte[] sn = bytes(8, 7);
        // The 8-byte serial written to the NFC-A tag must read back unchanged.
        assertTrue(manager.setRingSN(ring, sn));
        assertArrayEquals(sn, manager.getRingSN(ring));
    }

    @Test
    public void framesEncodeAndDecodeAlikeInBothFrameClasses() throws Exception {
        RingCommonManager.loadLibs(RuntimeEnvironment.getApplication());
        // An 11-byte body: both parsers must give back module id 2 and this exact body.
        byte[] body = { 4, 0, 0, 1, 2, 3, 4, 5, 6, 7, (byte) 0x80 };
        byte[] wire = DataUnit.create((short) 2, ByteBuffer.wrap(body)).toBytes();
        DataUnit unit = DataUnit.parse(wire);
        assertEquals(2, unit.head.modId);
        assertArrayEquals(body, unit.body.array());
        SmartDeviceDataUnit old = SmartDeviceDataUnit.parse(wire);
        assertEquals(2, old.head.mod_id);
        assertArrayEquals(body, old.body.array());
        byte[] oldWire = SmartDeviceDataUnit.build((short) 2, ByteBuffer.wrap(body)).toBytes();
        // The head built by SmartDeviceDataUnit also sums to 0, and its last two bytes hold the
        // CRC that DataUnit reads.
        assertEquals(0, ByteUtils.checksum(Arrays.copyOf(oldWire, 12)));
        assertEquals(ByteUtils.crc16(Arrays.copyOf(oldWire, oldWire.length - 2)), DataUnit.parse(oldWire).checksum);
        // packets with a payload of 200 bytes
        assertEquals(202, Packet.createWithPayload((byte) 0, (byte) 0x10, new byte[200]).toBytes().length);
        assertEquals(203, TaggedPacket.create((byte) 1, (byte) 0, ByteBuffer.allocate(200)).toBytes().length);
        assertEquals(202, ShortPacket.create((byte) 1, ByteBuffer.allocate(200)).toBytes().length);
    }

    @Test
    public void badChecksumOrCrcIsSeenAsBad() throws Exception {
        byte[] wire = DataUnit.create((short) 3, ByteBuffer.wrap(new byte[] { (byte) 0xE0, 0, 2 })).toBytes();
        byte[] head = Arrays.copyOf(wire, 12);
        // Flipping one bit at head offset 4 must make both checksum routines give a nonzero
        // result.
        head[4] ^= 1;
        assertNotEquals(0, ByteUtils.checksum(head));
        assertNotEquals(0, RingCommonManager.getInstance().genCheckSum(head));
        byte[] corrupt = wire.clone();
        // Offset 13 lies inside the 3-byte body (offsets 12 to 14), so the stored CRC no longer
        // matches and both parsers must return null.
        corrupt[13] ^= 1;
        assertNotEquals(DataUnit.parse(wire).checksum, ByteUtils.crc16(Arrays.copyOf(corrupt, 15)));
        assertNotEquals(DataUnit.parse(wire).checksum & 0xFFFF,
                RingCommonManager.getInstance().genCrc16(Arrays.copyOf(corrupt, 15)));
        assertNull(DataUnit.parse(corrupt));
        assertNull(SmartDeviceDataUnit.parse(corrupt));
        byte[] badHead = wire.clone(); // another version, the CRC over it right
        badHead[0] = 0x1D;
        // The CRC at offset 15 is rewritten, little-endian, to match the changed byte 0, so the
        // refusal below comes from a check other than the CRC.
        ByteBuffer.wrap(badHead).order(ByteOrder.LITTLE_ENDIAN).putShort(15, ByteUtils.crc16(Arrays.copyOf(badHead, 15)));
        assertNull(DataUnit.parse(badHead));
        assertNull(SmartDeviceDataUnit.parse(badHead));
    }

    @Test
    public void shortOrOverlongFrameIsRefusedWithoutACrash() throws Exception {
        RingStandIn ring = RingStandIn.install();
        List<String> calls = new ArrayList<>();
        CommandModule.getInstance(RuntimeEnvironment.getApplication()).register((CommandCallback) Proxy.newProxyInstance(
                CommandCallback.class.getClassLoader(), new Class<?>[] { CommandCallback.class }, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == a[0] : 0;
                    }
                    // Records the method name and only its first argument.
                    calls.add(m.getName() + (a == null ? "" : " " + a[0]));
                    return null;
                }));
        SmartDeviceManager.getInstance().connect(RingStandIn.ADDRESS, false);
        RingStandIn.idle();
        byte[] click = DataUnit.create((short) 3, ByteBuffer.wrap(new byte[] { (byte) 0xE0, 0, 2 })).toBytes();
        // 13 bytes hold the head and one body byte but no CRC, and parse must return null.
        assertNull(DataUnit.parse(Arrays.copyOf(click, 13)));
        byte[] overlong = click.clone();
        // Setting byte 2 to 40 is enough for parse to refuse the frame.
        overlong[2] = 40;
        assertNull(DataUnit.parse(overlong));
        calls.clear();
        // The two bad frames go over the link before the good one. Only the good click may reach
        // the callback, and nothing may throw.
        ring.sendRaw(Arrays.copyOf(click, 13));
        ring.sendRaw(overlong);
        ring.sendRaw(click);
        RingStandIn.idle();
        assertEquals(Arrays.asList("onUserClickEventReceived 2"), calls);
    }
}
