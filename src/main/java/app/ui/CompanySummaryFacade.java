package app.ui;

/**
 * Summary of a company known by its name.
 */
public class CompanySummaryFacade {
	private final UserSession2 context;
	private final DefaultName companyInfo;

	public CompanySummaryFacade(UserSession2 context, DefaultName companyInfo) {
		this.context = context;
		this.companyInfo = companyInfo;
	}

	public UserSession2 getContext() {
		return context;
	}

	public DefaultName getCompanyInfo() {
		return companyInfo;
	}
}
