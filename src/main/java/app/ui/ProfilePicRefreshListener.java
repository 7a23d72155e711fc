/*
 * Account listener that schedules an update of the profile picture facade on every event, whatever
 * its source, category or message.
 */
package app.ui;

class ProfilePicRefreshListener implements Listener2 {

	final ProfilePicFacade facade;

	ProfilePicRefreshListener( ProfilePicFacade facade ) {
		this.facade = facade;
	}

	@Override
	public void onEvent( Source source, Category category, Object message ) {
		facade.scheduleUpdate();
	}

}
