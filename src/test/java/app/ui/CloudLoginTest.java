package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.cloud.Accounts;
import app.cloud.CloudServer;

/**
 * Logs in through the program's own login against the cloud stand-in on loopback.
 */
class CloudLoginTest {

    @TempDir
    static File serverDir;

    @TempDir
    File clientDir;

    private static CloudServer server;
    private ManagedConnection connection;
    private TaskExecutor timers;
    private MetaManager elements;

    @BeforeAll
    static void startServer() throws Exception {
        server = new CloudServer(InetAddress.getLoopbackAddress(), 0, serverDir);
        server.start();
        server.provision("alice", "secret12");
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @AfterEach
    void closeClient() {
        if (connection != null)
            connection.dispose(new Exception("test done"));
        if (elements != null)
            elements.dispose();
        if (timers != null)
            timers.dispose();
    }

    /**
     * The stand-in's address, with the public key the client encrypts its session key to, and
     * proxy settings that enable no proxy, as the program's settings have them by default.
     */
    private static ConnectionTarget target(final PublicKey serverKey) {
        return target(serverKey, server.getPort());
    }

    private static ConnectionTarget target(final PublicKey serverKey, final int port) {
        return new ConnectionTarget() {
            @Override
            public String getServiceName() {
                return "cloud stand-in";
            }

            @Override
            public ProxyTarget[] getHosts() {
                return new ProxyTarget[] { new ProxyTarget(new ServerAddress("127.0.0.1"), port) };
            }

            @Override
            public PublicKey getDefaultSettings() {
                return serverKey;
            }

            @Override
            public ProxySettings getProxy() {
                return new ProxySettings(null);
            }
        };
    }

    /**
     * The login of the program's session, over one connection to the stand-in. The fetched
     * elements are delivered as the session's executor delivers them.
     */
    private LoginService2 newLogin() throws Exception {
        connection = new ManagedConnection(target(server.getPublicKey()), "test");
        timers = new TaskExecutor("test").startPool();
        elements = new MetaManager(timers, pair -> { }, new File(clientDir, "meta"),
                new ServiceDispatcher(connection), new MetaSerializer(new ScopeContext(null, null, null)), 180000);
        elements.addListener(new ResultCallback() {
            @Override
            public void onResult(ElementFetch fetch) {
                fetch.process(elements);
            }

            @Override
            public void onError(ElementFetch fetch) {
                fetch.deliverError();
            }
        });
        ItemCache cache = new ItemCache(new CacheWrapper(new LoggingErrorHandler(), clientDir, "Users", false), elements.getDiskStore());
        return new LoginService2(elements, new ServiceClient(connection), cache);
    }

    @Test
    void loginReadsTheAccountBack() throws Exception {
        LoginService2 login = newLogin();
        Room room = login.login(new LoginRequest(new Handle("Alice", false), "secret12"));

        assertTrue(room.isReadable());
        assertEquals("alice", room.getIdentity().getIdentity().getName());
        Accounts.Keys keys = server.getAccounts().find("alice");
        assertEquals(keys.element, room.getElementKey());
        assertEquals(keys.owner, login.getCurrentSession().getKey());
    }

    /**
     * A request that joins the fetch of the opened account just after the fetch completed gets the
     * opened account, as the request that started the fetch does.
     */
    @Test
    void requestJoiningACompletedFetchGetsTheOpenedAccount() throws Exception {
        LoginService2 login = newLogin();
        Room room = login.login(new LoginRequest(new Handle("alice", false), "secret12"));
        KeyPair pair = room.ownerPointer();
        // A write moved the account's stamp on: its cached copy is fetched anew.
        elements.purgeMeta(pair.getOwner(), new StampEntry[] { new StampEntry(pair.getElement(), room.getSlot() + 1) });

        BlockingResult joined = new BlockingResult(true) {
            @Override
            public void onElementUpdated(Element2 cached) {
                // Another request starts the fetch, which completes before this one joins it.
                BlockingResult first = new BlockingResult(true);
                elements.requestMetaAsync(null, pair, first);
                try {
                    first.awaitResult();
                } catch (ElementException e) {
                    throw new LinkedRuntimeException(e);
                }
            }
        };
        elements.requestMetaAsync(null, pair, joined);
        assertSame(room, joined.awaitResult());
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        LoginService2 login = newLogin();

        LoginException refused = assertThrows(LoginException.class,
                () -> login.login(new LoginRequest(new Handle("alice", false), "wrong-one")));
        assertFalse(refused.isFatal());
    }

    @Test
    void unknownNameIsRefused() throws Exception {
        LoginService2 login = newLogin();

        LoginException refused = assertThrows(LoginException.class,
                () -> login.login(new LoginRequest(new Handle("nobody", false), "secret12")));
        assertTrue(refused.isFatal());
    }

    /**
     * A sequenced message reaches the stand-in only through the session key of the handshake: with
     * the key it holds it is answered, encrypted to another key it is not.
     */
    @Test
    void sequencedMessageNeedsTheHandshake() throws Exception {
        StringMessage2 lookup = new StringMessage2("alice");
        assertTrue(lookup.isSequenced());

        connection = new ManagedConnection(target(server.getPublicKey()), "test");
        EgResultHolder found = new EgResultHolder();
        connection.send(lookup, found);
        assertEquals(server.getAccounts().find("alice").element, found.getEg());

        ManagedConnection stranger = new ManagedConnection(target(new KeyPair2().getPublicKey()), "stranger");
        try {
            EgResultHolder refused = new EgResultHolder();
            stranger.send(new StringMessage2("alice"), refused);
            assertThrows(RuntimeException.class, refused::getEg);
        } finally {
            stranger.dispose(new Exception("test done"));
        }
        assertNotNull(found.getStoredEg());
    }

    /**
     * A request that found no server fails; once the server answers, the next request on the same
     * connection opens a channel to it (the first start's Retry).
     */
    @Test
    void serverThatComesUpLateIsReached(@TempDir File lateDir) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        CloudServer late = new CloudServer(InetAddress.getLoopbackAddress(), port, lateDir);
        connection = new ManagedConnection(target(late.getPublicKey(), port), "test");
        EgResultHolder refused = new EgResultHolder();
        connection.send(new StringMessage2("bobby"), refused);
        assertThrows(RuntimeException.class, refused::getEg);

        late.start();
        try {
            late.provision("bobby", "secret12");
            EgResultHolder found = new EgResultHolder();
            connection.send(new StringMessage2("bobby"), found);
            assertEquals(late.getAccounts().find("bobby").element, found.getEg());
        } finally {
            late.stop();
        }
    }

    /**
     * A crash report with the user's comment and e-mail is kept, readable, in the stand-in's
     * folder; it awaits no answer, and the connection goes on serving the requests that follow.
     */
    @Test
    void crashReportReachesTheStandIn() throws Exception {
        connection = new ManagedConnection(target(server.getPublicKey()), "test");
        CrashReport report = new CrashReport("Broken", "the trace");
        report.setUserMessage("it broke on save", "me@example.org");
        new CrashReporter(connection).send(report);

        File reports = new File(serverDir, "reports");
        String kept = "";
        for (int i = 0; i < 100 && !kept.contains("the trace"); i++) {
            Thread.sleep(50);
            File[] files = reports.listFiles();
            if (files != null && files.length > 0)
                kept = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8");
        }
        assertTrue(kept.contains("it broke on save"), kept);
        assertTrue(kept.contains("me@example.org"), kept);
        assertTrue(kept.contains("the trace"), kept);

        EgResultHolder found = new EgResultHolder();
        connection.send(new StringMessage2("alice"), found);
        assertEquals(server.getAccounts().find("alice").element, found.getEg());
    }
}
