/*
 * Holds one welcome page's fixed texts, its index and an optional command, plus a current page and
 * page count that callers set to drive the progress text. The shorter constructors default the
 * index to 0 and the action to null.
 */
package app.ui;

public class WelcomePage extends RefreshController<RefreshListener2> {
	
	private final String title;
	private final String subtitle;
	private final String description;
	private final int index;
	/**
	 * Both counters start at 0, so before any setter runs getText reports the finished message.
	 */
	private int currentPage;
	private int pageCount;
	private final Command action;
	
	public WelcomePage(String title, String subtitle, String description) {
		this(title, subtitle, description, 0);
	}

	public WelcomePage(String title, String subtitle, String description, int index) {
		this(title, subtitle, description, index, null);
	}
	
	public WelcomePage(String title, String subtitle, String description, int index, Command action) {
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.index = index;
		this.action = action;
	}

	public String getText() {
		// For example, page 3 of 5 gives the progress text with 3 and 5, and page 5 of 5 gives the
		// finished message. A page beyond the count still gets the progress text.
		if (currentPage == this.pageCount) {
			return Messages.getString("WelcomeExperience.page.finished");
		}
		return Messages.getString("WelcomeExperience.page.text", currentPage, pageCount);
	}

	public String getTitle() {
		return this.title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getDescription() {
		return this.description;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
	public Command getAction() {
		return action;
	}

	public int getIndex() {
		return index;
	}
}
