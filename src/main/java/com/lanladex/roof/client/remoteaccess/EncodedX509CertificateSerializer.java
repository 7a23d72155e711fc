/*
 * Reads and writes the encoded bytes of a certificate, held in a ByteBlob2, as a TLV value. read
 * takes a length prefix and copies exactly that many bytes into a new blob. write places the raw
 * bytes between TLVObjectSerializer.startWriteObject and endWriteObject.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.roof.client.serialization.ITLVSerializer;
import com.lanladex.roof.client.serialization.TLVObjectSerializer;
import com.lanladex.roof.client.serialization.TLVPrimitiveTypeSerializer;

import app.ui.ByteBlob2;

import org.jboss.netty.buffer.ChannelBuffer;

public class EncodedX509CertificateSerializer implements ITLVSerializer {

	/* (non-Javadoc)
	 * @see com.lanladex.roof.client.serialization.ITLVSerializer#getType()
	 */
	@Override
	public Class<?> getType() {
		return ByteBlob2.class;
	}

	/* (non-Javadoc)
	 * @see com.lanladex.roof.client.serialization.ITLVSerializer#read(org.jboss.netty.buffer.ChannelBuffer)
	 */
	@Override
	public Object read(ChannelBuffer buf) {
		int len = TLVPrimitiveTypeSerializer.readLen(buf);
		// The length is checked before the array is allocated, so a negative or oversized length
		// fails at once. For example, a length of 300 with 200 bytes readable throws.
		if (len < 0 || len > buf.readableBytes())
		{
			throw new IndexOutOfBoundsException("invalid certificate length: " + len);
		}
		byte[] data = new byte[len];
		buf.readBytes(data);

		return new ByteBlob2(data);
	}

	/* (non-Javadoc)
	 * @see com.lanladex.roof.client.serialization.ITLVSerializer#write(org.jboss.netty.buffer.ChannelBuffer, java.lang.Object)
	 */
	@Override
	public void write(ChannelBuffer buf, Object data) {
		// The index returned here has to be passed to endWriteObject once the body has been
		// written.
		int index = TLVObjectSerializer.startWriteObject(buf);
		buf.writeBytes(((ByteBlob2)data).getData());
		TLVObjectSerializer.endWriteObject(buf, index);
	}

}
