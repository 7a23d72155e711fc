package app.ui;

/**
 * Device services for the installer's device discovery, before any login: there is no sync
 * context yet, and the roof client factory is released with the services.
 */
public class DeviceContext extends DeviceService {

    private final DiscoveryFactory clientFactory;

    public DeviceContext(DiscoveryFactory clientFactory) {
        super(clientFactory);
        this.clientFactory = clientFactory;
    }

    @Override
    public void dispose(boolean immediate) {
        super.dispose(immediate);
        clientFactory.dispose();
    }
}
