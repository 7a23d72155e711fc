/*
 * Footer for InfoErrorFacade whose details offer an internal "report" link, prefixed by a
 * proxy-settings link when the error has a feedback cause; persistence and collapsibility follow
 * the owner's error.
 */
package app.ui;

class ErrorReportAction extends RetryFooter {

	final InfoErrorFacade owner;

	ErrorReportAction(InfoErrorFacade owner, String text, String description, String icon) {
		super(text, description, icon);
		this.owner = owner;
	}

	@Override
	public String getDetails() {
		String report = Messages.getString("InfoErrorFacade.ShowReport",
				Messages.createLink(LinkTarget.INTERNAL, "report"));

		if (owner.hasDetails()) {
			// createLink's result is placed inside the opening tag, so it supplies the anchor's
			// attributes.
			String proxy = "<a " + Messages.createLink(LinkTarget.INTERNAL, "proxy") + ">"
					+ Messages.getString("InternetProxyPropertiesFacade.settings") + "</a>";

			return proxy + " / " + report;

		} else {
			return report;
		}
	}

	@Override
	public boolean isPersistent() {
		return owner.error.hasReportableChild();
	}

	@Override
	public boolean isCollapsible() {
		return owner.error.isReportable();
	}
}
