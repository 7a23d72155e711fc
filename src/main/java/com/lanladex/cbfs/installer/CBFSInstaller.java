package com.lanladex.cbfs.installer;

import com.lanladex.cbfs.CallbackFileSystem;
import com.lanladex.cbfs.CbfsCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs the CBFS driver and its icon.
 */
public class CBFSInstaller 
{
	
	private static final Logger log = LoggerFactory.getLogger(CBFSInstaller.class);
	
	public static final String PRODUCT_NAME = "Lanladex";
	
	public static final String ICON_ID = "Lanladex";
	
	/**
	 * Ends with exit status 0 after a successful install and exit status 1 otherwise, so callers
	 * can tell success from failure by the exit code.
	 */
	public static void main(String args[]) 
	{
		CallbackFileSystem callbackFileSystem = null;
		try
		{
			callbackFileSystem = new CallbackFileSystem(new CbfsCallbacks());
			callbackFileSystem.init();
			log.info("Installing CBFS Driver....");
			// Installs the driver from the cab file under PRODUCT_NAME, passing the numeric
			// argument as given.
			callbackFileSystem.install("cbfs.cab", PRODUCT_NAME, true, 196609L);
			callbackFileSystem.installIcon("icon.ico", ICON_ID);
			// Not reached if install throws, so dispose is skipped on failure.
			callbackFileSystem.dispose();
			System.exit(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e) 
		{
			e.printStackTrace();
		}
		System.exit(1);
	}
	
}
