/*
 * A footer built from a label and URL that always reports having a link.
 */
package app.ui;

class LinkFooter extends Footer
{
	final DeviceConfigurator owner;

	LinkFooter(DeviceConfigurator owner, String label, String url)
	{
		super(label, url);
		this.owner = owner;
	}

	@Override
	public boolean hasLink()
	{
		return true;
	}
}
