/*
 * Copies a child process's stdout and stderr into one buffer on its own thread, which the
 * constructor starts. run polls both streams with available() and waits up to 100 ms on this
 * object between polls until awaitOutput clears running. It then copies what is still available,
 * closes both streams and publishes the text in result. Both methods lock this, and wait()
 * releases the lock so they can take turns.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

class StreamDrainer extends Thread {

    public StreamDrainer(InputStream inputStream, InputStream errorStream) {
        input = inputStream;
        this.errorStream = errorStream;
        result = null;
        running = true;

        start();
    }

    @Override
    public synchronized void run() {
        ChunkedByteArrayStream output = new ChunkedByteArrayStream(100);
        try {
            try {
                try {
                    try {
                        while (true) {
                            // Within one poll all available stdout bytes go before stderr, so the
                            // two interleave only at poll granularity.
                            if (!running || input.available() > 0 || errorStream.available() > 0) {
                                while (input.available() > 0) {
                                    int n = input.read();
                                    assert n >= 0;
                                    output.write(n);
                                }
                                while (errorStream.available() > 0) {
                                    int n = errorStream.read();
                                    assert n >= 0;
                                    output.write(n);
                                }
                                if (!running) {
                                    break;
                                }
                            } else {
                                wait(100);
                            }
                        }
                    } finally {
                        input.close();
                    }
                } finally {
                    errorStream.close();
                }
            } finally {
                output.close();
            }
        } catch (IOException e) {
            ioError = e;
        } catch (InterruptedException e) {
            interruptError = e;
        } finally {
            // result is set even when reading failed, so awaitOutput wakes; the bytes are decoded
            // with the platform default charset.
            result = new String(output.toByteArray());
            notifyAll();
        }
    }

    public synchronized String awaitOutput() throws IOException, InterruptedException {
        // notifyAll cuts short the drainer's 100 ms wait so the final drain starts promptly.
        running = false;
        notifyAll();

        // The loop covers spurious wakeups; a stored IOException or InterruptedException is thrown
        // instead of the partial output.
        while (result == null) {
            wait();
        }

        if (ioError != null) {
            throw ioError;
        } else if (interruptError != null) {
            throw interruptError;
        } else {
            return result;
        }
    }

    private final InputStream input;
    private final InputStream errorStream;
    private boolean running;
    private String result;
    private IOException ioError;
    private InterruptedException interruptError;
}
