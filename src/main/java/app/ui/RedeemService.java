package app.ui;

/**
 * Client of the server's account directory: finds accounts by e-mail address or user name,
 * invites new company members and tells the country the server is in.
 */
public interface RedeemService {

    /**
     * The accounts registered with the address; null or empty when there are none.
     */
    ElementKey[] findByEmail(EmailContact address) throws ChainedIOException, SerializableException;

    /**
     * The key registered under the user name, or null when the name is free.
     */
    ElementKey findByHandle(Handle handle) throws ChainedIOException;

    /**
     * Sends the invitation mail for a newly created member account on behalf of the sender.
     */
    void invite(ElementKey senderKey, String senderName, ElementKey account, Handle userName, String realName,
            String token, DefaultName company, AccessProvider senderData) throws ChainedIOException, SerializableException;

    CountryCode getServerCountry() throws ChainedIOException;

    /**
     * Closes the account for good, signed by the account itself; the reason is kept with the
     * closure.
     */
    void closeAccount(ElementKey account, String reason, AccessProvider senderData) throws ChainedIOException, SerializableException;
}
