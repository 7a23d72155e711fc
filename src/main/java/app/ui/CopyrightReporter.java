/*
 * Prompts for free text, takes every token that starts with "http", resolves each one to a file
 * item and flags it with the "dmca" reason unless it is already blocked. Each outcome and each
 * failure is only logged, so one bad link never stops the rest of the text from being handled.
 */
package app.ui;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyrightReporter extends MenuAction
{
    private static final Logger log = LoggerFactory.getLogger( CopyrightReporter.class );


    @Override
    protected void performAction ( FileSelection selection, int id ) throws InterruptedException, TaskAbortException
    {
        DeviceField devfield = new DeviceField(
                "Report many copyright links",
                "Paste any text here. Nimbra will try to parse the text for links and block every file it finds. Links must not contain spaces and start with http. See log for what's happening." );
        devfield.setMultiline( true );
        String text = FacadeApplication.getRootApp().promptText( getShell(), devfield );
        // Carriage return, line feed, space and double quote all split tokens, so quoted links or
        // links one per line come out bare, while a link containing a space is cut into pieces.
        String delimiters = "\r\n \"";
        StringTokenizer strtok = new StringTokenizer( text, delimiters );
        while ( strtok.hasMoreTokens() )
        {
            String line = strtok.nextToken();
            // Only the start of the token is checked, so "https" links pass as well, and a token
            // with any text before the scheme is skipped.
            if ( line.startsWith( "http" ) )
            {
                log.info( "Found link in text: " + line );
                try
                {
                    LocationResolver resolver = new LocationResolver( getViewer(), line );
                    resolver.resolve();
                    // A null item means the link resolved to something other than a file, which
                    // only gets the warning below.
                    AbstractFileItem2 item = resolver.getCurrentItem();
                    if ( item != null )
                    {
                        // The item is refreshed and awaited before its blocked flag is read, so
                        // the check below sees its current state rather than a cached one.
                        item.refresh();
                        item.awaitReady( 10000 );
                        if ( !item.isBlocked() )
                        {
                            String result = new FlagSubmission( item ).flag( "dmca", "", true );
                            log.info( "Blocked " + item + ", server answer: " + result );
                        }
                        else
                        {
                            log.info( "Already blocked: " + item );
                        }
                    }
                    else
                    {
                        log.warn( line + " is not a file" );
                    }
                }
                catch ( ServiceException2 e )
                {
                    log.warn( line + " not accessible" );
                }
                catch ( UrlException e )
                {
                    log.warn( line + " invalid" );
                }
                catch ( NoMatchFoundException e )
                {
                    log.warn( line + " not found" );
                }
                catch ( UserException e )
                {
                    log.warn( line + " could not be blocked", e );
                }
            }
        }

    }
}
