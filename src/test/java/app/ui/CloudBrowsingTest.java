package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
 * Browses and changes the account's folders through the program's own session model, against the
 * cloud stand-in on loopback, on the port the program dials first.
 */
@Timeout(120)
class CloudBrowsingTest {

    private static final String ADDRESS = "127.0.19.3";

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
        server.provision("robert", "secret12");
        server.provision("susanne", "secret12");
        server.provision("martin", "secret12");
        server.provision("helga", "secret12");
        server.provision("otto", "secret12");
        server.provision("ingrid", "secret12");
        server.provision("karl", "secret12");
        server.provision("petra", "secret12");
        server.provision("bruno", "secret12");
        server.provision("gisela", "secret12");
        server.provision("jonas", "secret12");
        server.provision("lena", "secret12");
        server.provision("marta", "secret12");
        server.provision("frieda", "secret12");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        AppManager.setApplicationInfo(info);
        SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
        FacadeApplication.getInstance().setProvider(new ServiceLocator());
        clients = new CloudSessions(clientDir);
    }

    @AfterAll
    static void stopServer() {
        clients.dispose();
        server.stop();
    }

    /** A session of the user, as the program opens one, with its own folder for its caches. */
    private static Session2 login(String user, String name) throws Exception {
        return clients.login(user, "secret12", name);
    }

    /** The names of the folder's items that are not deleted, sorted; the empty favourites root left out. */
    private static List<String> names(FolderItem2 folder) throws Exception {
        List<String> names = new ArrayList<String>();
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000)) {
            AbstractFileItem2 item = link.resolve();
            item.load();
            if (!item.isDeleted() && !(item instanceof FolderLink && ((FolderLink) item).isRootFolder()))
                names.add(item.getNameInfo().toString());
        }
        Collections.sort(names);
        return names;
    }

    private static FolderItem2 child(FolderItem2 folder, String name) throws Exception {
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000)) {
            AbstractFileItem2 item = link.resolve();
            if (item.getNameInfo().toString().equals(name))
                return (FolderItem2) item;
        }
        throw new AssertionError(name + " not in " + names(folder));
    }

    @Test
    void foldersAreCreatedRenamedMovedDeletedAndRestored() throws Exception {
        FolderItem2 root = login("robert", "first").getNodeSpace().getAccount();
        assertEquals(Collections.emptyList(), names(root));

        root.getItemAt(0);
        root.loadChildByPath(new FileName("Alpha"));
        root.loadChildByPath(new FileName("Beta"));
        assertEquals(Arrays.asList("Alpha", "Beta"), names(root));

        FolderItem2 alpha = child(root, "Alpha");
        assertTrue(alpha.canMove());
        root.transferTo(alpha, new FileName("Gamma"), CommandMode.COMMIT);
        assertEquals(Arrays.asList("Beta", "Gamma"), names(root));

        AbstractQuota quota = ((StorageNode) root).getManagedSession().refreshState();
        assertTrue(quota.getUsedSpace() > 0 && quota.hasFreeSpace(), quota.toString());

        FolderItem2 beta = child(root, "Beta");
        beta.moveItems(new DataSource(new ElementMatcher()), DropType.MOVE, new NullMonitor(), null,
                new AbstractLink[] { new WrappedItem(alpha) }).awaitCompletion();
        assertEquals(Arrays.asList("Gamma"), names(beta));

        beta.deleteItem(true, new WrappedItem(alpha)).awaitCompletion();
        assertEquals(Collections.emptyList(), names(beta));

        beta.restoreItems(true, Collections.<AbstractLink> singleton(new WrappedItem(beta, alpha.getKey())));
        assertEquals(Arrays.asList("Gamma"), names(beta));
    }

    /** A folder moved out of a subfolder, which keeps its children in a journal, leaves it. */
    @Test
    void theLocalSearchFindsAFileInASubfolder() throws Exception {
        Session2 session = login("petra", "search");
        FolderItem2 root = session.getNodeSpace().getAccount();
        root.getItemAt(0);
        root.loadChildByPath(new FileName("Reports"));
        child(root, "Reports").loadChildByPath(new FileName("Quarterly"));

        SearchService search = new SearchService(new IndexManager(clients.context("search", false), session.getSession()), root.getRawKey());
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
        }, 0L, "quarterly", (byte) -2);
        ScoredLink[] entries = found.get(60, TimeUnit.SECONDS).getEntries();
        assertEquals(1, entries.length);
        FileItem item = (FileItem) session.getSession().getExchangeHub().requestMetaSync(null, entries[0].getLink().toKeyPair(), false);
        assertEquals("Quarterly", item.getName().getName());
        search.stop();
    }

    /** The search field in a folder finds what lies within it, in its tree's index, and not what lies beside it. */
    @Test
    void theSearchFieldInASubfolderFindsWhatLiesWithinIt() throws Exception {
        UserSession2 session = clients.open("petra", "secret12", "scoped");
        ItemKey[] context = new ItemKey[1];
        context[0] = new ItemKey(session, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> method.getName().equals("getContext") ? context[0] : null));
        FolderItem2 root = session.getSyncController().getNodeSpace().getAccount();
        root.getItemAt(0);
        root.loadChildByPath(new FileName("Meeting March"));
        EntryNode minutes = root.loadChildByPath(new FileName("Minutes"));
        minutes.loadChildByPath(new FileName("Archive")).loadChildByPath(new FileName("Meeting May"));

        SearchContext found = (SearchContext) new ItemNode2(context[0], minutes)
                .createChild(new IndexManager(clients.context("scoped", false), session.serviceContext), "meeting", (byte) -2);
        for (long end = System.currentTimeMillis() + 60000; !found.isSelectable() && System.currentTimeMillis() < end;)
            Thread.sleep(200);
        List<String> names = new ArrayList<String>();
        for (AbstractLink hit : ((SearchResultTree) found.getSource()).getAllChildren())
            names.add(hit.resolve().getNameInfo().toString());
        assertEquals(Arrays.asList("Meeting May"), names);
    }

    /** A folder's address, as the window's address bar shows it, opens that folder again. */
    @Test
    void aFoldersAddressOpensThatFolder() throws Exception {
        UserSession2 session = clients.open("gisela", "secret12", "address");
        ItemKey[] context = new ItemKey[1];
        context[0] = new ItemKey(session, (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> method.getName().equals("getContext") ? context[0] : null));
        FolderItem2 root = session.getSyncController().getNodeSpace().getAccount();
        root.getItemAt(0);
        EntryNode beta = root.loadChildByPath(new FileName("Beta"));

        String address = new ItemNode2(context[0], beta).getUrl();
        AbstractFileItem opened = new LocationResolver(context[0], address).resolve();
        assertEquals(beta.getKey(), ((ItemNode2) opened).getLegacyItem().getKey(), address);
    }

    @Test
    void aFolderMovesOutOfASubfolder() throws Exception {
        FolderItem2 root = login("karl", "subfolder").getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Source"));
        root.loadChildByPath(new FileName("Target"));
        FolderItem2 source = child(root, "Source");
        source.loadChildByPath(new FileName("Inner"));
        FolderItem2 target = child(root, "Target");
        ((StorageNode) root).getManagedSession().refreshState();
        target.moveItems(new DataSource(new ElementMatcher()), DropType.MOVE, new NullMonitor(), null,
                new AbstractLink[] { new WrappedItem(child(source, "Inner")) }).awaitCompletion();
        assertEquals(Collections.emptyList(), names(source));
        assertEquals(Arrays.asList("Inner"), names(target));
    }

    /** A folder holding a link to another, read back in the user's next session with its cache kept, lists the link. */
    @Test
    void aFolderHoldingALinkIsListedInTheNextSession() throws Exception {
        Session2 first = login("gisela", "links");
        FolderItem2 root = first.getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Other"));
        root.loadChildByPath(new FileName("Archive"));
        ((StorageNode) root).getManagedSession().refreshState();
        child(root, "Archive").moveItems(new DataSource(new ElementMatcher()), DropType.LINK, new NullMonitor(), null,
                new AbstractLink[] { new WrappedItem(child(root, "Other")) }).awaitCompletion();
        clients.logout(first);

        List<AbstractLink> listed = child(login("gisela", "links").getNodeSpace().getAccount(), "Archive").getChildren(false);
        assertEquals(1, listed.size());
        assertEquals("Other", listed.get(0).resolve().getNameInfo().toString());
    }

    @Test
    void aFolderIsCopied() throws Exception {
        FolderItem2 root = login("otto", "copy").getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Alpha"));
        root.loadChildByPath(new FileName("Beta"));
        FolderItem2 alpha = child(root, "Alpha");
        alpha.loadChildByPath(new FileName("Inner"));
        FolderItem2 beta = child(root, "Beta");
        ((StorageNode) root).getManagedSession().refreshState();
        beta.moveItems(new DataSource(new ElementMatcher()), DropType.COPY, new NullMonitor(), null,
                new AbstractLink[] { new WrappedItem(alpha) }).awaitCompletion();
        assertEquals(Arrays.asList("Alpha", "Beta"), names(root));
        assertEquals(Arrays.asList("Alpha"), names(beta));
        assertEquals(Arrays.asList("Inner"), names(child(beta, "Alpha")));
    }

    @Test
    void theRecycleBinIsEmptied() throws Exception {
        FolderItem2 root = login("ingrid", "bin").getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Alpha"));
        root.deleteItem(true, new WrappedItem(child(root, "Alpha"))).awaitCompletion();
        RecycleBinFolder bin = root.getContainer().getSharedOwnerFolder();
        assertEquals(1, bin.listChildren(true, true).size());
        assertTrue(bin.hasChildren());
        bin.removeAll(new NullMonitor());
        assertEquals(0, bin.listChildren(true, true).size());
        FolderItem2 again = login("ingrid", "binAgain").getNodeSpace().getAccount();
        assertEquals(0, again.getContainer().getSharedOwnerFolder().listChildren(true, true).size());
        // The root still names the purged folder among its deleted children; it reads as deleted,
        // so the window's filter hides it.
        List<AbstractFileItem2> purged = new ArrayList<AbstractFileItem2>();
        for (AbstractLink link : again.getChildrenWithin(true, false, 5000)) {
            AbstractFileItem2 item = link.resolve();
            if (item.getRawItem() == null)
                purged.add(item);
        }
        assertEquals(1, purged.size());
        assertTrue(purged.get(0).isDeleted());
    }

    /** A subfolder deleted and purged from the bin has, in the next session with the cache kept, a size that fails as deleted, which the size sort counts as none. */
    @Test
    void aPurgedSubfolderIsSizedInTheNextSession() throws Exception {
        Session2 first = login("jonas", "purged");
        FolderItem2 root = first.getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Box"));
        FolderItem2 box = child(root, "Box");
        box.loadChildByPath(new FileName("Gone"));
        box.deleteItem(true, new WrappedItem(child(box, "Gone"))).awaitCompletion();
        root.getContainer().getSharedOwnerFolder().removeAll(new NullMonitor());
        clients.logout(first);

        List<AbstractLink> listed = child(login("jonas", "purged").getNodeSpace().getAccount(), "Box").getChildrenWithin(true, false, 5000);
        assertEquals(1, listed.size());
        assertTrue(assertThrows(ContentException.class, () -> listed.get(0).resolve().getSize()).isDeleted());
    }

    /** A folder holding a subfolder deleted and purged from the bin sorts by modification date in the next session, with the cache kept; the purged one counts as oldest. */
    @Test
    void aFolderHoldingAPurgedSubfolderSortsByModificationDateInTheNextSession() throws Exception {
        Session2 first = login("frieda", "modified");
        FolderItem2 root = first.getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Box"));
        FolderItem2 box = child(root, "Box");
        box.loadChildByPath(new FileName("Gone"));
        box.loadChildByPath(new FileName("Kept"));
        box.deleteItem(true, new WrappedItem(child(box, "Gone"))).awaitCompletion();
        root.getContainer().getSharedOwnerFolder().removeAll(new NullMonitor());
        clients.logout(first);

        ViewHost host = (ViewHost) Proxy.newProxyInstance(ViewHost.class.getClassLoader(), new Class<?>[] { ViewHost.class },
                (proxy, method, args) -> null);
        List<ListItem> rows = new ArrayList<ListItem>();
        for (ResourceNode<?> row : ResourceNode.wrapAll(child(login("frieda", "modified").getNodeSpace().getAccount(), "Box").getChildrenWithin(true, false, 5000)))
            rows.add(new ListItem(host, row, null));
        assertEquals(2, rows.size());
        ListSorter.sort(rows, new ReverseComparator(new ModificationDateComparator()));
        assertEquals("Kept", ((ResourceNode<?>) rows.get(0).getItem()).getItem().getNameInfo().toString());
    }

    /** A top folder deleted and purged from the bin hides none of its siblings from a path in the next session, though the search by name comes upon it. */
    @Test
    void theSiblingsOfAPurgedTopFolderAreFoundByPath() throws Exception {
        List<String> siblings = Arrays.asList("Alpha", "Beta", "Ziel", "Zwei");
        Session2 first = login("lena", "siblings");
        FolderItem2 root = first.getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Top"));
        for (String name : siblings)
            root.loadChildByPath(new FileName(name));
        root.deleteItem(true, new WrappedItem(child(root, "Top"))).awaitCompletion();
        root.getContainer().getSharedOwnerFolder().removeAll(new NullMonitor());
        clients.logout(first);

        GroupModel again = login("lena", "siblings").getNodeSpace();
        for (String name : siblings)
            assertEquals(name, again.fetch(new Path("lena/" + name), null, Long.MAX_VALUE).getNameInfo().toString());
    }

    /** Folders made in the root beside two purged ones keep the name order, so each is found by path then and in the next session. */
    @Test
    void aTopFolderMadeAgainAfterTwoNeighbouringPurgesIsFoundByPath() throws Exception {
        List<String> names = Arrays.asList("Box-Q", "Kappa-Q", "Mitte-Q", "Top-Q", "Ziel-Q", "Mitte-B", "Nah-A");
        Session2 session = login("marta", "neighbours");
        FolderItem2 root = session.getNodeSpace().getAccount();
        root.getItemAt(0);
        for (String name : Arrays.asList("Box-Q", "Kappa-Q", "Mitte-Q", "Nah-Q", "Top-Q", "Ziel-Q"))
            root.loadChildByPath(new FileName(name));
        for (String purged : Arrays.asList("Mitte-Q", "Nah-Q")) {
            root.deleteItem(true, new WrappedItem(child(root, purged))).awaitCompletion();
            root.getContainer().getSharedOwnerFolder().removeAll(new NullMonitor());
            clients.logout(session);
            session = login("marta", "neighbours");
            root = session.getNodeSpace().getAccount();
        }
        root.getItemAt(0);
        for (String name : Arrays.asList("Mitte-B", "Nah-A", "Mitte-Q"))
            root.loadChildByPath(new FileName(name));
        for (int later = 0; later < 2; later++) {
            for (String name : names)
                assertEquals(name, session.getNodeSpace().fetch(new Path("marta/" + name), null, Long.MAX_VALUE).getNameInfo().toString());
            clients.logout(session);
            session = login("marta", "neighbours");
        }
    }

    /** The element as the stand-in kept it at the version, asked for by version as the program's dispatcher sends it. */
    private static ByteBlob atVersion(KeyPair key, int version) throws Exception {
        CompletableFuture<ByteBlob> reply = new CompletableFuture<ByteBlob>();
        new ServiceDispatcher(new DefaultProxyProvider(AppManager.getApplicationInfo())).queueOpenIndexed(new PacketHandler() {
            public void handlePacket(ByteBlob blob) {
                reply.complete(blob);
            }

            public void onError(SerializableException error) {
                reply.completeExceptionally(error);
            }

            public void onFailure(ChainedIOException failure) {
                reply.completeExceptionally(failure);
            }
        }, key, LoadMode.FULL, version);
        return reply.get(30, TimeUnit.SECONDS);
    }

    /** The root as it was before a folder was made in it is read back by its version, after the change. */
    @Test
    void anEarlierVersionOfAFolderIsReadByItsVersion() throws Exception {
        FolderItem2 root = login("helga", "earlier").getNodeSpace().getAccount();
        root.getItemAt(0);
        int before = root.getFileItem().getSlot();
        root.loadChildByPath(new FileName("Later"));
        root.load();
        int after = root.getFileItem().getSlot();
        assertTrue(after > before, before + " -> " + after);

        ByteBlob earlier = atVersion(root.getKey(), before);
        assertEquals(before, AbstractRecord2.<VersionedMeta> deserialize(earlier.getData()).getSlot());
        assertEquals(after, AbstractRecord2.<VersionedMeta> deserialize(atVersion(root.getKey(), after).getData()).getSlot());
        assertNull(atVersion(root.getKey(), after + 1));
    }

    /** A comment written on a folder in one session is read by another session of the user. */
    @Test
    void aCommentIsReadByAnotherSession() throws Exception {
        login("helga", "commenting").getNodeSpace().getAccount().addComment("Looks fine");

        FolderItem2 root = login("helga", "reading").getNodeSpace().getAccount();
        for (long end = System.currentTimeMillis() + 10000; root.getCommentCount() == 0 && System.currentTimeMillis() < end; root.load())
            Thread.sleep(100);
        CommentNode comment = root.getComment(0);
        comment.ensureLoaded();
        assertEquals("Looks fine", comment.getContent());
    }

    /** A user search, as the friend search sends it, finds the accounts whose name contains the text. */
    @Test
    void aUserSearchFindsTheAccountsByName() throws Exception {
        Session2 model = login("helga", "searching");
        ElementKey susanne = login("susanne", "found").getNodeSpace().getOwner();

        WeightedItem[] found = new QueryRunner2().search(model.getNodeSpace().getRootKey(), "SUSAN", (byte) 5, 200, false);
        assertEquals(1, found.length);
        assertEquals(susanne, found[0].getKey().getPrimaryKey());
        assertEquals(0, new QueryRunner2().search(model.getNodeSpace().getRootKey(), "nobody", (byte) 5, 200, false).length);
    }

    /**
     * The first session watches its root as the window does for the folder it shows; the second
     * session's change is then told to the first, which lists it without waiting for its cache to expire.
     */
    @Test
    void aChangeFromAnotherSessionIsSeenThroughTheSubscription() throws Exception {
        Session2 model = login("martin", "watching");
        FolderItem2 first = model.getNodeSpace().getAccount();
        FolderItem2 second = login("martin", "changing").getNodeSpace().getAccount();
        assertEquals(Collections.emptyList(), names(first));
        ((ResolvedTypeView) model.getSession()).getWaiter().select(first.getKey());
        // The Select is queued; it reaches the stand-in before the other session's change.
        Thread.sleep(1000);

        second.getItemAt(0);
        second.loadChildByPath(new FileName("Watched"));

        List<String> expected = Arrays.asList("Watched");
        for (long end = System.currentTimeMillis() + 30000; !names(first).equals(expected) && System.currentTimeMillis() < end; first.load())
            Thread.sleep(100);
        assertEquals(expected, names(first));
    }

    /**
     * A synced cloud folder is polled as the sync's monitor polls it: from the tree's count when
     * polling starts, the poll tells the folder's listener the elements written since.
     */
    @Test
    void aPollTellsTheWatchedFolderWhatWasWrittenSince() throws Exception {
        FolderItem2 root = login("helga", "polling").getNodeSpace().getAccount();
        root.getItemAt(0);
        root.loadChildByPath(new FileName("Before"));
        TaskDispatcher dispatcher = new ServiceDispatcher(Network.getInstance());
        ListenerRegistry2 registry = new ListenerRegistry2(dispatcher);
        CompletableFuture<FileListMessage> told = new CompletableFuture<FileListMessage>();
        registry.addListener(root, told::complete);
        CompletableFuture<Integer> indexed = new CompletableFuture<Integer>();
        class Poll extends RegistryPollingTask {
            Poll(ListenerRegistry2 registry, FolderItem2 folder, TaskDispatcher client) {
                super(registry, folder, client);
            }

            @Override
            protected void initialize(int version) {
                indexed.complete(version);
            }

            void from(int version) {
                super.initialize(version);
            }
        }
        Poll poll = new Poll(registry, root, dispatcher);
        int known = indexed.get(30, TimeUnit.SECONDS);

        root.loadChildByPath(new FileName("After"));
        poll.from(known);

        FileListMessage changes = told.get(30, TimeUnit.SECONDS);
        assertEquals(root.getRawKey(), changes.getSourceInfo().getElement());
        assertTrue(changes.isComplete());
        assertTrue(changes.getItems().contains(child(root, "After").getRawKey()), changes.getItems().toString());
        assertTrue(!changes.getItems().contains(child(root, "Before").getRawKey()), changes.getItems().toString());
    }

    /**
     * The second session changes the root the first has read; the first's change, built on the
     * version it knows, is refused as stale, so the second's change is not lost. The first watches
     * its root, so it may have taken up the second's change before its own, which then goes in.
     */
    @Test
    void aStaleChangeIsRefused() throws Exception {
        FolderItem2 first = login("susanne", "one").getNodeSpace().getAccount();
        FolderItem2 second = login("susanne", "two").getNodeSpace().getAccount();
        assertEquals(Collections.emptyList(), names(first));
        assertEquals(Collections.emptyList(), names(second));
        first.getItemAt(0);
        second.getItemAt(0);

        second.loadChildByPath(new FileName("Second"));
        try {
            first.loadChildByPath(new FileName("First"));
            assertEquals(Arrays.asList("First", "Second"), names(login("susanne", "three").getNodeSpace().getAccount()));
        } catch (ServiceException refused) {
            assertTrue(refused.getCause() instanceof ElementsMessage, refused.toString());
            assertEquals(Arrays.asList("Second"), names(login("susanne", "three").getNodeSpace().getAccount()));
        }
    }

    /**
     * The bin's row in the tree, which has the root as its folder, offers no delete: the bin is
     * the folder the system reserves for its own use.
     */
    @Test
    void theRecycleBinRowOffersNoDelete() throws Exception {
        FolderItem2 root = login("bruno", "binRow").getNodeSpace().getAccount();
        root.loadChildByPath(new FileName("Scrap"));
        root.deleteItem(true, new WrappedItem(child(root, "Scrap"))).awaitCompletion();
        ResourceNode<?> binRow = null;
        for (ResourceNode<?> row : ResourceNode.wrapAll(root.getChildrenByFilter(false, ElementTypes.PARTITION_TYPES)))
            if (row.getItem() instanceof RecycleBinFolder)
                binRow = row;
        assertNotNull(binRow.getParentFolder());

        ViewHost host = (ViewHost) Proxy.newProxyInstance(ViewHost.class.getClassLoader(), new Class<?>[] { ViewHost.class },
                (proxy, method, args) -> null);
        FileSelection selection = new FileSelection(null, true, new ListItem(host, binRow, null));
        ViewContext source = (ViewContext) Proxy.newProxyInstance(ViewContext.class.getClassLoader(), new Class<?>[] { ViewContext.class },
                (proxy, method, args) -> method.getName().equals("getSelection2") ? selection : null);
        assertFalse(new FileDeleteAction().bindContext(null, source).isEnabled());
    }
}
