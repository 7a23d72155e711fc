package app.ui;

/**
 * Redeems a business code for the company of a page, keeps the outcome as the page's status text
 * and loads the page again.
 */
class ChangeTask implements Runnable {

	final ManageCompanyPage page;
	final ActivationCode code;

	ChangeTask(ManageCompanyPage page, ActivationCode code) {
		this.page = page;
		this.code = code;
	}

	@Override
	public void run() {
		String status;
		try {
			UserSession2 session = page.context;
			ElementKey companyKey = (page.company != null ? page.company.getKey() : page.group.getKey()).getElement();
			session.getKeyRing().sendChannelAndWait(companyKey, code, session.getUserContext().getFilter());
			status = Messages.getString("ManageCompanyFacade.redeem.success");
		} catch (CompanyAlreadyRedeemedCodeException e) {
			status = Messages.getString("ManageCompanyFacade.redeem.error.alreadyUsed", code.toDisplayString());
		} catch (ContextErrorException e) {
			status = Messages.getString("ManageCompanyFacade.redeem.error.invalid", code.toDisplayString());
		} catch (SerializableException e) {
			status = Messages.getString("ManageCompanyFacade.redeem.error.general2", code.toDisplayString(), "");
		}
		page.statusText = status;
		page.loadState = TaskState.DONE;
		page.reload();
	}
}
