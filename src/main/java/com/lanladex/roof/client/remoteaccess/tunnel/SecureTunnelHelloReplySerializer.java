/*
 * Deserializes a SecureTunnelHelloReply while noting where its signature field begins. It then
 * verifies that the encoded fields before that point were signed with SHA1withRSA by the key in
 * the reply's own certificate. Fields are read in the order getChildFields yields them, starting
 * just after the leading code byte. The signed slice runs from there to the start of the SIGN
 * field. A signature that does not verify throws FailureMessage, so no reply object is returned.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.serialization.ByteTagSerializer;
import com.lanladex.roof.client.serialization.TLVMessage;
import com.lanladex.roof.client.serialization.TLVMessageSerializer;
import com.lanladex.roof.client.serialization.TLVObjectSerializer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import app.ui.FailureMessage;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Reads a hello reply and checks its signature against the certificate it carries.
 */
public class SecureTunnelHelloReplySerializer extends TLVObjectSerializer {

    /**
     * Numeric form of the SIGN tag. Each field's tag is compared with it to find where the signed
     * bytes end.
     */
    private static final int SIGNATURE_TAG = TLVMessageSerializer.getTag("SIGN");

    public SecureTunnelHelloReplySerializer() {
        super(SecureTunnelHelloReply.class, false, SecureTunnelHelloReply.class.getAnnotation(TLVMessage.class).byteTag(), new ByteTagSerializer());
    }

    @Override
    public Object read(ChannelBuffer bb) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage {
        // The code byte comes before the recorded start, so it is not part of the signed content.
        final byte code = bb.readByte();
        assert getCode() == code;
        final SecureTunnelHelloReply obj = new SecureTunnelHelloReply();

        int start = bb.readerIndex();
        // If no field carries the SIGN tag, signatureStart stays at start and the signed slice is
        // empty.
        int signatureStart = start;
        for (TLVField field : getChildFields()) {
            if (field.fieldTag == SIGNATURE_TAG) {
                // Recorded before readField advances the reader index, so the slice ends exactly
                // where the signature's encoding begins.
                signatureStart = bb.readerIndex();
            }
            readField(bb, obj, field);
        }

        // slice takes absolute indexes and leaves the reader index where the last field ended.
        checkSignature(obj, bb.slice(start, signatureStart - start));

        return obj;
    }

    private void checkSignature(SecureTunnelHelloReply obj, ChannelBuffer signedContent) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException, FailureMessage {
        final Signature sig = Signature.getInstance("SHA1withRSA");
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        // The certificate bytes come from the reply itself, and the signature is checked against
        // the public key they hold.
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(obj.getCert().getData()));
        sig.initVerify(cert);

        byte[] array = new byte[signedContent.readableBytes()];
        signedContent.readBytes(array);

        sig.update(array, 0, array.length);
        if (!sig.verify(obj.getSignature())) {
            throw new FailureMessage();
        }
    }
}
