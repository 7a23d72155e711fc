package app.ui;

/**
 * Creates the error and status records the server sends (invalid input, protocol and account errors) from
 * their type codes.
 * Unknown types yield null.
 */
public class ServerRecordFactory extends RecordFactory {
	public static void register() {
		RecordFactory.registerFactory(new ServerRecordFactory());
	}

	@Override
	public TypedMessage newRecord(short type) {
		switch (type) {
		case 1811:
			return new MetaRequest();
		case 1821:
			return new InvalidEmailException();
		case 1841:
			return new NonExistingCompanyException();
		case 1847:
			return new CompanyRenameException();
		case 2402:
			return new InvalidFileNameException();
		case 2403:
			return new HeaderPacket();
		case 2404:
			return new ObjectPacket();
		case 2405:
			return new ErrorMessage();
		case 2406:
			return new WrongQuerySyntaxError();
		case 2407:
			return new ClosePacket();
		case 2409:
			return new NameTooShortException();
		case 2410:
			return new InvalidIdentityNameException();
		}
		return null;
	}
}
