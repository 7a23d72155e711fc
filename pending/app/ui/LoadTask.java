package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the details, groups and members of a company page in the background and ends its
 * loading state; a failure is kept on the page.
 */
public class LoadTask implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(LoadTask.class);

	private final ManageCompanyPage page;

	LoadTask(ManageCompanyPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		try {
			page.fetch();
		} catch (FailureMessage e) {
			fail(e);
		} catch (ContentException e) {
			fail(e);
		} catch (ConnectionException e) {
			fail(e);
		} finally {
			page.loading = false;
		}
	}

	private void fail(Exception e) {
		log.warn("loading company page failed", e);
		page.error = e;
	}
}
