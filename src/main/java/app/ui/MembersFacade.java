package app.ui;

import java.util.List;

/**
 * The members of a company: those of the company itself, or for a company known only by name,
 * those of its groups.
 */
public class MembersFacade {
	private final CompanyEntity company;
	private final DefaultName companyInfo;
	private final List<Group2> groups;

	public MembersFacade(CompanyEntity company) {
		this.company = company;
		this.companyInfo = null;
		this.groups = company.getGroups();
	}

	public MembersFacade(DefaultName companyInfo, List<Group2> groups) {
		this.company = null;
		this.companyInfo = companyInfo;
		this.groups = groups;
	}

	public CompanyEntity getCompany() {
		return company;
	}

	public DefaultName getCompanyInfo() {
		return companyInfo;
	}

	public List<Group2> getGroups() {
		return groups;
	}
}
