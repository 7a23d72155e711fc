package com.lanladex.roof.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** method index/code of the given capability for the RPC client. inside a capability needs to be unique. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Index {
	/**
	 * Sync and async variants of one remote method share the same index.
	 */
	int value();
}
