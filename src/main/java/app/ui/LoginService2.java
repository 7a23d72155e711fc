/*
 * Logs a user into a Room. It first looks up the account's profile in the session store, or
 * fetches it through the lookup service and stores it. It then sends a meta request through the
 * connector and blocks until the login listener has handled the resulting room. Element failures
 * are translated into login or user exceptions with message keys, and a deleted element also
 * evicts the cached profile. After a successful login, the client address is reported, and
 * failures of that report are only logged. currentSession holds the profile of the most recent
 * call.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginService2  {

    private static final Logger log = LoggerFactory.getLogger(LoginService2.class);

    private Profile currentSession;
    private final MetaManager connector;
    private final ItemCache sessionStore;
    private final ServiceClient userLookup;

    public LoginService2(MetaManager connector, ServiceClient userLookup, ItemCache sessionStore) {
        this.userLookup = userLookup;
        this.sessionStore = sessionStore;
        this.connector = connector;
    }

    public Room login(LoginRequest request) throws UserException {
        Handle identity = request.getAccount();

        // Overwritten at the start of every call, even if this login later fails, so
        // getCurrentSession reflects the last attempt.
        currentSession= sessionStore.findCached(identity);

        try {
            if (currentSession== null) {
                currentSession= fetchAccount(identity);
                assert currentSession!= null;
                // A freshly fetched profile is cached before the login is tried, so a later
                // deleted-element failure has an entry to remove.
                sessionStore.store(currentSession);
            }

            Room room = attemptLogin(currentSession, request);

            // report the client's address; a failure here does not abort the login
            try {
                // A missing context while reporting the address (no application running, or none
                // registered yet) is logged and dropped, so the room is still returned.
                MachineId machineId = ClientApplication.currentContext().getConfig();
                RequestDispatcher.post(new AddressReport("", currentSession.getKey(), machineId));
            } catch (NullPointerException | LinkedRuntimeException e) {
                log.error("@dana: " + e, e);
            }

            return room;

        } catch (ElementReceptionFailedException e) {
            throw new UserException(Messages.getString("Error.Logor.2"), e);

        } catch (ElementSuspendedException e) {
            throw new LoginException(Messages.getString("Error.Logor.3"), false);

        } catch (ElementDeletedException e) {
            // currentSession is null here only if no profile was found or fetched; otherwise its
            // key is evicted so the next login refetches it.
            if (currentSession!= null)
                sessionStore.removeByValue(currentSession.getKey());

            throw new LoginException(Messages.getString("Error.Logor.4"), true);

        } catch (ElementException t) {
            // Both branches use the same message key; only the third argument differs, being false
            // for error type 1842 and true for all other types.
            if (t.getType()==1842)
                throw new UserException(Messages.getString("Error.Logor.6"), t, false);

            throw new UserException(Messages.getString("Error.Logor.6"), t, true);

        }
    }

    private Profile fetchAccount(Handle id) throws UserException {
        try {
                EgResultHolder holder= new EgResultHolder();
                // The lookup fills the holder; a missing stored value means the account does not
                // exist remotely and fails fatally.
                userLookup.sendNamed(holder, id.getName());
                ElementKey uidValue= holder.getEg();

                if (holder.getStoredEg()== null) {
                    throw new LoginException(Messages.getString("Error.Logor.1"), true);
                }

                return new Profile(id, holder.getStoredEg(),uidValue);

        } catch (InvalidFileNameException e) {
            // An invalid name is also fatal, so the caller should not retry with the same handle.
            throw new LoginException(Messages.getString("Error.Logor.5"), true);
        }
    }

    private Room attemptLogin(Profile currentSession, LoginRequest request) throws ElementException, LoginException {
        try {
            return runLogin(currentSession, request);
        } catch (ProtocolException e) {
            // A ProtocolException from the login run becomes an account-locked failure for the
            // profile's user id; a suspension becomes a non-fatal login failure.
            throw new AccountLockedException(currentSession.getUserId());
        } catch (ElementSuspendedException e) {
            throw new LoginException(Messages.getString("Error.Logor.5"), false);
        }
    }

    /**
     * Blocks until the meta request has completed and the handler has produced a Room.
     */
    private Room runLogin(Profile currentSession, LoginRequest request) throws ElementException {
        LoginListener2 listener = new LoginListener2(currentSession.getKey(), request);

        BlockingResult result = new BlockingResult(true);
        // The request is addressed by the profile's key paired with its owner key. The handler
        // wraps the listener that runs the LoginRequest and reports errors to the blocking result
        // awaited below.
        connector.requestMetaInto(new KeyPair(currentSession.getKey(), currentSession.getOwnerKey()), new LoginRequestHandler(this, listener, result));

        return (Room) result.awaitResult();
    }

    public Profile getCurrentSession() {
        return currentSession;
    }
}
