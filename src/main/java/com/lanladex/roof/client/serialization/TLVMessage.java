package com.lanladex.roof.client.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class written as a TLV object. Its tag is the four-character value (or intTag when no
 * value is given) under a four-byte tag serializer, and byteTag under a one-byte tag serializer.
 * With writeLength the fields are preceded by their total length.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TLVMessage {

	String value() default "";

	int intTag() default 0;

	byte byteTag() default 0;

	boolean writeLength() default false;
}
