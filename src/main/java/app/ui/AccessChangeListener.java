/*
 * Keeps each received network address as the index result, and keeps its public-group flag in
 * changed.
 */
package app.ui;

public class AccessChangeListener extends AbstractIndex<NetworkAddress> implements AddressReceiver
{

  private boolean changed;

  public AccessChangeListener()
  {
  }

  @Override
  public void receiveAddress(NetworkAddress dr, boolean isPublicGroup)
  {
    changed = isPublicGroup;
    super.setResult(dr);
  }

}
