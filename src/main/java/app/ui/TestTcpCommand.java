package app.ui;

import com.lanladex.api.ApiMessage;
import com.lanladex.api.CommandExecutionException;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Console command that opens a TCP connection to the given host and port and reports whether it
 * could be made.
 */
class TestTcpCommand extends Command2 {

    private static final int CONNECT_TIMEOUT = 10000;

    final MessageLog owner;

    TestTcpCommand(MessageLog owner, String name) {
        super(name, name + " host port, eg " + name + " example.com 443");
        this.owner = owner;
    }

    @Override
    protected ApiMessage runCommand(CommandArgs args, PrintStream out) throws CommandExecutionException {
        String host = args.getString(0);
        int port = args.getInt(1);
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            out.println("Connected to " + host + ":" + port + " in " + (System.currentTimeMillis() - start) + " ms");
            return new ApiMessage(Boolean.TRUE);
        } catch (IOException e) {
            out.println("Could not connect to " + host + ":" + port + ": " + e);
            return new ApiMessage(Boolean.FALSE);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String getHelp() {
        return "Tests whether a TCP connection to the given host and port can be made.";
    }
}
