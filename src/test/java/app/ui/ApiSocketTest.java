package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;
import com.lanladex.api.InstanceConnection2;
import com.lanladex.api.InstanceSocket2;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Commands sent through the API socket reach the program's command router, as a second start
 * sends them to the running instance.
 */
class ApiSocketTest {

    // A loopback address of its own, so a program running on this machine is never the one answering.
    private static final Release info = new Release("-apiAddress=127.0.0.2");
    private static InstanceSocket2 apiSocket;

    @BeforeAll
    static void startApiSocket() {
        MessageLog router = new MessageLog(info);
        router.registerCommands(null, null);
        router.registerModuleCommands(null);
        apiSocket = new InstanceSocket2(info.getProperty(IApplicationInfo.API_ADDRESS));
        apiSocket.setHandler(router);
    }

    @AfterAll
    static void stopApiSocket() throws InterruptedException {
        apiSocket.shutdown();
        apiSocket.join(5000);
    }

    /** The socket binds on its own thread, so the first connection may come before it listens. */
    private static InstanceConnection2 connect() throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                return new InstanceConnection2(info::getProperty);
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline)
                    throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    void versionAndHelpAnswerFromTheRunningRouter() throws Exception {
        InstanceConnection2 connection = connect();
        try {
            ApiMessage version = connection.sendCommand(new ApiMessage("version"));
            assertArrayEquals(new Object[] { "Lanladex Nadelhorn Release build -1", "Release", -1, 2, 2, 1 },
                    version.getItems());

            List<Object> commands = Arrays.asList(connection.sendCommand(new ApiMessage("help")).getItems());
            assertTrue(commands.containsAll(Arrays.asList("version", "help", "logout", "list", "shutdown")), commands.toString());

            ApiMessage helpForList = connection.sendCommand(new ApiMessage("-nogui", "help", "list"));
            assertArrayEquals(new Object[] { "list path", "Lists the names of the items present in the given path. "
                    + "Note: does not work within trash." }, helpForList.getItems());

            // doc only prints, so its printed text is the answer
            String doc = connection.sendCommand(new ApiMessage("doc")).getString(0);
            assertTrue(doc.contains("\nversion\n\tReturns a string with the codename"), doc);
        } finally {
            connection.close();
        }
    }

    @Test
    void unknownAndFailingCommandsGetErrorAnswers() throws Exception {
        InstanceConnection2 connection = connect();
        try {
            CommandExecutionException unknown = assertThrows(CommandExecutionException.class,
                    () -> connection.sendCommand(new ApiMessage("nosuch", "arg")));
            assertEquals(CommandExecutionException.UNDEFINED_COMMAND, unknown.getCode());
            assertTrue(unknown.getMessage().startsWith("5, No known command found in 'nosuch arg'"), unknown.getMessage());

            CommandExecutionException failed = assertThrows(CommandExecutionException.class,
                    () -> connection.sendCommand(new ApiMessage("help", "zap")));
            assertEquals(1, failed.getCode());
            assertTrue(failed.getMessage().startsWith("1, Command zap not found"), failed.getMessage());

            // the connection stays usable after error answers
            assertEquals("echo", connection.sendCommand(new ApiMessage("echo", "echo")).getString(0));
        } finally {
            connection.close();
        }
        // a second start exits with the error's code
        assertEquals(5, connect().sendAndPrint(new String[] { "nosuch" }));
    }
}
