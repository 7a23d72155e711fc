/*
 * Lets the user choose the folder where local data is kept, checks that choice, and stores it in
 * the store settings on save. The pending folder starts as the configured backup path, or the
 * default folder when none is set. setFolder replaces it only after its checks pass. Save compares
 * it with the configured folder: choosing the default clears the stored path, and any other change
 * stores the path and offers a restart.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

public class DataFolderPage extends ConfigGroup  {

	private final AppContext3 environment;

	private final StoreSettings settings;
	private String folder;
	
	public DataFolderPage( StoreSettings settings ) {
		super( Messages.getString("AllLocalDataProperties.13"), Messages.getString("AllLocalDataProperties.14") ); //$NON-NLS-1$ //$NON-NLS-2$
		this.environment = SettingsHolder.getInstance();
		this.settings = settings;
		this.folder = resolveFolder();
	}

	/**
	 * A null backup path falls back to the default folder, and the result is always made absolute.
	 */
	private String resolveFolder() {
		String set = settings.getBackupPath();
		if( set == null )
			set = defaultFolder();
		return new File( set ).getAbsolutePath();
	}

	/**
	 * The default is the settings path, or the root of the application settings when that path is
	 * null.
	 */
	private String defaultFolder() {
		String def = settings.getPath();
		if( def == null )
			def = this.environment.getSettings().getRoot().getAbsolutePath();
		return def;
	}

	public void setFolder( String folder ) throws UserException {
		File newfolder = new File( folder );
		// The default folder is accepted with no checks. Any other folder must have an existing
		// ancestor and then pass, in this order: a writable nearest existing ancestor, enough free
		// space, no entries, and not lying inside the default folder.
		if( ! isDefaultFolder( newfolder ) ) {
			if( hasExistingAncestor( newfolder ) ) {
				if( ! nearestExisting( newfolder ).canWrite() ) throw new UserException( Messages.getString("Error.AllLocalDataProperties.3"), false ); //$NON-NLS-1$
				// 1024.0 * 1024 * 1024 is 1073741824 bytes, the same threshold that hasEnoughSpace
				// tests.
				if( ! hasEnoughSpace( newfolder ) ) throw new UserException( Messages.getString("Error.AllLocalDataProperties.minspace", Formatter.formatSize( 1024.0 * 1024 * 1024 ) ), false ); //$NON-NLS-1$
				if( countEntries( newfolder ) > 0 ) throw new UserException( Messages.getString("Error.AllLocalDataProperties.alreadyfiles"), false ); //$NON-NLS-1$
				if( isInsideDefaultFolder( newfolder ) ) throw new UserException( Messages.getString("Error.AllLocalDataProperties.IsSubdirectory"), false ); //$NON-NLS-1$
			} else {
				throw new UserException( Messages.getString("Error.AllLocalDataProperties.2"), false ); //$NON-NLS-1$
			}
		}
		this.folder = folder;
	}

	/**
	 * A path that is missing, is a file, or cannot be listed counts as zero entries, so it passes
	 * the emptiness check.
	 */
	private int countEntries( File newfolder ) {
		if( newfolder != null && newfolder.isDirectory() ) {
			String[] entries = newfolder.list();
			if( entries == null )
				return 0;
			return entries.length;
		}
		return 0;
	}

	private boolean hasEnoughSpace( File newfolder ) throws UserException {
		try {
			long free = FileUtil.getFreeSpace( newfolder );
			// 1024 * 1024 * 1024 is 1073741824, which fits in an int; a reported free space of 0
			// is also accepted, and a NoSuchMethodException from FileUtil counts as enough space.
			return free >= 1024 * 1024 * 1024 || free == 0;
		} catch( IOException e ) {
			throw new UserException( e );
		} catch( NoSuchMethodException e ) {
			return true;
		}
	}

	/**
	 * Walks up one parent at a time. For example, with a/b/c where only a exists, it stops at a
	 * and returns true; it returns false once getParentFile yields null.
	 */
	private boolean hasExistingAncestor( File folder ) {
		while (! folder.exists() ) {
			folder = folder.getParentFile();
			if( folder == null )
				return false;
		}
		return true;
	}

	private File nearestExisting( File folder ) {
		while( folder != null && ! folder.exists() )
			folder = folder.getParentFile();
		return folder;
	}

	private boolean isInsideDefaultFolder( File newfolder ) throws UserException {
		try {
			// Both paths are canonicalized before comparing, so symbolic links and relative
			// segments do not hide a folder nested in the default one.
			return FileUtil.isParent( new File( defaultFolder() ).getCanonicalFile(), newfolder.getCanonicalFile() );
		} catch( IOException e ) {
			throw new UserException( e );
		}
	}

	private boolean isDefaultFolder( File newfolder ) throws UserException {
		try {
			return new File( defaultFolder() ).getCanonicalFile().equals( newfolder.getCanonicalFile() );
		} catch( IOException e ) {
			throw new UserException( e );
		}
	}

	public String getFolder() {
		return folder;
	}

	@Override
	public void save() throws UserException {
		// Z.B. von c:\Programme nach d:\Daten\Ordner
		// oder von c:\Programme zu c:\dataDirLocal
		File oldfolder = new File( resolveFolder() ).getAbsoluteFile();
		File newfolder = new File( this.folder ).getAbsoluteFile();
		// Absolute paths are compared, so a relative and an absolute spelling of the same folder
		// count as unchanged.
		if( ! oldfolder.equals( newfolder ) ) {
			// directory changed!
			if( isDefaultFolder( newfolder ) ) {
				// Storing null makes resolveFolder fall back to the default folder on later reads.
				settings.setBackupPath( null );
			} else {
				settings.setBackupPath( this.folder );
				// ask to restart
				String text = Messages.getString("AllLocalDataProperties.NewFolder") + " " + this.folder + "\n" + Messages.getString("ToolsLanguageAction.question");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				// The confirm dialog gets the listener's control as its parent, or null when no
				// listener is set; if the user answers yes, the restart is queued with asyncExec
				// instead of running inside save.
				if( FacadeApplication.getRootApp().confirm( getListener() != null ? getListener().getControl() : null, Messages.getString("AllLocalDataProperties.6"), text ) ) { //$NON-NLS-1$
					FacadeApplication.asyncExec( new RestartAction(this) );
				}
			}
		}
	}

	public String getHeaderText() {
		return Messages.getString("AllLocalDataProperties.9"); //$NON-NLS-1$
	}

	public String getFooterText() {
		return Messages.getString("AllLocalDataProperties.10"); //$NON-NLS-1$
	}

	public String getWarningText() {
		return Messages.getString("AllLocalDataProperties.11"); //$NON-NLS-1$
	}

	public String getHelpText() {
		return Messages.getString("AllLocalDataProperties.12"); //$NON-NLS-1$
	}

}
