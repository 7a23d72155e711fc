package app.ui;

import java.io.IOException;

/**
 * Option toggles for the account. After the fields are saved, the settings are exported to the
 * account.
 */
public class OptionsPage extends ConfigGroup
{
  private GroupModel account;
  private ProfileSettings settings;

  public OptionsPage(GroupModel account, ProfileSettings settings)
  {
    super(Messages2.getString("ContactPropertiesFacade.0"));
    this.account = account;
    // All service toggles share this one preferences instance.
    Session3 serviceConfig = settings.getPreferences();
    this.settings = settings;
    addField(new FixedToggleProperty(this, Messages2.getString("ContactPropertiesFacade.1"),
                                     8));
    addField(new ServiceToggleProperty(this, Messages2.getString("ContactPropertiesFacade.2"),
        2048, serviceConfig));
    addField(new ServiceToggleInvertedProperty(this, Messages2
        .getString("ContactPropertiesFacade.Activities"),
        2048, serviceConfig));
    addField(new ServiceStateToggleProperty(this, Messages2
        .getString("ContactPropertiesFacade.SyncEmailErrorNotifcations"),
        2048, serviceConfig));
    addField(new OptionsToggle(this, getLabel(), 2048, serviceConfig));
  }

  private String getLabel()
  {
    return Messages2.getString("NotificationPropertiesFacade.4");
  }

  /**
   * Fields are saved first. A failing field save skips the export. Both export failures become
   * FeedbackException.
   */
  @Override
  public void save() throws FeedbackException
  {
    super.save();
    try
    {
      settings.exportTo(account.getAccessProvider());
    }
    catch (ItemException2 e)
    {
      throw new FeedbackException(e);
    }
    catch (IOException e)
    {
      throw new FeedbackException(e);
    }
  }
}
