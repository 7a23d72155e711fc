/*
 * Checked exception pairing a link's sealed key with a role's key. Its message reports both keys
 * in hex, each with its version.
 */
package app.ui;

public class CorruptAdminLinkException extends Exception {
    private final SealedPayload linkPublicKey;
    private final CompanyPowerKeys rolePublicKey;

    public CorruptAdminLinkException(SealedPayload linkPublicKey, CompanyPowerKeys rolePublicKey) {
        super();
        this.linkPublicKey = linkPublicKey;
        this.rolePublicKey = rolePublicKey;
    }
    /**
     * Builds the text on every call. Neither key is checked in the constructor, so a null argument
     * makes this throw NullPointerException.
     */
    @Override
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("CorruptAdminLinkException: ");
        sb.append("link public key: " + Formatter.toHexString(linkPublicKey.getKey().getBytes()));
        sb.append(", link key version: " + linkPublicKey.getKey().getVersion());
        sb.append(", role public key: " + Formatter.toHexString(rolePublicKey.getPublicKey().getBytes()));
        sb.append(", role version: " + rolePublicKey.getPublicKey().getVersion());
        return sb.toString();
    }
}
