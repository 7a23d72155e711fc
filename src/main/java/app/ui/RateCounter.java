/*
 * Estimates a rate in units per second from a ring of recent samples, each stored with the
 * milliseconds it covers. addSample and getRate first fill any gap longer than 2 s with zero
 * samples, so old traffic ages out even when nothing arrives. getRate then sums samples from
 * newest to oldest until the window is covered.
 */
package app.ui;

/**
 * Measures a rate in a sliding time window.
 */
public class RateCounter {
    private final long[] samples;
    private final int[] sampleDurations;
    private int index;
    private int windowSize;
    private long lastTime;

    public RateCounter(int sampleCount, int windowSizeMillis) {
        this.windowSize = windowSizeMillis;
        // Every slot starts as zero units over the full window, so a new counter reports a rate of
        // 0.
        samples = new long[sampleCount];
        sampleDurations = new int[sampleCount];
        for (int i = 0; i < sampleDurations.length; i++) {
            samples[i] = 0;
            sampleDurations[i] = windowSizeMillis;
        }
        index = 0;
        lastTime = Clock.milliTime();
    }

    public synchronized void addSample(long sample) {
        long now = Clock.milliTime();
        advanceTo(now);
        long duration = (now - lastTime);
        // advanceTo keeps lastTime within 2000 ms of now, which is what holds this bound.
        assert (duration <= 2000) : duration;
        store(sample, duration);
    }

    private void store(long sample, long duration) {
        samples[index] = sample;
        sampleDurations[index] = (int) duration;
        index++;
        if (index == samples.length) {
            index = 0;
        }
        // lastTime advances by the stored duration rather than jumping to now, so gap fills and
        // real samples make an unbroken timeline.
        lastTime += duration;
    }

    private void advanceTo(long now) {
        // Example: lastTime 0 and now 4500 store two zero samples of 2000 ms, leaving lastTime at
        // 4000 and a 500 ms duration for the next sample.
        while ((lastTime + 2000) < now) {
            /*
             * No sample arrived for 2s, record a zero sample.
             */
            store(0, 2000);
        }
    }

    public synchronized int getRate() {
        advanceTo(Clock.milliTime());
        int i = 0;
        long bytes = 0;
        long time = 0;
        // The loop walks backward from the slot before index, wrapping at -1, and stops once the
        // window is covered or every slot has been read.
        for (int pos = index; i < samples.length && time < windowSize; i++) {
            if (--pos == -1) {
                pos = samples.length - 1;
            }
            bytes += samples[pos];
            time += sampleDurations[pos];
        }
        if (time <= 0) {
            return 0;
        }
        // Example: 500 units over 250 ms plus 500 over 250 ms give 1000 * 1000 / 500 = 2000 per
        // second.
        return (int) ((1000 * bytes) / time);
    }
}
