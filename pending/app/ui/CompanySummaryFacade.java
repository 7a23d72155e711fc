package app.ui;

/**
 * Summary of a company known by its name.
 */
public class CompanySummaryFacade {
	private final AppContext context;
	private final DefaultName companyInfo;

	public CompanySummaryFacade(AppContext context, DefaultName companyInfo) {
		this.context = context;
		this.companyInfo = companyInfo;
	}

	public AppContext getContext() {
		return context;
	}

	public DefaultName getCompanyInfo() {
		return companyInfo;
	}
}
