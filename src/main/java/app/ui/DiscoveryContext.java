/*
 * Gives access to the certificate service, device registry and task executor.
 */
package app.ui;

public interface DiscoveryContext {

    public UserCertificateService getContext();

    public DeviceRegistry getDeviceRegistry();

    public TaskExecutor getServices();

}
