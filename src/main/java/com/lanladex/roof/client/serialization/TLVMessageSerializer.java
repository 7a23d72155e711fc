package com.lanladex.roof.client.serialization;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.FailureMessage;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Reads and writes the registered message classes, each under the tag its {@link TLVMessage}
 * annotation gives to this serializer's tag serializer.
 */
public class TLVMessageSerializer {

	private final ITagSerializer tagSerializer;
	private final Map<Class<?>, ITLVSerializer> serializers = new HashMap<Class<?>, ITLVSerializer>();
	private final Map<Integer, ITLVSerializer> messages = new HashMap<Integer, ITLVSerializer>();

	public TLVMessageSerializer(ITagSerializer tagSerializer) {
		this.tagSerializer = tagSerializer;
		for (Class<?> type : TLVPrimitiveTypeSerializer.TYPES) {
			serializers.put(type, new TLVPrimitiveTypeSerializer(type));
		}
	}

	/** The four ASCII characters of the text as a big-endian int. */
	public static int getTag(String tag) {
		byte[] b = tag.getBytes(StandardCharsets.US_ASCII);
		int result = 0;
		for (int i = 0; i < 4; i++) {
			result = (result << 8) | (i < b.length ? b[i] & 0xFF : 0);
		}
		return result;
	}

	public void addCustomSerializer(ITLVSerializer serializer) {
		serializers.put(serializer.getType(), serializer);
	}

	/** Resolves the serializers of the object's fields from the ones known here. */
	public void addFields(TLVObjectSerializer serializer) {
		for (TLVObjectSerializer.TLVField field : serializer.getChildFields()) {
			field.serializer = getSerializer(field.field.getType());
		}
	}

	public void addMessageClass(Class<?> type) {
		ITLVSerializer serializer = getSerializer(type);
		messages.put(tagSerializer.getTag(type.getAnnotation(TLVMessage.class)), serializer);
	}

	private ITLVSerializer getSerializer(Class<?> type) {
		ITLVSerializer serializer = serializers.get(type);
		if (serializer != null) {
			return serializer;
		}
		if (type.isArray()) {
			serializer = new ArraySerializer(type, getSerializer(type.getComponentType()));
			serializers.put(type, serializer);
			return serializer;
		}
		TLVMessage message = type.getAnnotation(TLVMessage.class);
		if (message == null) {
			throw new IllegalArgumentException("no TLV serializer for " + type.getName());
		}
		TLVObjectSerializer objectSerializer = new TLVObjectSerializer(type, message.writeLength(), tagSerializer.getTag(message), tagSerializer);
		serializers.put(type, objectSerializer);
		addFields(objectSerializer);
		return objectSerializer;
	}

	public Object readMessage(ChannelBuffer buf) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage {
		ITLVSerializer serializer = messages.get(tagSerializer.peekTag(buf));
		if (serializer == null) {
			throw new FailureMessage();
		}
		return serializer.read(buf);
	}

	public void writeMessage(Object message, ChannelBuffer buf) throws IllegalAccessException {
		ITLVSerializer serializer = serializers.get(message.getClass());
		if (serializer == null) {
			throw new IllegalArgumentException("not a registered message: " + message.getClass().getName());
		}
		serializer.write(buf, message);
	}

	/** An array as the length of all its elements, then each element as its serializer writes it. */
	private static class ArraySerializer implements ITLVSerializer {
		private final Class<?> type;
		private final ITLVSerializer elementSerializer;

		ArraySerializer(Class<?> type, ITLVSerializer elementSerializer) {
			this.type = type;
			this.elementSerializer = elementSerializer;
		}

		@Override
		public Class<?> getType() {
			return type;
		}

		@Override
		public Object read(ChannelBuffer buf) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage {
			ChannelBuffer content = buf.readSlice(TLVPrimitiveTypeSerializer.readLen(buf));
			List<Object> elements = new ArrayList<Object>();
			while (content.readable()) {
				elements.add(elementSerializer.read(content));
			}
			Object array = Array.newInstance(type.getComponentType(), elements.size());
			for (int i = 0; i < elements.size(); i++) {
				Array.set(array, i, elements.get(i));
			}
			return array;
		}

		@Override
		public void write(ChannelBuffer buf, Object data) throws IllegalAccessException {
			int index = TLVObjectSerializer.startWriteObject(buf);
			for (int i = 0; i < Array.getLength(data); i++) {
				elementSerializer.write(buf, Array.get(data, i));
			}
			TLVObjectSerializer.endWriteObject(buf, index);
		}
	}
}
