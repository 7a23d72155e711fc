/*
 * A command, labelled from the message bundle, that asks the ImageLookup service to open a fixed
 * web page on the current display.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class WelcomeSecureAction implements Command
{
    final WelcomePages owner;


    WelcomeSecureAction( WelcomePages owner )
    {

        this.owner = owner;
    }


    @Override
    public String getName()
    {
        return Messages.getString( "WelcomeExperience.secure.action" );
    }


    @Override
    public void execute()
    {

        ImageLookup os = FacadeApplication.getService( ImageLookup.class );

        // Display.getCurrent is null unless called on a UI thread.
        os.launchUrl( Display.getCurrent(), "http://www.cloudvault.example/en/learn/technology", false );
    }

}
