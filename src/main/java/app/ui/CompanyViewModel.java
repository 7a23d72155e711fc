package app.ui;

/**
 * What is opened for a company: the company itself, or for a company known only by name, one of
 * its groups.
 */
public class CompanyViewModel {
	private final UserSession2 context;
	private final CompanyEntity company;
	private final Group2 group;

	public CompanyViewModel(UserSession2 context, CompanyEntity company) {
		this.context = context;
		this.company = company;
		this.group = null;
	}

	public CompanyViewModel(UserSession2 context, Group2 group) {
		this.context = context;
		this.company = null;
		this.group = group;
	}

	public UserSession2 getContext() {
		return context;
	}

	public CompanyEntity getCompany() {
		return company;
	}

	public Group2 getGroup() {
		return group;
	}
}
