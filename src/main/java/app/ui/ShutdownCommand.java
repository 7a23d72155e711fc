/*
 * Console command that shuts the application down through AppManager and returns an empty
 * ApiMessage; it does not use its arguments or output stream.
 */
package app.ui;

import com.lanladex.api.ApiMessage;

import java.io.PrintStream;

class ShutdownCommand extends Command2
{
    final MessageLog owner;
    
    ShutdownCommand( MessageLog owner, String name )
    {
        super( name );
        this.owner = owner;
    }

    @Override
    protected ApiMessage runCommand( CommandArgs args, PrintStream out )
    {
        AppManager.shutdown();
        return new ApiMessage();
    }
    
    @Override
    public String getHelp()
    {
        return "Same as 'shutdown'."; //$NON-NLS-1$
    }

}
