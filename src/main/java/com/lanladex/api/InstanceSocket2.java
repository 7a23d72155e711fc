/*
 * Runs a daemon thread that binds a blocking TCP server on the first free port of a fixed range at
 * the given address (loopback by default). It retries every 10 seconds until it binds or is shut
 * down, then starts one ConnectionHandler thread per accepted connection. Each handler checks a
 * fixed greeting and replies with a confirmation. It then loops reading a header plus body, passes
 * the message to the shared ICommandHandler and writes back an answer or error frame tagged with
 * the request's sequence number. Handlers can also push event frames, either on a separate channel
 * they open or on the command channel itself.
 */
package com.lanladex.api;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

public class InstanceSocket2 extends Thread {
    /**
     * Inclusive range of five ports that tryBind tries in ascending order; the first successful
     * bind wins.
     */
    private static final int MIN_PORT = 47291;
    private static final int MAX_PORT = 47295;
    private String address;

    private ServerSocketChannel socket;
    /**
     * Cleared by shutdown; both the bind-retry loop and the accept loop check it.
     */
    private boolean running;
    /**
     * Command handler shared by every connection thread; while it is null, each command is
     * answered with a TRY_LATER error.
     */
    ICommandHandler instance;

    public InstanceSocket2(final String address) {
        super("API Socket");
        this.address = address != null ? address : "127.0.0.1";
        this.running = true;
        setDaemon(true);
        // The thread starts inside the constructor, so binding can begin before setHandler is
        // called.
        start();
    }

    public InstanceSocket2() {
        this(null);
    }

    public void setHandler(ICommandHandler instance) {
        this.instance = instance;
    }

    /**
     * Opens a new channel on each attempt and closes it when binding fails, so each retry from run
     * starts with a fresh channel.
     */
    private void initialize() throws IOException {
        this.socket = ServerSocketChannel.open();
        try {
            this.socket.configureBlocking(true);
            tryBind(socket, address);
            return;
        } catch (final IOException ioe) {
            this.socket.close();
            throw ioe;
        }
    }

    /**
     * Rethrows the last bind failure once all five ports have failed; the fallback exception only
     * matters if the range were empty.
     */
    private void tryBind(final ServerSocketChannel socketChannel, String localhost) throws IOException {
        IOException exception = null;
        for (int i = MIN_PORT; i <= MAX_PORT; i++) {
            try {
                socketChannel.socket().bind(new InetSocketAddress(localhost, i));
                System.out.println("Listening for API commands on " + this.socket.socket().getLocalSocketAddress());
                return;
            } catch (final IOException ioe) {
                System.out.println("bind failed,"+ioe);
                exception = ioe;
            }
        }
        if (exception == null) {
            exception = new IOException();
        }
        throw exception;
    }

    /**
     * Interrupts from shutdown end this method quietly, either through sleep or through accept
     * being interrupted.
     */
    @Override
    public void run() {
        try {
            while (this.running) {
                try {
                    initialize();
                    break;
                } catch (final IOException ioe) {
                    System.out.println("Warning, could not start instance socket. Sending commands to this instance won't be possible. Trying again in 10s. "+ioe);
                    // If shutdown interrupts this sleep, InterruptedException leaves run through
                    // the catch below.
                    sleep(10000);
                }
            }

            // Waiting for a connection
            try {
                while (this.running && this.socket.isOpen()) {
                    // Blocks until a client connects; an interrupt closes the channel and raises
                    // ClosedByInterruptException.
                    final SocketChannel channel = this.socket.accept();
                    // Disables Nagle's algorithm so small answer frames are sent without delay.
                    channel.socket().setTcpNoDelay(true);
                    ConnectionHandler handler = new ConnectionHandler(channel);
                    handler.start();
                }
            } finally {
                if (this.socket != null) {
                    this.socket.close();
                }
            }
        } catch (final InterruptedException ie) {
            // OK because it means the shutdown function has been called
        } catch (final ClosedByInterruptException bi) {
            // OK because it means the shutdown function has been called
        } catch (final IOException e) {
            // Any other I/O failure escapes as an unchecked exception and ends this thread.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only valid on a ConnectionHandler thread, for example from inside ICommandHandler.execute;
     * on any other thread the cast throws ClassCastException.
     */
    static ConnectionHandler getConnectionHandler() {
        return (ConnectionHandler) Thread.currentThread();
    }

    public void shutdown() {
        this.running = false;
        interrupt();
    }

    /**
     * Blocks until the buffer is full; end of stream before that raises IOException. The flip
     * leaves the data ready to read from the start.
     */
    void readFully(final SocketChannel socketChannel, final ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            final int bytesRead = socketChannel.read(buffer);
            if (bytesRead == -1) {
                throw new IOException();
            }
        }
        buffer.flip();
    }

    /**
     * Grows the buffer by doubling, capped at size. For size 20000: 8192 bytes, then 16384, then
     * min(20000, 32768) = 20000, and the loop stops when position reaches 20000. A size of 0
     * returns an empty buffer without reading.
     */
    private ByteBuffer readMessage(final SocketChannel socketChannel, final int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid message size " + size);
        }
        ByteBuffer buffer = ByteBuffer.allocate(Math.min(size, 8192));
        while (buffer.position() < size) {
            if (!buffer.hasRemaining()) {
                final ByteBuffer larger = ByteBuffer.allocate((int) Math.min((long) size, 2L * buffer.capacity()));
                buffer.flip();
                larger.put(buffer);
                buffer = larger;
            }
            if (socketChannel.read(buffer) == -1) {
                throw new IOException();
            }
        }
        buffer.flip();
        return buffer;
    }

    /**
     * Loops because one write call on a channel may send only part of the buffer.
     */
    private void writeFully(final SocketChannel socketChannel, final ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            final int bytesWritten = socketChannel.write(buffer);
            if (bytesWritten == -1) {
                throw new IOException();
            }
        }
    }

    /**
     * The header takes the body length from the serialized body's remaining bytes and is written
     * first. Callers go through the handler's synchronized wrapper so frames are not interleaved.
     */
    void writeAnswer(final SocketChannel socketChannel, final ApiMessage message, byte type, int seqNumber) throws IOException {
        final ByteBuffer obj = message.serialize();
        final ByteBuffer header = new MessageHeader(type, seqNumber, obj.remaining()).serialize();
        writeFully(socketChannel, header);
        writeFully(socketChannel, obj);
    }

    /**
     * Each greeting byte must match; a mismatch or an early end of stream rejects the connection.
     */
    void readProbe(final SocketChannel socketChannel) throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(InstanceConnection2.HELLO.length);
        readFully(socketChannel, buffer);
        for (int i = 0; i < InstanceConnection2.HELLO.length; i++) {
            if (InstanceConnection2.HELLO[i] != buffer.get()) {
                throw new IOException();
            }
        }
    }

    void writeConfirmation(final SocketChannel socketChannel) throws IOException {
        final ByteBuffer buffer = ByteBuffer.wrap(InstanceConnection2.ANSWER);
        writeFully(socketChannel, buffer);
    }

    public class ConnectionHandler extends Thread {

        private SocketChannel channel;
        private SocketChannel eventChannel;

        public ConnectionHandler(SocketChannel channel) {
            super("Connection handler");
            // Non-daemon, so the JVM stays alive while a connection is being served.
            setDaemon(false);
            this.channel = channel;
        }

        @Override
        public void run() {
            try {
                try {
                    channel.configureBlocking(true);
                    // The handshake has to come before any framed message.
                    InstanceSocket2.this.readProbe(channel);
                    InstanceSocket2.this.writeConfirmation(channel);
                    while (true) {
                        final ByteBuffer bb = ByteBuffer.allocate(MessageHeader.HEADER_SIZE);
                        InstanceSocket2.this.readFully(channel, bb);
                        final MessageHeader header = new MessageHeader(bb);
                        // The body length comes from the header just read.
                        final ByteBuffer body = InstanceSocket2.this.readMessage(channel, header.getMessageSize());
                        final ApiMessage message = new ApiMessage(header.getSeqNumber(), body);
                        try {
                            try {
                                System.out.println("Received command " + message.getItem(0));
                                if (InstanceSocket2.this.instance == null) {
                                    throw new CommandExecutionException(CommandExecutionException.TRY_LATER, "Loading...");
                                }
                                final ApiMessage answer = InstanceSocket2.this.instance.execute(message);
                                System.out.println("Successfully processed command " + message.getItem(0) + ", returning " + answer);
                                // The answer reuses the request's sequence number so the client
                                // can match it to its command.
                                writeAnswer(channel, answer, MessageHeader.TYPE_ANSWER, header.getSeqNumber());
                            } catch (CommandExecutionException e) {
                                System.out.println("Processed command " + message.getItem(0) + ", returning exception " + e);
                                throw e;
                            } catch (AssertionError ae) {
                                System.out.println("Processed command " + message.getItem(0) + ", returning error " + ae);
                                throw new CommandExecutionException(ae);
                            } catch (RuntimeException ce) {
                                System.out.println("Processed command " + message.getItem(0) + ", returning error " + ce);
                                throw new CommandExecutionException(ce);
                            }
                        } catch (CommandExecutionException e) {
                            // The error body carries the code, the message and the stack trace
                            // text.
                            final ApiMessage answer = new ApiMessage(Integer.valueOf(e.getCode()), e.getMessage(), e.getStackTraceString());
                            writeAnswer(channel, answer, MessageHeader.TYPE_ERROR, header.getSeqNumber());
                        }
                    }
                } finally {
                    // Locks the handler so writeEvent and registerEventChannel can't use the
                    // channels while they are being closed.
                    synchronized (this) {
                        // Tells the command handler to end the session before the sockets close.
                        fireSessionClose();
                        channel.close();
                        if (eventChannel != null) {
                            eventChannel.close();
                            eventChannel = null;
                        }
                        channel = null;
                    }
                }
            } catch (ClosedByInterruptException e) {
                // end the thread
            } catch (IOException ignored) {
            }
        }

        /**
         * Errors from the close command are ignored so cleanup continues.
         */
        private void fireSessionClose() {
            ICommandHandler commandHandler = InstanceSocket2.this.instance;
            if (commandHandler == null) {
                return;
            }
            try {
                commandHandler.execute(new ApiMessage("forceCloseSession"));
            } catch (CommandExecutionException cee) {
            }
        }

        /**
         * Events are dropped when no event channel is registered.
         */
        public synchronized void writeEvent(EventApiMessage event, int seqNumber) throws IOException {
            if (eventChannel != null) {
                writeAnswer(eventChannel, event, MessageHeader.TYPE_EVENT, seqNumber);
            }
        }

        /**
         * Port 0 reuses the command channel. An earlier separate event channel is closed first,
         * but the command channel never is.
         */
        public synchronized void registerEventChannel(String address, int port) throws IOException {
            assert (channel != null);
            if ((eventChannel != null) && (eventChannel != channel)) {
                eventChannel.close();
                eventChannel = null;
            }
            if (port == 0) {
                eventChannel = channel;
            } else {
                eventChannel = openChannel(address, port);
            }
        }

        /**
         * Makes three connection attempts with 100 ms pauses in between. An interrupt during a
         * pause restores the flag and raises InterruptedIOException.
         */
        private SocketChannel openChannel(String address, int port) throws IOException {
            IOException exception;
            int retryCounter = 0;
            exception = null;

            while (retryCounter < 3) {
                try {
                    return SocketChannel.open(new InetSocketAddress(address, port));
                } catch (IOException ioe) {
                    exception = ioe;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException();
                }
                retryCounter++;
            }
            if (exception == null) {
                exception = new IOException();
            }
            throw exception;
        }

        /**
         * Synchronized on the handler, so answer and event frames sent to the same channel never
         * interleave.
         */
        private synchronized void writeAnswer(final SocketChannel socketChannel, final ApiMessage message, byte type, int seqNumber) throws IOException {
            InstanceSocket2.this.writeAnswer(socketChannel, message, type, seqNumber);
        }

    }

}
