package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.CleanupMode;
import org.junit.jupiter.api.io.TempDir;

import com.sun.jna.platform.unix.LibC;

import app.cloud.CloudServer;

/**
 * A synchronized folder and a backup folder set up as the window's dialogs set them up, in the
 * session context the login opens, against the cloud stand-in: the sync loop that context starts
 * uploads the local files, and the folder reads as the kind of folder its record makes it.
 */
@Timeout(120)
class SyncFoldersTest {

    private static final String ADDRESS = "127.0.30.7";

    /** Kept: the stand-in may still be writing a commit of the sync loop when the class ends. */
    @TempDir(cleanup = CleanupMode.NEVER)
    static File serverDir;

    @TempDir
    static File clientDir;

    private static CloudServer server;
    private static CloudSessions sessions;

    @BeforeAll
    static void startServer() throws Exception {
        server = new CloudServer(InetAddress.getByName(ADDRESS), ConnectionTarget.primaryPort[0], serverDir);
        server.start();
        server.provision("hana", "secret12");
        server.provision("ivan", "secret12");
        server.provision("jana", "secret12");
        server.provision("kira", "secret12");
        server.provision("lena", "secret12");
        server.provision("mona", "secret12");
        server.provision("nora", "secret12");
        server.provision("olga", "secret12");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        AppManager.setApplicationInfo(info);
        SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
        FacadeApplication.getInstance().setProvider(new ServiceLocator());
        sessions = new CloudSessions(clientDir);
    }

    @AfterAll
    static void stopServer() {
        sessions.dispose();
        server.stop();
    }

    private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        for (int waited = 0; !done.getAsBoolean(); waited += 100) {
            assertTrue(waited < 90000, what);
            Thread.sleep(100);
        }
    }

    /** The names the stand-in's folder lists, as the folder's own session reads them. */
    private static TreeSet<String> names(EntryNode folder) throws Exception {
        TreeSet<String> names = new TreeSet<String>();
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000))
            names.add(link.resolve().getNameInfo().toString());
        return names;
    }

    /**
     * Logs the user in as the program does and makes his session context, the window's presenter
     * answering with it; then makes a cloud folder and the sync record of the given kind between it
     * and a local folder with two files, as the sync and backup dialogs do.
     */
    private static EntryNode setUp(String user, SyncMode mode) throws Exception {
        return setUp(sessions.open(user, "secret12", user), user, mode);
    }

    private static EntryNode setUp(UserSession2 session, String user, SyncMode mode) throws Exception {
        ItemKey[] context = new ItemKey[1];
        DialogPresenter presenter = (DialogPresenter) Proxy.newProxyInstance(DialogPresenter.class.getClassLoader(),
                new Class<?>[] { DialogPresenter.class },
                (proxy, method, args) -> method.getName().equals("getContext") ? context[0] : null);
        FacadeApplication.getInstance().setRootApp(presenter);
        context[0] = new ItemKey(session, presenter);

        File local = new File(clientDir, user + "-local");
        local.mkdirs();
        Files.write(new File(local, "a.txt").toPath(), (user + " a").getBytes());
        Files.write(new File(local, "b.txt").toPath(), (user + " b").getBytes());
        GroupModel space = session.getSyncController().getNodeSpace();
        ((StorageNode) space.getAccount()).getManagedSession().refreshState();
        EntryNode folder = ((FolderItem2) space.getAccount()).loadChildByPath(new FileName(user + "-docs"));
        AppContext2 machine = ClientApplication.currentContext().getApp();
        context[0].getSource().applyChange(space.getRoom(),
                new LocalPath(machine.getHostInfo(), machine.getLocalHostName(), local.getPath()),
                new LanladexAccessRule(folder.getKey()), mode, Interval.MINUTE, Calendar.getInstance());
        return folder;
    }

    @Test
    void synchronizedFolderUploadsItsFilesAndIsASyncFolder() throws Exception {
        EntryNode folder = setUp("hana", SyncMode.SYNC_TWO_WAY);
        TreeSet<String> expected = new TreeSet<String>(java.util.Arrays.asList("a.txt", "b.txt"));
        waitFor(() -> {
            try {
                return names(folder).equals(expected);
            } catch (Exception e) {
                return false;
            }
        }, "the local files did not go up");
        assertTrue(FolderUtils.isSyncFolder(folder));
        assertFalse(FolderUtils.isBackupFolder(folder));
        assertEquals(2, FolderUtils.getSyncTasks(folder).get(0).getSyncMode());
    }

    @Test
    void backupFolderUploadsItsFilesAndIsABackupFolder() throws Exception {
        EntryNode folder = setUp("ivan", SyncMode.BACKUP);
        TreeSet<String> expected = new TreeSet<String>(java.util.Arrays.asList("a.txt", "b.txt"));
        waitFor(() -> {
            try {
                return names(folder).equals(expected);
            } catch (Exception e) {
                return false;
            }
        }, "the local files were not backed up");
        assertTrue(FolderUtils.isBackupFolder(folder));
        assertFalse(FolderUtils.isSyncFolder(folder));
        assertEquals(1, FolderUtils.findBackupTaskWithPath(folder).first.getSyncMode());
    }

    /**
     * The sync dialog's choice of the cloud folder opens on the account's root, its create button
     * on, on an X server of its own where none is given.
     */
    @Test
    void theCloudFolderChoiceOpensWithItsCreateButton() throws Exception {
        Process xvfb = null;
        if (System.getenv("DISPLAY") == null) {
            xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            LibC.INSTANCE.setenv("DISPLAY", ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim(), 1);
        }
        Display display = new Display();
        try {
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
            ItemKey key = new ItemKey(sessions.open("nora", "secret12", "nora"), presenter);
            BrowserContext context = new BrowserContext(key, LocationResolver.rootLocation(key));
            FolderSelectionPane chooser = new FolderSelectionPane(new Shell(display), new FolderSelectionFacade(context, "docs"));
            chooser.reveal(ResourceNode.wrapFolder(key.getAccount().getAccount()));
            assertTrue(FolderSelectionPane.getCreateButton(chooser).isEnabled());
        } finally {
            display.dispose();
            if (xvfb != null)
                xvfb.destroy();
        }
    }

    /**
     * At the start after the sync's cloud folder was deleted and purged from the bin, with the
     * cache kept, the sync's filter finds the folder gone and no longer matches the sync's record.
     */
    @Test
    void aSyncWhoseCloudFolderWasPurgedNoLongerMatchesAtTheNextStart() throws Exception {
        UserSession2 session = sessions.open("mona", "secret12", "mona");
        EntryNode folder = setUp(session, "mona", SyncMode.SYNC_TWO_WAY);
        waitFor(() -> {
            try {
                return names(folder).size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, "the local files did not go up");
        Thread.sleep(3000);
        KeyPair record = ((Source) FolderUtils.getSyncTasks(folder).get(0)).getKey();
        FolderItem2 root = (FolderItem2) session.getSyncController().getNodeSpace().getAccount();
        root.deleteItem(true, new WrappedItem(folder)).awaitCompletion();
        root.getContainer().getSharedOwnerFolder().removeAll(new NullMonitor());
        waitFor(() -> !session.serviceContext.getWaiter().hasPending(), "the purge was not committed");
        sessions.close(session);
        session.serviceContext.getWaiter().join(10000);
        GroupModel space = sessions.open("mona", "secret12", "mona").getSyncController().getNodeSpace();
        assertFalse(SyncFilterFactory.create(space, new LanladexAccessRule(folder.getKey())).matchesElement(record));
    }

    /**
     * A file moved into the two-way sync's local folder from outside it goes up at once, as one
     * written there does: jnotify's Linux adapter hands the move on as a rename with no old name
     * to the watch listener the file monitor joins to the sync's registry.
     */
    @Test
    void twoWaySyncUploadsAFileMovedIntoItsLocalFolder() throws Exception {
        EntryNode folder = setUp("lena", SyncMode.SYNC_TWO_WAY);
        waitFor(() -> {
            try {
                return names(folder).size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, "the local files did not go up");
        String name = FolderUtils.getSyncTasks(folder).get(0).getTaskName();
        ChangeRegistry registry = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("Sync Thread for " + name)).map(t -> ((SyncThread2) t).engine).findFirst().get();
        File local = new File(clientDir, "lena-local");
        File elsewhere = new File(clientDir, "a1.txt");
        Files.write(elsewhere.toPath(), "moved in".getBytes());
        Files.move(elsewhere.toPath(), new File(local, "a1.txt").toPath());
        long moved = System.currentTimeMillis();
        new WatchListener(local, EnumSet.allOf(ChangeKind2.class), registry).fileRenamed(1, local.getPath(), null, "a1.txt");
        waitFor(() -> {
            try {
                return names(folder).contains("a1.txt");
            } catch (Exception e) {
                return false;
            }
        }, "the moved file did not go up");
        assertTrue(System.currentTimeMillis() - moved < 20000, "the moved file went up only at a later scan");
    }

    /**
     * A file deleted in the cloud goes from the two-way sync's local folder: the DeletionChange the
     * resolver makes of it, over the sync's own folders, deletes the local copy through the
     * program's file operations, whose recycle bin off Windows falls back to a plain delete.
     */
    @Test
    void twoWaySyncDeletesTheLocalCopyOfAFileDeletedInTheCloud() throws Exception {
        UserSession2 session = sessions.open("kira", "secret12", "kira");
        EntryNode folder = setUp(session, "kira", SyncMode.SYNC_TWO_WAY);
        waitFor(() -> {
            try {
                return names(folder).size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, "the local files did not go up");
        Thread.sleep(3000);
        for (AbstractLink link : folder.getChildrenWithin(false, false, 5000))
            if (link.resolve().getNameInfo().toString().equals("a.txt"))
                folder.deleteItem(true, link).awaitCompletion();
        BackupInfo task = FolderUtils.getSyncTasks(folder).get(0);
        LocationSupplierFactory suppliers = new LocationSupplierFactory(session.getSyncController());
        StorageProvider local = suppliers.createSupplier(task.getSourceLocation(), task);
        StorageProvider cloud = suppliers.createSupplier(task.getTargetLocation(), task);
        Path a = new Path("a.txt");
        new DeletionChange(a, new MissingItem(a, cloud), local.getItem(a), false, false, "").execute();
        assertFalse(new File(clientDir, "kira-local/a.txt").exists());
        assertTrue(new File(clientDir, "kira-local/b.txt").exists());
    }

    /**
     * The two-way sync's resolver, over the sync's own local and cloud folders as its thread joins
     * them: an uploaded file both sides hold unchanged is left alone, and a file added in the cloud
     * is to be created in the local folder.
     */
    @Test
    void twoWayResolverLeavesUnchangedFilesAndBringsCloudFilesDown() throws Exception {
        UserSession2 session = sessions.open("jana", "secret12", "jana");
        EntryNode folder = setUp(session, "jana", SyncMode.SYNC_TWO_WAY);
        waitFor(() -> {
            try {
                return names(folder).size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, "the local files did not go up");
        // The commits that follow the sync's uploads settle before the cloud file is added.
        Thread.sleep(3000);
        File added = new File(clientDir, "c.txt");
        Files.write(added.toPath(), "from the cloud".getBytes());
        folder.importFile(added, "c.txt", new NullMonitor(), true);
        BackupInfo task = FolderUtils.getSyncTasks(folder).get(0);
        LocationSupplierFactory suppliers = new LocationSupplierFactory(session.getSyncController());
        StorageProvider local = suppliers.createSupplier(task.getSourceLocation(), task);
        StorageProvider cloud = suppliers.createSupplier(task.getTargetLocation(), task);
        SyncResolver resolver = new SyncResolver(new File(clientDir, "jana-db"), "jana", org.slf4j.LoggerFactory.getLogger("jana"));
        EntryMatcher all = (item, path) -> true;

        Path a = new Path("a.txt");
        assertEquals(ActionType.NOTHING, resolver.decide(local.getItem(a), cloud.getItem(a), a, all).getType());
        Path c = new Path("c.txt");
        assertEquals(ActionType.CREATION, resolver.decide(new MissingItem(c, local), cloud.getItem(c), c, all).getType());
        resolver.dispose();
    }

    /**
     * Olga's other computer deletes a file of her two-way sync's cloud folder and empties the bin.
     * A sync of the folder in a session that never read the files is told of both by its poll: its
     * scheduler passes over the purged one and hands on the scan of the other.
     */
    @Test
    void theSyncsSchedulerPassesOverAFileTheOtherComputerPurged() throws Exception {
        EntryNode folder = setUp("olga", SyncMode.SYNC_TWO_WAY);
        waitFor(() -> {
            try {
                return names(folder).size() == 2;
            } catch (Exception e) {
                return false;
            }
        }, "the local files did not go up");
        Thread.sleep(3000);
        FolderItem2 other = (FolderItem2) sessions.open("olga", "secret12", "olga-other").getSyncController().getNodeSpace()
                .fetch(new Path("olga/olga-docs"), null, Long.MAX_VALUE);
        ArrayList<ElementKey> changed = new ArrayList<ElementKey>();
        for (AbstractLink link : other.getChildrenWithin(false, false, 5000)) {
            changed.add(link.getRawKey());
            if (link.resolve().getNameInfo().toString().equals("a.txt"))
                other.deleteItem(true, link).awaitCompletion();
        }
        other.getContainer().getSharedOwnerFolder().removeAll(new NullMonitor());
        PendingScanScheduler scheduler = new PendingScanScheduler(sessions.open("olga", "secret12", "olga-third").getSyncController());
        scheduler.onMessage(new FileListMessage(folder.getKey(), changed, true));
        assertEquals(new Path("b.txt"), scheduler.take());
    }
}
