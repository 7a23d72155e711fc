/*
 * Reads and writes a DeviceId as a length-prefixed 25-byte TLV value. read expects a length of 25,
 * and write emits a short length of 25 followed by the bytes of the DeviceId.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.serialization.ITLVSerializer;
import com.lanladex.roof.client.serialization.TLVPrimitiveTypeSerializer;

import java.nio.ByteBuffer;

import org.jboss.netty.buffer.ChannelBuffer;

public class DeviceIdSerializer implements ITLVSerializer
{
	@Override
	public Object read(ChannelBuffer buf)
	{
		int len = TLVPrimitiveTypeSerializer.readLen(buf);
		assert(len==25);

		ByteBuffer auxBuf = buf.toByteBuffer();
		DeviceId result = new DeviceId(auxBuf);
		// toByteBuffer returns a view without moving the Netty reader index, so the 25 bytes must
		// be skipped here; otherwise the next read would see them again.
		buf.skipBytes(25);
		return result;
	}

	@Override
	public void write(ChannelBuffer buf, Object data)
	{
		TLVPrimitiveTypeSerializer.writeShortLen(25, buf);
		ByteBuffer auxBuf = ByteBuffer.allocate(25);
		((DeviceId)data).toBytes(auxBuf);
		auxBuf.flip();
		buf.writeBytes(auxBuf);
	}

	@Override
	public Class<?> getType() {
		return DeviceId.class;
	}
}
