/*
 * Runnable that logs each named check with its index and an "ok" or "nok" outcome taken from the
 * harness result at the same index.
 */
package app.ui;

import org.slf4j.Logger;

class LogResultsTask
	implements Runnable
{
	final String[] names;
	final Logger logger;
	final TestHarness results;
	final DirectAccessService owner;

	LogResultsTask(DirectAccessService owner, String[] names, Logger logger,
		TestHarness results)
	{
		this.owner = owner;
		this.names = names;
		this.logger = logger;
		this.results = results;
	}

	@Override
	public void run()
	{
		// Results are read by position, so the harness must hold at least names.length results; a
		// line reads like "(2) login: nok".
		for (int i = 0; i < names.length; i++) {
			logger.info(
				"(" + i + ") " + names[i] + ": " + (results.getResult(i) ? "ok" : "nok"));
		}
	}
}
