package com.lanladex.roof.rpc;

import com.lanladex.roof.exception.RoofException;

import java.nio.ByteBuffer;

import app.ui.CheckedResultFuture;

/**
 * the root capability iterface which needs to be implemented by the calling client.
 */
public interface IRpcClient {
	/** lists all installed capabilities as string. */
	@Index(0)
	public CheckedResultFuture<String[], RoofException> capabilities();

	/** instantiate a new instance of the given capability, return the handle for further calling methods. */
	@Index(1)
	public CheckedResultFuture<Integer, RoofException> instantiate(String capability);

	/**
	 * free a handle from a previously called instantiate.
	 */
	@Index(2)
	public CheckedResultFuture<Integer, RoofException> free(int handle);

	/** authenticate the client with a cookie and its signature. */
	@Index(3)
	public CheckedResultFuture<Boolean, RoofException> authenticate(String cookie, ByteBuffer signature);

	/**
	 *
	 * @return session token for use with authenticate.
	 */
	@Index(4)
	public CheckedResultFuture<ByteBuffer, RoofException> getToken();

	/** Checks the signature of the provided data. */
	@Index(5)
	public CheckedResultFuture<Boolean, RoofException> verifySignature(ByteBuffer data, ByteBuffer signature);
}
