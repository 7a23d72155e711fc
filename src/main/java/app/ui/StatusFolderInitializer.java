package app.ui;

import java.io.File;
import java.io.IOException;

public class StatusFolderInitializer extends MenuAction
{
    @Override
    protected void performAction ( FileSelection selection, int id )
    {
        File statusDir = new File( System.getProperty( "user.home" ) + "/nimbra_status" );
        if ( !statusDir.exists() )
        {
            // The zip is only written when the folder did not exist yet. A write error is ignored.
            statusDir.mkdirs();
            try
            {
                StatusHttpServer.writeStatusZip( statusDir );
            }
            catch ( IOException e )
            {
            }
        }
    }

}
