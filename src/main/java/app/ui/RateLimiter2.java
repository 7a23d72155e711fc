/*
 * Throttle that paces each attach call to a byte rate read from TransferSettings and can block
 * callers while paused. attach waits out a pause, rereads the rate and the on/off flag, then
 * either sleeps until the next send slot or moves the slot on by one interval.
 */
package app.ui;

public class RateLimiter2
    implements UploadControl
{
    private final TransferSettings settings;
    private boolean paused;
    private final boolean upload;
    private long nextSendTime;
    private long lastThrottleTime;
    private long totalPauseNanos;
    private int rate;
    private boolean limited;

    public RateLimiter2(TransferSettings rateLimit, boolean isUpload)
    {
        nextSendTime = 0L;
        lastThrottleTime = 0L;
        totalPauseNanos = 0L;
        paused = false;
        settings = rateLimit;
        upload = isUpload;
        nextSendTime = Clock.nanoTime();
        refreshLimits();
    }

    private void refreshLimits()
    {
        if (upload)
        {
            rate = settings.getMaxBufferSize();
            limited = settings.isAdaptiveBuffer();
        } else
        {
            rate = settings.getSendBufferSize();
            limited = settings.isBufferAdjusted();
        }
    }

    public boolean isIdle()
    {
        // 0x12a05f200 is 5,000,000,000 clock units, five seconds, since attach divides the clock
        // by 1,000,000 to get milliseconds; idle means no throttle sleep has happened within that
        // span.
        return Clock.nanoTime() > lastThrottleTime + 0x12a05f200L;
    }

    @Override
    public void attach(CancellableMonitor m)
    {
        try
        {
            if (paused)
                synchronized (this)
                {
                    // Polls every 100 ms so the monitor's check can end the wait while paused;
                    // setPause wakes the waiters at once.
                    while (paused)
                    {
                        wait(100L);
                        m.check();
                    }
                }
            refreshLimits();
            if (limited)
            {
                // Interval for 131,072 bytes at rate bytes per second: at 1,048,576 B/s it is
                // 125,000,000 ns, that is 125 ms.
                long packetSendInterval = 131072000000000L / rate;
                long currentNanos = Clock.nanoTime();
                if (currentNanos < nextSendTime)
                {
                    lastThrottleTime = currentNanos;
                    long pause = nextSendTime - currentNanos;
                    // Example: a 37 ms gap gives 37 + 5 = 42, which is slept as 40 ms.
                    long sleepMillis = pause / 0xf4240L + 5L;
                    Thread.sleep(sleepMillis / 10L * 10L);
                    totalPauseNanos += pause;
                    nextSendTime += packetSendInterval;
                }
                else
                {
                    // When behind schedule, the slot may trail now by at most 30 ms, which limits
                    // the burst that can follow idle time.
                    nextSendTime = Math.max(nextSendTime, currentNanos - 30000000L) + packetSendInterval;
                }
            } else
            {
                Thread.yield();
            }
        }
        catch (Throwable thr)
        {
            // Checked exceptions such as InterruptedException leave attach unchanged and
            // undeclared.
            throw rethrowUnchecked(thr);
        }
    }

    @Override
    public String toString()
    {
        return (new StringBuilder("Outthrottle at rate ")).append(rate).append(" B/s, total pause time: ").append(totalPauseNanos / 0xf4240L).append(", more capacity: ").append(isIdle()).toString();
    }

    @Override
    public synchronized void setPause(boolean paused)
    {
        this.paused = paused;
        notifyAll();
    }

    @Override
    public boolean isPausedNow()
    {
        return paused;
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
