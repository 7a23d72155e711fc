package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the details, groups and members of a company page in the background and ends its
 * loading state; a failure is kept on the page. While it runs, the page shows it as an info
 * message.
 */
public class LoadTask extends ValidationResult implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(LoadTask.class);

	private final ManageCompanyPage page;

	LoadTask(ManageCompanyPage page) {
		super(MessageLevel.INFO, Messages.getString("ManageCompanyPage.Loading"));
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
			// A reload may have started a newer task meanwhile; only this one is cleared.
			if (page.getTask() == this) {
				page.clearTask();
			}
		}
	}

	private void fail(Exception e) {
		log.warn("loading company page failed", e);
		page.error = e;
	}
}
