package com.lanladex.roof.standin;

import com.lanladex.device.DeviceId;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

/**
 * Stands in for the device's own certificate and key, which the remote access tunnel presents:
 * an RSA key made at the device's start and an X.509 certificate it signs itself (SHA256withRSA)
 * for "CN=DEV-" and the device id, written as PEM files.
 */
public class DeviceCertificate {

	private static final long VALIDITY_MS = 10L * 365 * 24 * 3600 * 1000;

	private final X509Certificate certificate;
	private final PrivateKey privateKey;

	public DeviceCertificate(DeviceId deviceId) throws GeneralSecurityException, IOException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=" + DeviceId.DEVICE_PREFIX + deviceId.toHexString());
		byte[] encoded = issue(name, keyPair.getPrivate(), name, keyPair.getPublic(), VALIDITY_MS);
		certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
		privateKey = keyPair.getPrivate();
	}

	/**
	 * The DER bytes of an X.509 certificate for the subject's key, valid from now for the given
	 * time and signed by the issuer's key (SHA256withRSA).
	 */
	public static byte[] issue(X500Name issuer, PrivateKey issuerKey, X500Name subject, PublicKey subjectKey, long validityMs)
			throws GeneralSecurityException, IOException {
		AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		long now = System.currentTimeMillis();
		V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
		tbs.setSerialNumber(new ASN1Integer(new BigInteger(64, new SecureRandom())));
		tbs.setIssuer(issuer);
		tbs.setSubject(subject);
		tbs.setStartDate(new Time(new Date(now)));
		tbs.setEndDate(new Time(new Date(now + validityMs)));
		tbs.setSignature(algorithm);
		tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKey.getEncoded()));
		TBSCertificate tbsCertificate = tbs.generateTBSCertificate();
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(issuerKey);
		signer.update(tbsCertificate.getEncoded());
		ASN1EncodableVector parts = new ASN1EncodableVector();
		parts.add(tbsCertificate);
		parts.add(algorithm);
		parts.add(new DERBitString(signer.sign()));
		return new DERSequence(parts).getEncoded();
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	/** Writes device.crt and device.key (PKCS#8) into the directory. */
	public void write(File directory) throws GeneralSecurityException, IOException {
		Files.createDirectories(directory.toPath());
		Files.write(new File(directory, "device.crt").toPath(), pem("CERTIFICATE", certificate.getEncoded()));
		Files.write(new File(directory, "device.key").toPath(), pem("PRIVATE KEY", privateKey.getEncoded()));
	}

	private static byte[] pem(String type, byte[] der) {
		String body = Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(der);
		return ("-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n").getBytes(StandardCharsets.US_ASCII);
	}
}
