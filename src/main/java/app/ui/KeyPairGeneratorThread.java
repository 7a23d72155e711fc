package app.ui;

/**
 * This thread generates a new public/private key pair and notifies
 * waiting threads once its work is done.
 */
public class KeyPairGeneratorThread extends Thread {
    /**
     * Key pair generator that starts itself on construction at minimum priority.
     */
    private KeyPair2 pair;

    public KeyPairGeneratorThread() {
        super("Key Pair Generator");
        setPriority(Thread.MIN_PRIORITY);
        start();
    }

    @Override
    public synchronized void run() {
        pair = new KeyPair2();
        notifyAll();
    }

    /**
     * Blocks until key has been generated.
     *
     * @return newly generated key
     * @throws InterruptedException
     */
    public synchronized KeyPair2 awaitPair() throws InterruptedException {
        // Loops so a spurious wakeup does not return null.
        while (pair == null) {
            wait();
        }
        return pair;
    }
}
