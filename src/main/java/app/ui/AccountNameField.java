/*
 * Username field for the account page; its value is the account's current name string, read from
 * the storage node.
 */
package app.ui;

class AccountNameField extends AbstractStringProperty {

	final AccountPreferencesPage page;

	AccountNameField( AccountPreferencesPage page, String name, int fieldWidth ) { 
		super( page, name, fieldWidth );
		this.page = page;
	}

	@Override
    protected String readFrom(StorageNode account)
	{
        return account.getNameString();
	}

}
