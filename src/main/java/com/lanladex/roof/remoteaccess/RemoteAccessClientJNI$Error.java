package com.lanladex.roof.remoteaccess;

/** error codes as returned by the native remote access client, encoded as int. */
enum RemoteAccessClientJNI$Error {
	/**
	 * Order is the contract with native codes: ordinal equals the int returned, so entries must
	 * not be reordered or inserted before UNKNOWN.
	 */
	NoError,
	InvalidHostOrPort,
	PrivateKeyError,
	CertificateError,
	Failed,
	Timeout,
	// fallback for codes outside the known range
	UNKNOWN;
}
