package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Event with source and target locations, a Reminder and a SyncStatus. Its fields are encoded only
 * in the second buffer of computeFlags.
 */
public abstract class RecurringEvent extends Element2 {

    private Location source;
    private Location target;
    private Reminder clock;
    private SyncStatus log;

    /**
     * Creates a new event between a source and a target.
     *
     * @param source the source, as a {@link Location}
     * @param target the target, as a {@link Location}
     * @param interval the interval
     * @param startTime the start time
     * @param room the room
     * @param version the encoding version
     */
    public RecurringEvent(final Location source, final Location target,
            final Interval interval, long startTime, final Room room, byte version) {
        super(room, version);
        // With assertions enabled, construction fails unless BuildFlags.isTestBuild() holds.
        assert BuildFlags.isTestBuild() : "Too soon, you are too soon my friend";
        this.source = source;
        this.target = target;
        // The log starts in the START status, stamped with the current time.
        this.clock = new Reminder(interval, null, startTime);
        this.log = new SyncStatus(new StatusUpdate(JobStatus.START,
                false), Clock2.now());
    }

    /**
     * Returns the source location.
     *
     * @return the source
     */
    public Location getSource() {
        return source;
    }

    /**
     * Returns the target location.
     *
     * @return the target
     */
    public Location getTarget() {
        return target;
    }

    /**
     * Returns the clock
     *
     * @return the clock
     */
    public Reminder getClock() {
        return clock;
    }

    /**
     * @return the progress
     */
    public SyncStatus getLog() {
        return log;
    }

    /**
     * Attempt to schedule the task.
     *
     * @param machineId
     *            the machine id that tries the schedule.
     * @param when
     *            the starting time
     * @param status
     *            the status to record
     * @throws ServiceException
     *             if the source or the target has a problem with the machine
     */
    public void schedule(final MachineId machineId,
            final Calendar when, StatusUpdate status) throws ServiceException {
        clock.setStartTime(when);
        long timeMillis = when.getTimeInMillis();
        if (source.accepts(machineId)) {
            if (target.accepts(machineId)) {
                log.update(status, timeMillis);
            } else {
                throw new ServiceException("target " + target + " has a problem with "
                        + machineId);
            }
        } else {
            throw new ServiceException("source " + source + " has a problem with " + machineId);
        }
    }

    /**
     * Returns a copy of this recurring event.
     *
     * @return the copy
     */
    public RecurringEvent copyEvent() {
        RecurringEvent copy = (RecurringEvent) super.copyNode();
        copy.clock = this.getClock().copy();
        copy.log = this.getLog().copy();
        copy.source = this.getSource().copy();
        copy.target = this.getTarget().copy();
        return copy;
    }

    @Override
    public ElementKey getPeerKey() {
        return this.getSession().getDefaultEg();
    }

    @Override
    public ElementKey getOwnerId() {
        return this.getSession().getOwnEg();
    }

    @Override
    public ElementEvent getPolicy() {
        return new ElementEvent(this, null, Category.GENERAL);
    }

    public RecurringEvent() {
    }

    @Override
    public int readFieldCount(final ByteBuffer buf) {
        int limit = super.readFieldCount(buf);
        int remaining = buf.get();
        for (int counter = 0; counter < remaining; ++counter) {
            int length = BufferCodec.readUnsignedShort(buf);
            int key = buf.getInt();
            int used = buf.position();
            // These tags must match those written in computeFlags.
            switch(key) {
            case -896505829:
                source = (Location)deserialize(buf);
                break;
            case -880905839:
                target = (Location)deserialize(buf);
                break;
            case 109757599:
                log = (SyncStatus)deserialize(buf);
                break;
            case 1434631203:
                clock = (Reminder)deserialize(buf);
                break;
            default:
                addExtra(buf, length, key, limit);
            }
            readExtra(buf, used, length, key);
        }
        ++limit;
        return limit;
    }

    @Override
    public int computeFlags(final ByteBuffer counter, final ByteBuffer buf) {
        int limit = super.computeFlags(counter, buf);
        // no fields of this class go to the first buffer
        int headerCount = 0;
        int count = 0;
        int used = reserveByte(counter);
        // The slot reserved in buf is filled in by writeTrailer with the real count once all
        // fields are written.
        int sized = reserveCount(buf);
        if (clock != null) {
            count++;
            int size = reserveLength(buf, 1434631203);
            clock.toBytes(buf);
            patchLength(buf, size);
        }
        if (source != null) {
            count++;
            int size = reserveLength(buf, -896505829);
            source.toBytes(buf);
            patchLength(buf, size);
        }
        if (log != null) {
            count++;
            int size = reserveLength(buf, 109757599);
            log.toBytes(buf);
            patchLength(buf, size);
        }
        if (target != null) {
            count++;
            int size = reserveLength(buf, -880905839);
            target.toBytes(buf);
            patchLength(buf, size);
        }
        writeCountedExtras(counter, (byte)headerCount, used, limit);
        writeTrailer(buf, (byte)count, sized, limit);
        ++limit;
        return limit;
    }

    @Override
    public VersionedMeta copyNode() {
        return this.copyEvent();
    }

    @Override
    public Object clone() {
        return this.copyEvent();
    }
}
