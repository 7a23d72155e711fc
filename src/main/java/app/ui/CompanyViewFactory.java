/*
 * Stored location for a company view: it keeps the company key and, in createItem, looks the
 * company up through the session's controller to build a fresh CompanyView.
 */
package app.ui;

/**
 * Location that creates a company view
 * 
 */
class CompanyViewFactory extends ItemLocation {

	private final ElementKey companyKey;

	protected CompanyViewFactory(String name,
			ElementKey companyId) {
		super(name);
		this.companyKey = companyId;
	}

	public CompanyView createCompanyView(ItemKey session) {
		return new CompanyView(session, (CompanyEntity) session.getController().lookup(companyKey));
	}

	@Override
	public HomeSection getType() {
		return HomeSection.MY_COMPANIES;
	}

	@Override
	public AbstractFileItem createItem(ItemKey session) {
		return createCompanyView(session);
	}
}
