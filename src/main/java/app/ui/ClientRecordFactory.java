package app.ui;

/**
 * Creates the client report and info messages (login, usage, locale, share link and device messages) from
 * their type codes.
 * Unknown types yield null.
 */
public class ClientRecordFactory extends RecordFactory {
	public static void register() {
		RecordFactory.registerFactory(new ClientRecordFactory());
	}

	@Override
	public TypedMessage newRecord(short type) {
		switch (type) {
		case 2901:
			return new UserProfileMessage();
		case 2903:
			return new MachineLoginReport();
		case 2909:
			return new LevelReport();
		case 2910:
			return new TokenReport();
		case 2912:
			return new NumberedText();
		case 2914:
			return new AddressReport();
		case 2915:
			return new CountMessage();
		case 2916:
			return new SystemInfoReport();
		case 2919:
			return new TimeRange();
		case 2920:
			return new GroupJoin();
		case 2921:
			return new TimeOffset();
		case 2925:
			return new SensorReport();
		case 2928:
			return new AddressLocation();
		case 2935:
			return new FeatureReport();
		case 2937:
			return new LanguageReport();
		case 2938:
			return new FlagValueMessage();
		case 2940:
			return new LegacySeconds();
		case 2950:
			return new ClientInfo();
		case 2953:
			return new ClientLevel();
		case 2954:
			return new SessionInfo();
		case 2957:
			return new IdMessage();
		case 2958:
			return new ActionMessage();
		case 2959:
			return new AggregateMessage();
		case 2960:
			return new SessionReport();
		case 2962:
			return new StatusMessage();
		case 2963:
			return new TransferMessage();
		case 2964:
			return new AddressLocationV2();
		case 2965:
			return new AddressMessage();
		case 2968:
			return new Seconds();
		case 2969:
			return new ValueReport();
		case 2970:
			return new EmailRecord();
		case 2971:
			return new ContactRecord();
		case 2972:
			return new AttributeRecord();
		case 2973:
			return new FileMetadataMessage();
		case 2974:
			return new ConfigPacket();
		case 2975:
			return new ShareLinkRequest();
		case 2976:
			return new DeviceInfoMessage();
		case 2977:
			return new ShareLinkResponse();
		case 2979:
			return new AccountDetailsMessage();
		case 2982:
			return new QuotaInfoMessage();
		case 2983:
			return new NameAttributesMessage();
		case 2984:
			return new ReportSet();
		case 2986:
			return new CrashReport();
		}
		return null;
	}
}
