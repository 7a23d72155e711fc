package app.ui;

/**
 * Creates the plain client records (user, host, licence, usage and transfer info) from their type codes.
 * Unknown types yield null.
 */
public class RecordFactory2 extends RecordFactory {
	public static void register() {
		RecordFactory.registerFactory(new RecordFactory2());
	}

	@Override
	public TypedMessage newRecord(short type) {
		switch (type) {
		case 2905:
			return new RetryState();
		case 2906:
			return new UserInfo2();
		case 2917:
			return new IntTripleRecord();
		case 2922:
			return new LocaleInfo();
		case 2924:
			return new StringIntIntRecord();
		case 2926:
			return new ContactStringsRecord();
		case 2927:
			return new LongByteFlagRecord();
		case 2936:
			return new FileTransferInfo();
		case 2939:
			return new ShareLinkInfo();
		case 2942:
			return new WebDownloadReport();
		case 2945:
			return new LicenseRecord();
		case 2946:
			return new HostInfo();
		case 2949:
			return new BlockSize();
		case 2952:
			return new AccountStringsRecord();
		case 2956:
			return new NodeFlags();
		case 2961:
			return new UsageStats();
		case 2967:
			return new UsageStatsRecord();
		case 2980:
			return new CommandMessage();
		case 2985:
			return new BlockLayout();
		}
		return null;
	}
}
