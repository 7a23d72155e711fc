/*
 * Three-state field that turns a notification filter on or off for one of the friends or groups
 * notification kinds, and builds the page for choosing individual containers. The constructor
 * loads the containers for its kind from the model. createItemPage preselects the containers the
 * filter allows. setSelection writes the chosen containers back to the filter and refreshes the
 * shown value. The shown value is true when the filter allows all, null when it is active for a
 * subset, and false otherwise.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class NotificationTypeField extends Property {

	private final ItemFilter notificationFilter;
	private final List<Container> items;
	private final List<ElementKey> identifiers;
	private final NotificationType type;

	public NotificationTypeField(GroupModel notifications, ItemFilter notificationFilter, int width, NotificationType ntype) {
		super(ntype.getLocalizedName(), width);
		this.notificationFilter = notificationFilter;
		this.type = ntype;
		this.identifiers = new ArrayList<ElementKey>();

		// select throws a RuntimeException for kinds other than the four friends and groups ones,
		// so only those kinds can build a field.
		this.items = ntype.select( notifications );
	}

	/**
	 * Returns <code>true</code> for the group notification types.
	 */
	public boolean isGroupType()
	{
		// Kinds that are neither friends nor groups fall through to false.
		switch( this.type ) {
		case FRIENDS_FILES:
		case FRIENDS_COMMENTS:
			return false;
		case GROUPS_FILES:
		case GROUPS_COMMENTS:
			return true;
		}
		return false;
	}

	public NotificationSelectionItem createItemPage(BrowserContext options )
	{
		// A container is preselected when the filter allows its element key; the selectAll flag
		// passed to the page comes from isAllowAll.
		List<Container> selected = new ArrayList<Container>();
		for (Container item : this.items)
		{
			if (this.notificationFilter.allows(item.getKey().getElement()))
				selected.add(item);
		}
		
		String[] labels = new String[]{
				"", //$NON-NLS-1$
				getLabelText(),
				};
		
		// this.items is passed by reference, so rows added on the selection page also extend this
		// field's list.
		return new NotificationSelectionItem( this.items, selected, this.notificationFilter.isAllowAll(), getTitleText(), getHeaderTitle(), getHeaderSubtitle(), labels, options );
	}

	protected Boolean normalizeEnabled(Boolean state) {
		// A null state leaves the filter untouched; a Boolean is applied to the filter already at
		// parse time, before writeValue runs.
		if (state != null) {
			this.notificationFilter.setEnabled(state);
		}
		return state;
	}

	protected void writeEnabled(Boolean enabled) {
		if (enabled != null)
			this.notificationFilter.setEnabled(enabled);
	}

	protected Boolean readEnabled() {
		// The checks run in order: no filter gives false, allow-all gives true, an active filter
		// gives null for a partial selection, and anything else gives false.
		if (this.notificationFilter == null) return false;
		if( this.notificationFilter.isAllowAll() )
			return true;
		if( this.notificationFilter.isActive() ) {
			return null;
		} else {
			return false;
		}
	}

	public String getSelectLinkText()
	{
		return Messages.getString("NotificationProperty.LinkText.Select", Messages.createLink(LinkTarget.INTERNAL, "select")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setSelection( List<Container> selection, boolean allowAll) {
		// identifiers is reused across calls and cleared first, so only the new selection's
		// element keys reach update.
		this.identifiers.clear();
		for (Container item : selection)
		{
			this.identifiers.add(item.getKey().getElement());
		}

		this.notificationFilter.update( this.identifiers, allowAll );
		try {
			// The value is re-read from the updated filter; for example, a call with allowAll true
			// shows true. A UserException from setValue is ignored, and the filter keeps the new
			// selection.
			setValue( readEnabled() );
		} catch ( UserException e ) {
			// swallow
		}
	}
	/**
	 * This helper and the three below switch on the kind and throw a RuntimeException for any kind
	 * outside the friends and groups ones.
	 */
	private String getTitleText()
	{
		switch( this.type ) {
		case GROUPS_COMMENTS:
			return Messages.getString("Notifications.groups.comments.title"); //$NON-NLS-1$
		case GROUPS_FILES:
			return Messages.getString("Notifications.groups.files.title"); //$NON-NLS-1$
		case FRIENDS_FILES:
			return Messages.getString("Notifications.friends.files.title"); //$NON-NLS-1$
		case FRIENDS_COMMENTS:
			return Messages.getString("Notifications.friends.comments.title"); //$NON-NLS-1$
		}
		throw new RuntimeException( "unknown ENotificationType " + this.type );
	}

	private String getHeaderTitle()
	{
		switch( this.type ) {
		case GROUPS_COMMENTS:
			return Messages.getString("Notifications.groups.comments.header.title"); //$NON-NLS-1$
		case GROUPS_FILES:
			return Messages.getString("Notifications.groups.files.header.title"); //$NON-NLS-1$
		case FRIENDS_FILES:
			return Messages.getString("Notifications.friends.files.header.title"); //$NON-NLS-1$
		case FRIENDS_COMMENTS:
			return Messages.getString("Notifications.friends.comments.header.title"); //$NON-NLS-1$
		}
		throw new RuntimeException( "unknown ENotificationType " + this.type );
	}

	private String getHeaderSubtitle()
	{
		switch( this.type ) {
		case GROUPS_COMMENTS:
			return Messages.getString("Notifications.groups.comments.header.subtitle"); //$NON-NLS-1$
		case GROUPS_FILES:
			return Messages.getString("Notifications.groups.files.header.subtitle"); //$NON-NLS-1$
		case FRIENDS_FILES:
			return Messages.getString("Notifications.friends.files.header.subtitle"); //$NON-NLS-1$
		case FRIENDS_COMMENTS:
			return Messages.getString("Notifications.friends.comments.header.subtitle"); //$NON-NLS-1$
		}
		throw new RuntimeException( "unknown ENotificationType " + this.type );
	}

	private String getLabelText()
	{
		switch( this.type ) {
		case GROUPS_COMMENTS:
			return Messages.getString("Notifications.groups.comments.label"); //$NON-NLS-1$
		case GROUPS_FILES:
			return Messages.getString("Notifications.groups.files.label"); //$NON-NLS-1$
		case FRIENDS_FILES:
			return Messages.getString("Notifications.friends.files.label"); //$NON-NLS-1$
		case FRIENDS_COMMENTS:
			return Messages.getString("Notifications.friends.comments.label"); //$NON-NLS-1$
		}
		throw new RuntimeException( "unknown ENotificationType " + this.type );
	}

	@Override
	protected void writeValue( Object value ) {
		writeEnabled( (Boolean)value );
	}

	@Override
	protected Object parseValue( Object value ) {
		return normalizeEnabled( (Boolean)value );
	}

	@Override
	protected Object readValue() {
		return readEnabled();
	}

}
