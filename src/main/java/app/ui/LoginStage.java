package app.ui;

/**
 * onboarding a user
 */
public class LoginStage extends TaskBuilder {
	
	// used to create proof
	private PrivateKey credentialRegistry;
	
	// used to identify
	private PublicKey identityProvider;

	private UserAccount account;
	private FileName2 config;
	private RecordBase loginState; // state after login
	
	private String password;
	private ElementKey keyStore;
	
	private String secret;
	
	private String tenantId;
	
	private boolean registrationMode; // true if created with tenant and secret
	

	/**
	 * Registration constructor: the tenant id and second secret are kept and later handed to the
	 * AccountRecord built after login.
	 */
	public LoginStage(final KeyTypeResolver indexer, AccessProviderImpl session, final UserAccount account, final FileName2 config, final ElementKey keyStore, String massPassword, String tenantId, String secret, KeyPair2 keyPair) {
		super(indexer, session);
		this.password = massPassword;
		this.keyStore = keyStore;
		this.account = account;
		this.config = config;
		this.identityProvider = keyPair.getPublicKey(); // identity provider
		this.credentialRegistry = keyPair.getPrivateKey(); // challenge (key pair)
		this.tenantId = tenantId;
		this.secret = secret; // store own secret here
		this.registrationMode = true;
	}

	/**
	 * Login-only constructor: tenant id and secret are set to empty strings, so the AccountRecord
	 * built after login receives them empty.
	 */
	public LoginStage(final KeyTypeResolver indexer, AccessProviderImpl session, final UserAccount account, final FileName2 config, final ElementKey keyStore, String secret, KeyPair2 keyPair) {
		super(indexer, session);
		this.password = secret;
		this.keyStore = keyStore;
		this.account = account;
		this.config = config;
		this.identityProvider = keyPair.getPublicKey(); // identity provider
		this.credentialRegistry = keyPair.getPrivateKey(); // challenge (key pair)
		
		this.tenantId = "";
		this.secret = "";
		this.registrationMode = false;
		// The profile built in createPayload copies the country from this account.
		assert account.getCountry() != null;
	}



	@Override
	protected TransactionPayload createPayload(final SessionContext privates, final OperationContext context) throws ServiceException {

		try {
			ElementKey providerKey = this.account.getKey();
			AllFriends friendships = new AllFriends(providerKey, privates, privates.getOutbox());
			Handle identity = account.getIdentity();
			ElementKey passwordIndex = privates.getOutbox().getKeyForType((byte) 1);

			// session depends on login mode
			Room room = new Room(context, this.registrationMode, this.keyStore, identity, this.password, passwordIndex,  providerKey,
					Clock2.now(), 
					this.credentialRegistry,
					friendships.getKeyAndData(),
					privates);
			
			// Runs after the Room is built, because it reads the owner and creation date from the
			// Room.
			room.setOwnerInfo(identity, room.getOwner(), room.getCreationDate());
			
			// set generated session owner
			friendships.setOwner(room);
				
			// profile depends not on registration mode
			GroupRecord profile = new GroupRecord(
					this.account, 
					this.config, 
					friendships.getEntry(),
					this.identityProvider,
					room);

			// Birth date and country are copied after construction, because the GroupRecord
			// constructor does not take them.
			profile.setBirthDate(this.account.getBirthDate());
			profile.setCountry(this.account.getCountry());
			
			// Profile, friendships and Room are registered with the context in this order, and
			// sendCompletion then adds the favourite.
			context.addCreated(profile);
			context.addCreated(friendships);
			context.addCreated(room);

			// Must run after the profile exists and before loginState is set. If it throws,
			// loginState keeps its previous value.
			this.sendCompletion(context, profile);
			
			// update current record type
			this.loginState = new AccountRecord(this.sourceKey(), 
					this.account, 
					passwordIndex, 
					this.tenantId,
					this.secret,
					this.account.getEmail());

			// InvalidFileNameException is wrapped in an unchecked exception, while
			// ElementException becomes the checked ServiceException.
			return new TransactionPayload(new ContentRecord1413(this.account.getIdentities()));
		} catch (InvalidFileNameException e) {
			throw new LinkedRuntimeException(e);
		} catch (ElementException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * Creates the favourite entry for a new profile and puts it first in the profile's access
	 * list.
	 */
	private void sendCompletion(final OperationContext context, final GroupRecord profile) throws ItemException {
		// create favourite entry for user
		FavoritesNode favourite = new FavoritesNode(profile);
		
		favourite.setOwnerInfo(this.account.getIdentity(), this.account.getKey(), favourite.getCreationDate());
		
		// A new profile is expected to have an empty access list, so the favourite ends up as its
		// only entry.
		assert profile.getAccessList().entries().isEmpty();
		
		// put the favourite at index 0
		profile.getAccessList().addEntryAt(favourite.getEntry(), 0);
		
		context.addCreated(favourite);
	}



	@Override
	protected AbstractRefRecord createRefRecord(AccessProviderImpl channel) {
		// Uses the loginState set by createPayload. If createPayload has not completed, the record
		// receives null or an older state.
		return new CertifiedRecord(this.loginState, channel);
	}

	@Override
	protected short getType() {
		// Type code of this task.
		return 101;
	}

}
