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
            // The zip is only written when the folder did not exist yet. On a write error the
            // partial zip and the folder are removed, so a later run tries again.
            statusDir.mkdirs();
            try
            {
                StatusHttpServer.writeStatusZip( statusDir );
            }
            catch ( IOException e )
            {
                log.error( "could not write the status zip", e );
                new File( statusDir, "lanladex_status.zip" ).delete();
                statusDir.delete();
            }
        }
    }

}
