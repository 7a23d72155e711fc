package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.loader2.service.ESystem;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {

    @Test
    void systemGuessAndItsDirectories() {
        String os = System.getProperty("os.name");
        String home = System.getProperty("user.home");
        try {
            System.setProperty("user.home", "/home/u");
            System.setProperty("os.name", "Windows 7");
            assertEquals(ESystem.VISTA, ESystem.guess());
            System.setProperty("os.name", "Windows XP");
            assertEquals(ESystem.XP, ESystem.guess());
            assertTrue(new ProxySettings(new Release()).isWindowsXpOrVista());
            System.setProperty("os.name", "Mac OS X");
            assertEquals(ESystem.OSX, ESystem.guess());
            System.setProperty("os.name", "Linux");
            assertEquals(ESystem.LINUX, ESystem.guess());
            assertFalse(new ProxySettings(new Release()).isWindowsXpOrVista());

            assertEquals(new File("/home/u", "lanladex"), ESystem.LINUX.findBase());
            assertEquals(new File("/home/u", "Library/Application Support/Lanladex"), ESystem.OSX.findBase());
            assertEquals(new File("/home/u", ".config/Lanladex.cfg"), ESystem.LINUX.getConfigFile());
            assertEquals(new File("/home/u", "/docs"), ESystem.LINUX.resolveFile("~/docs"));
            System.setProperty("lanladex.dev", "");
            assertEquals(new File("Lanladex"), ESystem.OSX.findBase());
        } finally {
            System.clearProperty("lanladex.dev");
            System.setProperty("os.name", os);
            System.setProperty("user.home", home);
        }
    }

    @Test
    void proxySettingsLoadFromStartAndSaveBack(@TempDir File base, @TempDir File other) {
        Release info = new Release("--http.useProxy=true", "--http.proxyHost=proxy.lan", "--http.proxyPort=80x", "-basepath=" + base);
        ProxySettings start = new ProxySettings(info);
        assertTrue(start.isProxyEnabled());
        assertEquals("proxy.lan", start.getProxyHost());
        assertEquals(0, start.getProxyPort());

        start.configure(true, "cache.lan", 3128, "ann", "secret");
        ProxySettings reloaded = new ProxySettings(info);
        assertEquals(start, reloaded);
        assertEquals(3128, reloaded.getProxyPort());
        assertEquals("ann", reloaded.getProxyUser());
        assertEquals("secret", reloaded.getProxyPassword());
        // the next start reads what was saved
        ProxySettings next = new ProxySettings(new Release("-basepath=" + base));
        assertEquals(start, next);
        assertEquals("ann", next.getProxyUser());

        Release plain = new Release("-basepath=" + other);
        new ProxySettings(plain).configure(false, "cache.lan", 3128, "ann", "secret");
        ProxySettings off = new ProxySettings(plain);
        assertFalse(off.isProxyEnabled());
        assertTrue(off.isProxyConfigured());
        assertNull(off.getProxyHost());
        assertEquals(Proxy.NO_PROXY, off.toProxy());
        assertFalse(new ProxySettings(null).isProxyConfigured());
    }

    /** The memory page lowers a raised heap down to 512 MB in Lanladex.ini, which the next start reads. */
    @Test
    @SuppressWarnings("unchecked")
    void theMemoryPageLowersTheHeapTheNextStartTakes(@TempDir File dir) throws Exception {
        StartupManager startup = new StartupManager() {
            @Override
            File getExecutableFile() {
                return new File(dir, "Lanladex.exe");
            }
        };
        DefaultSyncService memory = new DefaultSyncService();
        FacadeApplication.getInstance().setProvider(new ServiceProvider() {
            @Override
            public <T> T getService(Class<T> type) {
                return type.cast(type == StartupService.class ? startup : memory);
            }
        });
        memory.setMaxHeapSize(768);
        Property<String> limit = (Property<String>) new MemoryPropertiesPage().getFields().get(0);
        assertThrows(UserException.class, () -> limit.setValue("500 MB"));
        limit.setValue("512 MB");
        limit.save();
        assertEquals(512, memory.getPreferredHeapSize());
    }

    /**
     * A link a second start hands over before the application is registered (at the first-start
     * page) goes to no login page, which needs the application, and is kept for the start's page.
     */
    @Test
    void aLinkHandedOverBeforeTheApplicationIsKeptForTheStart() {
        AppLauncher launcher = new AppLauncher(new Release(), new ServiceProvider() {
            @Override
            public <T> T getService(Class<T> type) {
                return null;
            }
        });
        launcher.activeSession = (DialogPresenter) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { DialogPresenter.class }, (proxy, method, args) -> {
                    throw new AssertionError(method.getName() + " before the application is registered");
                });
        launcher.openLocation("/demo/F");
        assertEquals("/demo/F", launcher.keptPage);
        // a vault:// link, as a second start hands it over, keeps the page after the scheme
        launcher.execute(new String[] { "vault://vault.example/demo/F" });
        assertEquals("vault.example/demo/F", launcher.keptPage);
    }

    @Test
    void shutdownInterruptsAllButExcludedThreadsThenFallsBack() throws Exception {
        ThreadGroup group = new ThreadGroup("shutdown-test");
        AtomicBoolean keeperInterrupted = new AtomicBoolean();
        Thread worker = new Thread(group, () -> sleep(null), "worker");
        Thread keeper = new Thread(group, () -> sleep(keeperInterrupted), "keeper-1");
        AtomicInteger fallbacks = new AtomicInteger();
        Thread caller = new Thread(group,
                () -> new ShutdownHelper(0, 60000, 60000, "keeper").shutdown(fallbacks::incrementAndGet), "caller");
        worker.start();
        keeper.start();
        caller.start();
        caller.join(5000);
        worker.join(5000);

        assertFalse(caller.isAlive());
        assertFalse(worker.isAlive());
        assertTrue(keeper.isAlive());
        assertFalse(keeperInterrupted.get());
        assertEquals(0, fallbacks.get());

        // a thread still running when the last delay passes leaves it to the fallback
        Thread last = new Thread(group, () -> {
            try {
                new ShutdownHelper(0, 0, 200).shutdown(() -> {
                    fallbacks.incrementAndGet();
                    throw new IllegalStateException("exit");
                });
            } catch (IllegalStateException e) {
            }
        }, "caller-2");
        last.start();
        last.join(5000);
        assertFalse(last.isAlive());
        assertEquals(1, fallbacks.get());
        keeper.interrupt();
    }

    private static void sleep(AtomicBoolean interrupted) {
        try {
            Thread.sleep(30000);
        } catch (InterruptedException e) {
            if (interrupted != null)
                interrupted.set(true);
        }
    }
}
