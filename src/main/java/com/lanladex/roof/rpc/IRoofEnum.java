package com.lanladex.roof.rpc;

/**
 * base interface for roof enums, must be implemented by any enum who is sent over a socket.
 */
public interface IRoofEnum {
	/** an int code uniquely identifying the element. */
	int getCode();
}
