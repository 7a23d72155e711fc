package app.ui;

/**
 * A read-only display of the account name. It does not override writeTo.
 */
class AccountNameField extends AbstractStringProperty {

	final AccountPreferencesPage page;

	AccountNameField( AccountPreferencesPage newAccountPage2, String name, int fieldWidth ) { 
		super( newAccountPage2, name, fieldWidth );
		this.page = newAccountPage2;
	}

	@Override
    protected String readFrom(StorageNode account)
	{
        return account.getNameString();
	}

}
