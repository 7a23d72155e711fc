package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;
import com.sun.jna.platform.unix.LibC;

import app.cloud.CloudServer;

/**
 * Files go up and come down at the rates the program's transfer settings limit them to, against
 * the cloud stand-in on loopback.
 */
@Timeout(60)
class TransferLimitsTest {

    private static final String ADDRESS = "127.0.20.5";

    @TempDir
    static File serverDir;

    @TempDir
    static File clientDir;

    private static CloudServer server;
    private static CloudSessions sessions;
    private static TransferSettings limits;
    private static Process xvfb;
    private static Display display;

    @BeforeAll
    static void startServer() throws Exception {
        server = new CloudServer(InetAddress.getByName(ADDRESS), ConnectionTarget.primaryPort[0], serverDir);
        server.start();
        server.provision("ivan", "secret12");
        System.setProperty("lanladex.server.proxy", ADDRESS);
        System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
        Release info = new Release();
        AppManager.setApplicationInfo(info);
        // The program's settings, which its transfers and its commands read, with its caches here.
        ClientPaths paths = ClientPaths.create(info);
        paths.getDataPath().mkdirs();
        AppContext3 context = SettingsHolder.initializeInstance(AppManager.getInstance(), info, paths, null, true);
        context.getConfig().getGeneralSettings().setPath(new File(clientDir, "program").getPath());
        UserSession3.create((pair, content, e) -> { }, context, info, false);
        limits = context.getConfig().getTransferSettings();
        sessions = new CloudSessions(clientDir);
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

    @Test
    void uploadsAndDownloadsKeepToTheirLimits() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        byte[] content = new byte[1024 * 1024];
        new Random(23).nextBytes(content);
        File file = new File(clientDir, "limited.bin");
        Files.write(file.toPath(), content);
        limits.setSendBufferSize(256 * 1024);
        limits.setBufferAdjusted(true);
        limits.setMaxBufferSize(256 * 1024);
        limits.setAdaptiveBuffer(true);

        long start = System.nanoTime();
        root.importFile(file, file.getName(), new NullMonitor(), true);
        FileNode2 node = null;
        for (AbstractLink link : root.getChildrenWithin(false, false, 5000))
            if (link.resolve().getNameInfo().toString().equals(file.getName()))
                node = (FileNode2) link.resolve();
        File kept = new File(serverDir, "contents/" + node.getCache().getContent().getDescriptor().getHash().toHex());
        while (!kept.exists())
            Thread.sleep(50);
        long upload = (System.nanoTime() - start) / 1000000;
        assertTrue(upload >= 3000, "1 MB up at 256 KB/s in " + upload + " ms");

        DownloadableFragment held = (DownloadableFragment) node.getCache().getContent();
        DiskCache cache = new DiskCache(sessions.paths(sessions.settings("ivan-elsewhere")), DomainApplication.getQueue().getBackend());
        try {
            start = System.nanoTime();
            DownloadableFragment fetched = (DownloadableFragment) cache.openEntry(held.getDescriptor());
            fetched.openStream(node.getKey(), Clock.milliTime());
            while (!fetched.isComplete())
                Thread.sleep(50);
            long download = (System.nanoTime() - start) / 1000000;
            assertTrue(download >= 3000, "1 MB down at 256 KB/s in " + download + " ms");
            assertArrayEquals(held.getStream().getContent(), fetched.getStream().getContent());
        } finally {
            cache.shutdown();
        }
    }

    @Test
    void pausedUploadsWaitUntilResumed() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan-paused").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        File file = new File(clientDir, "paused.bin");
        Files.write(file.toPath(), new byte[50 * 1024]);
        File contents = new File(serverDir, "contents");
        int kept = contents.list().length;
        UploadManager uploads = DomainApplication.getQueue().getLoader();
        uploads.pause();
        try {
            root.importFile(file, file.getName(), new NullMonitor(), true);
            Thread.sleep(3000);
            assertEquals(kept, contents.list().length, "uploaded while paused");
        } finally {
            uploads.resume();
        }
        for (int waited = 0; contents.list().length == kept; waited += 50) {
            assertTrue(waited < 10000, "not uploaded once resumed");
            Thread.sleep(50);
        }
    }

    /** A download goes while limited uploads are queued, not after the last of them. */
    @Test
    void aDownloadWaitsForNoQueuedUpload() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan-beside").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        byte[] content = new byte[14];
        new Random(43).nextBytes(content);
        File file = new File(clientDir, "beside.bin");
        FileNode2 node = storedAndCleared(root, file, content);
        limits.setSendBufferSize(100 * 1024);
        limits.setBufferAdjusted(true);
        File contents = new File(serverDir, "contents");
        int before = contents.list().length;
        try {
            for (int i = 0; i < 3; i++) {
                byte[] upload = new byte[600 * 1024];
                new Random(47 + i).nextBytes(upload);
                File source = new File(clientDir, "queued" + i + ".bin");
                Files.write(source.toPath(), upload);
                root.importFile(source, source.getName(), new NullMonitor(), true);
            }
            // Each queued upload is handed to the connection by now.
            Thread.sleep(3000);
            File target = new File(clientDir, "beside-download");
            Thread download = new Thread(new ExportThread(new NullMonitor(),
                    Collections.<AbstractLink> singletonList(new WrappedItem(node)), target, Long.MAX_VALUE));
            download.start();
            download.join(3000);
            assertTrue(!download.isAlive() && contents.list().length < before + 3, "downloaded only after the queued uploads");
            assertArrayEquals(content, Files.readAllBytes(new File(target, file.getName()).toPath()));
        } finally {
            limits.setBufferAdjusted(false);
        }
    }

    /** A pause of uploads holds an upload that goes already, as the uploads window's PauseAll does, until they resume. */
    @Test
    void aPauseHoldsTheUploadThatGoesAlready() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan-going").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        byte[] content = new byte[300 * 1024];
        new Random(53).nextBytes(content);
        File file = new File(clientDir, "going.bin");
        Files.write(file.toPath(), content);
        File contents = new File(serverDir, "contents");
        int kept = contents.list().length;
        limits.setSendBufferSize(100 * 1024);
        limits.setBufferAdjusted(true);
        UploadManager uploads = DomainApplication.getQueue().getLoader();
        try {
            root.importFile(file, file.getName(), new NullMonitor(), true);
            FileNode2 node = null;
            for (AbstractLink link : root.getChildrenWithin(false, false, 5000))
                if (link.resolve().getNameInfo().toString().equals(file.getName()))
                    node = (FileNode2) link.resolve();
            Task3 going = null;
            for (int waited = 0; going == null; waited += 50) {
                assertTrue(waited < 10000, "upload not going");
                Thread.sleep(50);
                for (Task3 listed : DomainApplication.getQueue().getHandler().listTransfers(false))
                    if (listed.getKey().equals(node.getCache().getContent().getDescriptor()) && listed.getPercent() > 0)
                        going = listed;
            }
            uploads.pause();
            Thread.sleep(4000);
            assertEquals(kept, contents.list().length, "uploaded while paused");
        } finally {
            uploads.resume();
            limits.setBufferAdjusted(false);
        }
        for (int waited = 0; contents.list().length == kept; waited += 50) {
            assertTrue(waited < 10000, "not uploaded once resumed");
            Thread.sleep(50);
        }
    }

    /** An upload stays listed under its file when a notice of the file's change comes while it goes up. */
    @Test
    void anUploadKeepsItsFileWhenTheFileChanges() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan-listed").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        byte[] content = new byte[50 * 1024];
        new Random(41).nextBytes(content);
        File file = new File(clientDir, "listed.bin");
        Files.write(file.toPath(), content);
        TransferNotifier transfers = DomainApplication.getQueue().getHandler();
        UploadManager uploads = DomainApplication.getQueue().getLoader();
        uploads.pause();
        try {
            root.importFile(file, file.getName(), new NullMonitor(), true);
            FileNode2 node = null;
            for (AbstractLink link : root.getChildrenWithin(false, false, 5000))
                if (link.resolve().getNameInfo().toString().equals(file.getName()))
                    node = (FileNode2) link.resolve();
            Task3 upload = null;
            for (int waited = 0; upload == null; waited += 50) {
                assertTrue(waited < 10000, "upload not listed");
                Thread.sleep(50);
                for (Task3 listed : transfers.listTransfers(false))
                    if (listed.getKey().equals(node.getCache().getContent().getDescriptor()))
                        upload = listed;
            }
            DomainApplication.getQueue().notifyChanged(node.getKey().getElement());
            assertArrayEquals(new KeyPair[] { node.getKey() }, upload.getVisibleGroups());
        } finally {
            uploads.resume();
        }
    }

    /** A machine that asks for its uploads to continue is handed none that another machine's commit was asked for. */
    @Test
    void anotherMachineIsHandedNoneOfTheUploadsLeft() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan-left").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        byte[] content = new byte[60 * 1024];
        new Random(37).nextBytes(content);
        File file = new File(clientDir, "left.bin");
        Files.write(file.toPath(), content);
        UploadManager uploads = DomainApplication.getQueue().getLoader();
        uploads.pause();
        try {
            root.importFile(file, file.getName(), new NullMonitor(), true);
            AppContext3 other = sessions.context("ivan-other-machine", false);
            SessionRecord machine = new AppContext2(other, other.getAppInfo()).getSession();
            CompletableFuture<UploadBatch> left = new CompletableFuture<UploadBatch>();
            new MessageSender(Network.getInstance()).onEntryStop(new EntryEndListener() {
                @Override
                public void onEntryDone(UploadBatch batch) {
                    left.complete(batch);
                }

                @Override
                public void onError(SerializableException error) {
                    left.completeExceptionally(error);
                }

                @Override
                public void onFailure(ChainedIOException failure) {
                    left.completeExceptionally(failure);
                }
            }, machine.createProxy());
            assertNull(left.get(10, TimeUnit.SECONDS));
        } finally {
            uploads.resume();
        }
    }

    /** With downloads paused from the tray, a file goes up but comes down only once they resume. */
    @Test
    void pausedDownloadsWaitUntilResumed() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan-held").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        byte[] content = new byte[50 * 1024];
        new Random(31).nextBytes(content);
        File file = new File(clientDir, "held.bin");
        Files.write(file.toPath(), content);
        SyncCleaner downloads = DomainApplication.getQueue().getTaskRunner();
        downloads.pause();
        File target = new File(clientDir, "held-download");
        Thread download;
        try {
            root.importFile(file, file.getName(), new NullMonitor(), true);
            FileNode2 node = null;
            for (AbstractLink link : root.getChildrenWithin(false, false, 5000))
                if (link.resolve().getNameInfo().toString().equals(file.getName()))
                    node = (FileNode2) link.resolve();
            File kept = new File(serverDir, "contents/" + node.getCache().getContent().getDescriptor().getHash().toHex());
            for (int waited = 0; !kept.exists(); waited += 50) {
                assertTrue(waited < 10000, "not uploaded while downloads are paused");
                Thread.sleep(50);
            }
            file.delete();
            DomainApplication.getQueue().getCache().clearCache();
            download = new Thread(new ExportThread(new NullMonitor(),
                    Collections.<AbstractLink> singletonList(new WrappedItem(node)), target, Long.MAX_VALUE));
            download.start();
            download.join(3000);
            assertTrue(download.isAlive(), "downloaded while paused");
        } finally {
            downloads.resume();
        }
        download.join(10000);
        assertArrayEquals(content, Files.readAllBytes(new File(target, file.getName()).toPath()));
    }

    @Test
    void limitedUploadsAreConfirmedWhenTheyEnd() throws Exception {
        Session2 model = sessions.open("ivan", "secret12", "ivan-confirmed").getSyncController();
        FolderItem2 root = model.getNodeSpace().getAccount();
        File file = new File(clientDir, "confirmed.bin");
        Files.write(file.toPath(), new byte[512 * 1024]);
        limits.setSendBufferSize(256 * 1024);
        limits.setBufferAdjusted(true);
        root.importFile(file, file.getName(), new NullMonitor(), true);
        FileNode2 node = null;
        for (AbstractLink link : root.getChildrenWithin(false, false, 5000))
            if (link.resolve().getNameInfo().toString().equals(file.getName()))
                node = (FileNode2) link.resolve();
        for (int waited = 0; !node.getNode().getCurrentVersion().needsEmbedding(); waited += 50) {
            assertTrue(waited < 15000, "upload not confirmed");
            Thread.sleep(50);
        }
    }

    /** The window sizes a file while its limited download, started from the window, reads it from the network. */
    @Test
    void aFileBeingDownloadedKeepsItsSizeAtHand() throws Exception {
        FolderItem2 root = sessions.login("ivan", "secret12", "ivan-sized").getNodeSpace().getAccount();
        ((StorageNode) root).getManagedSession().refreshState();
        byte[] content = new byte[512 * 1024];
        new Random(29).nextBytes(content);
        File file = new File(clientDir, "sized.bin");
        FileNode2 node = storedAndCleared(root, file, content);
        limits.setMaxBufferSize(128 * 1024);
        limits.setAdaptiveBuffer(true);

        File target = new File(clientDir, "sized-download");
        Thread download = new Thread(new ExportThread(new NullMonitor(),
                Collections.<AbstractLink> singletonList(new WrappedItem(node)), target, Long.MAX_VALUE));
        download.start();
        // The copy reads from the network once its temporary file is there.
        while (target.list() == null || target.list().length == 0)
            Thread.sleep(20);
        FileNode2 sized = node;
        assertEquals(content.length, (long) assertTimeoutPreemptively(Duration.ofSeconds(1), () -> sized.getSize()));
        assertTrue(download.isAlive(), "downloaded before it was sized");
        download.join();
        assertArrayEquals(content, Files.readAllBytes(new File(target, file.getName()).toPath()));
    }

    /**
     * The uploads window, opened as a click on the status bar's upload rate opens it, has its first
     * table update within a second or so, which gives its stop button the queue's state; so has a
     * window whose last update was a month ago, at the next refresh, once uploads are paused.
     */
    @Test
    void theUploadsWindowUpdatesWithinASecondWhateverTheDate() throws Exception {
        Display display = display();
        UploadManager uploads = DomainApplication.getQueue().getLoader();
        try {
            ItemKey key = new ItemKey(sessions.open("ivan", "secret12", "ivan-window"), presenter(display));
            Shell main = new Shell(display);
            BrowserContext browser = new BrowserContext(key, LocationResolver.rootLocation(key));
            browser.setView((ShellView) Proxy.newProxyInstance(ShellView.class.getClassLoader(), new Class<?>[] { ShellView.class },
                    (proxy, method, args) -> method.getName().equals("getControl") ? main : method.getName().equals("isDisposed") ? false : null));
            UploadWindow.open(browser);
            TransferWindowPane pane = null;
            long end = Clock.nanoTime() + 10000000000L;
            while (pane == null || !pane.stopButton.getText().equals("DownloadsPane.PauseAll")) {
                assertTrue(Clock.nanoTime() < end, "the uploads window's first update not run");
                for (Shell shell : display.getShells())
                    for (Control child : shell.getChildren())
                        if (child instanceof TransferWindowPane)
                            pane = (TransferWindowPane) child;
                if (!display.readAndDispatch())
                    Thread.sleep(20);
            }
            TransferWindowPane.setLastUpdate(pane, Clock.milliTime() - 30L * 24 * 60 * 60 * 1000);
            uploads.pause();
            pane.refresh2();
            for (end = Clock.nanoTime() + 10000000000L; !pane.stopButton.getText().equals("DownloadsPane.ResumeAll");) {
                assertTrue(Clock.nanoTime() < end, "the month-old window's update not run");
                if (!display.readAndDispatch())
                    Thread.sleep(20);
            }
        } finally {
            uploads.resume();
            for (Shell shell : display.getShells())
                shell.dispose();
        }
    }

    /**
     * In the details dialog of the account, with an image chosen already, the user presses the
     * set-thumbnail button and closes the image dialog without a choice: the image chosen stays,
     * and the dialog's OK saves it.
     */
    @Test
    void closingTheImageDialogWithoutAChoiceKeepsTheImageChosen() throws Exception {
        Display display = display();
        try {
            ItemKey key = new ItemKey(sessions.open("ivan", "secret12", "ivan-details"), presenter(display));
            FolderItem2 root = key.getSession().getNodeSpace().getAccount();
            ((StorageNode) root).getManagedSession().refreshState();
            EditDetailsDialog dialog = new EditDetailsDialog(new Shell(display), key.getUserSession().getRepository(), new WrappedItem(root));
            dialog.open();
            byte[][] chosen = { { 1 }, { 2 }, { 3 } };
            dialog.thumbnailData = chosen;
            AtomicBoolean closed = new AtomicBoolean();
            // Closes the image dialog when seen a second time, so within its wait for the close, not while it opens.
            display.timerExec(200, new Runnable() {
                private Shell seen;

                @Override
                public void run() {
                    if (dialog.isDisposed())
                        return;
                    for (Shell shell : display.getShells())
                        if (shell.getData() instanceof CreateIconDialog) {
                            if (shell == seen) {
                                shell.close();
                                closed.set(true);
                                return;
                            }
                            seen = shell;
                        }
                    display.timerExec(200, this);
                }
            });
            button(dialog.getContentPane(), Messages.getString("EditDetailsDialog.SetThumbnail")).notifyListeners(SWT.Selection, new Event());
            assertTrue(closed.get(), "the image dialog not opened");
            assertSame(chosen, dialog.thumbnailData);
            dialog.onAction();
            for (long end = System.currentTimeMillis() + 20000; !root.hasThumbnail() && System.currentTimeMillis() < end;)
                Thread.sleep(200);
            assertTrue(root.hasThumbnail());
        } finally {
            for (Shell shell : display.getShells())
                shell.dispose();
        }
    }

    /** The tests' display, on an X server of their own where none is given. */
    private static Display display() throws Exception {
        if (display == null) {
            if (System.getenv("DISPLAY") == null) {
                xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1").redirectError(ProcessBuilder.Redirect.DISCARD).start();
                LibC.INSTANCE.setenv("DISPLAY", ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim(), 1);
            }
            display = new Display();
        }
        return display;
    }

    /** The program's presenter of windows and dialogs on that display, or without one where null. */
    private static StubDialogPresenter presenter(Display display) {
        StubDialogPresenter presenter = new StubDialogPresenter() {
            @Override
            public ActionProvider createView(BrowserContext context) {
                return new ActionProvider(context);
            }

            @Override
            public Display getDisplay() {
                return display;
            }

            @Override
            public void showError(Shell parent, ErrorRequest request) {
                new TransferWindowDialog(parent, request).open();
            }
        };
        if (display != null)
            ((ColorPalette) presenter.getTheme()).init(display);
        FacadeApplication.getInstance().setProvider(new ServiceLocator());
        FacadeApplication.getInstance().setRootApp(presenter);
        return presenter;
    }

    /** The button of that text among the controls under the composite. */
    private static Button button(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Button && ((Button) child).getText().equals(text))
                return (Button) child;
            Button found = child instanceof Composite ? button((Composite) child, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Adds the file, waits until the stand-in keeps its content, then lets the local copies go. */
    private static FileNode2 storedAndCleared(FolderItem2 root, File file, byte[] content) throws Exception {
        Files.write(file.toPath(), content);
        root.importFile(file, file.getName(), new NullMonitor(), true);
        FileNode2 node = null;
        for (AbstractLink link : root.getChildrenWithin(false, false, 5000))
            if (link.resolve().getNameInfo().toString().equals(file.getName()))
                node = (FileNode2) link.resolve();
        File kept = new File(serverDir, "contents/" + node.getCache().getContent().getDescriptor().getHash().toHex());
        while (!kept.exists())
            Thread.sleep(50);
        file.delete();
        DomainApplication.getQueue().getCache().clearCache();
        return node;
    }
}
