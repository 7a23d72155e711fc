package com.lanladex.roof.client.serialization;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateException;

import app.ui.FailureMessage;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Reads and writes the length and value of one type; the tag in front is written by the caller.
 */
public interface ITLVSerializer {

	Class<?> getType();

	Object read(ChannelBuffer buf) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage;

	void write(ChannelBuffer buf, Object data) throws IllegalAccessException;
}
