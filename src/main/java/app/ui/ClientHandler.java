/*
 * Runs one status-server client connection on its own thread: it hands the socket to
 * StatusWatcher.handleConnection and closes it afterwards.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

class ClientHandler extends Thread {
    final StatusWatcher server;

    private final Socket socket;

    ClientHandler(StatusWatcher server, Socket socket) {
        super("TcpMultiServerThread");
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        // An InterruptedIOException, including the 20-second read timeout StatusWatcher sets, ends
        // the connection silently; other IOExceptions are logged.
        try {
            try {
                server.handleConnection(socket);
            } finally {
                socket.close();
            }
        } catch (InterruptedIOException e) {
        } catch (IOException e) {
            StatusWatcher.log.warn("Connection " + socket + " closed unexpectedly", e);
        }
    }
}
