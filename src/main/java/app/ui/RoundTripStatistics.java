package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A RoundTripObserver which collaborates with the RequestDispatcher to periodically record computed avg durations
 * in an audit log.
 */
public class RoundTripStatistics implements Runnable, RoundTripObserver {

    private static final Logger log = LoggerFactory.getLogger(RoundTripStatistics.class);

    private final int hostId;

    private int counter;
    
    private AggregateMessage[][] roundTrips;

    /**
     * Create a new RoundTripStatistics and register with the TaskExecutor.
     * 
     * @param hostInfo the local host's identifier
     */
    
    public RoundTripStatistics(MachineId hostInfo) {
        hostId = hostInfo.getId();
        // One row per server type; the rows of 128 subtypes are created only when first used.
        roundTrips = new AggregateMessage[ServerType.values().length][];
        counter = 0;
        // Fires every 600000 ms, that is 10 minutes, and run reschedules itself each time.
        TaskExecutor.SHARED.schedule(600000L, this);
    }

    /**
     * Reset the internal counters and send an audit log with the timings collected so far.
     */
    @Override
    public void run() {
        // update and read all these fields in a synchronized way, then release the lock quickly before calling
        // into more complicated stuff...
        AggregateMessage[][] old = null;
        int counter;
        synchronized (this) {
            counter = this.counter;
            // Only once more than 100 samples have arrived are they flushed; fewer carry over to
            // the next run, so counter is never zero in the divisions.
            if (counter > 100) {
                old = roundTrips;
                // Swapping in a fresh array under the lock lets the batch be built without holding
                // it.
                roundTrips = new AggregateMessage[ServerType.values().length][];
                this.counter = 0;                
            }
        }
        if (old != null) {
            long adjustedMean = 0;
            long totalRoundTrip = 0;
            ReportSet batch = new ReportSet();
            for (AggregateMessage[] entry: old) {
                if (entry != null) {
                    for (AggregateMessage space: entry) {
                        if (space != null) {
                            batch.add(space);
                            // Both sums are added as they stand, then divided by the total sample
                            // count, for example counts 2 and 3 with sums 10 and 20 give 30/5 =
                            // 6.
                            adjustedMean += space.getSum();
                            totalRoundTrip += space.getTotal();
                        }
                    }
                }
            }
            RequestDispatcher.post(batch);
            log.info("Measured "+counter+" round-trip-times, average: "+(adjustedMean/counter)+", raw: "+
                    (totalRoundTrip/counter));
        }
        TaskExecutor.SHARED.schedule(600000L, this);
    }

    /**
     * Record a single count of a message on the specified channel into it's corresponding entry and increase
     * the number of counted messages.
     * 
     * @param channel the message type
     * @param subtype an identifier for the object type within messages of the specified type
     * @param avg the mean round-trip time
     * @param max the maximum round-trip time
     */
    @Override
    public synchronized void recordRoundTrip(byte channel, byte subtype, int avg, int max) {
        // Negative channels are dropped; subtype must be 0 to 127 or the array index fails.
        if (channel >= 0) {
            AggregateMessage[] subParts = roundTrips[channel];
            if (subParts == null) {
                subParts = new AggregateMessage[128];
                roundTrips[channel] = subParts;
            }
            AggregateMessage stats = subParts[subtype];
            if (stats == null) {
                subParts[subtype] = new AggregateMessage(hostId, channel, subtype, avg, max);
            }
            else {
                stats.accumulate(avg, max);
            }
            this.counter++;
        }
    }

}
