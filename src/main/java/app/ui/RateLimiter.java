package app.ui;

public class RateLimiter implements UploadControl
{
    // lower bound for the rate used to compute the output interval
    private int targetRate = 25000;
    
    private boolean paused;
    
    // the rate last read from the source
    // see adapt() to understand how this all works.
    private int rate;
    
    // interval between output portions in nanoseconds
    private long intervalNanos;


    // time (in nanoseconds) of the next output
    private long nextTime;

    // true if real timing need to be applied
    private boolean timed;
    
    private TransferSettings source;


    public RateLimiter(TransferSettings source)
    {
        assert source != null;
        this.source = source;
        
        nextTime = Clock.nanoTime();

        adapt();
    }

    
    private void adapt()
    {
        timed = source.isAdaptiveBuffer();
        rate = source.getMaxBufferSize();
        // The interval is per byte: at a rate of 25000 it is 1000000000 / 25000 = 40000 ns, so
        // advance(1000) pushes the next output 40 ms later. A configured rate below targetRate is
        // raised to it, which also keeps the divisor above zero.
        intervalNanos = 1000000000L / Math.max(targetRate, rate);
    }

    /** 
     * determine the number of milliseconds to wait before the next bytes should be written out
     */
    public long nextDelay()
    {
        if (paused)
        {
            // While paused, callers poll again after 300 ms instead of sending.
            return 300L;
        }
        
        if (timed)
        {
            long now = Clock.nanoTime();

            if (now >= nextTime)
            {
                // A late sender catches up to now, so time spent idle never becomes a burst of
                // back-to-back zero delays.
                nextTime = now;
                return 0;
            }
            else
            {
                // Nanoseconds are truncated to whole milliseconds, so a wait shorter than 1 ms
                // returns 0.
                return (nextTime - now) / 1000000L;
            }
        }
        else
        {
            Thread.yield();
            return 0;
        }
    }
    
    public void advance(int bytes)
    {
        // Settings are re-read only when they differ from the cached values, so a change takes
        // effect at the next advance.
        if (source.getMaxBufferSize() != rate || source.isAdaptiveBuffer() != timed)
        {
            adapt();
        }
        
        nextTime += bytes * intervalNanos;
    }

    /**
     * Checks the monitor, then sleeps until the next output is due.
     */
    @Override
    public void attach(CancellableMonitor runningMonitor)
    {
        try
        {
            runningMonitor.check();
            Thread.sleep(nextDelay());
        }
        catch (Throwable e)
        {
            // Rethrows checked exceptions such as InterruptedException unchanged, without wrapping
            // them.
            throw rethrow(e);
        }

        
    }
    
    @Override
    public void setPause(boolean pause)
    {
        this.paused = pause;
    }

    @Override
    public boolean isPausedNow()
    {
        return paused;
    }
    
    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException
        rethrow(Throwable t) throws T
    {
        throw (T)t;
    }


}
