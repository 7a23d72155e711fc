/*
 * Activates sharing on a folder as transaction type 110 and writes one key entry into each share
 * element passed after the folder. The private key is either recovered by ActivationCollector
 * during target finding or, for a folder that is not yet public, newly generated. The collector
 * also records its failures here. After writing, it registers the folder's host as a resolver and,
 * when the folder has children, tracks changes over the first share's members.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

public class ActivationOperation extends Transaction {

    private TargetFinder activation;
    /**
     * Set by ActivationCollector.acquire before doExecute runs, or by doExecute itself for a
     * folder that is not public.
     */
    PrivateKey transaction;
    /**
     * Failure reported through ActivationCollector.fail. doExecute rethrows it when no key was
     * recovered for a public folder.
     */
    ElementException failure3;
    private TargetFinder publicity;

    public ActivationOperation(SharedFolder folder, ElementKey tracker) {
        super(folder.getSession(), folder.getOwner(), folder.getEntry(), tracker);
        Room account = getContext().getAccount();
        activation = new ActivationCollector(this, folder, account);
        publicity = new PublicityCollector(folder);
    }

    @Override
    protected Permission[] getAccessLevels(Element2[] objects) {
        return new Permission[]{Permission.MANAGE_ACCESS_RIGHTS};
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> list) {
        super.addTrackers(list);
        list.add(activation);
        list.add(publicity);
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.110");
    }

    @Override
    protected void doExecute(OperationContext context) throws ElementException, ServiceException {
        Element2[] data = context.getArguments();
        SharedFolder source = (SharedFolder) data[0];
        ArrayList<ShareBase> instructions = new ArrayList<ShareBase>(data.length - 1);
        for (int i = 1; i < data.length; i++) {
            instructions.add((ShareBase) data[i]);
        }
        // A public folder must already have a key from target finding. Otherwise the recorded
        // failure is rethrown, or notSupported is called when no failure was recorded.
        if (transaction == null && source.getFolderData().isPublicFolder()) {
            if (failure3 != null) {
                throw new ServiceException(failure3);
            } else {
                source.getFolderData().notSupported();
            }
        }
        if (!source.getFolderData().isPublicFolder()) {
            // An unreadable folder gets one activation attempt, and the operation fails if the
            // folder is still unreadable afterwards.
            if (!source.isReadableNow()) {
                source.activate();
                if (!source.isReadableNow()) {
                    throw new ServiceException("Could not activate " + source + ". Should not happen. :)");
                }
            }
            // A fresh pair replaces any recovered key: the private half goes into every share
            // entry below, and the public half goes to the folder data.
            KeyPair2 keys = new KeyPair2();
            transaction = keys.getPrivateKey();
            source.getFolderData().readUnsupported(keys.getPublicKey());
        }
        // Keeps the low 16 bits of the clock. For example, a reading of 0x1_0000_ABCD becomes
        // 0xABCD, which is -21555 as a short. Every entry shares this one nonce.
        short nonce = (short) (int) Clock.nanoTime();
        for (ShareBase current : instructions) {
            current.putEntry(source, transaction, nonce);
        }
        context.addResolvers(source.getHost());
        if (source.countChildrenIn(false, context) > 0) {
            HashSet<ElementKey> plan = new HashSet<ElementKey>();
            // Only the first share's members make up the plan.
            instructions.get(0).collectMembers(plan);
            trackChanges(source, plan, context);
        }
    }

    @Override
    public short getType() {
        return 110;
    }

    public ActivationOperation() {
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int fields = super.readFieldCount(buffer);
        byte extra = buffer.get();
        for (int i = 0; i < extra; i++) {
            int extraLength = BufferCodec.readUnsignedShort(buffer);
            int extraType = buffer.getInt();
            int start = buffer.position();
            switch (extraType) {
                default:
                    addExtra(buffer, extraLength, extraType, fields);
                    readExtra(buffer, start, extraLength, extraType);
            }
        }
        fields++;
        return fields;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int fields = super.writeFieldCount(buffer);
        byte size = 0;
        int position = reserveByte(buffer);
        writeCountedExtras(buffer, size, position, fields);
        fields++;
        return fields;
    }
}
