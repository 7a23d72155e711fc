/*
 * A group creator whose header and title come from the "AddPrivateGroupFacade" message keys. All
 * other behaviour is inherited from AbstractGroupCreator.
 */
package app.ui;

public class PrivateGroupFacade extends AbstractGroupCreator {
	

	public PrivateGroupFacade(UserSession2 session, BrowserContext listener) {
		super(session, listener);

	}

	@Override
	public ActionItem getHeader() {
		String img = Messages.getString("AddPrivateGroupFacade.header");
		String label = Messages.getString("AddPrivateGroupFacade.sub");
		return new ActionItem(img, label);
	}

	@Override
	public String getTitle() {
		return Messages.getString("AddPrivateGroupFacade.title");
	}
	
}
