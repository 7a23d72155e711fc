/*
 * Supplies a fixed private key and certificate as the credentials, with no username or password;
 * the owner element is stored but not read in this class.
 */
package app.ui;

import com.lanladex.roof.capabilities.IAuthenticationProvider;

class CertificateAuthProvider implements IAuthenticationProvider {
    final PrivateKey privateKey;
    final ByteBlob2 certificate;
    final UserElement owner;

    CertificateAuthProvider(UserElement owner, PrivateKey privateKey, ByteBlob2 certificate) {
        this.owner = owner;
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    @Override
    public PrivateKey getUserPrivateKey() {
        return privateKey;
    }

    @Override
    public ByteBlob2 getUserCertificate() {
        return certificate;
    }

    /**
     * Both name and password come back null, so only the key and certificate identify the user.
     */
    @Override
    public String getUsername() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }
}
