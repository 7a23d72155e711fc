/*
 * Maps short record type codes to new, empty record objects, so a type code read from bytes can be
 * turned into an instance. register adds one factory to RecordFactory, and newRecord builds a
 * fresh object on each call.
 */
package app.ui;

public class ObjectFactory3 extends RecordFactory {

	public static void register() {
		// newRecord keeps no state, so a single registered instance serves every request.
		RecordFactory.registerFactory(new ObjectFactory3());
	}
	
	@Override
	public TypedMessage newRecord(short type) {
		
		// Every case returns a new instance, so no two callers share one; the codes agree with
		// each class's getType, as 306 for Account and 336 for Discount.
		switch (type) {
		case 1700: return new UserRecord();
		case 1701: return new PercentDiscount();
		case 1702: return new MessageRecord();
		case 1703: return new OwnedRecord();
		case 1704: return new NoteRecord();
		case 1705: return new SimpleEventKindC();
		case 1706: return new SimpleEventKindB();
		case 1707: return new SimpleEventKindA();
		case 1708: return new EmptyMessage();
		case 1709: return new OrderedUpdate();
		case 1710: return new CountedUpdate();

		// Account's no-arg constructor leaves its settings null; its getters create defaults
		// later.
		case 306: return new Account();
		case 321: return new Contact();
		case 335: return new Identified2();
		case 1827: return new Type1827Message();
		case 1828: return new Type1828Message();
		case 1829: return new Type1829Message();
		case 334: return new PartyRecord();
		case 319: return new UserQuota();
		case 329: return new IndividualQuota();
		case 324: return new DeviceQuota();
		case 325: return new GroupQuota();
		case 339: return new Timestamped();
		case 326: return new StoragePlan();
		case 340: return new EgRecord();
		case 303: return new GroupName();
		case 309: return new PendingList();
		case 308: return new Relation();
		case 314: return new RelationUpdate();
		case 318: return new RelationInvite();
		case 315: return new PaypalAccount();
		case 317: return new ReferralPurchase();
		case 313: return new Purchase();
		case 336: return new Discount();
		case 333: return new DiscountedSubscription();
		case 337: return new DiscountedItemMessage();
		case 332: return new SubscriptionBase();
		case 331: return new Vat();
		case 338: return new UserGroupKey();
		case 1806: return new BaseResponse();
		case 1807: return new ClientStatusPacket();
		case 1809: return new EmptyResponse();
		case 1838: return new CompanyPairReplyException();
		case 1839: return new CompanyPairErrorException();
		case 1840: return new CompanyNameTakenException();
		case 1843: return new CompanyAlreadyRedeemedCodeException();
		case 1837: return new GroupsLimitExceededException();
		case 1836: return new ServerMessage();
		case 1846: return new CompanyMigrationException();
		case 327: return new ItemRecord();
		case 8350: return new SuspicionEvent();
		case 316: return new PaypalTransactionId();
		case 301: return new UserAccount();
		case 2511: return new ItemFilter();
		case 2502: return new DisplaySettings();
		case 2510: return new ScanSettings();
		case 2520: return new LocalPath();
		case 2521: return new LanladexAccessRule();
		case 1824: return new PayloadMessage();
		case 1815: return new TextMessage();
		// An unknown code gives null rather than an exception.
		default:
			return null;
		}
	}

}
