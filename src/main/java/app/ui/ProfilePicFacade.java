/*
 * Combines the account preferences page with a thumbnail editor for the profile picture. A chosen
 * image is held as pending and marks the editor modified. Save writes the picture first,
 * collecting any error the editor reports through setPendingError, and saves the account page only
 * if no error was reported. When loading the thumbnail fails, a listener on the account schedules
 * a refresh so the picture is fetched again.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

public class ProfilePicFacade extends PreferencesBase {

	private AccountPreferencesPage accountPage;
	private ThumbnailEditor pictureEditor;
	private ImageSource pendingImage;
	private UserException pendingError;
	private StorageNode account;
	private UserSettings settings;
	private ProfilePicRefreshListener refreshListener;

	public ProfilePicFacade( StorageNode account, UserSettings settings ) 
	{
		this.account = account;
		this.settings = settings;
		this.accountPage = new AccountPreferencesPage( settings, account );
		this.pictureEditor = new ThumbnailEditor(this);
	}

	public void save() throws UserException {
		if( pictureEditor.isModified() ) {
			// pendingError is cleared before the editor saves, so only an error reported during
			// this save is thrown; a thrown error also skips the account page save.
			pendingError = null;
			pictureEditor.save();
			if( pendingError != null ) {
				throw pendingError;
			}
		}
		this.accountPage.save();
	}

	public AccountPreferencesPage getAccountPage() {
		return this.accountPage;
	}

	public StorageNode getAccount() {
		return this.account;
	}

	public Control getParentControl() {
		return getListener().getControl();
	}

	public void setPendingError( UserException error ) {
		this.pendingError = error;
	}

	public void setPendingImage( ImageSource image ) { 
		this.pendingImage = image;
		// Marking the editor modified makes the next save write the picture; scheduleUpdate lets
		// views pick up the pending image through getThumbnail.
		pictureEditor.setModified( true );
		scheduleUpdate();
	}

	public ThumbnailEditor getPictureEditor() {
		return this.pictureEditor;
	}

	/**
	 * Creates an ImageSource from the images available to the related account.
	 * 
	 * If there are any pending modifications in the picture editor,
	 * this method uses them. Otherwise, it either returns the available
	 * thumbnail (if the account has one), or the default icon of the account.
	 */
	public ImageSource getThumbnail()
	{
		try {
			// A pending image takes precedence over the account's stored thumbnail, and the stored
			// thumbnail over the default icon.
			if(this.pendingImage != null)
				return this.pendingImage;
			
			if(this.account.hasThumbnail())
				return new Thumbnail(this.account.getImage((byte) 53));
			
			return IconFactory.getDefaultIcon(this.account, true);
		} catch ( ContentException e ) {
			// On a ContentException, a refresh listener is attached to the account and a
			// placeholder icon is shown until an account event triggers an update.
			installRefreshListener();
			return new ResourceIcon( "emptyThumb.png" );
		}
	}

	public void refreshEditor() {
		pictureEditor.chooseThumbnail();
	}

	private void installRefreshListener() {
		// The listener is created once and reused, but it is added to the account's listeners on
		// every failed load.
		if( this.refreshListener == null ) {
			this.refreshListener = new ProfilePicRefreshListener( this );
		}
		this.account.getListeners().add( this.refreshListener );
	}

	@Override
	public String getHelpId() {
		return ButtonStyles.accountHelpUrl();
	}

	public UserSettings getSettings() {
		return this.settings;
	}

}
