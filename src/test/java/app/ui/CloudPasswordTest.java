package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import app.cloud.CloudServer;

/**
 * The account's pages of the preferences against the cloud stand-in on loopback: the profile page
 * as the window builds it, and the login password changed on the account page as the window saves
 * it; each login after the change runs from a fresh client folder, so it opens the account as the
 * servers keep it.
 */
@Timeout(120)
class CloudPasswordTest {

    private static final String ADDRESS = "127.0.28.3";

    @TempDir
    static File serverDir;

    @TempDir
    static File clientDir;

    private static CloudServer server;
    private static CloudSessions clients;

    @BeforeAll
    static void startServer() throws Exception {
        server = new CloudServer(InetAddress.getByName(ADDRESS), ConnectionTarget.primaryPort[0], serverDir);
        server.start();
        server.provision("petra", "secret12");
        server.provision("paula", "secret12");
        server.provision("pierre", "secret12");
        server.provision("pierette", "secret12");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
        clients = new CloudSessions(clientDir);
    }

    @AfterAll
    static void stopServer() {
        clients.dispose();
        server.stop();
    }

    /** The account page's password fields filled in as typed: the current password, the new one twice. */
    @SuppressWarnings("unchecked")
    private static PasswordPropertiesPage page(GroupModel account, String current, String password) throws Exception {
        PasswordPropertiesPage page = new PasswordPropertiesPage(account);
        List<Property<?>> fields = page.getFields();
        ((Property<String>) fields.get(0)).setValue(current);
        ((Property<String>) fields.get(1)).setValue(password);
        ((Property<String>) fields.get(2)).setValue(password);
        return page;
    }

    @Test
    void theNewPasswordOpensTheAccountAndTheOldOneNoLonger() throws Exception {
        GroupModel account = clients.login("petra", "secret12", "first").getNodeSpace();
        assertThrows(UserException.class, () -> page(account, "wrong12", "changed34").save());
        page(account, "secret12", "changed34").save();

        assertThrows(LoginException.class, () -> clients.login("petra", "secret12", "old"));
        assertNotNull(clients.login("petra", "changed34", "new").getNodeSpace().getAccount());
    }

    /** A confirmation refused after an earlier OK with matching passwords is not saved as that earlier one. */
    @Test
    @SuppressWarnings("unchecked")
    void aRefusedConfirmationLeavesThePassword() throws Exception {
        GroupModel account = clients.login("pierette", "secret12", "confirm").getNodeSpace();
        PasswordPropertiesPage page = page(account, "wrong12", "changed34");
        assertThrows(UserException.class, page::save);
        ((Property<String>) page.getFields().get(0)).setValue("secret12");
        assertThrows(UserException.class, () -> ((Property<String>) page.getFields().get(2)).setValue("changed56"));
        assertEquals(Messages.getString("Error.CreateAccountWizardFacade.6"), assertThrows(UserException.class, page::save).getMessage());

        assertNotNull(clients.login("pierette", "secret12", "confirm-again").getNodeSpace().getAccount());
    }

    /**
     * The company migration check the login schedules, with the stand-in gone after the login: the
     * check's request fails on the way, which is logged, and the check ends.
     */
    @Test
    void aMigrationCheckWhoseConnectionFailsEnds() throws Exception {
        GroupModel account = clients.login("paula", "secret12", "migration").getNodeSpace();
        server.stop();
        try {
            new CompanyMigrationScheduler(account).checkMigration();
        } finally {
            server.start();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void theProfilePageShowsTheAccountsCountryAndGender() throws Exception {
        Session2 model = clients.login("paula", "secret12", "profile");
        StorageNode account = model.getNodeSpace().getAccount();
        AccountPreferencesPage page = new AccountPreferencesPage(((UserSession) model.getSession()).getSyncState(), account);
        assertEquals(account.getCountryCode(), ((ListChoiceSetting<CountryCode>) page.getFields().get(1)).getValue());
        assertEquals(account.getCategoryName(), page.getFields().get(5).getValue());
    }

    @Test
    void theDisplayNameIsKeptApartFromTheDescription() throws Exception {
        StorageNode account = clients.login("pierre", "secret12", "names").getNodeSpace().getAccount();
        account.getCountryCode();
        account.setDisplayName(new FileName2("Pierre P")).awaitCompletion();
        account.setDescription("notes").awaitCompletion();

        Session2 again = clients.login("pierre", "secret12", "names-again");
        StorageNode read = again.getNodeSpace().getAccount();
        read.getCountryCode();
        List<Property<?>> fields = new AccountPreferencesPage(((UserSession) again.getSession()).getSyncState(), read).getFields();
        assertEquals("Pierre P", fields.get(2).getValue());
        assertEquals("notes", fields.get(4).getValue());
    }
}
