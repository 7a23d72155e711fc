/*
 * Dialog model listing one SyncFolderEntry per given folder node, in input order, with a footer
 * validator built on this facade. checkEntry reports problems with an entry's local folder. It
 * returns null for no message, an error for an existing path that is not a folder, and a warning
 * for a non-empty folder whose remote counterpart also has children.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SynchronizationsFacade extends DialogBase {

	final ArrayList<SyncFolderEntry> entries = new ArrayList<SyncFolderEntry>();

	public SynchronizationsFacade( List<EntryNode> entries ) {
		for( EntryNode folder : entries ) {
			SyncFolderEntry entry = new SyncFolderEntry( this, folder );
			this.entries.add( entry );
		}
	}

	@Override
	public Footer createFooter() {
		return new SyncPageValidator( this );
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem( Messages.getString( "NewSynchronizationsFacade.HeaderTitle" ) ); //$NON-NLS-1$
	}

	@Override
	public String getTitle() {
		return Messages.getString( "NewSynchronizationsFacade.Title" ); //$NON-NLS-1$
	}

	public List<SyncFolderEntry> getEntries() {
		return this.entries;
	}

	public ValidationResult checkEntry( SyncFolderEntry child ) {
		File folder = new File( child.getLocalPath() );
		// A local path that does not exist yet returns null, so it is accepted.
		if( ! folder.exists() ) 
			return null;
		if( ! folder.isDirectory() ) 
			return new ValidationResult( MessageLevel.ERROR, Messages.getString( "NewSynchronizationsFacade.error.notafolder", folder.getAbsolutePath() ) ); //$NON-NLS-1$ 
		String[] entries = folder.list();
		if( entries == null || entries.length == 0 ) 
			return null;
		// directory exists and is not empty
		try {
			// The local folder is listed again for the count. For example, 3 local entries and 0
			// remote children give null; only counts above zero on both sides give the warning. A
			// ContentException while reading the remote children also ends in null.
			int remote = child.getRemoteFolder().getChildren( false ).size();
			String[] localEntries = new File( child.getLocalPath() ).list();
			int local = localEntries == null ? 0 : localEntries.length;
			if( remote > 0 && local > 0 ) {
				return new ValidationResult( MessageLevel.WARNING, Messages.getString( "NewSynchronizationsFacade.warning.notempty" ) ); //$NON-NLS-1$ 
			}
		} catch( ContentException e ) {
		}
		// if we cannot find out we allow it
		return null;
	}

}
