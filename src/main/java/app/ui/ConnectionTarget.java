package app.ui;

/**
 * Abstract description of a remote service: subclasses must supply its name and hosts, while proxy
 * and description default to null and transport configuration to a no-op.
 */
public abstract class ConnectionTarget {

    public abstract String getServiceName();

    public abstract ProxyTarget[] getHosts();

    public void configure(ChannelSource transport) {
    }

    public ProxySettings getProxy() {
        return null;
    }

    public PublicKey getDefaultSettings() {
        return CryptoFactory.getPublicKeyCert();
    }

    public String getDescription() {
        return null;
    }

    /**
     * primaryPort holds only the first entry of ports.
     */
    public final static int[] ports = {38088, 443, 80};
    
    public final static int[] primaryPort = {38088};

}
