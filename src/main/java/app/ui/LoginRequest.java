/*
 * Carries one login attempt to a Room in one of two forms. The first is an account and password
 * used to authenticate and resolve the room's state. The second is a preset versioned state that
 * is applied directly. handle picks the path by whether a preset result exists. With autoStore
 * set, it then saves the account as the default, including the resolved state and the entries when
 * the options have any.
 */
package app.ui;

public class LoginRequest {
    private Handle account;
    private String password;
    private VersionedKey presetResult;
    private RoomIdentity credentials;
    private boolean autoStore;
    private LoginOptions options;
    private boolean skipAuth;

    public LoginRequest(Handle account, String password) {
        this(account, password, false, LoginOptions.defaults(), false);
    }

    public LoginRequest(Handle account, String password, boolean autoStore, LoginOptions options, boolean skipAuth) {
        assert(password!= null);

        this.account = account;
        this.password = password;
        this.options = options;
        // Having option entries forces autoStore on even when the caller passed false.
        this.autoStore = autoStore || options.hasEntries();

        this.credentials= new RoomIdentity(account, password);
        this.skipAuth= skipAuth;
    }

    public LoginRequest(Handle account, VersionedKey state, RoomIdentity credentials) {
        // This constructor takes no password and disables autoStore and skipAuth, so handle only
        // applies the given state.
        assert(state!= null);

        this.account = account;
        this.presetResult= state;
        this.autoStore= false;
        this.credentials= credentials;
        this.skipAuth= false;
        this.options= LoginOptions.defaults();
    }

    public void handle(Room room) throws ElementSuspendedException {
        try {
            if (presetResult== null) {
                // An uninitialized room whose authenticator accepts the account and password
                // throws ProtocolException with the room's owner pointer before any state is
                // resolved; skipAuth bypasses this check.
                if(!skipAuth && room.isUninitialized() && room.getAuthenticator().checkCredentials(account, password)) {
                    throw new ProtocolException(room.ownerPointer());
                }

                VersionedKey result = room.resolveState(account, password);

                if (autoStore) {
                    if (options.hasEntries()) {
                        // With entries, the default keeps the resolved state, credentials and
                        // entries; without them, only the account is saved.
                        DefaultAccount.saveDefault(new DefaultAccount(account, result, credentials, options.entries));
                    } else {
                        DefaultAccount.saveDefault(new DefaultAccount(account));
                    }
                }

            } else {
                room.applyTo(presetResult);

            }
        } catch (AlreadyUnlockedException e) {
            // An already-unlocked room is treated as success; with assertions on, it must then be
            // readable.
            assert room.isReadable();
        }
    }

    public Handle getAccount() {
        return account;
    }

    public RoomIdentity getCredentials() {
        return credentials;
    }
}
