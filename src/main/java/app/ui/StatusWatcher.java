/*
 * Answers file status queries over a loopback-only TCP socket. start runs this object on a daemon
 * thread whose run binds a port (the saved "infoport" property first, otherwise a random port that
 * is then saved), retrying every 10 seconds on failure, and then accepts clients until
 * interrupted. Each client gets a ClientHandler thread that calls handleConnection, which replies
 * to every request line with one status code until the client closes its side.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The backup server listens for status requests and sends the current file status over the socket.
 * 
 */
public class StatusWatcher implements Runnable {
    /**
     * Package-visible so ClientHandler logs through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(StatusWatcher.class);

    public StatusWatcher(FileStatusTracker statusProvider) {
        this.statusProvider = statusProvider;
    }

    public void start() {
        serverThread = new Thread(this, "TcpBackupStatusServer");
        // A daemon thread does not keep the JVM running.
        serverThread.setDaemon(true);
        serverThread.start();
    }

    private void initialize() throws IOException {
        port = readSavedPort();
        // A saved port of 0, or one that fails to bind, falls back to a random port.
        if (port != 0) {
            try {
                serverSocket = openServerSocket(port);
                log.debug("running TcpBackupStatusServer on port " + port);
                return;
            } catch (IOException ioe) {

            }
        }
        bindRandomPort();
    } // initialize()

    private void bindRandomPort() throws IOException {
        Random r = new Random();
        // Counts down from 19 to 0, so up to 20 ports in 52000–61999 are tried; the failure on the
        // last try is rethrown.
        int maxTrials = 19;
        while (maxTrials >= 0) {
            port = 52000 + r.nextInt(10000);
            try {
                serverSocket = openServerSocket(port);
            } catch (IOException e) {
                if (maxTrials == 0) {
                    throw e;
                }
                maxTrials--;
                continue;
            }
            break;
        }
        if (serverSocket.isBound()) {
            log.debug("running TcpBackupStatusServer on port " + serverSocket.getLocalPort());
            // Saving the bound port lets the next start try the same one first.
            savePort(serverSocket.getLocalPort());
        }
    }

    private static ServerSocket openServerSocket(int localPort) throws IOException {
        // Backlog of 50, bound to the loopback address so only local clients can connect.
        return new ServerSocket(localPort, 50, InetAddress.getLoopbackAddress());
    }

    private int readSavedPort() {
        String portStr = AppManager.getApplicationInfo().getProperty("infoport");
        if (portStr != null) {
            // A value that isn't a decimal integer throws NumberFormatException.
            return Integer.parseInt(portStr);
        } else {
            return 0;
        }
    }

    private void savePort(int localPort) {
        AppManager.getApplicationInfo().saveProperty("infoport", String.valueOf(localPort));
    }

    @Override
    public void run() {
        try {
            // Retries initialization until binding succeeds or the thread is interrupted; an
            // interrupt during the 10-second sleep ends run through the InterruptedException
            // catch.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    initialize();
                    break;
                } catch (IOException e) {
                    log.warn("could not start info server on port " + port + " due to " + e.getMessage() + ". Trying again in 10s.", e);
                    Thread.sleep(10000);
                }
            }

            // The 2-second accept timeout lets the loop notice an interrupt at least every 2
            // seconds.
            serverSocket.setSoTimeout(2000);
            try {
                while (!Thread.interrupted()) {
                    try {
                        Socket socket = serverSocket.accept();
                        // A client that sends nothing for 20 seconds hits a read timeout, which
                        // ClientHandler treats as a quiet close.
                        socket.setSoTimeout(20000);
                        new ClientHandler(this, socket).start();
                        connected = true;
                    } catch (SocketTimeoutException ste) {
                    }
                }
            } finally {
                serverSocket.close();
            }
        } catch (InterruptedIOException ie) {

        } catch (InterruptedException e) {
            log.error("Could not start tcp backup service", e);
        } catch (IOException e) {
            log.error("Could not start tcp backup service", e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // implementation

    final void handleConnection(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        try {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            try {
                String line;
                // Each line is passed unchanged to getStatus, and the reply goes out at once
                // because the writer auto-flushes; the loop ends when the client closes its
                // output.
                for (line = in.readLine(); line != null; line = in.readLine()) {
                    FileStatus status = statusProvider.getStatus(line);
                    out.println(status.getCode());
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private FileStatusTracker statusProvider;

    private Thread serverThread;

    private ServerSocket serverSocket;

    private boolean connected = false;

    private int port; // the active port

}
