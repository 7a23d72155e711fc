package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import app.cloud.CloudServer;

/**
 * Friends who log in again with the caches of their programs kept, each login ending as quitting
 * the program does, against the cloud stand-in on loopback. A class of its own: a session that
 * ends ends the connections the next new client would register over.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CloudFriendsTest {

    private static final String ADDRESS = "127.0.21.5";

    @TempDir
    static File serverDir;

    @TempDir
    static File clientDir;

    private static CloudServer server;
    private static CloudSessions sessions;

    @BeforeAll
    static void startServer() throws Exception {
        server = new CloudServer(InetAddress.getByName(ADDRESS), ConnectionTarget.primaryPort[0], serverDir);
        server.start();
        server.provision("jakob", "secret12");
        server.provision("karin", "secret12", "karin@example.org");
        server.provision("paula", "secret12");
        server.provision("quirin", "secret12");
        server.provision("sharon", "secret12");
        server.provision("shmuel", "secret12", "shmuel@example.org");
        server.provision("olga", "secret12");
        server.provision("otto", "secret12", "otto@example.org");
        server.provision("oskar", "secret12", "oskar@example.org");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
        sessions = new CloudSessions(clientDir);
        // The program's own application, which the program's sessions (open) post their events to.
        sessions.context("jakob", true);
    }

    @AfterAll
    static void stopServer() {
        sessions.dispose();
        server.stop();
    }

    private static Session2 login(String user, String name) throws Exception {
        return sessions.login(user, "secret12", name);
    }

    /** The row of the request the user's groups home lists, waited for until the relations poll brings it. */
    private static ResourceNode<?> requestRow(Session2 model) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000;; Thread.sleep(100)) {
            FolderView2 first = new GroupsHomeChildren(model.getNodeSpace()).listChildren(false)[0];
            if (first.getKind() == ItemKind.REQUESTS || System.currentTimeMillis() > end)
                return (ResourceNode<?>) first.getChildren().get(0);
        }
    }

    /** The user's profile as the session reads it, waited for until the session can open it. */
    private static GroupRecord profile(Session2 model, ElementKey user) throws Exception {
        MetaManager elements = ((UserSession) model.getSession()).getElements();
        for (long end = System.currentTimeMillis() + 20000;; Thread.sleep(200)) {
            try {
                return (GroupRecord) elements.requestMetaSync(null, new KeyPair(user), false);
            } catch (ElementException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
            }
        }
    }

    /** The inviter asks the user of the address to be her friend, as the invite dialog does; gives his key. */
    private static ElementKey invite(Session2 inviting, String email) throws Exception {
        ElementKey invitedKey = ((UserSession) inviting.getSession()).getKeyRing().searchByEmail(new EmailContact(email, false))[0];
        StorageNode invited = (StorageNode) inviting.lookup(invitedKey);
        invited.prepareFriendRequest(0);
        CompletionLatch2 sent = new CompletionLatch2(1);
        invited.sendFriendRequest(sent, null);
        sent.await();
        return invitedKey;
    }

    /** The user, at his next login, accepts the request his groups home lists first, as its Relation.Accept does. */
    private static void accept(String user, String name) throws Exception {
        Session2 accepting = login(user, name);
        ResourceNode<?> asked = requestRow(accepting);
        asked.getItem().awaitReady(5000);
        CompletionLatch2 accepted = new CompletionLatch2(1);
        ((ContactRequest) asked.getHandle()).accept(null, true, accepted);
        accepted.await();
        Thread.sleep(2000);
        sessions.logout(accepting);
    }

    /**
     * Olga asks Otto and Oskar to be her friends and gives her folder Karte to everyone; Oskar
     * accepts and, at his next login, searches her root: the walk of its index passes over her
     * clearance list for Otto, which Oskar can't open, and the search answers with Karte.
     */
    @Test
    void aFriendsFirstSearchInTheOwnersRootAnswers() throws Exception {
        Session2 olga = login("olga", "olga");
        ElementKey olgaKey = olga.getNodeSpace().getOwner();
        invite(olga, "otto@example.org");
        invite(olga, "oskar@example.org");
        StorageNode root = (StorageNode) olga.lookup(olgaKey);
        root.getChildrenWithin(true, true, 5000);
        new ShareAccessChecker(root.createFolder("Karte")).getAccessKey(true).awaitCompletion();
        Thread.sleep(2000);
        sessions.logout(olga);
        accept("oskar", "oskar");

        Session2 oskar = login("oskar", "oskar-searching");
        ((StorageNode) oskar.lookup(oskar.getNodeSpace().getOwner())).getChildrenWithin(true, true, 5000);
        SearchService search = new SearchService(new IndexManager(sessions.context("oskar-searching", false), oskar.getSession()), olgaKey);
        CompletableFuture<SearchResults> found = new CompletableFuture<SearchResults>();
        search.search(new SearchCallback2() {
            public boolean shouldRetry(String query, SearchResults results) {
                return true;
            }

            public void onResults(String query, SearchResults results) {
                found.complete(results);
            }

            public void onFailure(String query, Throwable cause) {
                found.completeExceptionally(cause);
            }
        }, 0L, "karte", (byte) -2);
        ScoredLink[] entries = found.get(60, TimeUnit.SECONDS).getEntries();
        search.stop();
        assertTrue(((UserSession) oskar.getSession()).getWaiter().isAlive(), "the session's executor runs on");
        assertEquals(1, entries.length);
    }

    /**
     * Sharon asks Shmuel to be her friend, he accepts, and she ends the friendship, as deleting his
     * row in her groups home does; at her next login his row waits for her answer, and her Accept
     * makes them friends again, as his Accept on his row does.
     */
    @Test
    void theInvitersAcceptOnADeclinedRowMakesThemFriendsAgain() throws Exception {
        Session2 sharon = login("sharon", "sharon");
        ElementKey shmuelKey = invite(sharon, "shmuel@example.org");
        Thread.sleep(2000);
        sessions.logout(sharon);
        accept("shmuel", "shmuel");

        Session2 ending = login("sharon", "sharon");
        ResourceNode<?> row = requestRow(ending);
        row.getItem().awaitReady(5000);
        CompletionLatch2 taken = new CompletionLatch2(1);
        ((ContactRequest) row.getHandle()).confirm(null, taken);
        taken.await();
        ending.getNodeSpace().removeUsers(new StorageNode[] { (StorageNode) ending.lookup(shmuelKey) });
        File relations = new File(serverDir, "relations.properties");
        for (long end = System.currentTimeMillis() + 20000; !new String(Files.readAllBytes(relations.toPath())).contains("DECLINES") && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        Thread.sleep(2000);
        sessions.logout(ending);

        accept("sharon", "sharon");
        Session2 shmuel = login("shmuel", "shmuel");
        assertFalse(((ContactRequest) requestRow(shmuel).getHandle()).isAwaitingReply(), "they are friends again");
    }

    /**
     * Jakob asks Karin to be his friend, she accepts at her next login and he confirms at his,
     * each logging in again with the caches of his program kept: at every later login each reads
     * the other's name, though each keeps the copy of the other's profile he could not read before,
     * whatever the program shows first, and counts no items in the other's storage, whose folders
     * stay closed to him.
     */
    @Test
    void friendsReadEachOthersNamesWithTheirCachesKept() throws Exception {
        Session2 inviting = login("jakob", "jakob");
        ElementKey jakobKey = inviting.getNodeSpace().getOwner();
        ElementKey karinKey = ((UserSession) inviting.getSession()).getKeyRing().searchByEmail(new EmailContact("karin@example.org", false))[0];
        StorageNode invited = (StorageNode) inviting.lookup(karinKey);
        invited.prepareFriendRequest(0);
        CompletionLatch2 sent = new CompletionLatch2(1);
        invited.sendFriendRequest(sent, null);
        sent.await();
        Thread.sleep(2000);
        sessions.logout(inviting);

        Session2 accepting = login("karin", "karin");
        ResourceNode<?> asked = requestRow(accepting);
        asked.getItem().awaitReady(5000);
        CompletionLatch2 accepted = new CompletionLatch2(1);
        ((ContactRequest) asked.getHandle()).accept(null, true, accepted);
        accepted.await();
        Thread.sleep(2000);
        sessions.logout(accepting);

        Session2 confirming = login("jakob", "jakob");
        ResourceNode<?> answered = requestRow(confirming);
        answered.getItem().awaitReady(5000);
        CompletionLatch2 taken = new CompletionLatch2(1);
        ((ContactRequest) answered.getHandle()).confirm(null, taken);
        taken.await();
        Thread.sleep(2000);
        sessions.logout(confirming);

        for (int login = 0; login < 2; login++) {
            UserSession2 jakob = sessions.open("jakob", "secret12", "jakob");
            Thread.sleep(2000);
            assertEquals("karin", profile(jakob.getSyncController(), karinKey).getLabel());
            sessions.close(jakob);
            UserSession2 karin = sessions.open("karin", "secret12", "karin");
            Thread.sleep(2000);
            assertEquals("jakob", profile(karin.getSyncController(), jakobKey).getLabel());
            assertEquals(0, ((StorageNode) karin.getSyncController().lookup(jakobKey)).getCount());
            sessions.close(karin);
        }
    }

    /**
     * Paula makes a public group, as the window's public group dialog does, and opens it to anyone
     * with members who write, as its member settings do; Quirin, no member, finds it by a part of
     * its name in the group search and joins it from there, and at his next logins, his cache
     * kept, lists it and reads its name.
     */
    @Test
    void aFoundOpenPublicGroupIsJoined() throws Exception {
        UserSession2 paula = sessions.open("paula", "secret12", "paula");
        Group2 group = (Group2) paula.getSyncController().lookup(paula.acceptInvitationDirect(new LongFileName("Offenerkreis2026", false), false));
        for (long end = System.currentTimeMillis() + 20000; !group.isAdmin() && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        ManageGroupModel settings = new AdminGroupRequest(null, group).getMemberList();
        for (GroupMemberSummary role : settings.getRoles())
            if (role.getUserId().equals(group.getGroupInfo().getRoles().getMemberRoleId()))
                role.update(role.getName(), false, true, true);
        settings.setSpecialOption(true);
        settings.save();

        GroupSearchFacade search = null;
        // a session takes the group as it found it first, so a later one finds it once the settings are in
        for (long end = System.currentTimeMillis() + 30000; (search == null || search.getGroups().isEmpty()) && System.currentTimeMillis() < end;) {
            search = new GroupSearchFacade(sessions.open("quirin", "secret12", "quirin" + System.nanoTime()));
            search.search("offener");
        }
        assertEquals(1, search.getGroups().size());
        CompletionLatch2 joined = new CompletionLatch2(1);
        ((GroupCandidate) search.getGroups().get(0).getModel()).getGroup().join(joined, null);
        joined.await();
        for (int login = 0; login < 2; login++) {
            Session2 member = login("quirin", "quirin-member");
            List<Group2> groups = member.getNodeSpace().getGroups();
            assertEquals(1, groups.size(), groups.toString());
            assertEquals("Offenerkreis2026", groups.get(0).getNameString());
            sessions.logout(member);
        }
    }
}
