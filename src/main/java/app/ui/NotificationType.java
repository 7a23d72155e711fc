/*
 * Lists notification kinds and maps four of them to the containers they apply to and to a
 * localized label. The friends kinds use the model's friends list, and the groups kinds use a new
 * ArrayList holding its groups. The remaining constants reach the RuntimeException in both
 * methods.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public enum NotificationType {
	GROUPS_FILES,
	GROUPS_COMMENTS,
	FRIENDS_FILES,
	FRIENDS_COMMENTS,
	OTHER_IS_NOW_YOUR_FRIEND,
	OTHER_WANTS_TO_BE_FRIENDS,
	YOUR_MEMBER_REQUEST_HAS_BEEN_ACCEPTED,
	SOME_GUY_HAS_ACCEPTED_A_GROUP_INVITATION,
	SOME_GUY_WANTS_TO_JOIN_A_GROUP,
	GROUP_SHARE_ACCESS,
	YOU_HAVE_BEEN_INVITED_TO_A_GROUP
	;

	public List<Container> select( GroupModel notifications ) {
		switch( this ) {
		case FRIENDS_FILES:
		case FRIENDS_COMMENTS:
			return notifications.getFriends();
		case GROUPS_FILES:
		case GROUPS_COMMENTS:
			// The groups are placed in a new ArrayList typed as a list of Container.
			return new ArrayList<Container>( notifications.getGroups() );
		}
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
