package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import app.cloud.CloudServer;

/**
 * Files uploaded and downloaded through the program's own add-file and download code, against the
 * cloud stand-in on loopback, which keeps their contents.
 */
@Timeout(120)
class CloudTransferTest {

    private static final String ADDRESS = "127.0.20.3";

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
        server.provision("dora", "secret12");
        server.provision("emil", "secret12");
        server.provision("fred", "secret12");
        server.provision("gina", "secret12");
        server.provision("hanna", "secret12");
        server.provision("irene", "secret12");
        server.provision("hugo", "secret12");
        server.provision("hank", "secret12");
        server.provision("ivana", "secret12");
        server.provision("idris", "secret12");
        server.provision("jens", "secret12");
        server.provision("kurt", "secret12");
        server.provision("lena", "secret12");
        server.provision("mona", "secret12");
        server.provision("nina", "secret12");
        server.provision("mila", "secret12");
        server.provision("nora", "secret12");
        server.provision("maren", "secret12");
        server.provision("olaf", "secret12");
        server.provision("paula", "secret12");
        server.provision("quinn", "secret12");
        server.provision("rita", "secret12");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        AppManager.setApplicationInfo(info);
        SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
        sessions = new CloudSessions(clientDir);
    }

    @AfterAll
    static void stopServer() {
        sessions.dispose();
        server.stop();
    }

    /** The user's root, where files are added, the account's free space known. */
    private static FolderItem2 root(String user) throws Exception {
        FolderItem2 root = sessions.login(user, "secret12", user).getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        return root;
    }

    private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        for (int waited = 0; !done.getAsBoolean(); waited += 50) {
            assertTrue(waited < 30000, what);
            Thread.sleep(50);
        }
    }

    /**
     * Adds the file to the folder as the program adds one, and waits until the upload the commit's
     * answer started has reached the stand-in.
     */
    private static FileNode2 upload(FolderItem2 folder, File file) throws Exception {
        folder.importFile(file, file.getName(), new NullMonitor(), true);
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000)) {
            AbstractFileItem2 item = link.resolve();
            if (item.getNameInfo().toString().equals(file.getName())) {
                File kept = new File(serverDir, "contents/" + ((FileNode2) item).getCache().getContent().getDescriptor().getHash().toHex());
                waitFor(kept::exists, file.getName() + " not uploaded");
                return (FileNode2) item;
            }
        }
        throw new AssertionError(file.getName() + " not added");
    }

    /** The item of that name in the folder, as a session lists it. */
    private static AbstractFileItem2 child(FolderItem2 folder, String name) throws Exception {
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000)) {
            AbstractFileItem2 item = link.resolve();
            if (item.getNameInfo().toString().equals(name))
                return item;
        }
        return null;
    }

    private static File write(String name, byte[] bytes) throws Exception {
        File file = new File(clientDir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * The file's content as a cache of its own downloads it from the stand-in, the way the
     * program downloads a content it has not cached, next to the content the uploading cache holds.
     */
    private static void assertDownloadsUnchanged(FileNode2 node, String name) throws Exception {
        DownloadableFragment held = (DownloadableFragment) node.getCache().getContent();
        DiskCache cache = new DiskCache(sessions.paths(sessions.settings(name)), DomainApplication.getQueue().getBackend());
        try {
            DownloadableFragment fetched = (DownloadableFragment) cache.openEntry(held.getDescriptor());
            fetched.openStream(node.getKey(), Clock.milliTime());
            waitFor(fetched::isComplete, name + " not downloaded");
            assertArrayEquals(held.getStream().getContent(), fetched.getStream().getContent());
        } finally {
            cache.shutdown();
        }
    }

    @Test
    void filesGoUpAndComeBackUnchanged() throws Exception {
        FolderItem2 folder = root("dora").loadChildByPath(new FileName("Files"));
        byte[] big = new byte[5 * 1024 * 1024 + 17];
        new Random(20).nextBytes(big);
        for (File file : new File[] { write("note.txt", "a few bytes".getBytes()), write("big.bin", big) }) {
            FileNode2 node = upload(folder, file);
            assertTrue(node.isVisible(), "no Download to for " + file.getName());
            assertDownloadsUnchanged(node, "fresh-" + file.getName());
            File target = new File(clientDir, "download-" + file.getName());
            new ExportThread(new NullMonitor(), Collections.<AbstractLink> singletonList(new WrappedItem(node)), target,
                    Long.MAX_VALUE).run();
            assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(target, file.getName()).toPath()));
        }
    }

    @Test
    void theSameContentIsKeptOnce() throws Exception {
        FolderItem2 folder = root("emil");
        File contents = new File(serverDir, "contents");
        int kept = contents.list().length;
        upload(folder, write("first.txt", "the same content".getBytes()));
        upload(folder, write("second.txt", "the same content".getBytes()));
        assertEquals(kept + 1, contents.list().length);
    }

    /**
     * An added picture keeps its thumbnails and its image details in its element, which a client
     * that has not cached it reads from the stand-in.
     */
    @Test
    void anImageIsListedWithItsThumbnailAndDetailsElsewhere() throws Exception {
        File picture = new File(clientDir, "picture.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        FolderItem2 root = root("gina");
        // The image reader the program registers when it starts.
        ((DomainApplication) AppManager.getApplication()).setThumbnailFactory2(new ImageReaderFactory());
        upload(root, picture);
        for (AbstractLink link : sessions.login("gina", "secret12", "gina-elsewhere").getNodeSpace().getAccount()
                .getChildrenWithin(false, false, 5000)) {
            AbstractFileItem2 item = link.resolve();
            if (item.getNameInfo().toString().equals("picture.jpg")) {
                ImageInfo details = (ImageInfo) ((FileNode2) item).getNode().getChecksum();
                assertEquals(800, details.getWidth());
                assertTrue(item.hasThumbnail());
                return;
            }
        }
        throw new AssertionError("picture.jpg not listed");
    }

    /**
     * A picture written at a lower JPEG quality comes out smaller, as the preview compression steps
     * rely on.
     */
    @Test
    void aLowerQualityGivesASmallerPicture() throws Exception {
        assertTrue(pictureSize(10) < pictureSize(95));
    }

    private static int pictureSize(double quality) throws Exception {
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                picture.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        return new ImageResizer(picture).decode(400, 300, quality, false, false).size();
    }

    /**
     * Edit > Copy takes a file and a folder the browser lists (their nodes may be copied), and
     * Edit > Paste on a folder copies them into it as the paste task does, the folder with its file.
     */
    @Test
    void aFileAndAFolderAreCopiedAsTheWindowCopiesThem() throws Exception {
        FolderItem2 root = root("hugo");
        FolderItem2 source = root.loadChildByPath(new FileName("Source"));
        FolderItem2 target = root.loadChildByPath(new FileName("Target"));
        FileNode2 file = upload(source, write("copied.txt", "copied content".getBytes()));
        ResourceNode<?> fileNode = ResourceNode.wrapItem(file);
        ResourceNode<?> folderNode = ResourceNode.wrapItem(source);
        assertTrue(fileNode.isFavorite() && folderNode.isFavorite());

        target.moveItems(new DataSource(new ElementMatcher()), DropType.COPY, new NullMonitor(), null,
                new AbstractLink[] { fileNode.getNativeItem(), folderNode.getNativeItem() }).awaitCompletion();
        assertEquals(Arrays.asList("Source", "copied.txt"), names(target));
        for (AbstractLink link : target.getChildrenWithin(false, false, 5000))
            if (link.resolve().getNameInfo().toString().equals("Source"))
                assertEquals(Arrays.asList("copied.txt"), names((FolderItem2) link.resolve()));
    }

    private static List<String> names(FolderItem2 folder) throws Exception {
        List<String> names = new ArrayList<String>();
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000))
            names.add(link.resolve().getNameInfo().toString());
        Collections.sort(names);
        return names;
    }

    /**
     * The cache keeps the size set, which the settings show, and lets go of the contents past it
     * that the program holds no more.
     */
    @Test
    void theCacheKeepsTheSizeSetAndEvictsPastIt() throws Exception {
        FolderItem2 folder = root("hank");
        byte[] big = new byte[3 * 1024 * 1024];
        new Random(22).nextBytes(big);
        upload(folder, write("cached.bin", big));
        System.gc();
        DiskCache cache = DomainApplication.getQueue().getCache();
        long used = cache.getUsedSpace();
        assertTrue(used >= big.length, "held " + used);
        cache.setCapacity(1024 * 1024);
        assertEquals(1024 * 1024, cache.getCapacity());
        assertTrue(cache.getUsedSpace() < 1024 * 1024, "held " + cache.getUsedSpace());
    }

    /**
     * Content uploaded through the program's piece upload leaves its source blocks that are not
     * all zero and its erasure blocks with the block host; uploaded again, its pieces are complete
     * and no block is sent.
     */
    @Test
    void aStoredPieceIsNotUploadedAgain() throws Exception {
        root("fred");
        byte[] content = new byte[4 * 1024 * 1024 + 300000];
        new Random(21).nextBytes(content);
        File blocks = new File(serverDir, "blocks");
        PersistentCache2 backend = DomainApplication.getQueue().getBackend();
        backend.receiveStream(new ByteArrayInputStream(content));
        int kept = blocks.list().length;
        assertEquals(54 + 3 + 22, kept);
        backend.receiveStream(new ByteArrayInputStream(content));
        assertEquals(kept, blocks.list().length);
    }

    /** A file's rename is committed, and a folder made after it follows, as another session sees. */
    @Test
    void aFileIsRenamed() throws Exception {
        FolderItem2 root = root("hanna");
        FileNode2 node = upload(root, write("draft.txt", "a draft".getBytes()));
        root.transferTo(node, new FileName("final.txt"), CommandMode.COMMIT);
        root.loadChildByPath(new FileName("Later"));
        FolderItem2 elsewhere = sessions.login("hanna", "secret12", "hanna-elsewhere").getNodeSpace().getAccount();
        assertNotNull(child(elsewhere, "final.txt"));
        assertNull(child(elsewhere, "draft.txt"));
        assertNotNull(child(elsewhere, "Later"));
    }

    /** A replaced file keeps its earlier version beside the new one, as another session lists it. */
    @Test
    void aReplacedFileKeepsItsEarlierVersion() throws Exception {
        FolderItem2 root = root("irene");
        FileNode2 node = upload(root, write("report.txt", "first".getBytes()));
        root.runBulkOperation(node.getNode(), new FileEntry2(write("report-2.txt", "second version".getBytes())), false, 0,
                null, new NullMonitor());
        FileNode2 replaced = (FileNode2) child(sessions.login("irene", "secret12", "irene-elsewhere").getNodeSpace().getAccount(),
                "report.txt");
        assertEquals(14, replaced.getCache().length());
        assertEquals(1, replaced.getAllCaches().length);
        assertEquals(5, replaced.getAllCaches()[0].length());
    }

    /** A content the cleared cache no longer holds is downloaded again, though the program holds its entry. */
    @Test
    void aClearedCacheDownloadsTheContentAgain() throws Exception {
        byte[] bytes = new byte[100 * 1024];
        new Random(42).nextBytes(bytes);
        File file = write("cleared.bin", bytes);
        FileNode2 node = upload(root("idris"), file);
        DownloadableFragment held = (DownloadableFragment) node.getCache().getContent();
        CachedFile2 entry = held.getStream();
        byte[] stored = entry.getContent();
        file.delete();
        DomainApplication.getQueue().getCache().clearCache();
        assertFalse(held.isComplete());
        held.openStream(node.getKey(), Clock.milliTime());
        waitFor(held::isComplete, "cleared.bin not downloaded again");
        assertArrayEquals(stored, entry.getContent());
    }

    /** The first file added into the root in the user's next session, the cache kept, is listed there and elsewhere. */
    @Test
    void aFileAddedIntoTheRootInTheNextSessionIsListed() throws Exception {
        Session2 first = sessions.login("jens", "secret12", "jens");
        first.getNodeSpace().getAccount().loadChildByPath(new FileName("Zeta"));
        sessions.logout(first);
        upload(root("jens"), write("kept.txt", "kept content".getBytes()));
        assertNotNull(child(sessions.login("jens", "secret12", "jens-elsewhere").getNodeSpace().getAccount(), "kept.txt"));
    }

    /** The folder at the path below the root as the session reads it, once it lists the item of that name. */
    private static FolderItem2 listing(Session2 session, String path, String name) throws Exception {
        FolderItem2 folder = (FolderItem2) session.getNodeSpace().fetch(new Path(path), null, Long.MAX_VALUE);
        for (int waited = 0; child(folder, name) == null; waited += 100) {
            assertTrue(waited < 20000, name + " not listed");
            Thread.sleep(100);
            folder = (FolderItem2) session.getNodeSpace().fetch(new Path(path), null, Long.MAX_VALUE);
        }
        return folder;
    }

    /**
     * One account on two computers, each with its own cache: the first makes a folder and adds a
     * file; started again, it and the second add files into the folder in turn, each at the first
     * attempt, and the first lists the files the second added.
     */
    @Test
    void twoComputersOfOneAccountAddIntoAFolderInTurn() throws Exception {
        Session2 first = sessions.login("kurt", "secret12", "kurt");
        upload(first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs1")), write("a.txt", "a".getBytes()));
        sessions.logout(first);
        Session2 one = sessions.login("kurt", "secret12", "kurt");
        FolderItem2 folder = listing(one, "kurt/hs1", "a.txt");
        FolderItem2 there = listing(sessions.login("kurt", "secret12", "kurt-elsewhere"), "kurt/hs1", "a.txt");
        for (String[] turn : new String[][] { { "b.txt", "c.txt" }, { "d.txt", "e.txt" } }) {
            // Each write goes out once the other computer's watch has reached the server, and is taken up there.
            Thread.sleep(1000);
            upload(folder, write(turn[0], turn[0].getBytes()));
            Thread.sleep(1000);
            upload(there, write(turn[1], turn[1].getBytes()));
            listing(one, "kurt/hs1", turn[1]);
        }
    }

    /**
     * Both computers of one account started again, their caches kept, after the first wrote into
     * the folder the second watched and made a folder beside it: the second reads the root, and
     * they add files into the folder in turn, each at the first attempt.
     */
    @Test
    void twoComputersOfOneAccountAddInTurnInALaterSession() throws Exception {
        Session2 first = sessions.login("lena", "secret12", "lena");
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs2"));
        upload(made, write("a.txt", "a".getBytes()));
        Session2 second = sessions.login("lena", "secret12", "lena-elsewhere");
        listing(second, "lena/hs2", "a.txt");
        Thread.sleep(1000);
        upload(made, write("b.txt", "b".getBytes()));
        listing(second, "lena/hs2", "b.txt");
        first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs3"));
        sessions.logout(first);
        sessions.logout(second);
        Session2 one = sessions.login("lena", "secret12", "lena");
        FolderItem2 folder = listing(one, "lena/hs2", "a.txt");
        Session2 other = sessions.login("lena", "secret12", "lena-elsewhere");
        assertNotNull(child(other.getNodeSpace().getAccount(), "hs2"));
        for (String[] turn : new String[][] { { "f.txt", "g.txt" }, { "h.txt", "i.txt" } }) {
            Thread.sleep(1000);
            upload(folder, write(turn[0], turn[0].getBytes()));
            FolderItem2 there = listing(other, "lena/hs2", turn[0]);
            Thread.sleep(1000);
            upload(there, write(turn[1], turn[1].getBytes()));
            listing(one, "lena/hs2", turn[1]);
        }
    }

    /**
     * One account on two computers in their first session: the first makes a folder, reads it, so
     * it watches it, and adds a file, whose watched write has it read its tree's changes, the
     * root's among them, which reset the tree's stamps; the second lists the file and adds one of
     * its own, which the first lists.
     */
    @Test
    void theSecondComputersFirstAddIsListedByTheFirstInTheFirstSession() throws Exception {
        Session2 first = sessions.login("mona", "secret12", "mona");
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs5"));
        ((UserSession) first.getSession()).getElements().requestMetaSync(null, made.getKey(), false);
        upload(made, write("a.txt", "a".getBytes()));
        FolderItem2 there = listing(sessions.login("mona", "secret12", "mona-elsewhere"), "mona/hs5", "a.txt");
        Thread.sleep(1000);
        upload(there, write("b.txt", "b".getBytes()));
        listing(first, "mona/hs5", "b.txt");
    }

    /**
     * One account on two computers, started again with their caches kept: the first writes into a
     * folder and deletes another, which its watch of that folder hears as a write of the tree's
     * own element; the second then writes into the folder; the first, started again, lists the
     * second's write and writes into the folder at the first attempt.
     */
    @Test
    void aLaterSessionAfterADeleteTakesUpTheOthersWrite() throws Exception {
        Session2 made = sessions.login("nina", "secret12", "nina");
        made.getNodeSpace().getAccount().loadChildByPath(new FileName("Vault")).loadChildByPath(new FileName("a"));
        made.getNodeSpace().getAccount().loadChildByPath(new FileName("Scrap"));
        sessions.logout(made);
        Session2 first = sessions.login("nina", "secret12", "nina");
        listing(first, "nina/Vault", "a").loadChildByPath(new FileName("b"));
        FolderItem2 root = first.getNodeSpace().getAccount();
        root.deleteItem(true, new WrappedItem(child(root, "Scrap"))).awaitCompletion();
        Thread.sleep(1000);
        sessions.logout(first);
        Session2 second = sessions.login("nina", "secret12", "nina-elsewhere");
        listing(second, "nina/Vault", "b").loadChildByPath(new FileName("x"));
        sessions.logout(second);
        listing(sessions.login("nina", "secret12", "nina"), "nina/Vault", "x").loadChildByPath(new FileName("n"));
    }

    /**
     * One account on two computers: the first deletes a file of the folder the second lists, which
     * the second then lists without it.
     */
    @Test
    void theOtherComputersDeleteIsTakenUp() throws Exception {
        Session2 first = sessions.login("mila", "secret12", "mila");
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs4"));
        upload(made, write("x1.bin", "x1".getBytes()));
        upload(made, write("x2.bin", "x2".getBytes()));
        Session2 second = sessions.login("mila", "secret12", "mila-elsewhere");
        listing(second, "mila/hs4", "x2.bin");
        Thread.sleep(1000);
        made.deleteItem(true, new WrappedItem(child(made, "x1.bin"))).awaitCompletion();
        for (int waited = 0; child(listing(second, "mila/hs4", "x2.bin"), "x1.bin") != null; waited += 100) {
            assertTrue(waited < 20000, "x1.bin still listed");
            Thread.sleep(100);
        }
    }

    /**
     * One account on two computers: the first moves a folder the second lists to the bin, whose
     * item the second then holds in the bin, as its view filters it.
     */
    @Test
    void theOtherComputersDeleteOfAFolderIsTakenUp() throws Exception {
        Session2 first = sessions.login("rita", "secret12", "rita");
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs6"));
        made.loadChildByPath(new FileName("sub"));
        AbstractFileItem2 shown = child(listing(sessions.login("rita", "secret12", "rita-elsewhere"), "rita/hs6", "sub"), "sub");
        Thread.sleep(1000);
        made.deleteItem(true, new WrappedItem(child(made, "sub"))).awaitCompletion();
        for (int waited = 0; !shown.isInBin(); waited += 100) {
            assertTrue(waited < 20000, "sub not in the bin");
            Thread.sleep(100);
        }
    }

    /**
     * One account on two computers make folders in its root in turn, each at the first attempt,
     * and each lists the other's.
     */
    @Test
    void twoComputersOfOneAccountMakeFoldersInItsRootInTurn() throws Exception {
        Session2 one = sessions.login("nora", "secret12", "nora");
        one.getNodeSpace().getAccount().loadChildByPath(new FileName("first"));
        Session2 other = sessions.login("nora", "secret12", "nora-elsewhere");
        listing(other, "nora", "first");
        for (String[] turn : new String[][] { { "plain", "plain2" }, { "plain3", "plain4" } }) {
            Thread.sleep(1000);
            listing(other, "nora", "first").loadChildByPath(new FileName(turn[0]));
            Thread.sleep(1000);
            listing(one, "nora", turn[0]).loadChildByPath(new FileName(turn[1]));
            listing(other, "nora", turn[1]);
        }
    }

    /**
     * One account on two computers: the first makes a folder, its executor busy while the commit's
     * answer and the root watch's come in; the second lists the folder and adds a file into it,
     * and the first then adds one into it at the first attempt.
     */
    @Test
    void theOtherComputersWriteIntoAFolderTheFirstMadeIsTakenUp() throws Exception {
        Session2 first = sessions.login("maren", "secret12", "maren");
        Asserts executor = ((UserSession) first.getSession()).getWaiter();
        Pausable busy = () -> LockSupport.parkNanos(executor.hasPending() ? 300000000L : 0L);
        executor.addListener(busy);
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("MF1"));
        executor.removeListener(busy);
        FolderItem2 there = (FolderItem2) child(listing(sessions.login("maren", "secret12", "maren-elsewhere"), "maren", "MF1"), "MF1");
        upload(there, write("p2.txt", "p2".getBytes()));
        Thread.sleep(1000);
        upload(made, write("p1.txt", "p1".getBytes()));
    }

    /**
     * One account on two computers: the first replaces a file of the folder the second lists; the
     * second's item of the file, read before, takes up the version its store fetched since and
     * gives the new content.
     */
    @Test
    void theOtherComputersReplaceIsTakenUp() throws Exception {
        Session2 first = sessions.login("olaf", "secret12", "olaf");
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs6"));
        byte[] bytes = new byte[41000];
        new Random(81).nextBytes(bytes);
        FileNode2 node = upload(made, write("r.bin", Arrays.copyOf(bytes, 40000)));
        Session2 second = sessions.login("olaf", "secret12", "olaf-elsewhere");
        listing(second, "olaf/hs6", "r.bin");
        Thread.sleep(1000);
        made.runBulkOperation(node.getNode(), new FileEntry2(write("r-2.bin", bytes)), false, 0, null, new NullMonitor());
        for (int waited = 0; ((FileNode2) child(listing(second, "olaf/hs6", "r.bin"), "r.bin")).getCache().length() != 41000; waited += 100) {
            assertTrue(waited < 20000, "r.bin not replaced");
            Thread.sleep(100);
        }
    }

    /**
     * One account on two computers: the first replaces a file of the folder the second lists, and
     * the second fetches the file between the replace's commit and the one that marks its content
     * uploaded, which writes the file alone; with nothing written after, the second's item takes up
     * the new content as uploaded.
     */
    @Test
    void theOtherComputersReplaceIsTakenUpOnceItsContentIsMarkedUploaded() throws Exception {
        Session2 first = sessions.login("paula", "secret12", "paula");
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs7"));
        byte[] bytes = new byte[41000];
        new Random(86).nextBytes(bytes);
        FileNode2 node = upload(made, write("s.bin", Arrays.copyOf(bytes, 40000)));
        Session2 second = sessions.login("paula", "secret12", "paula-elsewhere");
        FileNode2 there = (FileNode2) child(listing(second, "paula/hs7", "s.bin"), "s.bin");
        int read = ((VersionedFile) there.getFileItem()).getRevision();
        Thread.sleep(1000);
        made.runBulkOperation(node.getNode(), new FileEntry2(write("s-2.bin", bytes)), false, 0, null, new NullMonitor());
        waitFor(() -> ((VersionedFile) there.getFileItem()).getRevision() != read, "s.bin's replace not fetched");
        // the check the program makes once the upload ended marks the new content uploaded
        ManagedFile replaced = node.getCache();
        waitFor(new File(serverDir, "contents/" + replaced.getContent().getDescriptor().getHash().toHex())::exists, "s.bin not uploaded");
        assertTrue(replaced.ensureChecked(false));
        waitFor(() -> ((VersionedFile) there.getFileItem()).getCurrentVersion().needsEmbedding(), "s.bin's new content not taken up as uploaded");
        assertEquals(41000, there.getCache().length());
    }

    /**
     * One account on two computers: the second has read a file of the folder, then looked up
     * another; the first replaces the file, and the second, once it fetched the replace, looks the
     * file up by its path, as the typed commands and the sync do, and gives the new content.
     */
    @Test
    void theOtherComputersReplaceIsTakenUpWhereThePathIsLookedUpAgain() throws Exception {
        Session2 first = sessions.login("quinn", "secret12", "quinn");
        FolderItem2 made = first.getNodeSpace().getAccount().loadChildByPath(new FileName("hs8"));
        FileNode2 node = upload(made, write("t.txt", "t".getBytes()));
        upload(made, write("u.txt", "u".getBytes()));
        Session2 second = sessions.login("quinn", "secret12", "quinn-elsewhere");
        listing(second, "quinn/hs8", "u.txt");
        FileNode2 there = (FileNode2) second.getNodeSpace().fetch(new Path("quinn/hs8/t.txt"), null, Long.MAX_VALUE);
        assertEquals(1, there.getCache().length());
        second.getNodeSpace().fetch(new Path("quinn/hs8/u.txt"), null, Long.MAX_VALUE);
        Thread.sleep(1000);
        made.runBulkOperation(node.getNode(), new FileEntry2(write("t-2.txt", "t2".getBytes())), false, 0, null, new NullMonitor());
        waitFor(() -> ((VersionedFile) second.getHandler().getMeta(there.getKey())).getSize() == 2, "t.txt's replace not fetched");
        assertEquals(2, ((FileNode2) second.getNodeSpace().fetch(new Path("quinn/hs8/t.txt"), null, Long.MAX_VALUE)).getCache().length());
    }

    /** A file added under a name the folder shows is left to the policy asked, here the typed commands' refusal. */
    @Test
    void anAddedFileOfATakenNameIsLeftToThePolicy() throws Exception {
        FolderItem2 root = root("ivana");
        File file = write("taken.txt", "first".getBytes());
        upload(root, file);
        FileStreamFactory add = new FileStreamFactory(null, new NullMonitor(), new DataSource(new ElementMatcher()));
        assertThrows(NameExistsException.class, () -> add.runWithData(root, new FileName("taken.txt"), write("taken.txt", "second".getBytes())));
    }
}
