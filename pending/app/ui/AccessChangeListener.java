package app.ui;

public class AccessChangeListener extends AbstractIndex<NetworkAddress> implements DeviceRequestListener
{

  private boolean changed;

  public AccessChangeListener()
  {
  }

  /**
   * The flag is recorded before setResult hands the address on.
   */
  @Override
  public void onChanged(NetworkAddress dr, boolean isPublicGroup)
  {
    changed = isPublicGroup;
    super.setResult(dr);
  }

}
