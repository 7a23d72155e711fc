package com.lanladex.roof.remoteaccess;

import com.lanladex.roof.exception.RoofException;

/**
 * notification about connection errors, delivered asynchronously.
 * 
 */
public interface IConnectionListener {
	/**
	 * Called from whatever thread reports the failure, so implementations must not assume the
	 * caller's thread.
	 */
	void connectionError(RoofException p);
}
