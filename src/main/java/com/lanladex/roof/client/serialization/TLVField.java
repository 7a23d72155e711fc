package com.lanladex.roof.client.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a TLV message. The field is written in index order under its tag, given either
 * as a number (code) or as a four-character text (tag).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TLVField {

	int code() default -1;

	String tag() default "";

	int index();
}
