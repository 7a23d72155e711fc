package com.sun.jna.platform.win32.jnacom;

/**
 * Stand-in for the jnacom library's IUnknown: every interface made by ComObject releases its COM
 * object with dispose.
 */
public interface IUnknown {
	void dispose();
}
