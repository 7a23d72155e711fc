/*
 * Notification settings page with six fields in a fixed order, all editing the same
 * DisplaySettings. Two are plain flags, for comments on your own files and for answer comments.
 * The other four are type fields, each bound to a different panel filter of the preferences,
 * covering friends and groups comments and files.
 */
package app.ui;

public class NotificationsPage extends ConfigGroup  {

	public NotificationsPage( GroupModel notifications, DisplaySettings preferences ) {
		super( Messages.getString( "Notifications.title" ) ); //$NON-NLS-1$
		addField( new MyFilesCommentsField( this, Messages.getString( "Notifications.myfiles.comments" ), 2048, preferences ) ); //$NON-NLS-1$
		// Each panel getter is paired with one kind here, so changing a pairing changes which
		// filter that row edits.
		addField( new NotificationTypeField( notifications, preferences.getPanelOne(), 2048, NotificationType.FRIENDS_COMMENTS ) );
		addField( new NotificationTypeField( notifications, preferences.getPanelTwo(), 2048, NotificationType.GROUPS_COMMENTS ) );
		addField( new AnswerCommentsField( this, Messages.getString( "Notifications.answer.comments" ), 2048, preferences ) ); //$NON-NLS-1$
		addField( new NotificationTypeField( notifications, preferences.getPanelThree(), 2048, NotificationType.FRIENDS_FILES ) );
		addField( new NotificationTypeField( notifications, preferences.getPanelFour(), 2048, NotificationType.GROUPS_FILES ) );
	}

}
