package com.lanladex.roof.client.remoteaccess.muxer;

public enum Status
{
	/* the ordinals are the status codes exchanged with the muxer */
	
	OK,
	/**
	 * Order must not change, since ordinals are on the wire.
	 */
	GENERIC_ERROR,
	ALREADY_OPEN,
	CANNOT_CONNECT,
	NO_FREE_SLOT;
}
