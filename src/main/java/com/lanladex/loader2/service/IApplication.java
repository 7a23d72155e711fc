package com.lanladex.loader2.service;

/**
 * A sub-application that the loader starts.
 */
public interface IApplication
{
	/**
	 * Starts the application.
	 * @param info the information about this application and its settings.
	 * @param argv the arguments given to the loader.
	 */
	public void launch(IApplicationInfo info, String argv[]);

	/**
	 * Runs a command handed to the running instance.
	 * @param args the command and its arguments.
	 * @return the answer to the caller.
	 */
	public String execute(String[] args);
}
