/*
 * Runnable that FileOpener.execute hands to FacadeApplication.asyncExec to launch one path. A
 * handler supplied to the opener takes the path directly. Without one, the Preferences level and
 * the target's extension decide between writing the path to a TextResource from ResourceFinder and
 * launching it through ImageLookup. IO and content failures are shown as a UserException by the
 * controller of the host owner's context.
 */
package app.ui;

import java.io.IOException;

/**
 * Runs an external file opener task.
 */
class ExternalOpenTask implements Runnable
{
    final String path;
    final FileOpener opener;

    ExternalOpenTask( FileOpener opener, String filePath )
    {
        this.opener = opener;
        path = filePath;
    }

    @Override
    public void run()
    {
        try
        {
            if( opener.externalHandler == null )
            {
                Preferences pref = FacadeApplication.getService( Preferences.class );

                // Only preference level 0 with a target name lacking an extension uses the
                // resource finder; any other level, or any extension, launches through
                // ImageLookup.
                if( pref.getLevel() == 0 && !opener.target.getPath().hasExtension() )
                {
                    //  Find a handler for the file and pass it the path.
                    ResourceFinder finder = FacadeApplication.getService( ResourceFinder.class );
                    TextResource file = finder.findResource( path );

                    file.write( path );
                }
                else
                {
                    ImageLookup lookup = FacadeApplication.getService( ImageLookup.class );

                    lookup.launchUrl( FacadeApplication.getDisplay(), path, true );
                }
            }
            else
            {
                opener.externalHandler.write( path );
            }
        }
        catch( IOException ioe )
        {
            ((ViewHost)opener.host.getOwner().getContext()).getController().showError( new UserException( ioe ) );
        }
        catch( ContentException ie )
        {
            ((ViewHost)opener.host.getOwner().getContext()).getController().showError( new UserException( ie ) );
        }
    }
}
