package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Signals that an external command failed; records its directory, command
 * line and return value.
 */
@SuppressWarnings("serial")
public class ProcessFailedException extends IOException {

	private File directory;
	private int returnValue;
	private String[] command;
	
	public ProcessFailedException(File directory, String[] command,String reason, int returnValue){
		// The message includes directory, command line and return value so logs show the full
		// failing call.
		super(reason+", dir="+directory+", command="+Arrays.toString(command)+", retVal="+returnValue);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		this.directory = directory;
		this.command = command;
		this.returnValue = returnValue;
	}
	/**
	 * Returns the return value of the failed command.
	 */
	public int getReturnCode() {
		// Only the return value has a getter; directory and command appear only in the message.
		return returnValue;
	}
}
