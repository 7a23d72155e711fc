package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;
import com.lanladex.api.InstanceConnection2;

import app.cloud.CloudServer;

/**
 * The commands given to a headless start run once the saved login has logged in: the program runs
 * in a VM of its own, as the start runs it, against the cloud stand-in on loopback.
 */
@Timeout(120)
class StartCommandsTest {

    private static final String ADDRESS = "127.0.20.9";

    @TempDir
    static File serverDir;

    @TempDir
    static File clientDir;

    private static CloudServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = new CloudServer(InetAddress.getByName(ADDRESS), ConnectionTarget.primaryPort[0], serverDir);
        server.start();
        server.provision("kate", "secret12");
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    /**
     * With "-save NAME PASSWORD", logs in and saves the login, as the login page does; otherwise
     * launches the program with the arguments as the loader does (on the test's VM, which the
     * loader's 64-bit check would refuse).
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("-save")) {
            AppLauncher.registerRecordFactories();
            Release info = new Release();
            AppManager.setApplicationInfo(info);
            AppContext3 context = SettingsHolder.initializeWithFlags(AppManager.getInstance(), info, ClientPaths.create(info), null);
            context.getSettings().ensureRoot();
            UserSession3.create(new UploadFailureHandler(new MessageLog(info)), context, info, false);
            UserSettings settings = new LoginService(context).login(args[1], args[2], true).getRepository();
            // The window shows its folders in the details view.
            settings.getDialogSettings().setMode((byte) ViewMode.DETAIL.ordinal());
            settings.flushSettings();
            System.exit(0);
        }
        if (args[0].equals("-slowShutdown")) {
            // A listener told after the launcher's: it holds the shutdown command's thread until the
            // thread is interrupted, or for 2.5 s.
            AppManager.getInstance().addListener(cause -> {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            args = Arrays.copyOfRange(args, 1, args.length);
        }
        Release info = new Release(args);
        AppManager.setApplicationInfo(info);
        Bootstrapper.register(info.getBasePath(), ServiceMarker.class);
        new AppLauncher(info, new ServiceLocator()).launch(args);
    }

    private static Process start(String... args) throws Exception {
        return startOn(null, args);
    }

    /** As above, the window's start on the given X display. */
    private static Process startOn(String display, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        command.add("-Duser.home=" + clientDir);
        command.add("-Dlanladex.basepath=" + new File(clientDir, "base"));
        command.add("-Dlanladex.server.proxy=" + ADDRESS);
        command.add("-Dlanladex.server.publickey=" + BufferCodec.toHexString(server.getPublicKey().getBytes()));
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(StartCommandsTest.class.getName());
        for (String arg : args)
            command.add(arg);
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        if (display != null) {
            builder.environment().put("DISPLAY", display);
            builder.redirectOutput(new File(clientDir, "window.log"));
        }
        return builder.start();
    }

    @Test
    void aHeadlessStartRunsItsCommandOnceLoggedIn() throws Exception {
        assertEquals(0, start("-save", "kate", "secret12").waitFor());
        Process program = start("-nogui", "-apiAddress=" + ADDRESS, "createFolder", "kate", "Started");
        String answer = null;
        try (BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()))) {
            for (String line; answer == null && (line = out.readLine()) != null; )
                if (line.startsWith("createFolder "))
                    answer = line;
            // A log line of another thread may follow the answer on the same line.
            assertTrue(answer != null && answer.startsWith("createFolder successfully executed."), answer);
        } finally {
            try {
                new InstanceConnection2(key -> InstanceConnection2.API_ADDRESS.equals(key) ? ADDRESS : null).sendAndPrint(new String[] { "shutdown" });
            } catch (IOException e) {
                // The program ended already.
            }
            program.waitFor();
        }
    }

    /**
     * A typed shutdown is answered before the headless program ends, though a listener told of the
     * shutdown still holds the command's thread when the program's main thread has closed the session.
     */
    @Test
    void aHeadlessProgramAnswersItsShutdownBeforeItEnds() throws Exception {
        assertEquals(0, start("-save", "kate", "secret12").waitFor());
        Process program = start("-slowShutdown", "-nogui", "-apiAddress=" + ADDRESS);
        try (BufferedReader out = new BufferedReader(new InputStreamReader(program.getInputStream()))) {
            for (String line; (line = out.readLine()) != null && !line.startsWith("Lanladex Commandline"); )
                ;
            assertEquals("shutdown successfully executed.", send("shutdown").getString(0).trim());
            while (out.readLine() != null)
                ;
        }
        assertEquals(0, program.waitFor());
    }

    /**
     * The window program's typed logout, with a folder's row in the details view, logs in again at
     * once with the saved login, and the program runs on: the window is closed before the session.
     */
    @Test
    void theWindowsTypedLogoutInTheDetailsViewLogsInAgain() throws Exception {
        String display = System.getenv("DISPLAY");
        Process xvfb = null;
        if (display == null) {
            try {
                xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1").redirectError(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                Assumptions.abort("no X server for the window: " + e);
            }
            display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim();
        }
        assertEquals(0, start("-save", "kate", "secret12").waitFor());
        Process program = startOn(display, "-apiAddress=" + ADDRESS, "createFolder", "kate", "Shown");
        try {
            assertNotNull(listedWithFolder(), "the window's start did not log in");
            // the folder's row is drawn in the details view
            Thread.sleep(3000);
            assertEquals(Boolean.TRUE, send("logout").getItem(0));
            assertNotNull(listedWithFolder(), "the window did not log in again");
        } finally {
            try {
                send("shutdown");
            } catch (IOException | CommandExecutionException e) {
                // The program ended already, or has no commands yet.
            }
            if (!program.waitFor(20, TimeUnit.SECONDS))
                program.destroy();
            program.waitFor();
            if (xvfb != null)
                xvfb.destroy();
        }
    }

    /** The account's root as the running program lists it once it holds the folder, or null after half a minute. */
    private static String listedWithFolder() throws InterruptedException {
        for (int i = 0; i < 150; i++, Thread.sleep(200)) {
            try {
                String listed = Arrays.toString(send("list", "kate/").getItems());
                if (listed.contains("Shown"))
                    return listed;
            } catch (IOException | CommandExecutionException notYet) {
                // not started or not logged in yet
            }
        }
        return null;
    }

    private static ApiMessage send(String... command) throws IOException, CommandExecutionException, InterruptedException {
        InstanceConnection2 connection = new InstanceConnection2(key -> InstanceConnection2.API_ADDRESS.equals(key) ? ADDRESS : null);
        try {
            return connection.sendCommand(new ApiMessage(command));
        } finally {
            connection.close();
        }
    }

    /** The window's start logs in after its commands are there: its own command waits for the login. */
    @Test
    void aWindowStartRunsItsCommandOnceLoggedIn() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            MessageLog router = new MessageLog(new Release());
            AtomicBoolean loggedIn = new AtomicBoolean();
            StubDialogPresenter presenter = new StubDialogPresenter(router) {
                @Override
                public ItemKey getContext() throws NotLoggedInException {
                    if (!loggedIn.get())
                        throw new NotLoggedInException();
                    return null;
                }
            };
            EventBus2 bus = new EventBus2();
            router.initializeOnLogin(null, presenter, new String[] { "echo", "started" }, bus);
            Thread.sleep(500);
            assertFalse(printed.toString().contains("<started>"));

            loggedIn.set(true);
            bus.postEvent(AppEvent.USER_LOGGED_IN, this);
            for (int i = 0; i < 100 && !printed.toString().contains("<started>"); i++)
                Thread.sleep(50);
            assertTrue(printed.toString().contains("<started>"), printed.toString());
        } finally {
            System.setOut(out);
        }
    }
}
