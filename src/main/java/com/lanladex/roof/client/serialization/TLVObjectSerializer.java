package com.lanladex.roof.client.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.ui.FailureMessage;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Writes an object as its tag, optionally the length of its content, then each field annotated
 * with {@link com.lanladex.roof.client.serialization.TLVField} in index order as a four-byte field
 * tag followed by the length and value its serializer writes. Null fields are left out; on reading,
 * a field whose tag is not next is left unset.
 */
public class TLVObjectSerializer implements ITLVSerializer {

	/** One annotated field of the object. */
	public static class TLVField {
		public final int fieldTag;
		public final int index;
		public final Field field;
		ITLVSerializer serializer;

		TLVField(Field field, com.lanladex.roof.client.serialization.TLVField annotation) {
			this.field = field;
			this.index = annotation.index();
			this.fieldTag = annotation.code() >= 0 ? annotation.code() : TLVMessageSerializer.getTag(annotation.tag());
			field.setAccessible(true);
		}
	}

	private final Class<?> type;
	private final boolean writeLength;
	private final int code;
	private final ITagSerializer tagSerializer;
	private final List<TLVField> childFields = new ArrayList<TLVField>();

	public TLVObjectSerializer(Class<?> type, boolean writeLength, int code, ITagSerializer tagSerializer) {
		this.type = type;
		this.writeLength = writeLength;
		this.code = code;
		this.tagSerializer = tagSerializer;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				com.lanladex.roof.client.serialization.TLVField annotation = f.getAnnotation(com.lanladex.roof.client.serialization.TLVField.class);
				if (annotation != null) {
					childFields.add(new TLVField(f, annotation));
				}
			}
		}
		childFields.sort(Comparator.comparingInt(f -> f.index));
	}

	public static int startWriteObject(ChannelBuffer buf) {
		int index = buf.writerIndex();
		buf.writeShort(0);
		return index;
	}

	public static void endWriteObject(ChannelBuffer buf, int index) {
		buf.setShort(index, buf.writerIndex() - index - 2);
	}

	@Override
	public Class<?> getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public List<TLVField> getChildFields() {
		return childFields;
	}

	@Override
	public Object read(ChannelBuffer buf) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage {
		int tag = tagSerializer.readTag(buf);
		if (tag != code) {
			throw new FailureMessage();
		}
		ChannelBuffer content = writeLength ? buf.readSlice(TLVPrimitiveTypeSerializer.readLen(buf)) : buf;
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object obj = constructor.newInstance();
		for (TLVField field : childFields) {
			readField(content, obj, field);
		}
		return obj;
	}

	protected void readField(ChannelBuffer buf, Object obj, TLVField field) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage {
		if (buf.readableBytes() < 4 || buf.getInt(buf.readerIndex()) != field.fieldTag) {
			return;
		}
		buf.skipBytes(4);
		field.field.set(obj, field.serializer.read(buf));
	}

	@Override
	public void write(ChannelBuffer buf, Object data) throws IllegalAccessException {
		tagSerializer.writeTag(buf, code);
		int index = writeLength ? startWriteObject(buf) : -1;
		for (TLVField field : childFields) {
			Object value = field.field.get(data);
			if (value != null) {
				buf.writeInt(field.fieldTag);
				field.serializer.write(buf, value);
			}
		}
		if (writeLength) {
			endWriteObject(buf, index);
		}
	}
}
