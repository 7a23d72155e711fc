package app.ui;

import java.util.ArrayList;
import java.util.List;

public enum NotificationType {
	GROUPS_FILES,
	GROUPS_COMMENTS,
	FRIENDS_FILES,
	FRIENDS_COMMENTS
	;

	/**
	 * Friends return the model's list directly, so changes to it affect the model. Groups return a
	 * fresh copy.
	 */
	public List<Container> select( GroupModel notifications ) {
		switch( this ) {
		case FRIENDS_FILES:
		case FRIENDS_COMMENTS:
			return notifications.getFriends();
		case GROUPS_FILES:
		case GROUPS_COMMENTS:
			return new ArrayList<Container>( notifications.getGroups() );
		}
		// Only reachable if a constant is added without a matching case.
		throw new RuntimeException( "unknown ENotificationType " + this );
	}

	public String getLocalizedName() {
		switch( this ) {
		case FRIENDS_FILES:
			return Messages.getString( "Notifications.friends.files" );
		case FRIENDS_COMMENTS:
			return Messages.getString( "Notifications.friends.comments" );
		case GROUPS_FILES:
			return Messages.getString( "Notifications.groups.files" );
		case GROUPS_COMMENTS:
			return Messages.getString( "Notifications.groups.comments" );
		}
		throw new RuntimeException( "unknown ENotificationType " + this );
	}

}
