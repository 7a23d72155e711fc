/*
 * A group creator whose header and title come from the "AddPublicGroupFacade" message keys. All
 * other behaviour is inherited from AbstractGroupCreator.
 */
package app.ui;

public class PublicGroupFacade extends AbstractGroupCreator {
	

	public PublicGroupFacade(UserSession2 session, BrowserContext listener) {
		super(session, listener);

	}

	@Override
	public ActionItem getHeader() {
		String img = Messages.getString("AddPublicGroupFacade.header");
		String label = Messages.getString("AddPublicGroupFacade.sub");
		return new ActionItem(img, label);
	}

	@Override
	public String getTitle() {
		return Messages.getString("AddPublicGroupFacade.title");
	}
	
}
