package com.lanladex.loader2.service;

/**
 * Thrown by an update check when no newer version is available.
 */
public class AlreadyUptoDateException extends Exception
{
	private static final long serialVersionUID = 1L;
}
