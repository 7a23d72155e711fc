/*
 * Opens an item's content with an outside program. open runs on the caller: it asks about
 * executables, checks availability for ManagedFile viewers, sets running and starts a thread on
 * run. run confirms the program association. It then either launches an existing local path
 * through streamFile, or saves a copy under the data folder and launches that through
 * openWithViewer. Each launch goes through execute, which posts an ExternalOpenTask to
 * FacadeApplication.asyncExec. isFinished reads running from other threads, and run clears it and
 * the status message on every exit.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for opening the contents of an item.
 */
public class FileOpener implements Runnable
{
    private static final Logger log = LoggerFactory.getLogger( FileOpener.class );

    ItemResolver target;
    FileViewStatus host;

    private Viewer viewer;
    /**
     * Starts as the target's secondary ref; when that is missing, findExecutablePath fills it with
     * the primary ref and keeps it.
     */
    private Path executablePath;
    /**
     * Volatile because run clears it on the opener thread while isFinished may read it from
     * another.
     */
    private volatile boolean running;
    /**
     * Package-private: ExternalOpenTask writes the path to it when it is set.
     */
    TextResource externalHandler;
    /**
     * Fixed at construction, so confirmAssociation uses the state the handler and ImageLookup had
     * then.
     */
    private boolean programCheck;
    private UserSettings folder;

    public FileOpener( UserSettings folder, ItemResolver target, Viewer viewer, FileViewStatus host, TextResource externalHandler )
        throws ContentException
    {
        assert target != null;
        assert viewer != null;
        assert host != null;

        this.target = target;
        this.host = host;
        this.viewer = viewer;
        this.folder = folder;
        this.externalHandler = externalHandler;

        // True only with no handler and an ImageLookup entry for the extension; only then may
        // confirmAssociation show its dialog.
        this.programCheck = externalHandler == null &&
                            FacadeApplication.getService( ImageLookup.class )
                                             .isPresent( target.getPath().getExtension() );

        try
        {
            // On failure executablePath stays null and the primary ref is tried later.
            executablePath = target.getSecondaryRef();
        }
        catch( ContentException ie )
        {
        }
    }

    public boolean isFinished()
    {
        // Also true before open starts a thread, since running begins false.
        return !running;
    }

    /**
     * Ask for confirmation where needed, then open the file on a background
     * thread.
     */
    public void open() throws UserException
    {
        if( viewer instanceof ManagedFile )
        {
            ManagedFile managed = (ManagedFile)viewer;

            try
            {
                if( canOpen() )
                {
                    // Opening stops only when both the check, waited for, and the availability
                    // check fail.
                    if( !managed.ensureChecked( false ) && !managed.isAvailable() )
                    {
                        throw new UserException( Messages.getString( "Error.ViewFile.33" ), false ); //$NON-NLS-1$
                    }
                    // Set before the thread starts so isFinished is false as soon as open returns.
                    running = true;
                    new Thread( this, "File Opener" ).start(); //$NON-NLS-1$
                }
            }
            catch( ContentException ie )
            {
                // Errors from canOpen or the checks reach the caller as a UserException, and no
                // thread starts.
                throw new UserException( Messages.getString( "Error.ViewFile.35" ) ); //$NON-NLS-1$
            }
        }
        else
        {
            try
            {
                if( canOpen() )
                {
                    running = true;
                    new Thread( this, "File Opener" ).start(); //$NON-NLS-1$
                }
            }
            catch( ContentException ie )
            {
                throw new UserException( Messages.getString( "Error.ViewFile.35" ) ); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void run()
    {
        try
        {
            // A cancelled dialog skips opening, though the finally block still runs.
            if( confirmAssociation() )
            {
                host.setMessage( Messages.getString( "ViewFile.28" ) ); //$NON-NLS-1$

                if( viewer instanceof ManagedFile )
                {
                    ManagedFile managed = (ManagedFile)viewer;

                    try
                    {
                        // The returned task may be null; both uses below check for it.
                        Task3 streamTask = managed.openReaderNow();

                        try
                        {
                            // No path, whether because a copy is required or no local file exists,
                            // means the viewer route.
                            String filePath = shouldOpenExternally() ? null : findExecutablePath();

                            if( filePath == null )
                            {
                                if( streamTask != null )
                                {
                                    streamTask.setElapsed( Clock.milliTime() );
                                }
                                openWithViewer( managed );
                            }
                            else
                            {
                                streamFile( streamTask, filePath );
                            }
                        }
                        finally
                        {
                            // Runs after either route, even when opening throws.
                            managed.flushContent();
                        }
                    }
                    catch( StrictFormatException ex )
                    {
                        // A StrictFormatException on the reader route retries with openFallback,
                        // which opens no reader.
                        openFallback();
                    }
                }
                else
                {
                    openFallback();
                }
            }
        }
        catch( TaskAbortException ta )
        {
            //  The task was cancelled, do nothing.
        }
        catch( ContentException ie )
        {
            ViewHost controller = (ViewHost)host.getOwner().getContext();

            controller.getController().showError( new UserException( Messages.getString( "Error.ViewFile.27" ), ie ) ); //$NON-NLS-1$
        }
        catch( IOException ioe )
        {
            ViewHost controller = (ViewHost)host.getOwner().getContext();

            controller.getController().showError( new UserException( Messages.getString( "Error.FileOpener.CouldNotOpen", target.getDisplayName( false ) ), ioe, true ) ); //$NON-NLS-1$
        }
        catch( InterruptedException ie )
        { 
            //  Stop now. This thread was asked to finish.
            Thread.currentThread().interrupt();
        }
        finally
        {
            running = false;
            // Clears running and posts a null status message on every exit, including cancellation
            // and errors.
            host.postMessage( null, 2000 );
        }
    }

    /**
     * Looks up the path before asking shouldOpenExternally, and opens the viewer's copy when
     * either check calls for it.
     */
    private void openFallback() throws ContentException, IoFailureException2
    {
        String filePath = findExecutablePath();

        if( filePath == null || shouldOpenExternally() )
        {
            openWithViewer( viewer );
        }
        else
        {
            openFile( filePath );
        }
    }

    /**
     * Check whether the file must be opened from a copy instead of its own
     * path.
     */
    private boolean shouldOpenExternally() throws ContentException
    {
        // A target that does not contain the viewer is always opened from a copy.
        if( !target.contains( viewer ) )
        {
            return true;
        }
        
        Preferences preferences = FacadeApplication.getService( Preferences.class );

        // At preference level 1 archives are opened from a copy; at any other level the file's own
        // path is used.
        if( preferences.getLevel() == 1 )
        {
            return FileTypes.isArchive( target.getPath().getName() );
        }
        return false;
    }

    /**
     * Open the file from its own path, showing progress while the task runs.
     */
    private void streamFile( Task3 task, String filePath )
        throws IOException, InterruptedException, ContentException, TaskAbortException
    {
        if( target.isLoaded() )
        {
            ListPart progress = new ListPart<ProgressMonitor>( Messages.getString( "ViewFile.Streaming.1" ), Messages.getString( "ViewFile.Streaming.2", target.getDisplayName( false ) ), Messages.getString( "ViewFile.Streaming.3" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // Fixed total: 1300 units up front, and the loop below adds 30 × 10 = 300 worked units
            // over about 30 × 100 ms = 3 seconds.
            progress.getTask().addWork( 1300L );

            try
            {
                FacadeApplication.getRootApp().showListPart( host.getOwner().getControl(), progress );

                host.setMessage( Messages.getString( "ViewFile.prep" ) ); //$NON-NLS-1$
                if( task != null )
                {
                    task.notifyProgress( 2000L, progress.getTask() );
                }

                host.setMessage( Messages.getString( "ViewFile.29" ) ); //$NON-NLS-1$
                progress.getTask().setSubTask( Messages.getString( "ViewFile.Streaming.4" ) ); //$NON-NLS-1$
                openFile( filePath );

                //  Provide a sensible length of time for the dialog to be visible.
                for( int i = 0; i < 30; i++ )
                {
                    Thread.sleep( 100L );
                    progress.getTask().worked( 10L );
                }
            }
            finally
            {
                // Done runs even if the sleep is interrupted, so the dialog is closed.
                progress.getTask().done();
            }
        }
        else
        {
            // A null task skips the progress dialog, and the file is opened directly.
            if( task != null )
            {
                task.setElapsed( Clock.milliTime() );

                ListPart progress = new ListPart<ProgressMonitor>( Messages.getString( "ViewFile.Open.1" ), Messages.getString( "ViewFile.Streaming.2", target.getDisplayName( false ) ), Messages.getString( "ViewFile.Open.3" ) ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                // Work scales with size: a size of 7000 gives 1000 units, or 1000 + 7000 = 8000
                // when the target is not readable.
                progress.getTask().addWork( target.getSize() / 7L );

                if( !target.isReadable() )
                {
                    progress.getTask().addWork( target.getSize() );
                }

                try
                {
                    FacadeApplication.getRootApp().showListPart( host.getOwner().getControl(), progress );

                    host.setMessage( Messages.getString( "ViewFile.30" ) ); //$NON-NLS-1$

                    // The task runs on this thread, inside the progress dialog, before the file is
                    // opened.
                    task.execute( progress.getTask() );
                }
                finally
                {
                    progress.getTask().done();
                }
            }

            host.showMessage( Messages.getString( "ViewFile.29" ) ); //$NON-NLS-1$
            openFile( filePath );
        }
    }

    /**
     * Open the viewer's content from a local copy.
     */
    private void openWithViewer( Viewer viewer ) throws ContentException, IoFailureException2
    {
        host.setMessage( Messages.getString( "ViewFile.32" ) ); //$NON-NLS-1$

        copyAndOpen( viewer );

        // After a copy is opened, a ResourceNode target is refreshed.
        if( target instanceof ResourceNode )
        {
            ((ResourceNode)target).refreshItem();
        }
    }

    private boolean canOpen() throws ContentException
    {
        //  Ask before opening an executable file.
        if( FileTypes.isExecutable( target.getPath().getName() ) )
        {
            // Only executable names prompt; the confirm result decides whether to open.
            return FacadeApplication.getRootApp().confirm( host.getOwner().getControl(), Messages.getString( "FileOpener.title" ), Messages.getString( "FileOpener.question.name", target.getPath() ) ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return true;
    }

    /**
     * Let the user confirm the program associated with this file type.
     *
     * @return true if we should continue, false if cancelled
     */
    private boolean confirmAssociation() throws ContentException
    {
        FileName fileName = target.getPath();

        if( programCheck )
        {
            if( target.getStatus() == 1 )
            {
                assert host != null;
                assert host.getOwner() != null;

                ProgramSuggestionFacade suggestion = new ProgramSuggestionFacade( fileName.getName(), target.getStatus() );
                Control shell = null;

                // A missing owner control is logged, and the dialog is then shown with a null
                // shell.
                try
                {
                    shell = host.getOwner().getControl();
                }
                catch( NullPointerException npe )
                {
                    log.error( "checkProgramAssociation", npe );
                }
                //  Display the dialog.
                FacadeApplication.getRootApp().showProgramSuggestion( shell, suggestion );
                // The user's choice becomes the result; any other status, or no program check,
                // continues without asking.
                return suggestion.getResult();
            }
        }
        return true;
    }

    /**
     * Get the local path of the file.
     *
     * @return the file path as a String or null if it is not available
     */
    private String findExecutablePath()
    {
        try
        {
            // Computed once and kept for later calls.
            if( executablePath == null )
            {
                executablePath = target.getPrimaryRef();
            }

            String filePath = FacadeApplication.getSettings().convertToOSExecutablePath( executablePath );
            File file = new File( filePath );

            // Null when the converted path does not exist, or when the ref cannot be resolved or
            // converted.
            return file.exists() ? filePath : null;
        }
        catch( PathException pe )
        {
            return null;
        }
        catch( ContentException ie )
        {
            return null;
        }
    }

    /**
     * Show a status message and open the file.
     */
    private void openFile( String filePath )
    {
        host.setMessage( Messages.getString( "ViewFile.29" ) ); //$NON-NLS-1$

        execute( filePath );
    }

    /**
     * Copy an item into a temporary file and open that file, unless a usable
     * copy already exists.
     */
    private void copyAndOpen( Viewer viewer ) throws ContentException, IoFailureException2
    {
        File dataFolder = folder.getDataFolder();
        // The path may be null; isFileReady then reports not ready and a new copy is saved.
        String filePath = viewer.getAttribute( SettingsHolder.getInstance().getSettings().getTempDir().getAbsolutePath() );

        if( isFileReady( filePath ) )
        {
            execute( filePath );
        }
        else
        {
            String subtitle = Messages.getString( "ViewFile.4" ); //$NON-NLS-1$
            // Progress runs from 0 to the viewer's length.
            FixedWorkProgress<CancellableMonitor> progress = new FixedWorkProgress<>( Messages.getString( "ViewFile.5" ), subtitle, new FixedWork( viewer.length() ) ); //$NON-NLS-1$

            try
            {
                FacadeApplication.getRootApp().showProgress( host.getOwner().getControl(), progress );

                File savedFile = prepareFile( viewer, dataFolder, target.getPath(), progress );

                //  Mark the copy read-only.
                savedFile.setReadOnly();

                execute( savedFile.getAbsolutePath() );
            }
            finally
            {
                // Closes the progress even when saving fails.
                progress.getMonitor().done();
            }
        }
    }

    private static File prepareFile( Viewer viewer, File dataFolder, FileName fileName, FixedWorkProgress<CancellableMonitor> progress )
    {
        try
        {
            // Each FileAccessException3 retries with the name from createCopyName, until saveInto
            // succeeds or throws something else.
            return viewer.saveInto( dataFolder, fileName, false, progress.getMonitor() );
        }
        catch( FileAccessException3 fae )
        {
            //  The file could not be written under this name, retry with a copy name.
            return prepareFile( viewer, dataFolder, fileName.createCopyName(), progress );
        }
    }

    private boolean isFileReady( String filePath ) throws ContentException
    {
        if( filePath == null ) return false;

        // For a loaded target any non-null path counts as ready, without checking the disk.
        if( target.isLoaded() )
        {
            return true;
        }
        else
        {
            //  Check if a copy already exists.
            return new File( filePath ).exists() && filePath.endsWith( target.getPath().getExtension() );
        }
    }

    /**
     * Schedule opening of a file.
     *
     * @param filePath
     *            the full name of a file to open, as a String
     */
    private void execute( String filePath )
    {
        // The launch is posted through FacadeApplication.asyncExec, so it happens later rather
        // than inside this call.
        FacadeApplication.asyncExec( new ExternalOpenTask( this, filePath ) );
    }
}
