package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * A scheduled sync of a room (element type 30): the folder entry it syncs (its key ref), the
 * machine that runs it and the local folder there, a label, a mode, the schedule and the history
 * of its runs. The primary ref is the synced folder entry, the secondary ref the local folder.
 */
public class ScheduledRecord extends Element2 {

    private KeyPair keyRef;
    private MachineId recordId;
    private String path;
    private String label;
    private byte mode;
    private Reminder schedule;
    private SyncStatus history;
    private String application;

    public ScheduledRecord() {
    }

    public ScheduledRecord(Room room, KeyPair sender, MachineId source, String subject, String title, byte flag,
                           Interval kind, TaggedItemInfo options, long timestamp) {
        super(room, (byte) 30);
        this.keyRef = sender;
        this.recordId = source;
        this.path = subject;
        this.label = title;
        this.mode = flag;
        this.schedule = new Reminder(kind, options, timestamp);
        this.history = new SyncStatus(new StatusUpdate(JobStatus.START, false), Clock.now());
    }

    public byte getMode() {
        return mode;
    }

    public KeyPair getKeyRef() {
        return keyRef;
    }

    public MachineId getRecordId() {
        return recordId;
    }

    public String getLabel() {
        return label;
    }

    public Reminder getSchedule() {
        return schedule;
    }

    public SyncStatus getHistory() {
        return history;
    }

    /**
     * Binds the local folder, named with the application that binds it.
     */
    public void assignIdentity(IApplicationInfo app, String folder) {
        this.application = app.getCompilationName();
        this.path = folder;
    }

    /**
     * Records the status of a run the given session reported at the given time.
     */
    public void appendTimestamp(SessionRecord session, Calendar when, StatusUpdate status) {
        history.update(status, when.getTimeInMillis());
    }

    public Location buildPrimaryRef() {
        return new LanladexAccessRule(keyRef);
    }

    public Location buildSecondaryRef() {
        return new LocalPath(recordId, application, path);
    }

    @Override
    public short getType() {
        return 31;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int limit = super.readFieldCount(buf);
        int remaining = buf.get();
        for (int counter = 0; counter < remaining; ++counter) {
            int length = BufferCodec.readUnsignedShort(buf);
            int key = buf.getInt();
            int used = buf.position();
            switch (key) {
            case -1134685772:
                keyRef = KeyPair.read(buf);
                break;
            case -799234740:
                recordId = MachineId.read(buf);
                break;
            case 3433509:
                path = BufferCodec.readChars(buf);
                break;
            case 102727412:
                label = BufferCodec.readChars(buf);
                break;
            case 3357091:
                mode = BufferCodec.readByte(buf);
                break;
            case -697920873:
                schedule = (Reminder) deserialize(buf);
                break;
            case 926934164:
                history = (SyncStatus) deserialize(buf);
                break;
            case 1554253136:
                application = BufferCodec.readChars(buf);
                break;
            default:
                addExtra(buf, length, key, limit);
            }
            readExtra(buf, used, length, key);
        }
        return limit + 1;
    }

    @Override
    public int computeFlags(ByteBuffer counter, ByteBuffer buf) {
        int limit = super.computeFlags(counter, buf);
        int used = reserveByte(counter);
        int sized = reserveCount(buf);
        int count = 0;
        if (keyRef != null) {
            count++;
            int size = reserveLength(buf, -1134685772);
            keyRef.toBytes(buf);
            patchLength(buf, size);
        }
        if (recordId != null) {
            count++;
            int size = reserveLength(buf, -799234740);
            recordId.toBytes(buf);
            patchLength(buf, size);
        }
        if (path != null) {
            count++;
            int size = reserveLength(buf, 3433509);
            BufferCodec.putChars(path, buf);
            patchLength(buf, size);
        }
        if (label != null) {
            count++;
            int size = reserveLength(buf, 102727412);
            BufferCodec.putChars(label, buf);
            patchLength(buf, size);
        }
        count++;
        int modeSize = reserveLength(buf, 3357091);
        BufferCodec.putByte(mode, buf);
        patchLength(buf, modeSize);
        if (schedule != null) {
            count++;
            int size = reserveLength(buf, -697920873);
            schedule.toBytes(buf);
            patchLength(buf, size);
        }
        if (history != null) {
            count++;
            int size = reserveLength(buf, 926934164);
            history.toBytes(buf);
            patchLength(buf, size);
        }
        if (application != null) {
            count++;
            int size = reserveLength(buf, 1554253136);
            BufferCodec.putChars(application, buf);
            patchLength(buf, size);
        }
        writeCountedExtras(counter, (byte) 0, used, limit);
        writeTrailer(buf, (byte) count, sized, limit);
        return limit + 1;
    }
}
