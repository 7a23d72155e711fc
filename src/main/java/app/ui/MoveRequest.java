/*
 * Base class for a request to install or update a component. It records the component name and the
 * update and mandatory flags, downloads a file through the application's proxy into a temporary
 * file, and verifies that file against an MD5 hex string. startInstallation runs an
 * InstallRunnable on a new thread. Subclasses supply the install steps, the error text, the driver
 * type and the total work for the progress monitor.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class MoveRequest
{

	private String ofWhat;

	private boolean isUpdate = false;

	private boolean mandatoryUpdate = true;

	private boolean installationStarted = false;

	/**
	 * Package-visible and not written by this class.
	 */
	boolean finished = false;

	public MoveRequest( String ofWhat, boolean isUpdate, boolean isMandatory )
	{
		this.ofWhat = ofWhat;
		this.isUpdate = isUpdate;
		mandatoryUpdate = isMandatory;
	}

	public String getComponentName()
	{
		return ofWhat;
	}

	public boolean isUpdate()
	{
		return isUpdate;
	}

	public boolean isMandatoryUpdate()
	{
		return mandatoryUpdate;
	}

	public boolean isLanladexRestartNeeded()
	{
		return false;
	}

	public String getAvailableVersion() {
		return "";
	}
	
	protected void checkFile( File f, String md5 ) throws IOException, DigestException, NoSuchAlgorithmException
	{
		// The file is read in 2048-byte chunks, so large files are digested without loading them
		// whole.
		byte[] buffer = new byte[2048];
		byte[] digest;
		String dig;
		InputStream fin;
		MessageDigest d;
		int read;

		fin = new FileInputStream( f );
		try
		{
			d = MessageDigest.getInstance( "MD5" );
			do
			{
				read = fin.read( buffer );
				// A read can return 0 bytes; only -1 ends the loop.
				if( read > 0 )
				{
					d.update( buffer, 0, read );
				}
			} while( read != -1 );
			digest = d.digest();

			StringBuffer sb = new StringBuffer();
			for( int i = 0; i < digest.length; ++i )
			{
				// Pads each byte to two lowercase hex digits: 0x0A gives "00a"? No: "0" + "a" is
				// "0a", whose last two characters are "0a", and 0xFF gives "0ff", trimmed to "ff".
				// The md5 argument must therefore be 32 lowercase hex characters to match.
				String hex = "0" + Integer.toHexString( (0xFF & digest[i]) );
				sb.append( hex.substring( hex.length() - 2 ) );
			}
			dig = sb.toString();
			// On a mismatch the file is left in place and the caller receives a DigestException.
			if( !md5.equals( dig ) )
				throw new DigestException();
		}
		finally
		{
			fin.close();
		}
	}

	protected File download( CancellableMonitor m, String what, String as ) throws IOException
	{
		File sifile = getTempFile( as );
		
		// The downloaded file is removed when the JVM exits, even if nothing deletes it sooner.
		sifile.deleteOnExit();
		Proxy proxy = new ProxySettings( AppManager.getApplicationInfo() ).toProxy();
		// The connection is opened before the output file, and the finally block below closes it
		// even when creating the output file fails.
		InputStream i = new URL( what ).openConnection( proxy).getInputStream();
		
		
		FileOutputStream o = null;
		try
		{
			o = new FileOutputStream( sifile );
			StreamCopier.copyWithMonitor( i, o, m );
		}

		finally
		{
			// The nested finally closes the output stream even when closing the input stream
			// throws.
			try
			{
				i.close();
			}
			finally
			{
				if( o != null )
					o.close();
			}
		}

		return sifile;
	}

	private  File getTempFile( String as ) throws IOException
	{
		return SettingsHolder.getInstance().getSettings().tempFile(as);		
	}

	public boolean isInstallationStarted()
	{
		return installationStarted;
	}

	public void startInstallation( CancellableMonitor m )
	{
		// The flag is set before the thread starts, so isInstallationStarted reports true as soon
		// as this method returns.
		installationStarted = true;
		( new Thread( new InstallRunnable( this, m ), "SIInstaller" ) ).start();
	}

	protected abstract String getErrorMessage();

	protected abstract void install( CancellableMonitor m ) throws IOException, InterruptedException, TaskAbortException;

	public abstract DriverType getType();

	public abstract long getTotalWork();

}
