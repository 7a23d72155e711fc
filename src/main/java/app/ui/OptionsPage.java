/*
 * Groups five notification toggle fields; four of them are bound to the account's service config,
 * and save exports the settings after the fields have been saved.
 */
package app.ui;

import java.io.IOException;

public class OptionsPage extends ConfigGroup
{
  private GroupModel account;
  private UserSettings settings;

  public OptionsPage(GroupModel account, UserSettings settings)
  {
    super(Messages.getString("ContactPropertiesFacade.0"));
    this.account = account;
    Account serviceConfig = settings.getPreferences();
    this.settings = settings;
    // The numbers 8 and 2048 are passed unchanged to the toggle fields, which interpret them.
    addField(new FixedToggleProperty(this, Messages.getString("ContactPropertiesFacade.1"),
                                     8));
    addField(new ServiceToggleProperty(this, Messages.getString("ContactPropertiesFacade.2"),
        2048, serviceConfig));
    addField(new ServiceToggleInvertedProperty(this, Messages
        .getString("ContactPropertiesFacade.Activities"),
        2048, serviceConfig));
    addField(new ServiceStateToggleProperty(this, Messages
        .getString("ContactPropertiesFacade.SyncEmailErrorNotifcations"),
        2048, serviceConfig));
    addField(new OptionsToggle(this, getLabel(), 2048, serviceConfig));
  }

  private String getLabel()
  {
    return Messages.getString("NotificationPropertiesFacade.4");
  }

  /**
   * Fields are saved first. A failing field save skips the export. Both export failures become
   * UserException.
   */
  @Override
  public void save() throws UserException
  {
    super.save();
    try
    {
      settings.exportTo(account.getFilter());
    }
    catch (ContentException e)
    {
      // Both export failures are wrapped without a specific message.
      throw new UserException(e);
    }
    catch (IOException e)
    {
      throw new UserException(e);
    }
  }
}
