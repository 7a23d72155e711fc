package com.lanladex.roof.client.serialization;

import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Length and value of the primitive types, strings (UTF-8) and byte arrays. The length is an
 * unsigned short.
 */
public class TLVPrimitiveTypeSerializer implements ITLVSerializer {

	static final Class<?>[] TYPES = { byte.class, short.class, int.class, long.class, boolean.class, String.class, byte[].class };

	private final Class<?> type;

	public TLVPrimitiveTypeSerializer(Class<?> type) {
		this.type = type;
	}

	public static int readLen(ChannelBuffer buf) {
		return buf.readUnsignedShort();
	}

	public static void writeShortLen(int len, ChannelBuffer buf) {
		buf.writeShort(len);
	}

	@Override
	public Class<?> getType() {
		return type;
	}

	@Override
	public Object read(ChannelBuffer buf) {
		int len = readLen(buf);
		ChannelBuffer value = buf.readSlice(len);
		if (type == byte.class) {
			return value.readByte();
		} else if (type == short.class) {
			return value.readShort();
		} else if (type == int.class) {
			return value.readInt();
		} else if (type == long.class) {
			return value.readLong();
		} else if (type == boolean.class) {
			return value.readByte() != 0;
		}
		byte[] data = new byte[len];
		value.readBytes(data);
		return type == String.class ? new String(data, StandardCharsets.UTF_8) : data;
	}

	@Override
	public void write(ChannelBuffer buf, Object data) {
		int index = TLVObjectSerializer.startWriteObject(buf);
		if (type == byte.class) {
			buf.writeByte((Byte) data);
		} else if (type == short.class) {
			buf.writeShort((Short) data);
		} else if (type == int.class) {
			buf.writeInt((Integer) data);
		} else if (type == long.class) {
			buf.writeLong((Long) data);
		} else if (type == boolean.class) {
			buf.writeByte((Boolean) data ? 1 : 0);
		} else if (type == String.class) {
			buf.writeBytes(((String) data).getBytes(StandardCharsets.UTF_8));
		} else {
			buf.writeBytes((byte[]) data);
		}
		TLVObjectSerializer.endWriteObject(buf, index);
	}
}
