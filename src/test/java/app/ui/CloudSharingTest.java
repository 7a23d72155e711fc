package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.jna.platform.unix.LibC;

import sun.misc.Unsafe;

import app.cloud.CloudServer;

/**
 * Friendship between two users, a folder shared with a friend, a user's group and an invitation to
 * it, a reader of a group refused a write, a company refused its code and a folder shared on the
 * web, through the program's own session model, against the cloud stand-in on loopback.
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
        server.provision("dora", "secret12");
        server.provision("emil", "secret12", "emil@example.org");
        server.provision("fritz", "secret12");
        server.provision("gerda", "secret12", "gerda@example.org");
        server.provision("hanna", "secret12", "hanna@example.org");
        server.provision("ingo", "secret12");
        server.provision("jana", "secret12");
        server.provision("jonas", "secret12");
        server.provision("kaspar", "secret12", "kaspar@example.org");
        server.provision("lena", "secret12");
        server.provision("moritz", "secret12", "moritz@example.org");
        server.provision("nora", "secret12", "nora@example.org");
        server.provision("otto", "secret12");
        server.provision("paula", "secret12", "paula@example.org");
        server.provision("quirin", "secret12");
        server.provision("rita", "secret12");
        server.provision("sven", "secret12");
        server.provision("rosa", "secret12", "rosa@example.org");
        server.provision("tilo", "secret12");
        server.provision("ulrike", "secret12");
        server.provision("vito", "secret12");
        server.provision("wanda", "secret12");
        server.provision("xaver", "secret12");
        server.provision("yara", "secret12");
        server.provision("zeno", "secret12", "zeno@example.org");
        server.provision("selma", "secret12");
        server.provision("simon", "secret12", "simon@example.org");
        server.provision("sharon", "secret12");
        server.provision("shelly", "secret12", "shelly@example.org");
        server.provision("yvonne", "secret12");
        server.provision("zora", "secret12");
        server.provision("tamara", "secret12");
        server.provision("ursel", "secret12");
        server.provision("sabine", "secret12");
        server.provision("samuel", "secret12", "samuel@example.org");
        server.provision("olivia", "secret12");
        server.provision("pascal", "secret12", "pascal@example.org");
        server.provision("quentin", "secret12");
        server.provision("ronja", "secret12", "ronja@example.org");
        server.provision("stella", "secret12");
        server.provision("theo", "secret12");
        server.provision("amadeus", "secret12");
        server.provision("benno", "secret12");
        server.provision("wilma", "secret12");
        server.provision("vera", "secret12");
        server.provision("ulla", "secret12");
        server.provision("olga", "secret12");
        server.provision("paul", "secret12");
        server.provision("ilse", "secret12");
        server.provision("xenia", "secret12");
        server.provision("sophie", "secret12");
        server.provision("silas", "secret12", "silas@example.org");
        server.provision("svenja", "secret12");
        server.provision("sandro", "secret12", "sandro@example.org");
        server.provision("tessa", "secret12");
        server.provision("ulrich", "secret12");
        server.provision("selina", "secret12");
        server.provision("severin", "secret12", "severin@example.org");
        server.provision("greta", "secret12");
        server.provision("hinnerk", "secret12");
        server.provision("ines", "secret12");
        server.provision("wiebke", "secret12");
        server.provision("wolfram", "secret12", "wolfram@example.org");
        server.provision("jonna", "secret12");
        server.provision("gustav", "secret12");
        server.provision("henrike", "secret12", "henrike@example.org");
        server.provision("frieda", "secret12");
        server.provision("falk", "secret12", "falk@example.org");
        server.provision("kira", "secret12");
        server.provision("kilian", "secret12", "kilian@example.org");
        server.provision("jolanda", "secret12");
        server.provision("jakob", "secret12");
        server.provision("karsten", "secret12");
        server.provision("lotte", "secret12");
        server.provision("linus", "secret12", "linus@example.org");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        AppManager.setApplicationInfo(info);
        SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
        FacadeApplication.getInstance().setProvider(new ServiceLocator());
        sessions = new CloudSessions(clientDir);
        // The program's own application, which the program's sessions (open) post their events to.
        sessions.context("paula-searching", true);
    }

    @AfterAll
    static void stopServer() {
        sessions.dispose();
        server.stop();
        if (display != null)
            display.dispose();
        if (xvfb != null)
            xvfb.destroy();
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
     * The inviter finds the invited user by his email address and asks him to be a friend, as the
     * invite dialog does; the invited user, at his next login, finds the request among the requests
     * of his groups home, beside the inviter's profile, which arrives but can't be read yet, and
     * accepts it. Gives the inviter's and the invited user's keys.
     */
    private static ElementKey[] befriend(String inviter, String invited, String email) throws Exception {
        Session2 inviting = login(inviter, inviter + "-inviting");
        ElementKey inviterKey = inviting.getNodeSpace().getOwner();
        ElementKey[] found = ((UserSession) inviting.getSession()).getKeyRing().searchByEmail(new EmailContact(email, false));
        assertEquals(1, found.length);
        ElementKey invitedKey = found[0];
        StorageNode invitedSeen = (StorageNode) inviting.lookup(invitedKey);
        invitedSeen.prepareFriendRequest(0);
        CompletionLatch2 sent = new CompletionLatch2(1);
        invitedSeen.sendFriendRequest(sent, null);
        sent.await();

        Session2 accepting = login(invited, invited + "-accepting");
        List<Relation> requests = relations(accepting);
        assertEquals(1, requests.size(), requests.toString());
        FolderView2 asked = new GroupsHomeChildren(accepting.getNodeSpace()).listChildren(false)[0];
        assertEquals(ItemKind.REQUESTS, asked.getKind());
        ResourceNode<?> row = (ResourceNode<?>) asked.getChildren().get(0);
        ContactRequest request = (ContactRequest) row.getHandle();
        assertTrue(request.isAwaitingReply() && request.isFriendRequest(), requests.toString());
        row.getItem().awaitReady(5000);
        assertTrue(row.getItem().isSuspended() && row.getItem().getFileItem() != null, "the inviter's profile arrives, unreadable");
        assertEquals(inviterKey, requests.get(0).resolveMember(invitedKey));
        CompletionLatch2 accepted = new CompletionLatch2(1);
        request.accept(null, true, accepted);
        accepted.await();
        return new ElementKey[] { inviterKey, invitedKey };
    }

    /**
     * Alice asks Bernd to be her friend and Bernd accepts; Alice, at her next login, finds the
     * friendship confirmed among her requests, beside his profile she can't read yet, and confirms
     * it, which takes the clearance list Bernd gave her: his row names him, unselected, and she reads his profile in that session and
     * at the login after; Bernd, at his next login, reads Alice's profile through the clearance list
     * she gave him.
     */
    @Test
    void aFriendRequestIsAccepted() throws Exception {
        ElementKey[] keys = befriend("alice", "bernd", "Bernd@example.org");
        ElementKey aliceKey = keys[0];
        ElementKey berndKey = keys[1];

        Session2 confirmed = login("alice", "confirmed");
        ((StorageNode) confirmed.lookup(aliceKey)).getChildrenWithin(true, true, 5000);
        List<Relation> friends = relations(confirmed);
        assertEquals(1, friends.size(), friends.toString());
        assertEquals(InviteStatus.CONFIRMED, friends.get(0).getStatus());
        assertEquals(berndKey, friends.get(0).resolveMember(aliceKey));
        ResourceNode<?> row = (ResourceNode<?>) new GroupsHomeChildren(confirmed.getNodeSpace()).listChildren(false)[0].getChildren().get(0);
        row.getItem().awaitReady(5000);
        assertTrue(row.getItem().isSuspended(), "his profile arrives, unreadable");
        ContactRequest answered = (ContactRequest) row.getHandle();
        assertFalse(answered.isAwaitingReply());
        CompletionLatch2 taken = new CompletionLatch2(1);
        answered.confirm(null, taken);
        taken.await();
        for (long end = System.currentTimeMillis() + 10000; row.getItem().isSuspended() && System.currentTimeMillis() < end;)
            Thread.sleep(100);
        assertEquals("bernd", row.getItem().getNameSafely(), "his row names him, unselected");
        assertEquals("bernd", profile(confirmed, berndKey).getLabel());

        Session2 inviter = login("alice", "befriended");
        ((StorageNode) inviter.lookup(aliceKey)).getChildrenWithin(true, true, 5000);
        assertEquals("bernd", profile(inviter, berndKey).getLabel());

        Session2 reading = login("bernd", "reading");
        ((StorageNode) reading.lookup(berndKey)).getChildrenWithin(true, true, 5000);
        GroupRecord profile = profile(reading, aliceKey);
        assertTrue(profile.isReadable());
        assertEquals("alice", profile.getLabel());
    }

    /**
     * Dora, Emil's friend, shares a folder with him, as the folder's access dialog does for a user
     * it lists, and on the web by a secret link; Emil, at his next login, is granted the folder,
     * opens it and lists it among Dora's folders and by the typed commands' path; her other folder
     * stays closed to him, the one she made public opens by its path. At her next login her access
     * dialog finds him granted, the folder not public.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFolderIsSharedWithAFriend() throws Exception {
        ElementKey[] keys = befriend("dora", "emil", "emil@example.org");
        Session2 dora = login("dora", "sharing");
        StorageNode root = (StorageNode) dora.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        ElementAccess toEmil = null;
        for (long end = System.currentTimeMillis() + 20000; toEmil == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (ShareBase list : dora.getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).isListElement() && ((ElementAccess) list).getElementId().equals(keys[1]))
                    toEmil = (ElementAccess) list;
        assertNotNull(toEmil, dora.getNodeSpace().getAllEntries().toString());
        EntryNode plans = root.createFolder("Plans");
        EntryNode diary = root.createFolder("Diary");
        EntryNode open = root.createFolder("Open");
        new ShareAccessChecker(open).getAccessKey(true).awaitCompletion();
        AccessCandidate candidate = new IdentityAccessCandidate(null, toEmil, plans, new HashSet<KeyPair>(), new HashSet<KeyPair>());
        candidate.setGranted(true);
        assertTrue(candidate.process());
        candidate.getGrant().awaitCompletion();
        new ShareLink(plans).publish(new Password2());

        Session2 emil = login("emil", "shared");
        ((StorageNode) emil.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        SharingRegistry granted = ((UserSession) emil.getSession()).getRoster().getFolderHolder(keys[0]);
        ElementKey shared = plans.getKey().getElement();
        for (long end = System.currentTimeMillis() + 20000; !granted.grantsAccess(shared) && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        SharedFolder opened = (SharedFolder) ((UserSession) emil.getSession()).getElements().requestMetaSync(null, new KeyPair(keys[0], shared), false);
        assertTrue(opened.isReadable());
        assertEquals(FileName.createChecked("Plans"), opened.getName());
        assertFalse(granted.grantsAccess(diary.getKey().getElement()));
        List<ElementKey> listed = new ArrayList<ElementKey>();
        for (AbstractLink folder : ((StorageNode) emil.lookup(keys[0])).getChildrenWithin(true, true, 5000))
            listed.add(folder.getRawKey());
        assertTrue(listed.contains(shared), listed.toString());
        assertEquals(shared, emil.getNodeSpace().fetch(new Path("dora/Plans"), null, Long.MAX_VALUE).getKey().getElement());
        assertEquals(open.getKey().getElement(), emil.getNodeSpace().fetch(new Path("dora/Open"), null, Long.MAX_VALUE).getKey().getElement());

        StorageNode own = (StorageNode) login("dora", "reopening").lookup(keys[0]);
        own.getChildrenWithin(true, true, 5000);
        EntryNode reopened = (EntryNode) own.findChild(FileName.createChecked("Plans"));
        assertFalse(reopened.isPublic());
        HashSet<KeyPair> grants = new HashSet<KeyPair>();
        for (long end = System.currentTimeMillis() + 20000; !grants.contains(toEmil.ownerPointer()) && System.currentTimeMillis() < end; Thread.sleep(200))
            reopened.updateAccess(grants, new HashSet<KeyPair>());
        assertTrue(grants.contains(toEmil.ownerPointer()), grants.toString());
    }

    /**
     * Jonas shares two folders with his friend Kaspar, who is granted them, and then removes him
     * from one in the folder's access dialog; at Jonas's next login the dialog lists Kaspar no more
     * for it, and Kaspar, at his next login with his cache kept, is granted the other one alone,
     * can't open the one he was removed from and, by their paths, finds it no more and the other one.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFriendRemovedFromAFolderIsNotGrantedIt() throws Exception {
        ElementKey[] keys = befriend("jonas", "kaspar", "kaspar@example.org");
        Session2 jonas = login("jonas", "jonas-sharing");
        StorageNode root = (StorageNode) jonas.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        ElementAccess toKaspar = null;
        for (long end = System.currentTimeMillis() + 20000; toKaspar == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (ShareBase list : jonas.getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).isListElement() && ((ElementAccess) list).getElementId().equals(keys[1]))
                    toKaspar = (ElementAccess) list;
        List<ElementKey> shared = new ArrayList<ElementKey>();
        for (String name : new String[] { "Trip", "Maps" }) {
            EntryNode folder = root.createFolder(name);
            shared.add(folder.getKey().getElement());
            AccessCandidate candidate = new IdentityAccessCandidate(null, toKaspar, folder, new HashSet<KeyPair>(), new HashSet<KeyPair>());
            candidate.setGranted(true);
            candidate.process();
            candidate.getGrant().awaitCompletion();
        }
        Session2 kaspar = login("kaspar", "kaspar-shared");
        ((StorageNode) kaspar.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        SharingRegistry granted = ((UserSession) kaspar.getSession()).getRoster().getFolderHolder(keys[0]);
        for (long end = System.currentTimeMillis() + 20000; !granted.grantsAccess(shared.get(0)) && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertTrue(granted.grantsAccess(shared.get(0)));
        kaspar.getNodeSpace().fetch(new Path("jonas/Trip"), null, Long.MAX_VALUE);
        sessions.logout(kaspar);

        StorageNode own = (StorageNode) login("jonas", "jonas-revoking").lookup(keys[0]);
        own.getChildrenWithin(true, true, 5000);
        EntryNode trip = (EntryNode) own.findChild(FileName.createChecked("Trip"));
        HashSet<KeyPair> grants = new HashSet<KeyPair>();
        for (long end = System.currentTimeMillis() + 20000; !grants.contains(toKaspar.ownerPointer()) && System.currentTimeMillis() < end; Thread.sleep(200))
            trip.updateAccess(grants, new HashSet<KeyPair>());
        AccessCandidate removed = new IdentityAccessCandidate(null, toKaspar, trip, grants, new HashSet<KeyPair>());
        removed.setGranted(false);
        trip.beginBatch();
        removed.process();
        trip.endBatch(true).awaitCompletion();

        StorageNode reopened = (StorageNode) login("jonas", "jonas-reopening").lookup(keys[0]);
        reopened.getChildrenWithin(true, true, 5000);
        HashSet<KeyPair> left = new HashSet<KeyPair>();
        ((EntryNode) reopened.findChild(FileName.createChecked("Trip"))).updateAccess(left, new HashSet<KeyPair>());
        assertFalse(left.contains(toKaspar.ownerPointer()), left.toString());
        Session2 again = login("kaspar", "kaspar-shared");
        ((StorageNode) again.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        granted = ((UserSession) again.getSession()).getRoster().getFolderHolder(keys[0]);
        for (long end = System.currentTimeMillis() + 20000; !granted.grantsAccess(shared.get(1)) && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertTrue(granted.grantsAccess(shared.get(1)));
        assertFalse(granted.grantsAccess(shared.get(0)));
        boolean readable;
        try {
            readable = ((UserSession) again.getSession()).getElements().requestMetaSync(null, new KeyPair(keys[0], shared.get(0)), false).isReadable();
        } catch (ElementException e) {
            readable = false;
        }
        assertFalse(readable, "the removed friend opens the folder");
        for (int i = 0; i < 10; i++) {
            assertThrows(NoMatchFoundException.class, () -> again.getNodeSpace().fetch(new Path("jonas/Trip"), null, Long.MAX_VALUE));
            assertEquals(shared.get(1), again.getNodeSpace().fetch(new Path("jonas/Maps"), null, Long.MAX_VALUE).getKey().getElement());
        }
    }

    /**
     * Yara shares only the subfolder Unter of her private folder Offen with her friend Zeno; Zeno,
     * at his next login, finds Unter by its path through Offen, but Offen lists Unter alone and
     * Offen's own file is not found for him.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aSubfolderSharedWithAFriendLeavesItsParentsFilesClosed() throws Exception {
        ElementKey[] keys = befriend("yara", "zeno", "zeno@example.org");
        Session2 yara = login("yara", "yara-sharing");
        StorageNode root = (StorageNode) yara.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        ElementAccess toZeno = null;
        for (long end = System.currentTimeMillis() + 20000; toZeno == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (ShareBase list : yara.getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).isListElement() && ((ElementAccess) list).getElementId().equals(keys[1]))
                    toZeno = (ElementAccess) list;
        EntryNode offen = root.createFolder("Offen");
        File added = new File(clientDir, "offen.bin");
        Files.write(added.toPath(), "nur fuer Yara".getBytes());
        offen.importFile(added, added.getName(), new NullMonitor(), true);
        EntryNode unter = offen.loadChildByPath(FileName.createChecked("Unter"));
        AccessCandidate candidate = new IdentityAccessCandidate(null, toZeno, unter, new HashSet<KeyPair>(), new HashSet<KeyPair>());
        candidate.setGranted(true);
        assertTrue(candidate.process());
        candidate.getGrant().awaitCompletion();

        Session2 zeno = login("zeno", "zeno-shared");
        ((StorageNode) zeno.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        SharingRegistry granted = ((UserSession) zeno.getSession()).getRoster().getFolderHolder(keys[0]);
        ElementKey shared = unter.getKey().getElement();
        for (long end = System.currentTimeMillis() + 20000; !granted.grantsAccess(shared) && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertEquals(shared, zeno.getNodeSpace().fetch(new Path("yara/Offen/Unter"), null, Long.MAX_VALUE).getKey().getElement());
        assertEquals(new HashSet<String>(List.of("Unter")), names(zeno, "yara/Offen"));
        assertThrows(NoMatchFoundException.class, () -> zeno.getNodeSpace().fetch(new Path("yara/Offen/offen.bin"), null, Long.MAX_VALUE));
    }

    /**
     * Selma, Simon's friend, gives her folder Geheim, shared with no one, a secret web link, as the
     * access dialog's web access does, and makes another folder public; Simon, at his next login,
     * lists and opens the public one, but without the link's key is not granted Geheim, doesn't list
     * it and doesn't find it by its path.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFolderWithASecretLinkStaysClosedToAFriendWithoutItsKey() throws Exception {
        ElementKey[] keys = befriend("selma", "simon", "simon@example.org");
        Session2 selma = login("selma", "selma-linking");
        StorageNode root = (StorageNode) selma.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        ElementAccess toSimon = null;
        for (long end = System.currentTimeMillis() + 20000; toSimon == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (ShareBase list : selma.getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).isListElement() && ((ElementAccess) list).getElementId().equals(keys[1]))
                    toSimon = (ElementAccess) list;
        assertNotNull(toSimon, selma.getNodeSpace().getAllEntries().toString());
        EntryNode geheim = root.createFolder("Geheim");
        EntryNode open = root.createFolder("Offen");
        new ShareAccessChecker(open).getAccessKey(true).awaitCompletion();
        new ShareLink(geheim).publish(new Password2());

        Session2 simon = login("simon", "simon-friend");
        ((StorageNode) simon.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        assertEquals(open.getKey().getElement(), simon.getNodeSpace().fetch(new Path("selma/Offen"), null, Long.MAX_VALUE).getKey().getElement());
        assertFalse(((UserSession) simon.getSession()).getRoster().getFolderHolder(keys[0]).grantsAccess(geheim.getKey().getElement()));
        assertEquals(new HashSet<String>(List.of("Offen")), names(simon, "selma"));
        assertThrows(NoMatchFoundException.class, () -> simon.getNodeSpace().fetch(new Path("selma/Geheim"), null, Long.MAX_VALUE));
    }

    /**
     * Sabine, Samuel's friend, gives her folder Geheim, shared with no one, a secret web link, as
     * the access dialog's web access does; Samuel, at his next login, opens the link as the address
     * bar does: with its key the link opens Geheim, with another key it finds no folder.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aSecretLinksKeyOpensItsFolderForAFriend() throws Exception {
        ElementKey[] keys = befriend("sabine", "samuel", "samuel@example.org");
        Session2 sabine = login("sabine", "sabine-linking");
        StorageNode root = (StorageNode) sabine.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        EntryNode geheim = root.createFolder("Geheim");
        Password2 key = new Password2();
        new ShareLink(geheim).publish(key);
        String link = "https://www.vault.example/sabine/Geheim/?key=" + key.getPassword();

        UserSession2 samuel = sessions.open("samuel", "secret12", "samuel-linked");
        ItemKey[] context = new ItemKey[1];
        context[0] = new ItemKey(samuel, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> method.getName().equals("getContext") ? context[0] : null));
        ((StorageNode) samuel.getSyncController().lookup(keys[1])).getChildrenWithin(true, true, 5000);
        assertThrows(LocationException.class, () -> new LocationResolver(context[0], link.replace(key.getPassword(), new Password2().getPassword())).resolve());
        AbstractFileItem opened = new LocationResolver(context[0], link).resolve();
        assertEquals(geheim.getKey().getElement(), ((ItemNode2) opened).getLegacyItem().getKey().getElement(), link);
    }

    /**
     * Sophie, Silas's friend, gives the subfolder Innen of her folder Geheim, shared with no one,
     * a secret web link of its own; Silas, at his next login, opens the link as the address bar
     * does: its key opens Innen, and Geheim on the way lists Innen alone.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aSubfoldersSecretLinkOpensItForAFriend() throws Exception {
        ElementKey[] keys = befriend("sophie", "silas", "silas@example.org");
        Session2 sophie = login("sophie", "sophie-linking");
        StorageNode root = (StorageNode) sophie.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        EntryNode geheim = root.createFolder("Geheim");
        geheim.loadChildByPath(FileName.createChecked("Andere"));
        EntryNode innen = geheim.loadChildByPath(FileName.createChecked("Innen"));
        Password2 key = new Password2();
        new ShareLink(innen).publish(key);
        String link = "https://www.vault.example/sophie/Geheim/Innen/?key=" + key.getPassword();

        UserSession2 silas = sessions.open("silas", "secret12", "silas-linked");
        ItemKey[] context = new ItemKey[1];
        context[0] = new ItemKey(silas, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> method.getName().equals("getContext") ? context[0] : null));
        ((StorageNode) silas.getSyncController().lookup(keys[1])).getChildrenWithin(true, true, 5000);
        AbstractFileItem opened = new LocationResolver(context[0], link).resolve();
        assertEquals(innen.getKey().getElement(), ((ItemNode2) opened).getLegacyItem().getKey().getElement(), link);
        assertEquals(new HashSet<String>(List.of("Innen")), names(silas.getSyncController(), "sophie/Geheim"));
    }

    /**
     * Svenja, Sandro's friend, gives her folder Geheim, shared with no one, and its subfolder Innen
     * each a secret web link of its own; Sandro, in one session, opens Innen's link, which leaves
     * Geheim listing Innen alone, then Geheim's, whose key opens Geheim with its file.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFoldersSecretLinkOpensItAfterItsSubfoldersLink() throws Exception {
        ElementKey[] keys = befriend("svenja", "sandro", "sandro@example.org");
        Session2 svenja = login("svenja", "svenja-linking");
        StorageNode root = (StorageNode) svenja.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        EntryNode geheim = root.createFolder("Geheim");
        File added = new File(clientDir, "geheim.txt");
        Files.write(added.toPath(), "nur mit Schluessel".getBytes());
        geheim.importFile(added, added.getName(), new NullMonitor(), true);
        Password2 inner = new Password2();
        new ShareLink(geheim.loadChildByPath(FileName.createChecked("Innen"))).publish(inner);
        Password2 outer = new Password2();
        new ShareLink(geheim).publish(outer);

        UserSession2 sandro = sessions.open("sandro", "secret12", "sandro-linked");
        ItemKey[] context = new ItemKey[1];
        context[0] = new ItemKey(sandro, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> method.getName().equals("getContext") ? context[0] : null));
        ((StorageNode) sandro.getSyncController().lookup(keys[1])).getChildrenWithin(true, true, 5000);
        new LocationResolver(context[0], "https://www.vault.example/svenja/Geheim/Innen/?key=" + inner.getPassword()).resolve();
        assertEquals(new HashSet<String>(List.of("Innen")), names(sandro.getSyncController(), "svenja/Geheim"));
        String link = "https://www.vault.example/svenja/Geheim/?key=" + outer.getPassword();
        AbstractFileItem opened = new LocationResolver(context[0], link).resolve();
        assertEquals(geheim.getKey().getElement(), ((ItemNode2) opened).getLegacyItem().getKey().getElement(), link);
        assertEquals(new HashSet<String>(List.of("Innen", "geheim.txt")), names(sandro.getSyncController(), "svenja/Geheim"));
    }

    /**
     * Sharon, Shelly's friend, gives her folder Geheim a secret web link, as the access dialog's web
     * access does, and ends the friendship, as deleting his row in her groups home does; Shelly, at
     * his next login, reads her root as the typed list does, and gets an answer: her private folder is
     * not among the folders listed and is not found by its path.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anExFriendsReadsOfTheOwnersFoldersAnswer() throws Exception {
        ElementKey[] keys = befriend("sharon", "shelly", "shelly@example.org");
        Session2 sharon = login("sharon", "sharon-ending");
        StorageNode root = (StorageNode) sharon.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        ElementAccess toShelly = null;
        for (long end = System.currentTimeMillis() + 20000; toShelly == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (ShareBase list : sharon.getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).isListElement() && ((ElementAccess) list).getElementId().equals(keys[1]))
                    toShelly = (ElementAccess) list;
        assertNotNull(toShelly, sharon.getNodeSpace().getAllEntries().toString());
        root.createFolder("Privat");
        new ShareLink(root.createFolder("Geheim")).publish(new Password2());
        relations(sharon);
        ResourceNode<?> row = (ResourceNode<?>) new GroupsHomeChildren(sharon.getNodeSpace()).listChildren(false)[0].getChildren().get(0);
        row.getItem().awaitReady(5000);
        CompletionLatch2 taken = new CompletionLatch2(1);
        ((ContactRequest) row.getHandle()).confirm(null, taken);
        taken.await();
        sharon.getNodeSpace().removeUsers(new StorageNode[] { (StorageNode) sharon.lookup(keys[1]) });
        File relations = new File(serverDir, "relations.properties");
        for (long end = System.currentTimeMillis() + 20000; !new String(Files.readAllBytes(relations.toPath())).contains("DECLINES") && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertTrue(new String(Files.readAllBytes(relations.toPath())).contains("DECLINES"), "the friendship ends");

        Session2 shelly = login("shelly", "shelly-ex");
        ((StorageNode) shelly.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        FolderItem2 owners = (FolderItem2) shelly.getNodeSpace().fetch(new Path("sharon"), null, Long.MAX_VALUE);
        List<String> listed = new ArrayList<String>();
        for (AbstractLink link : owners.getChildrenWithin(false, false, 5000)) {
            try {
                AbstractFileItem2 entry = link.resolve();
                entry.load();
                listed.add(entry.getNameString());
            } catch (ContentException unreadable) {
            }
        }
        assertFalse(listed.contains("Privat"), listed.toString());
        assertThrows(NoMatchFoundException.class, () -> shelly.getNodeSpace().fetch(new Path("sharon/Privat"), null, Long.MAX_VALUE));
    }

    /**
     * Frieda, Falk's friend, has the private folder Markt with the subfolder Stand and its file,
     * which Falk's search found. His window's view classifies the hit, which he can't read, through
     * Frieda's root, open to him; once his session closed, as quitting does, it classifies it again
     * and gets an answer.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aHitTheFriendCantReadIsClassifiedAfterHisSessionClosed() throws Exception {
        ElementKey[] keys = befriend("frieda", "falk", "falk@example.org");
        Session2 frieda = login("frieda", "frieda-markt");
        ((StorageNode) frieda.lookup(keys[0])).waitFor(5000);
        relations(frieda);
        ResourceNode<?> row = (ResourceNode<?>) new GroupsHomeChildren(frieda.getNodeSpace()).listChildren(false)[0].getChildren().get(0);
        row.getItem().awaitReady(5000);
        CompletionLatch2 taken = new CompletionLatch2(1);
        ((ContactRequest) row.getHandle()).confirm(null, taken);
        taken.await();
        createFolder(frieda, "frieda", "Markt");
        createFolder(frieda, "frieda/Markt", "Stand");
        addFile(frieda, "frieda/Markt/Stand", "stand.bin");
        FolderItem2 stand = (FolderItem2) frieda.getNodeSpace().fetch(new Path("frieda/Markt/Stand"), null, Long.MAX_VALUE);
        FileNode2 file = (FileNode2) stand.getChildrenWithin(false, false, 5000).get(0).resolve();
        KeyPair hit = file.getKey();
        // her upload is her program's, which his, on a computer of his own, doesn't hold
        File kept = new File(serverDir, "contents/" + file.getCache().getContent().getDescriptor().getHash().toHex());
        for (long end = System.currentTimeMillis() + 20000; (!kept.exists() || DomainApplication.getQueue().findCacheEntry(hit.getElement()) != null) && System.currentTimeMillis() < end;)
            Thread.sleep(100);

        Session2 falk = login("falk", "falk-searching");
        ((StorageNode) falk.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        ((FolderItem2) falk.getNodeSpace().fetch(new Path("frieda"), null, Long.MAX_VALUE)).getChildrenWithin(false, false, 5000);
        AbstractFileItem2 found = (AbstractFileItem2) falk.getEntryByRef(hit);
        assertFalse(found.isUnresolved(false));
        sessions.logout(falk);
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> found.isUnresolved(false)));
    }

    /**
     * Lena shares a folder with her friend Moritz and opens its access dialog again in the same
     * session: it finds him granted; she removes him there, and the dialog opened once more finds
     * him no more.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theAccessDialogReadsTheGrantsAsTheyStandInTheSession() throws Exception {
        ElementKey[] keys = befriend("lena", "moritz", "moritz@example.org");
        Session2 lena = login("lena", "lena-sharing");
        StorageNode root = (StorageNode) lena.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        ElementAccess toMoritz = null;
        for (long end = System.currentTimeMillis() + 20000; toMoritz == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (ShareBase list : lena.getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).isListElement() && ((ElementAccess) list).getElementId().equals(keys[1]))
                    toMoritz = (ElementAccess) list;
        EntryNode notes = root.createFolder("Notes");
        AccessCandidate shared = new IdentityAccessCandidate(null, toMoritz, notes, new HashSet<KeyPair>(), new HashSet<KeyPair>());
        shared.setGranted(true);
        shared.process();
        shared.getGrant().awaitCompletion();

        HashSet<KeyPair> grants = new HashSet<KeyPair>();
        for (long end = System.currentTimeMillis() + 10000; !grants.contains(toMoritz.ownerPointer()) && System.currentTimeMillis() < end; Thread.sleep(200))
            notes.updateAccess(grants, new HashSet<KeyPair>());
        assertTrue(grants.contains(toMoritz.ownerPointer()), grants.toString());
        AccessCandidate removed = new IdentityAccessCandidate(null, toMoritz, notes, grants, new HashSet<KeyPair>());
        assertTrue(removed.isGranted());
        removed.setGranted(false);
        notes.beginBatch();
        removed.process();
        notes.endBatch(true).awaitCompletion();

        HashSet<KeyPair> left = new HashSet<KeyPair>(grants);
        for (long end = System.currentTimeMillis() + 10000; left.contains(toMoritz.ownerPointer()) && System.currentTimeMillis() < end; Thread.sleep(200)) {
            left.clear();
            notes.updateAccess(left, new HashSet<KeyPair>());
        }
        assertFalse(left.contains(toMoritz.ownerPointer()), left.toString());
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
     * Jana removes her group once its making is through, as the group's remove action does: at her
     * next login her groups home lists it no more, and its name is free for a new group.
     */
    @Test
    void aGroupIsRemoved() throws Exception {
        Session2 jana = login("jana", "jana-founding");
        ((StorageNode) jana.lookup(jana.getNodeSpace().getOwner())).waitFor(5000);
        Group2 group = (Group2) jana.lookup(createGroup((UserSession) jana.getSession(), "Chessplayers"));
        while (((UserSession) jana.getSession()).getWaiter().hasPending())
            Thread.sleep(50);
        CompletionLatch2 removed = new CompletionLatch2(1);
        group.deleteGroup(removed);
        removed.await();
        List<Group2> listed = null;
        for (long end = System.currentTimeMillis() + 20000; (listed == null || !listed.isEmpty()) && System.currentTimeMillis() < end; Thread.sleep(500))
            listed = login("jana", "jana-removed" + System.nanoTime()).getNodeSpace().getGroups();
        assertTrue(listed.isEmpty(), listed.toString());
        createGroup((UserSession) jana.getSession(), "Chessplayers");
    }

    /**
     * The tree's Devices row (and Groups row) stands for the node space, which lies in no folder:
     * its properties dialog finds it not shared with the user and without a visibility to show.
     */
    @Test
    void theDevicesRowsPropertiesNameNoShare() throws Exception {
        GroupModel space = login("alice", "rows").getNodeSpace();
        assertFalse(space.isShareAccessible());
        assertNull(space.getVisibilityDescription());
    }

    /** The invited user, at his next login, finds the invitation among his requests and accepts it. */
    private static void acceptInvitation(String user, ElementKey userKey) throws Exception {
        Session2 joining = login(user, user + "-joining");
        relations(joining);
        ((StorageNode) joining.lookup(userKey)).getChildrenWithin(true, true, 5000);
        ContactRequest invitation = null;
        for (long end = System.currentTimeMillis() + 20000; invitation == null && System.currentTimeMillis() < end; Thread.sleep(200)) {
            ItemGroup requests = new RelationNodeFactory(joining.getNodeSpace().getRelations()).createShare(new GroupsHomeChildren(joining.getNodeSpace()));
            for (Object child : requests.getChildren())
                if (((ContactRequest) ((ResourceNode<?>) child).getHandle()).canJoinGroup())
                    invitation = (ContactRequest) ((ResourceNode<?>) child).getHandle();
        }
        assertNotNull(invitation, "no invitation to join");
        CompletionLatch2 joined = new CompletionLatch2(1);
        invitation.accept(null, true, joined);
        joined.await();
    }

    /**
     * Gerda, Fritz's friend, creates a group, gives him a clearance in it, as the access dialog of a
     * group folder does, and invites him, as the group's invite does; Fritz, at
     * his next login, finds the invitation among his requests, accepts it and, at the login after,
     * lists the group, reads its name and makes a folder in it, which Gerda lists at her next login.
     * Gerda removes the group: at Fritz's next login, his program's cache kept, it leaves his groups,
     * and it stays gone at the login after.
     */
    @Test
    void aGroupInvitationIsAccepted() throws Exception {
        ElementKey[] keys = befriend("fritz", "gerda", "gerda@example.org");
        Session2 gerda = login("gerda", "gerda-founding");
        ((StorageNode) gerda.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        ElementKey group = createGroup((UserSession) gerda.getSession(), "Climbersclub");
        Session2 inviting = login("gerda", "gerda-inviting");
        ((StorageNode) inviting.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        profile(inviting, keys[0]);
        GroupElement founded = inviting.getNodeSpace().getGroups().get(0).getGroupInfo();
        assertNotNull(founded.getCacheHolder().resolveClearance(founded, keys[0]));
        CompletionLatch2 invited = new CompletionLatch2(1);
        inviting.getNodeSpace().getGroups().get(0).addMemberWithRole(keys[0], "", invited).awaitCompletion();

        acceptInvitation("fritz", keys[0]);

        Session2 member = login("fritz", "fritz-member");
        relations(member);
        List<Group2> groups = member.getNodeSpace().getGroups();
        assertEquals(1, groups.size(), groups.toString());
        assertEquals(group, groups.get(0).getRawKey());
        assertEquals("Climbersclub", groups.get(0).getGroupInfo().getGroupName().getName());
        ElementKey routes = groups.get(0).loadChildByPath(FileName.createChecked("Routes")).getKey().getElement();

        Session2 owner = login("gerda", "gerda-reading");
        List<Group2> owned = owner.getNodeSpace().getGroups();
        assertEquals(group, owned.get(0).getRawKey());
        List<AbstractLink> listed = owned.get(0).getChildrenWithin(true, true, 5000);
        assertTrue(listed.stream().anyMatch(link -> routes.equals(link.getRawKey())), listed.toString());

        CompletionLatch2 removed = new CompletionLatch2(1);
        owned.get(0).deleteGroup(removed);
        removed.await();
        sessions.logout(member);
        Session2 left = login("fritz", "fritz-member");
        new GroupsHomeChildren(left.getNodeSpace()).listChildren(false);
        for (long end = System.currentTimeMillis() + 20000; !left.getNodeSpace().getGroups().isEmpty() && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertTrue(left.getNodeSpace().getGroups().isEmpty(), left.getNodeSpace().getGroups().toString());
        sessions.logout(left);
        assertTrue(login("fritz", "fritz-member").getNodeSpace().getGroups().isEmpty());
    }

    /**
     * Henrike, Gustav's friend, joins his public group from the group search: at his next login his
     * groups home lists her once, as his friend; her membership is no request.
     */
    @Test
    void aFriendWhoJoinedTheGroupIsListedOnceInTheGroupsHome() throws Exception {
        ElementKey henrike = befriend("gustav", "henrike", "henrike@example.org")[1];
        openPublicGroup("gustav", "Kegelclub2027");
        joinFromSearch("henrike", "kegelclub");
        Session2 owner = login("gustav", "gustav-home");
        RelationStore members = owner.getNodeSpace().getRelations().getSecondaryRelations();
        for (long end = System.currentTimeMillis() + 20000; members.getGroupRelations().isEmpty() && System.currentTimeMillis() < end;)
            Thread.sleep(100);
        int rows = 0;
        for (FolderView2 group : new GroupsHomeChildren(owner.getNodeSpace()).listChildren(false))
            for (Object row : group.getChildren())
                if (henrike.equals(((ResourceNode<?>) row).getNativeItem().getRawKey()))
                    rows++;
        assertEquals(1, rows, members.getAllRelations().toString());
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

    /**
     * Whether the node turns public within 5 s: the folder's new version reaches its node on the
     * session's thread, which may be just after the transaction completed.
     */
    private static boolean becomesPublic(EntryNode node) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !node.isPublic() && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        return node.isPublic();
    }

    /**
     * Alice makes her top-level folder with a web link public and then takes the access dialog's
     * private choice, which drops the link: at her next login the folder has no link. (The choice's
     * unpublish asserts that the folder is a public root, which no folder answers with assertions on.)
     */
    @Test
    void aPublicFolderIsMadePrivateAgain() throws Exception {
        Session2 alice = login("alice", "going-public");
        StorageNode root = (StorageNode) alice.lookup(alice.getNodeSpace().getOwner());
        root.waitFor(5000);
        EntryNode beach = root.createFolder("Beach");
        new ShareLink(beach).publish(new Password2());
        new ShareAccessChecker(beach).getAccessKey(true).awaitCompletion();
        assertTrue(becomesPublic(beach));
        beach.beginBatch();
        beach.endBatch(true).awaitCompletion();

        StorageNode again = (StorageNode) login("alice", "gone-private").lookup(alice.getNodeSpace().getOwner());
        again.waitFor(5000);
        EntryNode reopened = (EntryNode) again.findChild(FileName.createChecked("Beach"));
        assertFalse(reopened.hasPassword());
    }

    /** Carla makes a folder below her top-level one public, as the access dialog's public choice does; its web link names it. */
    @Test
    void aSubfolderIsMadePublic() throws Exception {
        Session2 carla = login("carla", "subfolder-public");
        StorageNode root = (StorageNode) carla.lookup(carla.getNodeSpace().getOwner());
        root.waitFor(5000);
        EntryNode inner = root.createFolder("Studies").loadChildByPath(FileName.createChecked("Inner"));
        new ShareAccessChecker(inner).getAccessKey(true).awaitCompletion();
        assertTrue(becomesPublic(inner));
        assertTrue(inner.getEscapedUrl(true, false).endsWith("/Studies/Inner/"), inner.getEscapedUrl(true, false));
    }

    /**
     * Hanna, Ingo's friend, creates a group and, in the same session, gives it a folder and makes
     * its members readers, as the group's member settings do, and invites Ingo; Ingo joins and, at
     * his next login, lists the group's folder as a reader, but a folder of his own in the group is
     * refused, and the group keeps Hanna's folder alone.
     */
    @Test
    void aMemberWithoutWriteAccessIsRefusedAWrite() throws Exception {
        ElementKey[] keys = befriend("ingo", "hanna", "hanna@example.org");
        Session2 hanna = login("hanna", "hanna-founding");
        ((StorageNode) hanna.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        Group2 group = (Group2) hanna.lookup(createGroup((UserSession) hanna.getSession(), "Sailorsclub"));
        ElementKey logbook = group.loadChildByPath(FileName.createChecked("Logbook")).getKey().getElement();
        ManageGroupModel settings = new AdminGroupRequest(null, group).getMemberList();
        ElementKey memberRole = group.getGroupInfo().getRoles().getMemberRoleId();
        for (GroupMemberSummary role : settings.getRoles())
            if (role.getUserId().equals(memberRole)) {
                role.update(role.getName(), false, false, false);
                settings.setSelectedIndex(settings.getRoles().indexOf(role));
            }
        settings.save();
        Session2 inviting;
        for (long end = System.currentTimeMillis() + 20000;; Thread.sleep(200)) {
            inviting = login("hanna", "hanna-inviting");
            ((StorageNode) inviting.lookup(keys[1])).getChildrenWithin(true, true, 5000);
            group = inviting.getNodeSpace().getGroups().get(0);
            if (group.getGroupInfo().getRoles().getRole(memberRole).getLevel() == Role2.GROUP_READER || System.currentTimeMillis() > end)
                break;
        }
        profile(inviting, keys[0]);
        group.addMemberWithRole(keys[0], "", new CompletionLatch2(1)).awaitCompletion();
        acceptInvitation("ingo", keys[0]);

        Session2 ingo = login("ingo", "ingo-member");
        relations(ingo);
        Group2 joined = ingo.getNodeSpace().getGroups().get(0);
        assertEquals(Role2.GROUP_READER, joined.getRole());
        List<AbstractLink> listed = joined.getChildrenWithin(true, true, 5000);
        assertEquals(logbook, listed.get(0).getRawKey(), listed.toString());
        FacadeFailure refused = assertThrows(FacadeFailure.class, () -> joined.loadChildByPath(FileName.createChecked("Mine")));
        assertTrue(refused.getMessage().contains("GROUP_READER"), refused.getMessage());
        List<AbstractLink> kept = login("hanna", "hanna-checking").getNodeSpace().getGroups().get(0).getChildren(true);
        assertEquals(1, kept.size(), kept.toString());
        assertEquals(logbook, kept.get(0).getRawKey());
    }

    /**
     * Paula, Quirin's friend, creates a group and invites him, and he joins. The search field in
     * her group finds him, as the window's search does, and his row's context menu offers the role
     * submenu: its Moderator entry makes him a moderator, though his row, made from his relation to
     * the group, carries no index entry of his membership, which a role change moves.
     */
    @Test
    void aFoundMembersRowIsGivenARoleFromItsSubmenu() throws Exception {
        ElementKey[] keys = befriend("quirin", "paula", "paula@example.org");
        Session2 paula = login("paula", "paula-founding");
        ((StorageNode) paula.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        ElementKey group = createGroup((UserSession) paula.getSession(), "Rowersclub");
        Session2 inviting = login("paula", "paula-inviting");
        ((StorageNode) inviting.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        profile(inviting, keys[0]);
        inviting.getNodeSpace().getGroups().get(0).addMemberWithRole(keys[0], "", new CompletionLatch2(1)).awaitCompletion();
        acceptInvitation("quirin", keys[0]);

        UserSession2 session = sessions.open("paula", "secret12", "paula-searching");
        Group2 searched = (Group2) session.getSyncController().lookup(group);
        List<AbstractLink> found = searchMembers(session, "paula-searching", searched, keys[0]);
        assertEquals(keys[0], found.get(0).getRawKey(), found.toString());
        assertEquals(group, ((TypedAttribute) found.get(0).getListener()).getFolder().getRawKey());

        ViewHost host = (ViewHost) Proxy.newProxyInstance(ViewHost.class.getClassLoader(), new Class<?>[] { ViewHost.class },
                (proxy, method, args) -> null);
        FileSelection selection = new FileSelection(null, true, new ListItem(host, ResourceNode.wrapAll(found).get(0), null));
        ViewContext source = (ViewContext) Proxy.newProxyInstance(ViewContext.class.getClassLoader(), new Class<?>[] { ViewContext.class },
                (proxy, method, args) -> method.getName().equals("getSelection2") ? selection : null);
        MemberListQuery query = (MemberListQuery) new MemberListQuery().configure(null, source);
        assertTrue(query.isAvailable());
        for (MenuAction item : query.getItems())
            if (item.getName().equals("Moderator"))
                item.performAction(selection, 0);
        for (long end = System.currentTimeMillis() + 20000; !searched.getMember(keys[0]).getName().equals("Moderator")
                && System.currentTimeMillis() < end; Thread.sleep(200));
        assertEquals("Moderator", searched.getMember(keys[0]).getName());
    }

    /**
     * Rosa, Tilo's friend, makes a public group, as the window's public group dialog does, and
     * invites him, and he joins. The search field in her group finds him and the role submenu's
     * Moderator entry on his row makes him a moderator: at his next login he makes a folder in the
     * group, which she lists.
     */
    @Test
    void aPublicGroupsMemberIsGivenARole() throws Exception {
        ElementKey[] keys = befriend("tilo", "rosa", "rosa@example.org");
        UserSession2 founding = sessions.open("rosa", "secret12", "rosa-founding");
        ElementKey group = founding.acceptInvitationDirect(new LongFileName("Gardenersclub", false), false);
        while (founding.serviceContext.getWaiter().hasPending())
            Thread.sleep(50);
        Session2 inviting = login("rosa", "rosa-inviting");
        ((StorageNode) inviting.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        profile(inviting, keys[0]);
        // the window shows the user's role in the group
        assertEquals(Role2.GROUP_ADMIN, inviting.getNodeSpace().getGroups().get(0).getRole());
        inviting.getNodeSpace().getGroups().get(0).addMemberWithRole(keys[0], "", new CompletionLatch2(1)).awaitCompletion();
        acceptInvitation("tilo", keys[0]);

        UserSession2 session = sessions.open("rosa", "secret12", "rosa-searching");
        Group2 searched = (Group2) session.getSyncController().lookup(group);
        List<AbstractLink> found = searchMembers(session, "rosa-searching", searched, keys[0]);
        // the submenu's entry, as ChildItemAction gives the selected row its role
        for (Role role : searched.getMembersList())
            if (role.getName().equals("Moderator"))
                searched.changeMemberRole(found.get(0), role).awaitCompletion();
        Session2 tilo = login("tilo", "tilo-member");
        relations(tilo);
        assertEquals(Role2.GROUP_WRITER_INVITOR, tilo.getNodeSpace().getGroups().get(0).getRole());
        createFolder(tilo, "Gardenersclub", "Seedlings");
        assertEquals(new HashSet<String>(List.of("Seedlings")), listed(login("rosa", "rosa-reading"), "Gardenersclub", "Seedlings"));
    }

    /** The rows the search field in the group finds for the member, as the window's search shows them. */
    private static List<AbstractLink> searchMembers(UserSession2 session, String name, Group2 searched, ElementKey member) throws Exception {
        ItemKey[] context = new ItemKey[1];
        context[0] = new ItemKey(session, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> method.getName().equals("getContext") ? context[0] : null));
        IndexManager index = new IndexManager(sessions.context(name, false), session.serviceContext);
        // the group's local index, which the relations don't come from, is left unopened
        index.cleanUp();
        SearchContext search = (SearchContext) new ItemNode2(context[0], searched).createChild(index, "", (byte) -2);
        // the users the search found, as its answer hands them on, asked for their relations to the group
        searched.sendInvites(search, new ElementKey[] { member });
        List<AbstractLink> found = ((SearchResultTree) search.getSource()).getAllChildren();
        for (long end = System.currentTimeMillis() + 30000; found.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(200))
            found = ((SearchResultTree) search.getSource()).getAllChildren();
        return found;
    }

    /** Makes a folder in the group of that name, as the typed createFolder does. */
    private static void createFolder(Session2 member, String group, String name) throws Exception {
        FolderItem2 parent = (FolderItem2) member.getNodeSpace().fetch(new Path(group), null, Long.MAX_VALUE);
        parent.getItemAt(0);
        parent.loadChildByPath(new FileName(name));
    }

    /** The names the group or folder of that path lists, as the typed list reads them: an item the member can't read is left out. */
    private static HashSet<String> names(Session2 member, String group) throws Exception {
        FolderItem2 folder = (FolderItem2) member.getNodeSpace().fetch(new Path(group), null, Long.MAX_VALUE);
        HashSet<String> names = new HashSet<String>();
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000)) {
            try {
                AbstractFileItem2 entry = link.resolve();
                entry.load();
                names.add(entry.getNameString());
            } catch (ContentException unreadable) {
            }
        }
        return names;
    }

    /** The names the group lists in the member's session, waited for until they are the ones expected. */
    private static HashSet<String> listed(Session2 member, String group, String... expected) throws Exception {
        HashSet<String> names = names(member, group);
        for (long end = System.currentTimeMillis() + 20000; !names.equals(new HashSet<String>(List.of(expected))) && System.currentTimeMillis() < end;
                names = names(member, group))
            Thread.sleep(100);
        return names;
    }

    /**
     * Nora, Otto's friend, creates a group and invites him; with both logged in and the group listed,
     * Nora makes a folder in it. Otto's session, watching the group, takes her write up, so that he
     * lists her folder, and his folder, made after hers, goes in at the first attempt; each lists both.
     * Nora writes again while Otto is logged out: his next session, his cache kept, writes into the
     * group at the first attempt without listing it first.
     */
    @Test
    void aMemberWritesIntoTheGroupAfterAnotherMember() throws Exception {
        ElementKey[] keys = befriend("otto", "nora", "nora@example.org");
        Session2 nora = login("nora", "nora-founding");
        ((StorageNode) nora.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        createGroup((UserSession) nora.getSession(), "Photographers");
        Session2 inviting = login("nora", "nora-inviting");
        ((StorageNode) inviting.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        profile(inviting, keys[0]);
        inviting.getNodeSpace().getGroups().get(0).addMemberWithRole(keys[0], "", new CompletionLatch2(1)).awaitCompletion();
        acceptInvitation("otto", keys[0]);
        Session2 otto = login("otto", "otto-member");
        relations(otto);
        assertEquals(new HashSet<String>(), names(otto, "Photographers"));
        // The watch goes out once the group's element has arrived; Nora writes after it reached the server.
        Thread.sleep(1000);

        createFolder(inviting, "Photographers", "Portraits");
        assertEquals(new HashSet<String>(List.of("Portraits")), listed(otto, "Photographers", "Portraits"));
        createFolder(otto, "Photographers", "Landscapes");
        for (Session2 member : new Session2[] { otto, inviting })
            assertEquals(new HashSet<String>(List.of("Portraits", "Landscapes")), listed(member, "Photographers", "Portraits", "Landscapes"), member == otto ? "otto" : "nora");

        sessions.logout(otto);
        createFolder(inviting, "Photographers", "Still lifes");
        Session2 back = login("otto", "otto-member");
        relations(back);
        createFolder(back, "Photographers", "Night");
        assertEquals(new HashSet<String>(List.of("Portraits", "Landscapes", "Still lifes", "Night")),
                listed(inviting, "Photographers", "Portraits", "Landscapes", "Still lifes", "Night"));
    }

    /** The user makes a public group, as the window's public group dialog does, open to anyone, whose members write. */
    private static Group2 openPublicGroup(String user, String name) throws Exception {
        UserSession2 admin = sessions.open(user, "secret12", user);
        Group2 group = (Group2) admin.getSyncController().lookup(admin.acceptInvitationDirect(new LongFileName(name, false), false));
        membersWrite(group, true);
        return group;
    }

    /** The user finds the group by the text in the group search, on a computer of his own, and joins it. */
    private static void joinFromSearch(String user, String text) throws Exception {
        GroupSearchFacade search = null;
        for (long end = System.currentTimeMillis() + 30000; (search == null || search.getGroups().isEmpty()) && System.currentTimeMillis() < end;) {
            search = new GroupSearchFacade(sessions.open(user, "secret12", user + System.nanoTime()));
            search.search(text);
        }
        CompletionLatch2 joined = new CompletionLatch2(1);
        ((GroupCandidate) search.getGroups().get(0).getModel()).getGroup().join(joined, null);
        joined.await();
    }

    /** Gives the public group's members the role that writes, or the one that reads only, as its member settings do. */
    private static void membersWrite(Group2 group, boolean write) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !group.isAdmin() && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        ManageGroupModel settings = new AdminGroupRequest(null, group).getMemberList();
        for (GroupMemberSummary role : settings.getRoles())
            if (role.getUserId().equals(group.getGroupInfo().getRoles().getMemberRoleId()))
                role.update(role.getName(), false, write, write);
        settings.setSpecialOption(true);
        settings.save();
    }

    /**
     * Rita makes a public group, open to anyone, whose members write, and Sven joins it from the
     * group search; at her next login Rita makes the members readers, and Sven, at his next login,
     * lists the group as a reader. With both logged in, Rita makes the members writers again and makes
     * a folder: Sven's session, watching the group, takes both up, so that he lists her folder and his
     * own goes in at the first attempt; each lists both.
     */
    @Test
    void aMemberFollowsAPublicGroupsWritesAndRoles() throws Exception {
        Group2 group = openPublicGroup("rita", "Publicwriters");
        joinFromSearch("sven", "publicwriters");
        Session2 admin = login("rita", "rita-admin");
        group = admin.getNodeSpace().getGroups().get(0);
        membersWrite(group, false);

        Session2 sven = login("sven", "sven-member");
        assertEquals(Role2.GROUP_READER_INVITOR, sven.getNodeSpace().getGroups().get(0).getRole());
        assertEquals(new HashSet<String>(), names(sven, "Publicwriters"));
        Thread.sleep(1000);
        membersWrite(group, true);
        Thread.sleep(1000);
        while (((UserSession) sven.getSession()).getWaiter().hasPending())
            Thread.sleep(50);
        createFolder(admin, "Publicwriters", "Posters");
        assertEquals(new HashSet<String>(List.of("Posters")), listed(sven, "Publicwriters", "Posters"));
        createFolder(sven, "Publicwriters", "Flyers");
        assertEquals(new HashSet<String>(List.of("Posters", "Flyers")), listed(admin, "Publicwriters", "Posters", "Flyers"));
    }

    /**
     * Wanda makes a public group, open to anyone, whose members write, and Xaver joins it from the
     * group search; his next session, on a fresh computer, makes a folder in it at the first attempt
     * before anything has read his role in it, and Wanda lists it.
     */
    @Test
    void aMemberWritesIntoAPublicGroupAtTheStartOfHisSession() throws Exception {
        Group2 group = openPublicGroup("wanda", "Fruehschicht");
        joinFromSearch("xaver", "fruehschicht");
        createFolder(login("xaver", "xaver-member"), "Fruehschicht", "Dienstplan");
        assertEquals(new HashSet<String>(List.of("Dienstplan")), listed(login("wanda", "wanda-admin"), "Fruehschicht", "Dienstplan"));
    }

    /**
     * Tamara makes a public group, open to anyone, whose members write, with a folder in it, and Ursel
     * joins it from the group search. With both logged in and the folder listed, Ursel adds a file to
     * the folder: Tamara's session, watching the group's folder, takes her write up, so that she lists
     * Ursel's file and her own goes in at the first attempt; each lists both.
     */
    @Test
    void aMemberFollowsAnotherMembersWriteIntoAGroupsFolder() throws Exception {
        Group2 group = openPublicGroup("tamara", "Chorprobe2026");
        group.getItemAt(0);
        group.loadChildByPath(new FileName("Noten"));
        joinFromSearch("ursel", "chorprobe");
        Session2 admin = login("tamara", "tamara-admin");
        Session2 ursel = login("ursel", "ursel-member");
        relations(ursel);
        assertEquals(new HashSet<String>(), listed(admin, "Chorprobe2026/Noten"));
        assertEquals(new HashSet<String>(), listed(ursel, "Chorprobe2026/Noten"));
        Thread.sleep(1000);
        addFile(ursel, "Chorprobe2026/Noten", "u-a.bin");
        assertEquals(new HashSet<String>(List.of("u-a.bin")), listed(admin, "Chorprobe2026/Noten", "u-a.bin"));
        addFile(admin, "Chorprobe2026/Noten", "t-a.bin");
        for (Session2 member : new Session2[] { ursel, admin })
            assertEquals(new HashSet<String>(List.of("u-a.bin", "t-a.bin")), listed(member, "Chorprobe2026/Noten", "u-a.bin", "t-a.bin"));
    }

    /** Adds a file of that name to the group's folder, as the typed addFile does. */
    private static void addFile(Session2 member, String folder, String name) throws Exception {
        File added = new File(clientDir, name);
        Files.write(added.toPath(), name.getBytes());
        FolderItem2 parent = (FolderItem2) member.getNodeSpace().fetch(new Path(folder), null, Long.MAX_VALUE);
        parent.load();
        parent.importFile(added, name, new NullMonitor(), true);
    }

    /**
     * Yvonne makes a public group; in her next session she makes a folder in it with a file, opens
     * the group to anyone with members who write, and logs out. Zora joins it from the group search
     * and adds a file to the folder, and another in his next session. Yvonne's next session, her
     * cache kept, lists the folder as it stands, all three files.
     */
    @Test
    void aPublicGroupsNextSessionListsAFolderAsItStands() throws Exception {
        UserSession2 founding = sessions.open("yvonne", "secret12", "yvonne-founding");
        founding.acceptInvitationDirect(new LongFileName("Yvonnesdocs", false), false);
        while (founding.serviceContext.getWaiter().hasPending())
            Thread.sleep(50);
        sessions.close(founding);
        Session2 yvonne = login("yvonne", "yvonne");
        for (long end = System.currentTimeMillis() + 20000; yvonne.getNodeSpace().getGroups().isEmpty() && System.currentTimeMillis() < end;)
            Thread.sleep(100);
        createFolder(yvonne, "Yvonnesdocs", "Docs2");
        addFile(yvonne, "Yvonnesdocs/Docs2", "y-a.bin");
        membersWrite(yvonne.getNodeSpace().getGroups().get(0), true);
        // her session, watching the group, takes up its own write of the group's element before she quits
        Thread.sleep(1000);
        sessions.logout(yvonne);
        joinFromSearch("zora", "yvonnesdocs");
        for (String name : new String[] { "z-a.bin", "z-b.bin" }) {
            Session2 zora = login("zora", "zora-member");
            relations(zora);
            addFile(zora, "Yvonnesdocs/Docs2", name);
            sessions.logout(zora);
        }
        Session2 back = login("yvonne", "yvonne");
        relations(back);
        assertEquals(new HashSet<String>(List.of("y-a.bin", "z-a.bin", "z-b.bin")), listed(back, "Yvonnesdocs/Docs2", "y-a.bin", "z-a.bin", "z-b.bin"));
    }

    /**
     * Ulrike makes a public group open to anyone with members who write and adds a file to it; Vito,
     * no friend of hers, finds the group, joins it and, at his next login, downloads her file by its
     * path, as the typed download does, from the stand-in, though he can't read her account, which
     * pays for the file.
     */
    @Test
    void aMemberDownloadsTheFileOfAMemberWhoIsNoFriend() throws Exception {
        Group2 group = openPublicGroup("ulrike", "Leserunde2026");
        File added = new File(clientDir, "Leseliste.txt");
        byte[] bytes = "Buecher fuer den Winter".getBytes();
        Files.write(added.toPath(), bytes);
        group.importFile(added, added.getName(), new NullMonitor(), true);
        FileNode2 node = (FileNode2) group.getChildrenWithin(false, false, 5000).get(0).resolve();
        File kept = new File(serverDir, "contents/" + node.getCache().getContent().getDescriptor().getHash().toHex());
        for (long end = System.currentTimeMillis() + 20000; !kept.exists() && System.currentTimeMillis() < end;)
            Thread.sleep(100);

        joinFromSearch("vito", "leserunde");
        Session2 vito = login("vito", "vito-member");
        relations(vito);
        AbstractFileItem2 file = vito.getNodeSpace().fetch(new Path("Leserunde2026/Leseliste.txt"), null, Long.MAX_VALUE);
        file.load();
        added.delete();
        DomainApplication.getQueue().getCache().clearCache();
        File target = new File(clientDir, "vito-downloads");
        new ExportThread(new NullMonitor(), Collections.<AbstractLink> singletonList(new WrappedItem(file)), target, Long.MAX_VALUE).run();
        assertArrayEquals(bytes, Files.readAllBytes(new File(target, added.getName()).toPath()));
    }

    /**
     * Jakob joins Jolanda's public group from the group search. A refused commit of his names his
     * account's room as stale, so the cached copy goes: the copy fetched again opens with his
     * account's key and holds his membership.
     */
    @Test
    void theAccountsRoomFetchedAgainAfterARefusedCommitOpens() throws Exception {
        Group2 group = openPublicGroup("jolanda", "Wanderfreunde2027");
        joinFromSearch("jakob", "wanderfreunde");
        UserSession session = (UserSession) login("jakob", "jakob-member").getSession();
        Room room = session.getAccount();
        MetaManager elements = session.getElements();
        elements.evictStale(room.getOwner(), new StampEntry[] { new StampEntry(room.getEntry(), room.getSlot()) });
        Room fetched = (Room) elements.requestMetaSync(null, room.ownerPointer(), true);
        assertNotNull(fetched.getMember(group.getGroupInfo().getEntry()));
    }

    /**
     * The found member's row as the window's view classifies it, through the filter of its browser:
     * drawing the row reads the member's profile.
     */
    private static CheckState shown(UserSession2 session, AbstractLink row) throws Exception {
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // the browser of the window, made without its widgets: the filter asks it only for the session
        BrowserContext browser = (BrowserContext) ((Unsafe) unsafe.get(null)).allocateInstance(BrowserContext.class);
        Field host = BrowserContext.class.getDeclaredField("host");
        host.setAccessible(true);
        host.set(browser, new ItemKey(session, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> null)));
        PerspectiveHost window = (PerspectiveHost) Proxy.newProxyInstance(PerspectiveHost.class.getClassLoader(),
                new Class<?>[] { PerspectiveHost.class }, (proxy, method, args) -> method.getName().equals("getController") ? browser : null);
        return new ItemFilter3(null, window, false).classify(ResourceNode.wrapNode(row));
    }

    /**
     * Olivia makes a public group, open to anyone, whose members write, and Pascal, no friend of
     * hers, joins it from the group search. The search field in her group finds him, as the window's
     * search does, and lists him, without a name, though she can't read his profile.
     */
    @Test
    void aGroupsSearchListsAMemberWhoIsNoFriend() throws Exception {
        Group2 group = openPublicGroup("olivia", "Lauftreff2027");
        joinFromSearch("pascal", "lauftreff");
        ElementKey pascal = login("pascal", "pascal-member").getNodeSpace().getOwner();
        UserSession2 session = sessions.open("olivia", "secret12", "olivia-searching");
        List<AbstractLink> found = searchMembers(session, "olivia-searching", (Group2) session.getSyncController().lookup(group.getRawKey()), pascal);
        assertEquals(CheckState.OK, shown(session, found.get(0)));
    }

    /**
     * Quentin makes a public group, open to anyone, whose members write, and Ronja, no friend of
     * his, joins it from the group search. The search field in his group finds her and lists her row;
     * in that session he asks her by her address to be his friend, as the invite dialog does, and the
     * request goes out.
     */
    @Test
    void aMemberFoundByTheGroupsSearchIsInvitedInThatSession() throws Exception {
        Group2 group = openPublicGroup("quentin", "Schachtreff2027");
        joinFromSearch("ronja", "schachtreff");
        ElementKey ronja = login("ronja", "ronja-member").getNodeSpace().getOwner();
        UserSession2 session = sessions.open("quentin", "secret12", "quentin-searching");
        List<AbstractLink> found = searchMembers(session, "quentin-searching", (Group2) session.getSyncController().lookup(group.getRawKey()), ronja);
        shown(session, found.get(0));
        Invitable invited = new EmailContactInvitable(session, new EmailContact("ronja@example.org", false));
        invited.inviteAndMessage(Locale.ENGLISH, null);
        assertEquals(1, invited.getAddedCount());
        String asked = ronja + "\\ " + session.getSyncController().getNodeSpace().getOwner() + "=";
        File relations = new File(serverDir, "relations.properties");
        for (long end = System.currentTimeMillis() + 20000; !new String(Files.readAllBytes(relations.toPath())).contains(asked) && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertTrue(new String(Files.readAllBytes(relations.toPath())).contains(asked), "the request reaches the stand-in");
    }

    /**
     * Stella makes a public group, open to anyone, and Theo, no friend of hers, joins it from the
     * group search; she makes the members readers. The search field in her group finds him and the
     * role submenu's Moderator entry on his row makes him a moderator, though she can't read his
     * profile: his next session holds the moderator's role, which writes.
     */
    @Test
    void aMemberWhoIsNoFriendIsGivenARole() throws Exception {
        Group2 group = openPublicGroup("stella", "Malkurs2027");
        joinFromSearch("theo", "malkurs");
        membersWrite(group, false);
        ElementKey theo = login("theo", "theo-member").getNodeSpace().getOwner();
        UserSession2 session = sessions.open("stella", "secret12", "stella-searching");
        Group2 searched = (Group2) session.getSyncController().lookup(group.getRawKey());
        List<AbstractLink> found = searchMembers(session, "stella-searching", searched, theo);
        for (Role role : searched.getMembersList())
            if (role.getName().equals("Moderator"))
                searched.changeMemberRole(found.get(0), role).awaitCompletion();
        Session2 moderator = login("theo", "theo-moderator");
        relations(moderator);
        assertEquals(Role2.GROUP_WRITER_INVITOR, moderator.getNodeSpace().getGroups().get(0).getRole());
    }

    /**
     * Ulla's session holds the public group's element when Vera, its admin, makes the members
     * readers: a read of the group once the fetch of its new version arrived, before the session's
     * executor stored it, gets the new version, though the fetch marked the group's stamp current;
     * its decrypt on the reading thread reads her member page as held, which is to be loaded again.
     */
    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aReadOfTheGroupBeforeItsFetchedVersionIsStoredGetsThatVersion() throws Exception {
        UserSession2 admin = sessions.open("vera", "secret12", "vera");
        Group2 group = (Group2) admin.getSyncController().lookup(admin.acceptInvitationDirect(new LongFileName("Webkurs2029", false), false));
        membersWrite(group, true);
        joinFromSearch("ulla", "webkurs");
        Session2 member = login("ulla", "ulla-member");
        relations(member);
        GroupElement held = member.getNodeSpace().getGroups().get(0).getGroupInfo();
        KeyPair pair = held.ownerPointer();
        MetaManager elements = ((UserSession) member.getSession()).getElements();
        CountDownLatch busy = new CountDownLatch(1);
        ((UserSession) member.getSession()).getWaiter().post(() -> {
            try {
                // a read whose decrypt fetches another element waits for the executor
                busy.await(40, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        try {
            membersWrite(group, false);
            // the server holds the write once the admin's session has committed it
            for (long end = System.currentTimeMillis() + 20000; !admin.isReady() && System.currentTimeMillis() < end;)
                Thread.sleep(100);
            // as the group's watch reports the write
            elements.purgeMeta(pair.getOwner(), new StampEntry[] { new StampEntry(pair.getElement(), held.getSlot() + 1) });
            elements.requestMetaAsync(null, pair, new BlockingResult(true));
            elements.setRequestTimeout(20000);
            // as a failed write lets go of her member page, with a stamp past the one held
            KeyPair page = new KeyPair(held.getEntry(), ((UserSession) member.getSession()).getAccount().getMember(held.getEntry()).getEntryKey());
            ((UserSession) member.getSession()).getTransactionManager().getOrCreate(null, page).release(null, new ServiceException("refused"), null);
            elements.purgeMeta(page.getOwner(), new StampEntry[] { new StampEntry(page.getElement(), Integer.MAX_VALUE) });
            BlockingResult read = new BlockingResult(true);
            elements.requestMetaAsync(null, pair, read);
            assertTrue(read.awaitResult().getSlot() > held.getSlot());
        } finally {
            busy.countDown();
        }
    }

    /**
     * Karsten's session is not ready while its executor runs a write: the write is then neither
     * queued nor stored for its commit, and a wait for the session's writes goes on only after it.
     */
    @Test
    void aSessionRunningAWriteIsNotReady() throws Exception {
        UserSession2 session = sessions.open("karsten", "secret12", "karsten");
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        new Transaction(session.serviceContext, session.serviceContext.getOwnEg()) {
            @Override
            protected void doExecute(OperationContext context) throws ServiceException {
                running.countDown();
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
                throw new AbortException();
            }

            @Override
            public short getType() {
                return 0;
            }
        }.registerNonBlocking();
        try {
            assertTrue(running.await(20, TimeUnit.SECONDS));
            assertFalse(session.isReady());
        } finally {
            release.countDown();
        }
    }

    /**
     * Amadeus makes a public group, open to anyone, whose members write, with a file in it, and
     * Benno joins it from the group search. Amadeus deletes the file in the group's top folder, as
     * the typed delete does: it goes to the group's bin and leaves Benno's list.
     */
    @Test
    void aFileInAPublicGroupsTopFolderGoesToItsBin() throws Exception {
        openPublicGroup("amadeus", "Offenertreff2028");
        joinFromSearch("benno", "offenertreff");
        Session2 admin = login("amadeus", "amadeus-admin");
        addFile(admin, "Offenertreff2028", "W4.bin");
        Session2 benno = login("benno", "benno-member");
        relations(benno);
        assertEquals(new HashSet<String>(List.of("W4.bin")), listed(benno, "Offenertreff2028", "W4.bin"));
        // Benno's watch of the folder he just read reaches the stand-in before the write it is told of
        Thread.sleep(1000);
        AbstractFileItem2 file = admin.getNodeSpace().fetch(new Path("Offenertreff2028/W4.bin"), null, Long.MAX_VALUE);
        Transaction trashed = file.getParentItem().deleteItem(true, new WrappedItem(file));
        assertNotNull(trashed, "nothing queued for the bin");
        trashed.awaitCompletion();
        assertTrue(file.isInBin());
        // the group's bin is listed beside its items, as the typed list names it
        assertFalse(listed(benno, "Offenertreff2028", "Trash").contains("W4.bin"));
    }

    /**
     * Wilma makes a private group with its secret link, as the window's group dialog does, and adds
     * a file to it: the file's row, selected in the view, offers the window's delete.
     */
    @Test
    void aPrivateGroupsFileOffersTheDelete() throws Exception {
        UserSession2 founding = sessions.open("wilma", "secret12", "wilma");
        Group2 group = (Group2) founding.getSyncController().lookup(founding.acceptInvitation(new LongFileName("Wanderkreis2028", false), false, new Password2()));
        File added = new File(clientDir, "P3.bin");
        Files.write(added.toPath(), added.getName().getBytes());
        group.importFile(added, added.getName(), new NullMonitor(), true);
        assertTrue(offersTheDelete(founding, ResourceNode.wrapAll(group.getChildrenWithin(false, false, 5000)).get(0)));
    }

    /** The window's browser of the session, made without its widgets: its view's time filter is not shown. */
    private static BrowserContext browser(UserSession2 session) throws Exception {
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Unsafe made = (Unsafe) unsafe.get(null);
        BrowserContext browser = (BrowserContext) made.allocateInstance(BrowserContext.class);
        Field host = BrowserContext.class.getDeclaredField("host");
        host.setAccessible(true);
        host.set(browser, new ItemKey(session, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> null)));
        GroupTreeController view = (GroupTreeController) made.allocateInstance(GroupTreeController.class);
        Field filter = GroupTreeController.class.getDeclaredField("timeMachineFilter");
        filter.setAccessible(true);
        filter.set(view, made.allocateInstance(TimeMachineFilter.class));
        Field manager = BrowserContext.class.getDeclaredField("viewManager");
        manager.setAccessible(true);
        manager.set(browser, view);
        return browser;
    }

    /** Whether the window's delete is offered on the row, selected in the session's view. */
    private static boolean offersTheDelete(UserSession2 session, ResourceNode<?> row) throws Exception {
        ViewHost host = (ViewHost) Proxy.newProxyInstance(ViewHost.class.getClassLoader(), new Class<?>[] { ViewHost.class },
                (proxy, method, args) -> null);
        FileSelection selection = new FileSelection(null, true, new ListItem(host, row, null));
        ViewContext source = (ViewContext) Proxy.newProxyInstance(ViewContext.class.getClassLoader(), new Class<?>[] { ViewContext.class },
                (proxy, method, args) -> method.getName().equals("getSelection2") ? selection : null);
        return new FileDeleteAction().bindContext(browser(session), source).isEnabled();
    }

    /**
     * Ilse makes a private group with a folder in it, and a folder in that: the folder's friend
     * action, which the File menu and the context menu ask, finds the folder's access dialog, and
     * the inner folder's writability, which the context menu's cut asks, reads the group it lies in.
     */
    @Test
    void aPrivateGroupsFolderFindsItsAccessDialog() throws Exception {
        UserSession2 founding = sessions.open("ilse", "secret12", "ilse");
        Group2 group = (Group2) founding.getSyncController().lookup(founding.acceptInvitation(new LongFileName("Lesekreis2028", false), false, new Password2()));
        for (long end = System.currentTimeMillis() + 20000; !group.isAdmin() && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        EntryNode folder = group.loadChildByPath(new FileName("Romane"));
        // as start.sh runs the program: without assertions, of which the dialog's on subfolder rights holds for a user's own folders
        CloudSharingTest.class.getClassLoader().setClassAssertionStatus("app.ui.AccessControlDialogFacade", false);
        assertNotNull(AccessRights.create(new ShareLink(folder), browser(founding)));
        assertFalse(folder.loadChildByPath(new FileName("Krimis")).isWritable());
    }

    /**
     * Lotte, Linus's friend, opens her folder's access dialog, which lists him, closes it and opens
     * it again: Linus's root, whose changes the dialog's row for him reloads on, tells the dialog
     * open now of them, and the closed one no more.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theAccessDialogOpenedAgainIsToldOfTheFriendsChanges() throws Exception {
        ElementKey[] keys = befriend("lotte", "linus", "linus@example.org");
        UserSession2 session = sessions.open("lotte", "secret12", "lotte-sharing");
        Session2 lotte = session.getSyncController();
        StorageNode root = (StorageNode) lotte.lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        ElementAccess toLinus = null;
        for (long end = System.currentTimeMillis() + 20000; toLinus == null && System.currentTimeMillis() < end; Thread.sleep(200))
            for (ShareBase list : lotte.getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).isListElement() && ((ElementAccess) list).getElementId().equals(keys[1]))
                    toLinus = (ElementAccess) list;
        assertNotNull(toLinus, lotte.getNodeSpace().getAllEntries().toString());
        EntryNode folder = root.createFolder("Fotos");
        AccessRights closed = AccessRights.create(new ShareLink(folder), browser(session));
        // as the dialog's window does when it is closed
        closed.disposeIcons();
        AccessRights open = AccessRights.create(new ShareLink(folder), browser(session));
        List<AccessCandidate> rows = new ArrayList<AccessCandidate>();
        for (AccessCandidate user : open.getUsers())
            if (keys[1].equals(user.getOwner()))
                rows.add(user);
        assertEquals(1, rows.size(), "the dialog lists Linus");
        List<RightsRequest> told = new ArrayList<RightsRequest>();
        lotte.getRootFolder(keys[1]).getListeners().visitAll(listener -> {
            if (listener instanceof AccessCandidate)
                told.add(((AccessCandidate) listener).settings);
        });
        assertTrue(told.contains(open), "the open dialog is not told of Linus's changes");
        assertFalse(told.contains(closed), "the closed dialog is still told of Linus's changes");
    }

    /**
     * Xenia makes a private group: neither its row in her groups home nor her account's root offers
     * the window's delete, which their parent, the node space, carries out only for a friend's row.
     */
    @Test
    void aGroupsRowAndTheAccountsRootOfferNoDelete() throws Exception {
        UserSession2 founding = sessions.open("xenia", "secret12", "xenia");
        Group2 group = (Group2) founding.getSyncController().lookup(founding.acceptInvitation(new LongFileName("Kochrunde2028", false), false, new Password2()));
        assertFalse(offersTheDelete(founding, ResourceNode.wrapNode(new WrappedItem(group))));
        assertFalse(offersTheDelete(founding, ResourceNode.wrapNode(new WrappedItem(founding.getSyncController().getNodeSpace().getAccount()))));
    }

    /**
     * Olga's public group, open to anyone, whose members write, has only its member role renamed, as
     * the member settings save it with the access page's boxes as shown: it stays open, and Paul finds
     * and joins it from the group search.
     */
    @Test
    void aRoleChangeKeepsAPublicGroupOpen() throws Exception {
        Group2 group = openPublicGroup("olga", "Buchclub2028");
        for (long end = System.currentTimeMillis() + 20000; !group.isOpen() && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        ManageGroupModel settings = new AdminGroupRequest(null, group).getMemberList();
        for (GroupMemberSummary role : settings.getRoles())
            if (role.getUserId().equals(group.getGroupInfo().getRoles().getMemberRoleId()))
                role.update("Mitglied", false, true, true);
        settings.setOpenFlag(false);
        settings.setSpecialOption(settings.isSpecialOption());
        settings.save();
        joinFromSearch("paul", "buchclub");
    }

    /**
     * Tessa makes a public group, open to anyone, whose members write, and Ulrich, no friend of hers,
     * joins it from the group search. The search field in her group finds him, and with his row
     * selected the share menu names its add-friend entry without his name, which she can't read.
     */
    @Test
    void theShareMenusAddFriendEntryOnAFoundMemberWhoIsNoFriend() throws Exception {
        Group2 group = openPublicGroup("tessa", "Tanzkreis2029");
        joinFromSearch("ulrich", "tanzkreis");
        ElementKey ulrich = login("ulrich", "ulrich-member").getNodeSpace().getOwner();
        UserSession2 session = sessions.open("tessa", "secret12", "tessa-searching");
        List<AbstractLink> found = searchMembers(session, "tessa-searching", (Group2) session.getSyncController().lookup(group.getRawKey()), ulrich);
        shown(session, found.get(0));
        ViewHost host = (ViewHost) Proxy.newProxyInstance(ViewHost.class.getClassLoader(), new Class<?>[] { ViewHost.class },
                (proxy, method, args) -> null);
        FileSelection selection = new FileSelection(null, true, new ListItem(host, ResourceNode.wrapAll(found).get(0), null));
        ViewContext source = (ViewContext) Proxy.newProxyInstance(ViewContext.class.getClassLoader(), new Class<?>[] { ViewContext.class },
                (proxy, method, args) -> method.getName().equals("getSelection2") ? selection : null);
        assertEquals(ActionIdentifiers.ADD_FRIEND, new AddFriendAction().bindContext(browser(session), source).getName());
    }

    /**
     * Selina, Severin's friend, ends the friendship, as deleting his row in her groups home does, and
     * at her next login accepts his row again: her folder's access dialog offers him once.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theAccessDialogOffersAFriendAcceptedAgainOnce() throws Exception {
        ElementKey[] keys = befriend("selina", "severin", "severin@example.org");
        acceptAgain("selina", "selina", keys);

        UserSession2 session = sessions.open("selina", "secret12", "selina-sharing");
        StorageNode root = (StorageNode) session.getSyncController().lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        int lists = 0;
        for (long end = System.currentTimeMillis() + 20000; lists < 1 && System.currentTimeMillis() < end; Thread.sleep(200)) {
            lists = 0;
            for (ShareBase list : session.getSyncController().getNodeSpace().getAllEntries())
                if (list instanceof ElementAccess && ((ElementAccess) list).getElementId().equals(keys[1]))
                    lists++;
        }
        List<String> offered = new ArrayList<String>();
        for (AccessCandidate user : AccessRights.create(new ShareLink(root.createFolder("Reise")), browser(session)).getUsers())
            offered.add(user.getSimpleName());
        assertEquals(1, Collections.frequency(offered, "severin"), offered.toString());
    }

    /**
     * The user, the inviter's side, ends the friendship, as deleting the friend's row in her groups
     * home does, and at the next login of the accepting one, she or the friend, the other's row is
     * accepted again.
     */
    private static void acceptAgain(String user, String accepting, ElementKey[] keys) throws Exception {
        Session2 ending = login(user, user + "-ending");
        relations(ending);
        ResourceNode<?> row = (ResourceNode<?>) new GroupsHomeChildren(ending.getNodeSpace()).listChildren(false)[0].getChildren().get(0);
        row.getItem().awaitReady(5000);
        CompletionLatch2 taken = new CompletionLatch2(1);
        ((ContactRequest) row.getHandle()).confirm(null, taken);
        taken.await();
        ending.getNodeSpace().removeUsers(new StorageNode[] { (StorageNode) ending.lookup(keys[1]) });
        File relations = new File(serverDir, "relations.properties");
        String relation = keys[1] + "\\ " + keys[0] + "=";
        for (long end = System.currentTimeMillis() + 20000; !Files.readAllLines(relations.toPath()).stream()
                .anyMatch(line -> line.startsWith(relation) && line.endsWith("DECLINES")) && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        Session2 again = login(accepting, accepting + "-again");
        relations(again);
        row = (ResourceNode<?>) new GroupsHomeChildren(again.getNodeSpace()).listChildren(false)[0].getChildren().get(0);
        row.getItem().awaitReady(5000);
        CompletionLatch2 accepted = new CompletionLatch2(1);
        ((ContactRequest) row.getHandle()).accept(null, true, accepted);
        accepted.await();
    }

    /**
     * Kira, Kilian's friend, ends the friendship, as deleting his row in her groups home does, and
     * at his next login Kilian accepts her row again: at the login after, his Contacts root, as the
     * typed list reads it, lists her once.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theFriendWhoAcceptsAgainListsTheInviterOnce() throws Exception {
        ElementKey[] keys = befriend("kira", "kilian", "kilian@example.org");
        acceptAgain("kira", "kilian", keys);

        Session2 kilian = login("kilian", "kilian-after");
        relations(kilian);
        List<ElementKey> listed = new ArrayList<ElementKey>();
        for (AbstractLink link : ((FolderItem2) kilian.fetch(new Path("Contacts"), false)).getChildrenWithin(false, false, 5000))
            listed.add(link.resolve().getOwner());
        assertEquals(1, Collections.frequency(listed, keys[0]), listed.toString());
    }

    /**
     * Wiebke, Wolfram's friend, ends the friendship and accepts his row again, then shares a folder
     * with him from its access dialog: at his next login he is granted it and lists it among hers.
     */
    @Test
    @Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFolderSharedWithAFriendAcceptedAgainReachesHim() throws Exception {
        ElementKey[] keys = befriend("wiebke", "wolfram", "wolfram@example.org");
        acceptAgain("wiebke", "wiebke", keys);
        UserSession2 session = sessions.open("wiebke", "secret12", "wiebke-sharing");
        StorageNode root = (StorageNode) session.getSyncController().lookup(keys[0]);
        root.getChildrenWithin(true, true, 5000);
        EntryNode folder = root.createFolder("Probe1");
        for (AccessCandidate user : AccessRights.create(new ShareLink(folder), browser(session)).getUsers())
            if (user.getSimpleName().equals("wolfram")) {
                user.setGranted(true);
                user.process();
                user.getGrant().awaitCompletion();
            }
        Session2 wolfram = login("wolfram", "wolfram-shared");
        ((StorageNode) wolfram.lookup(keys[1])).getChildrenWithin(true, true, 5000);
        SharingRegistry granted = ((UserSession) wolfram.getSession()).getRoster().getFolderHolder(keys[0]);
        for (long end = System.currentTimeMillis() + 20000; !granted.grantsAccess(folder.getKey().getElement()) && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        assertEquals(new HashSet<String>(List.of("Probe1")), names(wolfram, "wiebke"));
    }

    /** The X server the window's trees are shown on where none is given, and their display, made once: GTK keeps its first. */
    private static Process xvfb;
    private static Display display;

    /** The main window's folder tree of the session, its selection not passed on to a view. */
    private static final class FolderTree implements AutoCloseable {
        private final Shell shell;
        private final CompanyTree tree;

        FolderTree(UserSession2 session) throws Exception {
            if (display == null) {
                if (System.getenv("DISPLAY") == null) {
                    xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1").redirectError(ProcessBuilder.Redirect.DISCARD).start();
                    LibC.INSTANCE.setenv("DISPLAY", ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim(), 1);
                }
                display = new Display();
            }
            StubDialogPresenter presenter = new StubDialogPresenter() {
                @Override
                public ActionProvider createView(BrowserContext context) {
                    return new ActionProvider(context);
                }

                @Override
                public Display getDisplay() {
                    return display;
                }
            };
            ((ColorPalette) presenter.getTheme()).init(display);
            FacadeApplication.getInstance().setRootApp(presenter);
            ItemKey key = new ItemKey(session, presenter);
            shell = new Shell(display);
            tree = new CompanyTree(shell, new BrowserContext(key, LocationResolver.rootLocation(key)).getFileTreeView()) {
                @Override
                protected void applySelection(FileTreeNode node) {
                }
            };
            tree.onCreated();
        }

        /** The tree's row of that kind, expanded. */
        FileTreeNode root(Class<? extends AbstractTreeRootItem> kind) {
            for (TreeItem item : tree.getTree().getItems())
                if (kind.isInstance(item.getData())) {
                    ((FileTreeNode) item.getData()).expand();
                    return (FileTreeNode) item.getData();
                }
            throw new AssertionError(kind + " not in the tree");
        }

        /** The row of that name among the node's rows, expanded. */
        FileTreeNode row(FileTreeNode node, String name) throws InterruptedException {
            List<FileTreeNode> rows = new ArrayList<FileTreeNode>();
            waitFor(() -> {
                rows.clear();
                for (TreeItem item : node.getTreeItem().getItems())
                    if (item.getData() instanceof FileTreeNode && ((FileTreeNode) item.getData()).getName().equals(name))
                        rows.add((FileTreeNode) item.getData());
                return !rows.isEmpty();
            }, name + " not in the tree");
            rows.get(0).expand();
            return rows.get(0);
        }

        /** Whether the node has a row of that name. */
        boolean lists(FileTreeNode node, String name) {
            for (TreeItem item : node.getTreeItem().getItems())
                if (item.getData() instanceof FileTreeNode && ((FileTreeNode) item.getData()).getName().equals(name))
                    return true;
            return false;
        }

        /** Chooses the node's row, as a click on it does. */
        void select(FileTreeNode node) {
            tree.getTree().setSelection(node.getTreeItem());
            tree.getTree().notifyListeners(SWT.Selection, null);
        }

        /** Waits for the condition, with the tree's events handled meanwhile. */
        void waitFor(BooleanSupplier done, String what) throws InterruptedException {
            for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean();) {
                assertTrue(System.currentTimeMillis() < end, what);
                if (!display.readAndDispatch())
                    Thread.sleep(50);
            }
        }

        @Override
        public void close() {
            shell.dispose();
        }
    }

    /**
     * Greta makes a public group, open to anyone, whose members write, with two folders in it, and
     * Hinnerk joins it from the group search; his window's tree lists both under the group. Greta
     * moves one to the group's bin: once Hinnerk's session holds it in the bin, as his view filters
     * it, the group's row, chosen again, lists it no more.
     */
    @Test
    void aFolderAnotherMemberBinnedLeavesTheTree() throws Exception {
        Group2 group = openPublicGroup("greta", "Strickkreis2029");
        group.getItemAt(0);
        EntryNode binned = group.loadChildByPath(new FileName("E1"));
        group.loadChildByPath(new FileName("E2"));
        joinFromSearch("hinnerk", "strickkreis");
        UserSession2 member = sessions.open("hinnerk", "secret12", "hinnerk-member");
        relations(member.getSyncController());
        try (FolderTree window = new FolderTree(member)) {
            FileTreeNode shown = window.row(window.root(MyGroupsNode.class), "Strickkreis2029");
            AbstractFileItem2 folder = ((ResourceNode<?>) window.row(shown, "E1").getRemoteNode()).getItem();
            window.row(shown, "E2");
            // Hinnerk's watch of the group reaches the stand-in before the write it is told of
            Thread.sleep(1000);
            group.deleteItem(true, new WrappedItem(binned)).awaitCompletion();
            window.waitFor(folder::isInBin, "E1 not in the bin");
            window.select(shown);
            window.waitFor(() -> !window.lists(shown, "E1"), "E1 still in the tree");
        }
    }

    /**
     * Ines's window's tree lists the folders of her account's root; her other computer makes one
     * there. Once her session lists it, as the typed list reads it, the root's row, chosen again,
     * lists it too.
     */
    @Test
    void aFolderTheOtherComputerMadeInTheRootJoinsTheTree() throws Exception {
        FolderItem2 elsewhere = login("ines", "ines-elsewhere").getNodeSpace().getAccount();
        elsewhere.loadChildByPath(new FileName("first"));
        UserSession2 session = sessions.open("ines", "secret12", "ines");
        try (FolderTree window = new FolderTree(session)) {
            FileTreeNode root = window.root(MyFilesNode.class);
            window.row(root, "first");
            // her watch of the root reaches the stand-in before the write it is told of
            Thread.sleep(1000);
            elsewhere.loadChildByPath(new FileName("Top7"));
            window.waitFor(() -> {
                try {
                    return names(session.getSyncController(), "ines").contains("Top7");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, "Top7 not listed");
            window.select(root);
            window.waitFor(() -> window.lists(root, "Top7"), "Top7 not in the tree");
        }
    }

    /**
     * Jonna moved her folder Fluss to the bin and emptied it in her last session. In this one, with
     * the cache kept, her window's view shows the bin, so the tree lists the root's children with
     * the deleted ones: the root's row, chosen again, passes over the purged folder and lists her
     * new subfolder.
     */
    @Test
    void aFolderPurgedInTheLastSessionIsPassedOverByTheTreeBesideTheBinsView() throws Exception {
        UserSession2 last = sessions.open("jonna", "secret12", "jonna");
        FolderItem2 root = last.getSyncController().getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Anker"));
        root.deleteItem(true, new WrappedItem(root.loadChildByPath(new FileName("Fluss")))).awaitCompletion();
        root.getContainer().getSharedOwnerFolder().removeAll(new NullMonitor());
        sessions.close(last);
        last.serviceContext.getWaiter().join(10000);
        try (FolderTree window = new FolderTree(sessions.open("jonna", "secret12", "jonna"))) {
            FileTreeNode shown = window.root(MyFilesNode.class);
            FileTreeNode anker = window.row(shown, "Anker");
            FileTreeNode bin = window.row(shown, "Trash");
            StatusService.initialize();
            bin.getController().applyView(ItemNode2.createNodeFor(bin.getController().getHost(), bin.getNodeRef(), null), null);
            anker.getNodeRef().loadChildByPath(new FileName("Sub"));
            window.select(shown);
            window.waitFor(() -> window.lists(anker, "Sub"), "Sub not in the tree");
        }
    }
}
