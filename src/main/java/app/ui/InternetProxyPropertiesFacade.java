/*
 * Model for the proxy dialog. The getters show ProxySettings values with null shown as an empty
 * string; save validates the port, writes all values through configure and then notifies the
 * optional callback.
 */
package app.ui;

public class InternetProxyPropertiesFacade extends DialogBase
{
  private final ProxySettings proxySettings;
  private ExpiringException saveCallback;

  public InternetProxyPropertiesFacade(ProxySettings proxySettings)
  {
    this(proxySettings, null);
  }

  public InternetProxyPropertiesFacade(ProxySettings proxySettings, ExpiringException saveCallback)
  {
    super(new Footer(DialogMessages.getTextZero(), DialogMessages.getTextOne(),
          ButtonStyles.proxyHelpUrl()));
    this.proxySettings = proxySettings;
    this.saveCallback = saveCallback;
  }

  @Override
  public ActionItem getHeader()
  {
    return null;
  }

  @Override
  public String getTitle()
  {
    return Messages.getString("InternetProxyPropertiesFacade.title");
  }

  public String getDescription()
  {
    return Messages.getString("InternetProxyPropertiesFacade.desc");
  }

  public String getSettingsText()
  {
    return Messages.getString("InternetProxyPropertiesFacade.settings");
  }

  public boolean isProxyEnabled()
  {
    return proxySettings.isProxyEnabled();
  }

  public String getUseProxyLabel()
  {
    return Messages.getString("InternetProxyPropertiesFacade.1");
  }

  public String getProxyHost()
  {
    return nonNullString(proxySettings.getProxyHost());
  }

  public String getHostLabel()
  {
    return Messages.getString("InternetProxyPropertiesFacade.2");
  }

  public String getPortText()
  {
    int proxyPort = proxySettings.getProxyPort();
    // A port of 0 or less shows an empty field.
    return proxyPort > 0 ? String.valueOf(proxyPort) : "";
  }

  public String getPortLabel()
  {
    return Messages.getString("InternetProxyPropertiesFacade.3");
  }

  public String getUsername()
  {
    return nonNullString(proxySettings.getProxyUser());
  }

  public String getUsernameLabel()
  {
    return Messages.getString("InternetProxyPropertiesFacade.4");
  }

  public String getPassword()
  {
    return nonNullString(proxySettings.getProxyPassword());
  }

  public String getPasswordLabel()
  {
    return Messages.getString("InternetProxyPropertiesFacade.5");
  }

  public void save(boolean proxyEnabled, String host, String port, String user, String password)
      throws UserException
  {
    int p = 0;
    // When the proxy is disabled the port text is ignored and 0 is stored, so text such as "abc"
    // is accepted.
    if (proxyEnabled)
      p = parsePort(port);

    proxySettings.configure(proxyEnabled, host, p, user, password);
    // The callback runs only after configure has returned.
    if (saveCallback != null)
      saveCallback.ignore();
  }

  private int parsePort(String port) throws UserException
  {
    try
    {
      int p = Integer.parseInt(port);
      // Only ports from 1 to 65535 are accepted. Both "70000" and "x" give the same message, with
      // the text that was entered.
      if (p < 1 || p > 65535)
        throw new UserException(Messages.getString("Error.InternetProxyPropertiesFacade.NoValidPort", port));
      return p;
    }
    catch (NumberFormatException e)
    {
      throw new UserException(Messages.getString("Error.InternetProxyPropertiesFacade.NoValidPort", port));
    }
  }

  private String nonNullString(String s)
  {
    return s == null ? "" : s;
  }
}
