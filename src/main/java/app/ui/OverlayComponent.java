/*
 * Contract for an installable component: status checks, its MoveRequest installer and an enable
 * switch.
 */
package app.ui;

public interface OverlayComponent
{
	public MoveRequest getInstaller();

	public boolean isInstalled();

	public boolean needsUpdate();

	public String getComponentName();

	public void setEnabled( boolean enabled );
}
