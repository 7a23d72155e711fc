package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.nio.ByteBuffer;

/**
 * A persistent data record describing a client session.
 */
public class SessionRecord extends AbstractRecord2 implements KeyProvider {

    /**
     * The remote identifier of the current host.
     */
    private MachineId hostInfo;
    
    /**
     * The public key received when the session was registered.
     */
    private PublicKey fileList;

    /**
     * The private key received when the session was registered.
     */
    private PrivateKey index;

    /**
     * The key generated for this session.
     */
    private VersionedKey keyStore;

    /**
     * Lazily created key cache used to construct access provider objects.
     */
    private transient SignatureMaterial cachedProxy;
    
    /**
     * Initialize this object from scratch.
     *
     * @param sink the remote interface used to register the session
     * @param appInfo information on the current application
     */
    private SessionRecord(RemoteCallSink sink, IApplicationInfo appInfo) {
        // Registering sends the new key to the server and fills the host identifier and both keys
        // from the reply.
        this.keyStore = VersionedKey.createNew();
        ProgressResultFuture future = new ProgressResultFuture();
        sink.sendStatus(future, this.keyStore, appInfo.getCompilationName(), appInfo.getVersion(), 0.0);
        hostInfo = future.getDetails();
        fileList = future.getStatus();
        index = future.getResult();
    }

    /**
     * Retrieve the unique identifier of the current device.
     *
     * @return the identifier for the local host
     */
    public MachineId getHostInfo() {
        return hostInfo;
    }

    @Override
    public ElementKey getKey() {
        return hostInfo.toKey();
    }

    /**
     * Create an access provider for this session.
     *
     * @return an AccessProvider object
     */
    public AccessProvider createProxy() {
        // The key cache is built once and shared by every proxy; being transient, it is rebuilt
        // after loading.
        if (cachedProxy == null) {
            cachedProxy = new SignatureMaterial(index);
        }
        return new AccessProviderImpl(this, cachedProxy);
    }

    private static SessionRecord loadFromSettings(FileStore settings) {
        return (SessionRecord) settings.get(7);
    }
    /**
     * Find an existing Machine object or create a new one if no such object currently exists.
     *
     * @param settings the local settings
     * @param server a connected remote call sink
     * @param appInfo information on the current application
     * @return a pre-existing object if one can be found in the settings, otherwise a new object
     */
    public static synchronized SessionRecord getOrCreate(FileStore settings, RemoteCallSink server, IApplicationInfo appInfo) {
        // Synchronized, so concurrent callers cannot both register and store a second record under
        // slot 7.
        SessionRecord record = loadFromSettings(settings);
        if (record == null) {
            record = new SessionRecord(server, appInfo);
            settings.put(7, record);
            // The system report is posted only when a session is first registered, not when it is
            // loaded.
            RequestDispatcher.post(new SystemInfoReport(record.getHostInfo().getId()));
        }
        return record;
    }
    
    @Override
    public short getType() {
        return 4110;
    }


    /**
     * Create an empty instance, to be filled from a buffer.
     */
    public SessionRecord() {
    }
    
    /**
     * Read the fields of this object type from a byte buffer.
     *
     * @param buffer the marshalled-data source
     * @return the updated field count
     */
    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int count = super.readFieldCount(buffer);
        // A byte holding the number of tagged fields; each field carries an unsigned short and an
        // int tag.
        byte bitmap = buffer.get();
        for (int i = 0 ; i < bitmap ; i++) {
            int a = BufferCodec.readUnsignedShort(buffer);
            int b = buffer.getInt();
            int pos = buffer.position();
            switch (b) {
            case 3355: hostInfo  = MachineId.read(buffer); break;
            case 1446899510: fileList = PublicKey.read(buffer); break;
            case -1876070948: index = PrivateKey.read(buffer); break;
            case -739567217: keyStore   = VersionedKey .read(buffer); break;
            // Unknown tags are kept as extras, so fields from other writers are not lost.
            default: addExtra(buffer, a, b, count);
            }
            // Called after every field with its start position, known or unknown.
            readExtra(buffer, pos, a, b);
        }
        // Adds one to the field count for this class's level.
        return count + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int count = super.writeFieldCount(buffer);
        int lengthPos;
        // The count byte is reserved first and patched once it is known which fields are non-null.
        int countPos = reserveByte(buffer);
        byte bitmap = 0;
        if (hostInfo != null) {
            bitmap++;
            // Each field's length is reserved and patched after writing, so a reader can skip
            // fields it doesn't know.
            lengthPos = reserveLength(buffer, 3355);
            hostInfo.toBytes(buffer);
            patchLength(buffer, lengthPos);
        }
        if (index != null) {
            bitmap++;
            lengthPos = reserveLength(buffer, -1876070948);
            index.toBytes(buffer);
            patchLength(buffer, lengthPos);
        }
        if (fileList != null) {
            bitmap++;
            lengthPos = reserveLength(buffer, 1446899510);
            fileList.toBytes(buffer);
            patchLength(buffer, lengthPos);
        }
        if (keyStore != null) {
            bitmap++;
            lengthPos = reserveLength(buffer, -739567217);
            keyStore.toBytes(buffer);
            patchLength(buffer, lengthPos);
        }
        writeCountedExtras(buffer, bitmap, countPos, count);
        return count + 1;
    }

}
