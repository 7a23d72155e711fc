/*
 * A menu action that switches a download between paused and running, then posts a
 * DOWNLOAD_STATE_CHANGED event. Its label reads the pause state each time it is asked, offering
 * resume while paused and pause otherwise.
 */
package app.ui;

/**
 * Adds the ability to pause and resume a download.
 * 
 * 
 */
final class PauseResumeDownloadAction extends MenuAction
{

	final SyncCleaner download;


	PauseResumeDownloadAction( final SyncCleaner download )
	{
		this.download = download;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performAction( final FileSelection selection, final int index )
	{
		if ( this.download.isPaused() )
		{
			this.download.resume();
		}
		else
		{
			this.download.pause();
		}

		final Class< ? > src = this.getClass();
		// The event source is the simple class name; TaskBarManager subscribes to this event and
		// refreshes the task bar.
		UserSession3.eventBus().postEvent( AppEvent.DOWNLOAD_STATE_CHANGED, src.getSimpleName() );
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName()
	{
		if ( this.download.isPaused() )
		{
			return Messages.getString( "Systray.ResumeDownload" );
		}
		return Messages.getString( "Systray.PauseDownload" );
	}
}
