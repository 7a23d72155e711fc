/*
 * Icon-creation dialog that always passes icon type 5 to the base class and replaces the header
 * with its own texts.
 */
package app.ui;

public class CreateUserIconFacade extends CreateIconFacade {

    public CreateUserIconFacade(UserSettings iconStorage) {
		super(iconStorage, (byte) 5);
	}


	@Override
	public ActionItem getHeader() {
        return new ActionItem(Messages.getString("CreateUserIconFacade.0"),
                Messages.getString("CreateUserIconFacade.1"));
    }

	
}
