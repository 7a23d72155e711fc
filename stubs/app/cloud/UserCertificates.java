package app.cloud;

import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.asn1.x500.X500Name;

import com.lanladex.roof.standin.DeviceCertificate;

import app.ui.ByteArrayMessage2;
import app.ui.KeySpec;
import app.ui.ServerType;
import app.ui.SignatureMarkerMessage;

/**
 * Part of the stand-in for the cloud servers: the device server's issuing of user certificates.
 * A client sends the public key of a key pair it made; the answer is an X.509 certificate for
 * that key, signed with the server's key, which the client then shows devices to log in.
 */
class UserCertificates {
	private static final long VALIDITY_MS = 30L * 24 * 3600 * 1000;
	private static final X500Name ISSUER = new X500Name("CN=cloud stand-in");

	private final CloudServer server;

	UserCertificates(CloudServer server) {
		this.server = server;
	}

	void register() {
		server.register(ServerType.DEVICE, 36, this::issue);
	}

	private void issue(CloudRequest request) throws Exception {
		KeySpec subjectKey = new SignatureMarkerMessage(request.getPayload()).getPublicKey().getKeyMaterial();
		KeySpec serverKey = server.getPrivateKey().getKeyData();
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		byte[] certificate = DeviceCertificate.issue(ISSUER,
				rsa.generatePrivate(new RSAPrivateKeySpec(serverKey.getModulus(), serverKey.getExponent())),
				new X500Name("CN=user"),
				rsa.generatePublic(new RSAPublicKeySpec(subjectKey.getModulus(), subjectKey.getExponent())), VALIDITY_MS);
		request.reply(new ByteArrayMessage2(certificate));
	}
}
