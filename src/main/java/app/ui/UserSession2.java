/*
 * Sets up and tears down a logged-in user's session, and offers static helpers for login rate
 * limiting, account creation, invitations and companies. The constructor builds the UserSession
 * context, then a UserSessionHandler bound to the account's room, the relay and listeners. It
 * posts the language report and login event, then refreshes the node space and activates the
 * owner's tree node. dispose removes the global and queue listeners, posts the logout event and
 * releases the sender, converter, group view and context. Rate-limit state is static, so every
 * session in the process shares it. Most other members delegate to serviceContext, the sync
 * controller or the node space.
 */
package app.ui;

import java.io.IOException;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSession2 {
	private final static Logger log = LoggerFactory.getLogger(UserSession2.class);
	private Session2 syncController;
	private AppContext3 accountHandle;
    private LinkBatcher sessionHandler;
	private EventRelay keyCache;
	private SessionListener sessionListener;
	/**
	 * Converter over the node space, created in the constructor and disposed and nulled in
	 * dispose. getLegacyClearance still exposes it.
	 */
	@Deprecated
	private FragmentBlobConverter clearanceLists;
	private ItemListView groupManager;
	private VerifyEmailMessageManager verifyEmailMessages;
	private XmlMessageFactory clientMessages;
	/**
	 * Created with the session and never replaced, so getServerInfo always returns the same
	 * instance.
	 */
	private final ServerInfo serverInfo = new ServerInfo();
	private final BillingServices billingServices = new BillingServices();

	/**
	 * Per-session context that most accessors delegate to. It is built first in the constructor
	 * and disposed last.
	 */
	final UserSession serviceContext;
	/**
	 * Times of the latest login attempts, oldest first, never more than three. It is created on
	 * the first recordAttempt.
	 */
	private static LinkedList<Long> recentAttempts = null;
	/**
	 * While true, canAttempt always allows an attempt. dispose clears it.
	 */
	public static boolean bypassRateLimit = false;
	/**
	 * A non-null value also lifts the rate limit. dispose resets it to null.
	 */
	public static String pendingCode = null;

	/**
	 * Uses no result listener and auth false, so the session gets the empty group view.
	 */
	public UserSession2(AppContext3 appContext, StampGenerator indexer, LoginRequest user) throws IOException, InterruptedException, UserException {
		this(appContext, indexer, user, null, false);
	}

	public UserSession2(AppContext3 appContext, StampGenerator indexer, LoginRequest user, ResultListener3 handler, boolean auth) throws IOException, InterruptedException, UserException {
		// The domain queue supplies the event queue for the context and the handler list that the
		// sync controller joins.
		CacheSession lock = DomainApplication.getQueue();
		AppContext2 appQueue = lock.getEventQueue();

        // The context must exist before the handler, relay and room lookups below, because they
        // all read from it.
        this.serviceContext = new UserSession(appContext, indexer, appQueue, handler, user);
		this.accountHandle = appContext;
		Room room = serviceContext.getAccount();
		this.syncController = new UserSessionHandler(this, room, serviceContext);
		// The controller is registered with the context and added as a listener on the queue's
		// handler. dispose removes the queue listener.
		registerHandler(syncController);
		lock.getHandler().addListener(syncController);

        this.keyCache = new EventRelay(serviceContext);

		final String language = appContext.getConfig().getLanguageSettings().getLanguageCode();

        // Posts the user's language code, keyed by the room owner's numeric id.
        LanguageReport statusMessage = new LanguageReport(room.getOwner().toLong(), language);
        RequestDispatcher.post(statusMessage);

        // Only an authorized session gets a working group view. Otherwise an empty view is
        // assigned, so groupManager is never null afterwards and dispose can call it unchecked.
        if (auth)
        {
        	this.groupManager = new ItemListViewAdapter(serviceContext);
        }
        else
        {
        	this.groupManager = new EmptyItemListView();
        }

        // The listener is registered globally, and dispose removes it again.
        this.sessionListener = new SessionListener(syncController);
        DefaultHandlerRegistry.getInstance().add(sessionListener);

		// Posts the login event with this session and its node space before the converter is built
		// and the node space refreshed.
		UserSession3.eventBus().postEvent(AppEvent.USER_LOGGED_IN, this, syncController.getNodeSpace());
		this.clearanceLists = new FragmentBlobConverter(syncController.getNodeSpace());
		syncController.getNodeSpace().refresh();
		// The account's clearance lists unlock what its friends and groups grant it, whatever page opens first.
		((FolderItem2) syncController.lookup(syncController.getNodeSpace().getOwner())).getTreeNode().activate();
		// A failure to refresh the room's external members is only logged and does not abort the
		// session.
		try {
			room.getExternalMembers().refresh(room.getHost(), room);
		} catch (Exception e) {
			log.error("Unable to load user's GroupClearanceLists ", e);
		}
	}

	public Session2 getSyncController() {
		return syncController;
	}

	/** The session model, which resolves the addresses of folder owners. */
	public Session2 getMailer() {
		return syncController;
	}

	/**
	 * Appends the current time, then drops the oldest entry once more than three are held, so the
	 * list always keeps the last three attempts.
	 */
	public static void recordAttempt() {
		if (recentAttempts == null) {
			recentAttempts = new LinkedList<Long>();
		}
		recentAttempts.addLast(Clock.milliTime());
		if (recentAttempts.size() > 3) {
			recentAttempts.removeFirst();
		}
	}

	// at most three attempts within one minute, unless bypassed or a code is pending
	public static boolean canAttempt() {
		if (bypassRateLimit || pendingCode!=null) {
			return true;
		}
		// With fewer than three recorded attempts the user may always try. With three, the oldest
		// must be at least 60,000 ms old. For example, attempts at 0, 10 and 20 seconds block
		// until the 60-second mark, when the first one ages out.
		if (recentAttempts == null || recentAttempts.size() < 3) {
			return true;
		}
		return (Clock.milliTime() - recentAttempts.getFirst().longValue()) >= 60 * 1000;
	}

	public static String getPendingCode() {
		return pendingCode;
	}

	public synchronized SessionManager getStatus() {
		return serviceContext.getSessionRegistry();
	}

	/**
	 * Saves the current login name as the default account. If saving throws ContentException, the
	 * stored default is deleted instead of being left as it was.
	 */
	public void startSession() {
		try {
			DefaultAccount.saveDefault(new DefaultAccount(syncController.getUser().getLoginName()));
		} catch (ContentException ix) {
			DefaultAccount.deleteDefault();
		}
	}

	/**
	 * The GuardedSender is built on the first call only, and only that call adds its key pair.
	 * Later calls, including every bindContent after the first, change nothing.
	 */
	void initHandler(KeyPair pair) {
	    if (sessionHandler == null) {
    	    sessionHandler = new GuardedSender(this, Network.getInstance(), serviceContext.getAccount().getFilter());
    	    sessionHandler.add(pair);
	    }
	}

	public synchronized void dispose(boolean auth) {
		// The static overrides are reset first, so the next login starts with the normal rate
		// limit.
		bypassRateLimit = false;
		pendingCode = null;

        UserSession3.eventBus().postEvent(AppEvent.USER_LOGGED_OUT, this);

        DefaultHandlerRegistry.getInstance().remove(sessionListener);
        DomainApplication.getQueue().getHandler().removeListener(syncController);
        // The sender exists only after initHandler has run, so it may be null here. The sender and
        // the converter are both nulled after disposal, so a second dispose skips them.
        if (sessionHandler != null) {
            sessionHandler.dispose();
            sessionHandler = null;
        }
        if (clearanceLists != null) {
            clearanceLists.dispose();
            clearanceLists = null;
        }
        groupManager.dispose();
        serviceContext.dispose(true);
	}

	/**
	 * Checks the password, rejects a group code that is already activated, then creates the
	 * account through a ServiceDispatcher. An IOException becomes a generic UserException, and an
	 * ExpiringException is told to ignore first. A UserException with a TextMessage or
	 * TextMessage2 in its cause chain is rewrapped with a specific message; any other is rethrown
	 * unchanged.
	 */
	public static void createAccount(KeyPair2 keyPair, UserAccount account, FileName2 userInfo, String password, String verify, String code) throws UserException {
		try {
			validateNewAccount(password, password);
			if (isCodeInUse(code)) {
				throw new UserException(Messages.getString("Error.buying.redeem.groupCodeInPrefs", code), false);
			}
			TaskDispatcher services = new ServiceDispatcher(Network.getInstance());
			createAccountWith(services, keyPair, account, userInfo, password, verify, code);
		} catch (IOException e) {
			if (e instanceof ExpiringException) {
				((ExpiringException) e).ignore();
			}
			throw new UserException(Messages.getString("Error.UserServices.4"), e);
		} catch (UserException p) {
			Throwable e = p;
			// Walks at most ten causes below p, so a very deep chain stops after ten. The first
			// TextMessage or TextMessage2 found decides the message.
			for (int i = 0; ((e = e.getCause()) != null) && i < 10; i++) {
				if (e instanceof TextMessage) {
					throw new UserException(Messages.getString("Error.UserServices.5"), p, false);
				}
				if (e instanceof TextMessage2) {
					throw new UserException(Messages.getString("Error.UserServices.6"), p, false);
				}
			}
			throw p;
		}
	}

	/**
	 * Fills in the country from the service and resolves the code's container when a code is
	 * given, so its owner can be passed on. It then builds the account with a LoginStage. A
	 * ServiceException whose cause is a BaseResponse is rethrown wrapping that cause; any other
	 * ServiceException becomes the generic creator error.
	 */
	private static void createAccountWith(TaskDispatcher services, KeyPair2 keyPair, UserAccount accountInfo, FileName2 profile, String password, String verify, String code) throws UserException, ChainedIOException {
		ServiceClient user = new ServiceClient(Network.getInstance());
		try {
			accountInfo.setCountry(user.fetchState());
			// With no code there is no container, so LoginStage receives a null owner.
			Container2 container = (code == null) ? null : user.fetchContainer(new Identifier(code));
			StampGenerator id = DomainApplication.getIndexer();
			LoginStage creator = new LoginStage(id, CryptoFactory.newSigner(), accountInfo, profile, container == null ? null : container.getOwner(), password, verify, code, keyPair);
			creator.build(services);
		} catch (ServiceException ex) {
			if (ex.getCause() instanceof BaseResponse) {
				throw new UserException(ex.getCause(), false);
			}
			throw new UserException(Messages.getString("Error.Creator.1"), ex);
		} catch (LinkageError ex) {
			// The signer's key could not be read, so the account is not signed for.
			throw new UserException(Messages.getString("Error.Creator.1"), ex);
		}
	}

	/**
	 * An empty code is never in use and skips the network call. A ChainedIOException is swallowed,
	 * so a failed check reports false and createAccount goes on.
	 */
	public static boolean isCodeInUse(String code) {
		boolean result = false;
		try {
			if (!app.ui.StringUtil.isEmpty(code)) {
				ServiceClient user = new ServiceClient(Network.getInstance());
				result = user.isActivated(new ActivationCode(code));
			}
		} catch (ChainedIOException i) {
		}
		return result;
	}

	/**
	 * The mismatch check runs before the length check, so a short mismatched pair reports the
	 * mismatch. A password of six or more characters passes: "abcdef" passes, "abcde" fails.
	 */
	public static void validateNewAccount(String password, String verify) throws UserException {
		if (!password.equals(verify)) {
			throw new UserException(Messages.getString("Error.CreateAccountWizardFacade.6"), false);
		}
		if (password.length() < 6) {
			throw new UserException(Messages.getString("Error.UserInfo.5"), false);
		}
	}

	/**
	 * Creates three key pair generator threads up front. The first supplies the clearance pair
	 * sent with the group name, and the other two go to the CreateTransaction. Auto acceptance
	 * allocates the group id with key type 13, all others with type 12. A non-null password also
	 * posts a group-secret-link flag for the group's admin. IOException, ServiceException and
	 * InvalidFileNameException all become the same Acceptor UserException.
	 */
	private ElementKey acceptInvitationInternal(LongFileName address, boolean auto, boolean admin, boolean authorize, Password2 password, boolean lock) throws InterruptedException, UserException, TextMessage, LettersMessage,
			TextMessage2 {
		KeyPairGeneratorThread[] factory = new KeyPairGeneratorThread[3];
		for (int i = 0; i < factory.length; i++) {
			factory[i] = new KeyPairGeneratorThread();
		}
		try {
			byte group_type = 12;
			if (auto) {
				group_type = 13;
			} else {
				if (lock) {
					group_type = 12;
				} else {
					group_type = 12;
				}
			}
			ElementKey groupId = DomainApplication.getIndexer().getKeyForType(group_type);
			Room room = serviceContext.getAccount();
			GroupName name = new GroupName(groupId, room.getOwner(), address, lock);

			KeyPair2 clearance = factory[0].awaitPair();
			// runTask must finish before the transaction is built, so the transaction starts only
			// after the group name and clearance key have been sent.
			runTask(name, clearance.getPublicKey(), room.getFilter());

			CreateTransaction request = new CreateTransaction(serviceContext, factory[1], factory[2], name, authorize, admin, password, clearance);
			// The transaction is registered without blocking and then awaited, so this method
			// returns only after it completes.
			request.registerNonBlocking();
			request.awaitCompletion();

			if (password != null) {
				NodeFlags msg = new NodeFlags(name.getAdmin().toLong(), (byte) ShareLinkType.GROUP_SECRET_LINK.ordinal());
				RequestDispatcher.post(msg);
			}
			return groupId;
		} catch (IOException e) {
			throw new UserException(Messages.getString("Error.Acceptor.0"), e);
		} catch (ServiceException ex) {
			throw new UserException(Messages.getString("Error.Acceptor.0"), ex);
		} catch (InvalidFileNameException i) {
			throw new UserException(Messages.getString("Error.Acceptor.0"), i);
		}
	}

	/**
	 * Sends the group name and key through the key ring, passing the room's filter, then calls
	 * executeChecked on the same VoidTask the send was given.
	 */
	public void runTask(GroupName name, PublicKey key, AccessProviderImpl security) throws IOException, InvalidFileNameException, TextMessage, LettersMessage, TextMessage2 {
		VoidTask request = new VoidTask();
		serviceContext.getKeyRing().sendGroupName(request, name, key, security);
		request.executeChecked();
	}

	/**
	 * Non-auto, unlocked acceptance that never authorizes. A non-null password also posts the
	 * secret-link flag.
	 */
	public ElementKey acceptInvitation(LongFileName address, boolean admin, Password2 password) throws InterruptedException, UserException, TextMessage, LettersMessage, TextMessage2 {
		return acceptInvitationInternal(address, false, admin, false, password, false);
	}

	/**
	 * Auto acceptance with no password, so no secret-link flag is posted.
	 */
	public ElementKey acceptInvitationDirect(LongFileName address, boolean admin) throws InterruptedException, UserException, TextMessage, LettersMessage, TextMessage2 {
		return acceptInvitationInternal(address, true, admin, false, null, false);
	}

	/**
	 * Rejects an address whose name equals the company name, then sends the company info with the
	 * redemption code and awaits the result. Only when the returned flag is true does it accept
	 * the invitation as a locked group and send the company info for the new group id. Code errors
	 * map to localized messages. The declared checked exceptions pass through unchanged, and a
	 * SerializableException is wrapped in a RuntimeException.
	 */
	@Deprecated
	public ElementKey manageGroup(LongFileName address, DefaultName info, ActivationCode redemptionCode) throws InterruptedException, InvalidFileNameException, UserException, CompanyNameTakenException, CompanyPairErrorException,
			TextMessage, LettersMessage, TextMessage2 {
		try {
			if (address.getName().equals(info.getName()))
				throw new CompanyNameTakenException(info);
			ServiceClient user = serviceContext.getKeyRing();

			ProgressFuture transfer = new ProgressFuture();
			user.sendInfo(transfer, redemptionCode, info);
			transfer.awaitResult();
			// A false flag stops here with a user error, before any group is created.
			if (!transfer.awaitFlag()) {
				throw new UserException(Messages.getString("ManageGroupFacade.basePackNeeded"), false);
			}
			ElementKey groupId = acceptInvitationInternal(address, false, false, false, null, true);
			user.sendCompanyInfoAndWait(groupId, redemptionCode, info, getSyncController().getNodeSpace().getFilter());
			return groupId;
		} catch (ContentException i) {
			throw new UserException(Messages.getString("Error.Acceptor.0"), i);
		} catch (ChainedIOException ce) {
			throw new UserException(Messages.getString("Error.Acceptor.0"), ce);
		} catch (SubErrorBException l) {
			throw new UserException(Messages.getString("ManageGroupFacade.alreadyRedeemed", redemptionCode.toDisplayString()), false);
		} catch (SubErrorCException p) {
			throw new UserException(Messages.getString("ManageGroupFacade.wrongGroupCode"), Messages.getString("ManageGroupFacade.invalidCode2", redemptionCode
					.toDisplayString(), "http://vendor.example/support"), false);
		} catch (LettersMessage o) {
			throw o;
		} catch (TextMessage2 p) {
			throw p;
		} catch (TextMessage exc) {
			throw exc;
		} catch (CompanyPairErrorException f) {
			throw f;
		} catch (CompanyNameTakenException exc) {
			throw exc;
		} catch (InvalidFileNameException exc) {
			throw exc;
		} 
		catch (GroupsLimitExceededException o)
		{
			throw new UserException(o.getLocalizedMessage(), o);
		}
		catch (SerializableException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same as addCompanyWithCode with no redemption code.
	 */
	public ElementKey addCompany(DefaultName info) throws UserException, InterruptedException {
		return addCompanyWithCode(info, null);
	}

	/**
	 * Allocates a key of type 35 and runs a CreateRelationTransaction given the account's public
	 * key, then waits for it. After that it registers the new key with the node space. A
	 * ServiceException is unwrapped by rethrowing its cause and mapped to a localized message for
	 * each known subtype; any other cause gets the general one.
	 */
	public ElementKey addCompanyWithCode(DefaultName info, ActivationCode redemptionCode) throws UserException, InterruptedException {
		ElementKey groupId = DomainApplication.getIndexer().getKeyForType((byte) 35);
		try {
			if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
			CreateRelationTransaction request = new CreateRelationTransaction(serviceContext, groupId, info, redemptionCode, getSyncController().getNodeSpace().getAccount().getRecord().getPublicKey());
			request.ensureListener();
			request.registerNonBlocking();
			request.awaitCompletion();
			assert !request.hasFailed();
			// Registration happens only after awaitCompletion returns normally, so a failed
			// transaction leaves the key unregistered.
			getSyncController().getNodeSpace().registerGroupKey(groupId);
			return groupId;
		} catch (ServiceException ex) {
			try {
				// Rethrowing the cause lets the nested catches pick the message by the cause's
				// type. The final Throwable catch covers everything else, including errors.
				throw ex.getCause();
			} catch (SubErrorCException p) {
				throw new UserException(Messages.getString("UserServices.addCompany.error.invalidCode", p.getContext().toDisplayString()), false);
			} catch (SubErrorBException l) {
				throw new UserException(Messages.getString("UserServices.addCompany.error.alreadyUsed", l.getContext().toDisplayString()), false);
			} catch (CompanyNameTakenException c) {
				throw new UserException(Messages.getString("UserServices.addCompany.error.nameTaken", c.getCompany().getName()), false);
			} catch (SubErrorAException k) {
				throw new UserException(Messages.getString("UserServices.addCompany.error.notStarter", k.getContext().toDisplayString()), false);
			} catch (Throwable ip) {
				throw new UserException(Messages.getString("UserServices.addCompany.error.general"), ip, false);
			}
		} catch (ContentException i) {
			throw new RuntimeException("should not occur");
		}
	}

	public ItemListView getGroupManager() {
		return groupManager;
	}

	public void applyUpdate(RelationUpdate update) {
		// The answer is applied to the session's relations; failures are only logged.
		serviceContext.getKeyRing().sendRelationUpdate(new RelationUpdateListener(serviceContext.getTracker(), null), update, serviceContext.getAccount().getFilter());
	}

	/**
	 * The downloads store comes from the session's sync state through getRepository.
	 */
	public RecentDownloads getStore() {
		return getRepository().getStorage();
	}

	public ServiceClient getKeyRing() {
		return serviceContext.getKeyRing();
	}

	/** The session of the user's node space. */
	public Session2 getSession() {
		return getSyncController();
	}

	/** The billing services; see the stand-in's note. */
	public BillingServices getServices() {
		return billingServices;
	}

	public ResolvedTypeView getServiceContext() {
		return serviceContext;
	}

	public RelationManager getTracker() {
		return serviceContext.getTracker();
	}

	public UserSettings getRepository() {
		return serviceContext.getSyncState();
	}

	/** The notice asking the user to verify the e-mail address; one per session. */
	public synchronized VerifyEmailMessageManager getVerifyEmailMessageManager() {
		// The method is synchronized, so concurrent first calls still create a single manager.
		if (verifyEmailMessages == null)
			verifyEmailMessages = new VerifyEmailMessageManager(getRepository());
		return verifyEmailMessages;
	}

	/** The messages downloaded for the client; one per session, with its own cache. */
	public synchronized XmlMessageFactory getXmlMessageFactory() {
		// The method is synchronized, so concurrent first calls still create one factory with one
		// cache.
		if (clientMessages == null)
			clientMessages = new XmlMessageFactory(getRepository(), new MessageCache());
		return clientMessages;
	}

	public boolean isReady() {
		// Ready when no transaction is waiting to be run or committed.
		return !serviceContext.getWaiter().hasPending();
	}

	/**
	 * Builds a new SharedState over the tracker on every call, so callers never share one
	 * instance.
	 */
	public SharedState getSharedState() {
		return new SharedState(serviceContext.getTracker());
	}

	public TaskExecutor getUserData() {
		return serviceContext.getTimers();
	}

	public GroupModel getUserContext() {
		return syncController.getNodeSpace();
	}

	/**
	 * Also a new object per call, built from the sync state and the node space.
	 */
	public TermsInfo getTermsInfo() {
		return new TermsInfo(getRepository(), getUserContext());
	}

	public SettingsManager getConfig() {
		return accountHandle.getConfig();
	}

	/**
	 * Adds the listener to the session context. The constructor registers the sync controller this
	 * way.
	 */
	public void registerHandler(ResponseListener acceptor) {
		this.serviceContext.addSyncItem(acceptor);
	}

	@Deprecated
	public FragmentBlobConverter getLegacyClearance() {
		return clearanceLists;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}
}

