package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.CleanupMode;
import org.junit.jupiter.api.io.TempDir;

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
        UserSession2 session = sessions.open(user, "secret12", user);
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
}
