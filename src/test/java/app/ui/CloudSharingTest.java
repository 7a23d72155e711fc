package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import app.cloud.CloudServer;

/**
 * Friendship between two users, a user's group, a company refused its code and a folder shared on the web, through the program's own session model,
 * against the cloud stand-in on loopback.
 */
@Timeout(120)
class CloudSharingTest {

    private static final String ADDRESS = "127.0.21.3";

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
        server.provision("alice", "secret12");
        server.provision("bernd", "secret12", "bernd@example.org");
        server.provision("carla", "secret12");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
        sessions = new CloudSessions(clientDir);
    }

    @AfterAll
    static void stopServer() {
        sessions.dispose();
        server.stop();
    }

    private static Session2 login(String user, String name) throws Exception {
        return sessions.login(user, "secret12", name);
    }

    /** The relations the session's poll brought, waited for until one arrives. */
    private static List<Relation> relations(Session2 model) throws InterruptedException {
        RelationStore store = ((UserSession) model.getSession()).getTracker().getPrimaryRelations();
        for (long end = System.currentTimeMillis() + 20000; store.getAllRelations().isEmpty() && System.currentTimeMillis() < end;)
            Thread.sleep(100);
        return new ArrayList<Relation>(store.getAllRelations());
    }

    /**
     * Alice finds Bernd by his email address and asks him to be her friend, as the invite dialog
     * does; Bernd, at his next login, finds the request among the requests of his groups home and
     * accepts it, and Alice, at hers, finds the friendship confirmed; Bernd, at his next login,
     * reads Alice's profile through the clearance list she gave him.
     */
    @Test
    void aFriendRequestIsAccepted() throws Exception {
        Session2 alice = login("alice", "inviting");
        ElementKey aliceKey = alice.getNodeSpace().getOwner();
        ElementKey[] found = ((UserSession) alice.getSession()).getKeyRing().searchByEmail(new EmailContact("Bernd@example.org", false));
        assertEquals(1, found.length);
        ElementKey berndKey = found[0];
        StorageNode berndSeen = (StorageNode) alice.lookup(berndKey);
        berndSeen.prepareFriendRequest(0);
        CompletionLatch2 sent = new CompletionLatch2(1);
        berndSeen.sendFriendRequest(sent, null);
        sent.await();

        Session2 bernd = login("bernd", "accepting");
        List<Relation> requests = relations(bernd);
        assertEquals(1, requests.size(), requests.toString());
        FolderView2 asked = new GroupsHomeChildren(bernd.getNodeSpace()).listChildren(false)[0];
        assertEquals(ItemKind.REQUESTS, asked.getKind());
        ContactRequest request = (ContactRequest) ((ResourceNode<?>) asked.getChildren().get(0)).getHandle();
        assertTrue(request.isAwaitingReply() && request.isFriendRequest(), requests.toString());
        assertEquals(aliceKey, requests.get(0).resolveMember(berndKey));
        CompletionLatch2 accepted = new CompletionLatch2(1);
        request.accept(null, true, accepted);
        accepted.await();

        List<Relation> friends = relations(login("alice", "confirmed"));
        assertEquals(1, friends.size(), friends.toString());
        assertEquals(InviteStatus.CONFIRMED, friends.get(0).getStatus());
        assertEquals(berndKey, friends.get(0).resolveMember(aliceKey));

        Session2 reading = login("bernd", "reading");
        ((StorageNode) reading.lookup(berndKey)).getChildrenWithin(true, true, 5000);
        GroupRecord profile = profile(reading, aliceKey);
        assertTrue(profile.isReadable());
        assertEquals("alice", profile.getLabel());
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
    /** Registers the group's name, then creates the group, as the window's group dialog does. */
    private static ElementKey createGroup(UserSession session, String name) throws Exception {
        Room room = session.getAccount();
        ElementKey groupId = DomainApplication.getIndexer().getKeyForType((byte) 12);
        GroupName group = new GroupName(groupId, room.getOwner(), new LongFileName(name, false), false);
        KeyPair2 clearance = new KeyPairGeneratorThread().awaitPair();
        VoidTask registered = new VoidTask();
        session.getKeyRing().sendGroupName(registered, group, clearance.getPublicKey(), room.getFilter());
        registered.executeChecked();
        CreateTransaction create = new CreateTransaction(session, new KeyPairGeneratorThread(), new KeyPairGeneratorThread(),
                group, false, true, null, clearance);
        create.registerNonBlocking();
        create.awaitCompletion();
        return groupId;
    }

    /**
     * Carla creates a group: its name is registered, the group created, and she, its
     * administrator, is confirmed as its member and, at her next login, lists and opens it; another
     * group of the name is refused with a free name.
     */
    @Test
    void aGroupIsCreated() throws Exception {
        Session2 carla = login("carla", "founding");
        ElementKey carlaKey = carla.getNodeSpace().getOwner();
        ((StorageNode) carla.lookup(carlaKey)).waitFor(5000);
        ElementKey group = createGroup((UserSession) carla.getSession(), "Hikingclub");
        TextMessage taken = assertThrows(TextMessage.class, () -> createGroup((UserSession) carla.getSession(), "hikingclub"));
        assertEquals("hikingclub2", taken.getText());

        Relation membership = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            List<Relation> held = relations(login("carla", "member"));
            membership = held.get(0);
            if (membership.getStatus() == InviteStatus.CONFIRMED)
                break;
        }
        assertEquals(group, membership.getGroupMember(), String.valueOf(membership));
        assertEquals(carlaKey, membership.resolveMember(group));
        assertEquals(InviteStatus.CONFIRMED, membership.getStatus());

        List<Group2> groups = login("carla", "listing").getNodeSpace().getGroups();
        assertEquals(1, groups.size(), groups.toString());
        assertEquals(group, groups.get(0).getRawKey());
        assertEquals("Hikingclub", groups.get(0).getGroupInfo().getGroupName().getName());
    }

    /**
     * Alice adds a company with a business code, as the company dialog does: the billing side has
     * sold no code, so the code is refused as invalid and, at her next login, she belongs to no
     * company.
     */
    @Test
    void aCompanyIsRefusedItsBusinessCode() throws Exception {
        Session2 alice = login("alice", "company");
        ActivationCode code = new ActivationCode("ABCD-EFGH-IJKL-MNOP");
        CreateRelationTransaction create = new CreateRelationTransaction(alice.getSession(), DomainApplication.getIndexer().getKeyForType((byte) 35),
                new DefaultName("Acme Works"), code, alice.getNodeSpace().getAccount().getRecord().getPublicKey());
        create.registerNonBlocking();
        ServiceException failed = assertThrows(ServiceException.class, create::awaitCompletion);
        assertEquals(code, ((SubErrorCException) failed.getCause()).getContext());
        assertTrue(login("alice", "companyless").getNodeSpace().getCompanies().isEmpty());
    }

    /**
     * Alice shares a folder on the web by a secret link, as the share dialog does; at her next
     * login the folder is shared by her link with that key.
     */
    @Test
    void aFolderIsSharedOnTheWeb() throws Exception {
        Session2 alice = login("alice", "publishing");
        StorageNode root = (StorageNode) alice.lookup(alice.getNodeSpace().getOwner());
        root.waitFor(5000);
        Password2 key = new Password2();
        new ShareLink(root.createFolder("Holidays")).publish(key);

        Session2 again = login("alice", "published");
        StorageNode rootAgain = (StorageNode) again.lookup(again.getNodeSpace().getOwner());
        rootAgain.waitFor(5000);
        ShareLink shared = new ShareLink(rootAgain.findChild(FileName.createChecked("Holidays")));
        assertTrue(shared.hasSecret() && shared.getItem().isOwnLink());
        assertEquals(key, shared.getAccessKey());
    }
}
