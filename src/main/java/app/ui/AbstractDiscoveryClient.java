/*
 * Base for discovery clients. It registers itself with a discovery manager made by the factory and
 * ignores host events. Each device appear, disappear or update event becomes a call to the
 * subclass's scheduleRefresh. createSession builds one connection, one capabilities set and one
 * device around the shared executor and factory. Listeners are kept for subclasses to notify.
 * dispose tears down the manager, the registry's devices, the executor and the factory, in that
 * order.
 */
package app.ui;

import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.Host;
import com.lanladex.roof.discovery.IDiscoveryClient;
import com.lanladex.roof.discovery.IDiscoveryManager;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDiscoveryClient implements IDiscoveryClient, DiscoveryContext {
  protected static final Logger log = LoggerFactory.getLogger(AbstractDiscoveryClient.class);

  protected final UserCertificateService config;
  protected final DiscoveryFactory clientFactory;
  protected final DeviceRegistry context;
  protected IDiscoveryManager discoveryManager;
  private final ListenerList<Task2> listeners;
  /**
   * Built once from the client factory and shared by every capabilities set that createSession
   * makes.
   */
  private Map<Class<?>, ICapabilityFactory<?>> capabilityFactories;
  protected ListeningScheduledExecutorService executor;

  public AbstractDiscoveryClient(UserCertificateService config,
      DeviceRegistry context,
      DiscoveryFactory clientFactory) {
    this.clientFactory = clientFactory;
    this.config = config;
    this.context = context;

    capabilityFactories = Capabilities.createCapabilityFactories(
        clientFactory);

    // A failure here is logged and leaves discoveryManager null, which hasDiscoveryManager
    // reports; dispose then skips the manager.
    try {
      discoveryManager = clientFactory.createDiscoveryManager();
      discoveryManager.addClient(this);
    } catch (Throwable e) {
      log.error("failed to initialize discovery manager", e);
      discoveryManager = null;
    }

    // Ten core threads. While the pool is running, a task it rejects runs on the submitting thread
    // instead of failing; after shutdown, CallerRunsPolicy discards such a task.
    executor = ExecutorHelper.wrapScheduled(new ScheduledThreadPoolExecutor(10, Executors.defaultThreadFactory(),
        new ThreadPoolExecutor.CallerRunsPolicy()));

    listeners = new ListenerList<Task2>();
  }

  @Override
  public DeviceRegistry getDeviceRegistry() {
    return context;
  }

  protected abstract Future<?> startScan();

  @Override
  public UserCertificateService getContext() {
    return config;
  }

  @Override
  public void hostAppeared(Host host) {
    // nothing
  }

  @Override
  public void deviceAppeared(Device device) {
    if (log.isDebugEnabled())
      log.debug("device appeared: " + device);

    // The device is only logged; all three device events lead to the same refresh request.
    scheduleRefresh();
  }

  protected abstract Future<?> scheduleRefresh();

  protected abstract void refreshState();

  @Override
  public void deviceDisappeared(Device device) {
    if (log.isDebugEnabled())
      log.debug("device disappeared: " + device);

    scheduleRefresh();
  }

  @Override
  public void hostDisappeared(Host host) {
    // nothing
  }

  @Override
  public void deviceUpdated(Device device) {
    if (log.isDebugEnabled())
      log.debug("device updated: " + device);

    scheduleRefresh();
  }

  @Override
  public void hostUpdated(Host host) {
  }

  @Override
  public void noDeviceFound() {
  }

  public void addListener(Task2 listener) {
    log.debug("add discovery listener: " + listener);
    listeners.add(listener);
  }

  public void removeListener(Task2 listener) {
    listeners.remove(listener);
  }

  /**
   * Notifies all registered listeners.
   */
  protected void notifyListeners() {
    listeners.visitAll(new DiscoveryListenerVisitor(this));
  }

  public boolean hasDiscoveryManager() {
    return discoveryManager != null;
  }

  @Override
  public TaskExecutor getServices() {
    return TaskExecutor.SHARED;
  }

  /**
   * Connection, capabilities and device share this client's executor, its client factory and the
   * same authentication provider; the capabilities set reaches the device through the connection
   * made here.
   */
  protected NasDevice createSession(DeviceAccount2 account, IAuthenticationProvider authProvider) {
    RemoteDeviceConnection connection = new RemoteDeviceConnection(account.getDeviceId(), getContext().getKeyProvider(), authProvider);
    connection.setAsyncExecutor(executor);
    connection.setClientFactory(clientFactory);

    Capabilities capabilities = new Capabilities();
    capabilities.setCapabilityFactories(capabilityFactories);
    capabilities.setAsyncExecutor(executor);
    capabilities.setDeviceConnection(connection);
    capabilities.setAuthenticationProvider(authProvider);
    capabilities.setClientFactory(clientFactory);

    NasDevice device = new NasDevice(account, this, executor, authProvider);
    device.setDeviceConnection(connection);
    device.setCapabilities(capabilities);
    return device;
  }

  public void dispose() {
    if (discoveryManager != null) {
      discoveryManager.removeClient(this);
      // The manager is shut down only when it is not a DiscoveryManager instance; otherwise this
      // client is only removed from it.
      if (!(discoveryManager instanceof DiscoveryManager))
        discoveryManager.shutdown();
    }

    // Devices are disposed and the registry cleared while holding the registry's lock, so other
    // holders of that lock never see it half cleared. The executor and factory are shut down only
    // after the devices that use them.
    synchronized (context.getLock()) {
      for (NasDevice device : context.getDevices())
        device.dispose();
      context.clearAll();
    }
    executor.shutdown();
    clientFactory.dispose();
  }

}
