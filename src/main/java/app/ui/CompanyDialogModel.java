/*
 * Backs the create-company dialog. Both fields start at localized placeholder texts, and
 * createCompany registers the company with an activation code. When the session returns an id and
 * a host is present, the new company is looked up and CreateCompanyTask2 is queued through
 * asyncExec to open it in the host's browser state. buildCompanyCreator may be called only after
 * that, since it needs createdCompany.
 */
package app.ui;

public class CompanyDialogModel
	extends DialogBase
{

	private UserSession2 session;

	private String companyName;
	private String businessCode;

	/**
	 * Read by CreateCompanyTask2 when the queued task runs.
	 */
	BrowserContext host;

	/**
	 * Null until createCompany has looked up the registered company.
	 */
	CompanyEntity createdCompany = null;

	public CompanyDialogModel(BrowserContext host)
	{

		companyName = getDefaultCompanyName();
		businessCode = getDefaultBusinessCode();

		this.session = host.getSession();
		this.host = host;

	}

	public String getDefaultCompanyName()
	{
		return Messages.getString("CreateCompanyFacade.initialCompanyName");
	}

	public String getDefaultBusinessCode()
	{
		return Messages.getString("CreateCompanyFacade.initalBusinessCode");
	}


	public ManageCompanyPage buildCompanyCreator()
	{
		assert (createdCompany != null);
		return new ManageCompanyPage(session, createdCompany, 1);
	}


	public void createCompany()
		throws UserException, InterruptedException
	{
		assert (isValid());

		try {
			DefaultName name = new DefaultName(companyName);

			ElementKey createdId = null;
			// A code is parsed and used only if it was actually entered, meaning it is non-empty
			// and differs from the placeholder.
			if (businessCode.length() > 0 && !businessCode.equals(getDefaultBusinessCode())) {
				ActivationCode licenseCode = new ActivationCode(businessCode);
				createdId = session.addCompanyWithCode(name, licenseCode);
			}
			else {
				assert (false);
				createdId = session.addCompany(name);
			}

			// Without an id or a host nothing is opened, and createdCompany stays null.
			if ((createdId != null) && (host != null)) {
				createdCompany = (CompanyEntity) session.getSyncController().lookup(createdId);
				FacadeApplication.asyncExec(new CreateCompanyTask2(this));
			}
		}
		catch (InvalidFileNameException e) {
			throw new RuntimeException("should not occur");
		}
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public void setBusinessCode(String businessCode)
	{
		this.businessCode = businessCode;
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("CreateCompanyFacade.title");
	}

	@Override
	public ActionItem getHeader()
	{
		return new ActionItem(Messages.getString("CreateCompanyFacade.header"),
			Messages.getString("CreateCompanyFacade.sub"));

	}

	@Override
	public Footer createFooter()
	{
		return new Footer(DialogMessages.getAddText(), DialogMessages.getTextOne());
	}

	private boolean hasUserInput()
	{
		// Both fields must be non-empty and changed from their placeholders before validate checks
		// anything.
		return companyName.length() > 0 && !companyName.equals(getDefaultCompanyName())
			&& businessCode.length() > 0 && !businessCode.equals(getDefaultBusinessCode());
	}

	public ValidationResult validate()
	{
		if (hasUserInput()) {
			if (!isCompanyNameValid(companyName)) {
				return new ValidationResult(MessageLevel.ERROR, Messages.getString(
					"CreateGroupFacade.companyName.invalid", 3));
			}

			// The message shows the expected code format as an example.
			if (businessCode.length() > 0 && !isBusinessCodeValid(businessCode)) {
				return new ValidationResult(MessageLevel.ERROR, Messages.getString(
					"AddCompanyFacade.status.invalidCode", "ABCD-EFGH-IJKL-MNOP"));
			}
		}

		return null; // no error

	}

	public boolean isValid()
	{
		// Unlike validate, this does not skip untouched fields: the placeholder code is always
		// rejected here.
		return isCompanyNameValid(companyName) && !businessCode.equals(getDefaultBusinessCode())
			&& isBusinessCodeValid(businessCode);
	}

	private static boolean isBusinessCodeValid(String businessCode)
	{
		// Only the characters left by ActivationCode.normalize are counted; 16 or more pass.
		return ActivationCode.normalize(businessCode).length() >= 16; // Minimum length
	}

	private static boolean isCompanyNameValid(String companyName)
	{
		try {
			new DefaultName(companyName);
			return true;
		}
		catch (InvalidFileNameException ignore) {
			return false;
		}
	}

}
