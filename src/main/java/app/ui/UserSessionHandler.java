/*
 * Session model owned by one UserSession2. For each bound content it records the download in the
 * owner's store and resets the group view's item for the pair's element. It then calls
 * initHandler, which builds the owner's sender only on the first call.
 */
package app.ui;

class UserSessionHandler extends app.ui.Session2 {
	final UserSession2 owner;

	UserSessionHandler(UserSession2 session, Room room, SessionContext context) {
		super(room, context);
		this.owner = session;
	}

	@Override
	public void bindContent(KeyPair pair, BaseContent message) {
		owner.getStore().recordDownload(pair, null, System.currentTimeMillis());
		owner.getGroupManager().setItem(pair.getElement(), null, false, false);
		owner.initHandler(pair);
	}
}
