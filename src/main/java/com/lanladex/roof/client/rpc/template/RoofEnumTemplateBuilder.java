package com.lanladex.roof.client.rpc.template;

import com.lanladex.roof.rpc.IRoofEnum;

import java.io.IOException;
import java.lang.reflect.Type;

import org.msgpack.MessageTypeException;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.template.Template;
import org.msgpack.template.TemplateRegistry;
import org.msgpack.template.builder.AbstractTemplateBuilder;
import org.msgpack.template.builder.FieldEntry;
import org.msgpack.unpacker.Unpacker;

/**
 * Builds the templates of the enums sent to a device: an {@link IRoofEnum} travels as its code.
 */
public class RoofEnumTemplateBuilder extends AbstractTemplateBuilder {

	public RoofEnumTemplateBuilder(TemplateRegistry registry) {
		super(registry);
	}

	@Override
	public boolean matchType(Type targetType, boolean hasAnnotation) {
		if (!(targetType instanceof Class)) {
			return false;
		}
		Class<?> targetClass = (Class<?>) targetType;
		return targetClass.isEnum() && IRoofEnum.class.isAssignableFrom(targetClass);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Template<T> buildTemplate(Type targetType) {
		return new RoofEnumTemplate<T>((Class<T>) targetType);
	}

	@Override
	protected <T> Template<T> buildTemplate(Class<T> targetClass, FieldEntry[] entries) {
		return new RoofEnumTemplate<T>(targetClass);
	}

	/** Writes the code of a constant and reads it back to the constant with that code. */
	static class RoofEnumTemplate<T> extends AbstractTemplate<T> {
		private final Class<T> targetClass;
		private final T[] constants;

		RoofEnumTemplate(Class<T> targetClass) {
			this.targetClass = targetClass;
			this.constants = targetClass.getEnumConstants();
		}

		@Override
		public void write(Packer packer, T target, boolean required) throws IOException {
			if (target == null) {
				if (required) {
					throw new MessageTypeException("Attempted to write null");
				}
				packer.writeNil();
				return;
			}
			packer.write(((IRoofEnum) target).getCode());
		}

		@Override
		public T read(Unpacker unpacker, T to, boolean required) throws IOException {
			if (!required && unpacker.trySkipNil()) {
				return null;
			}
			int code = unpacker.readInt();
			for (T constant : constants) {
				if (((IRoofEnum) constant).getCode() == code) {
					return constant;
				}
			}
			throw new MessageTypeException("No " + targetClass.getName() + " with code " + code);
		}
	}
}
