/*
 * Creates one proxy facade over settings built from the application info and returns that same
 * instance every time.
 */
package app.ui;

public class InternetProxyPropertiesProvider extends RefreshController<RefreshListener2>
{
  private InternetProxyPropertiesFacade facade;

  public InternetProxyPropertiesProvider()
  {
    facade = new InternetProxyPropertiesFacade(new ProxySettings(AppManager.getApplicationInfo()));
  }

  public InternetProxyPropertiesFacade getFacade()
  {
    return facade;
  }
}
