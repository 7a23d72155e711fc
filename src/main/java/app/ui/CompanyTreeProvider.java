/*
 * Child provider that shows a company's groups under one labelled group folder and forwards
 * refresh and context to the company.
 */
package app.ui;

import java.util.List;

/**
 * Provides the groups of a company as children
 */
public class CompanyTreeProvider implements ChildProvider {

	private final CompanyEntity company;

	public CompanyTreeProvider(CompanyEntity company) {
		this.company = company;
	}

	public FolderView2[] listChildren(boolean forLoader) {
		List m;
		m = company.getGroups();
		return new FolderView2[] { new ItemGroup(Messages
				.getString("CompanyContext.groups"), m, true) };

	}
	
	/**
	 * Counts the groups themselves, not the single folder that listChildren returns.
	 */
	public int countChildren() {
		return company.getGroups().size();
	}

	public void refresh() {
		company.refresh();
	}

	public FolderType getContext() {
		return company.getContext();
	}
}
