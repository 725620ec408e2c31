/*
 * Base class for protocol modules. Each module holds its own id and Context, but all modules share
 * one static SmartDeviceManager transport, so calling setTransport on any module changes where
 * every module sends.
 */
package com.zalsavik.smartdeviceapi.protocol;

import android.content.Context;

import com.zalsavik.smartdeviceapi.manager.SmartDeviceManager;

import java.nio.ByteBuffer;

abstract class Module
{
    protected final short moduleId;

    /**
     * Static and used directly by sendWithId and sendRaw, so it must be set before the first send.
     */
    protected static SmartDeviceManager transport;

    protected Context context;

    public Module(short id, Context c)
    {
        this.context = c;
        moduleId = id;
    }

    /**
     * 获取Module ID。
     *
     * @return Module ID。
     */
    public short getModuleId()
    {
        return moduleId;
    }

    /**
     * 设置数据传输对象。
     *
     * @param sm 数据传输对象。
     */
    protected void setTransport(SmartDeviceManager sm)
    {
        transport = sm;
    }

    /**
     * 发送Payload到数据传输对象。
     *
     * @param payload
     *            需要发送的payload。
     * @return 操作结果。
     */
    protected boolean sendWithId(ByteBuffer payload)
    {
        return transport.sendUnit(getModuleId(), payload);
    }

    /**
     * 发送原始数据。
     *
     * @param data
     *            需要发送的数据。
     * @return 操作结果。
     */
    protected boolean sendRaw(ByteBuffer data)
    {
        return transport.sendBuffer(data);
    }
}
