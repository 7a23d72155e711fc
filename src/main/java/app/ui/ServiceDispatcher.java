/*
 * Every queue method builds exactly one record from its arguments and makes a single dispatch call
 * on the inherited dispatcher, with the callback second. No state is kept here between calls. The
 * first constructor wraps a ConnectionTarget in a ManagedConnection named META, the second takes
 * any Connection, and both leave the rest to MessageEndpoint. Each callback type is specific to
 * its record: queueCreate pairs a CreateRecord with an Acceptor, and queueLaunch a LaunchRecord
 * with a Launchable.
 */
package app.ui;

/**
 * Turns each queued request into a record and hands it to the connection with its callback.
 */
public class ServiceDispatcher extends MessageEndpoint implements TaskDispatcher {
    public ServiceDispatcher(ConnectionTarget actionQueue) {
        // The fixed name META is attached before the connection reaches the other constructor.
        this(new ManagedConnection(actionQueue, "META"));
    }

    public ServiceDispatcher(Connection base) {
        super(base);
    }

    @Override
    public void queueStore(BlobSender sender, ElementKey first, ElementKey second, int value) {
        dispatcher.dispatch(new KeyedIntMessage(first, second, value), sender);
    }

    @Override
    public void queueOpen(ItemListener itemLister, KeyPair e, LoadMode doLoad) {
        dispatcher.dispatch(new OpenRecord(e, doLoad), itemLister);
    }

    @Override
    public void queueOpenIndexed(PacketHandler packetHandler, KeyPair e, LoadMode doLoad, int index) {
        // index travels in the record alongside the key pair and load mode.
        dispatcher.dispatch(new OpenIndexedRecord(e, doLoad, index), packetHandler);
    }

    @Override
    public void queueList(Publisher publisher, ElementKey key, int count) {
        dispatcher.dispatch(new KeyedArrayMessage(key, count), publisher);
    }

    @Override
    public void queueBatch(ResultListener resultListener, ElementKey e, ElementKey[] keys, int count, AccessProvider accessProvider) {
        // The keys array goes into BatchRecord as given. count is passed separately and is not
        // checked against keys.length here.
        dispatcher.dispatch(new BatchRecord(e, keys, count, accessProvider), resultListener);
    }

    @Override
    public void queueIndex(IndexSetter sender, ElementKey e) {
        dispatcher.dispatch(new SingleElementMessage(e), sender);
    }

    @Override
    public void queueRefresh(Archiver receiver, Footprint footprint, TransactionPayload payload, AbstractRefRecord accessProof, AccessProvider accessProvider) {
        // Footprint, payload, proof and provider keep this order in RefreshRecord.
        dispatcher.dispatch(new RefreshRecord(footprint, payload, accessProof, accessProvider), receiver);
    }

    @Override
    public void queueCreate(Acceptor result, ElementKey e, KeyLocation l, Comment coment, BaseMessage2 attachment, RecordAction copy, AbstractRefRecord accessProof, AccessProvider accessProvider) {
        // The argument order is kept; copy becomes the record's RecordAction, and the Acceptor is
        // the callback.
        dispatcher.dispatch(new CreateRecord(e, l, coment, attachment, copy, accessProof, accessProvider), result);
    }

    @Override
    public void queueEdit(Modifier result, HashKey hash, ElementKey e, KeyLocation l, AbstractRefRecord accessProof, AccessProvider accessProvider) {
        // The hash leads in SyncStateMessage2, ahead of the key and location.
        dispatcher.dispatch(new SyncStateMessage2(hash, e, l, accessProof, accessProvider), result);
    }

    @Override
    public void queueMove(Handler handler, ElementKey first, ElementKey second, KeyLocation l, ElementKey third, BaseMessage2 attachment, AccessProvider accessProvider) {
        // The third key follows the location in SyncRecord2.
        dispatcher.dispatch(new SyncRecord2(first, second, l, third, attachment, accessProvider), handler);
    }

    @Override
    public void queueLaunch(Launchable launchable, ElementKey first, ElementKey second, KeyLocation l, ItemLink[] decrypted, int[] limits, RecordAction copy, AbstractRefRecord accessProof, AccessProvider accessProvider1, AccessProvider accessProvider2) {
        // LaunchRecord duplicates both providers, so neither may be null. accessProvider1 becomes
        // the inner marker pair and accessProvider2 the outer pair.
        dispatcher.dispatch(new LaunchRecord(first, second, l, decrypted, limits, copy, accessProof, accessProvider1, accessProvider2), launchable);
    }

    public void queueStop(Stoppable stoppable, ElementKey key, LockEntry lock, AccessProvider accessProvider) {
        dispatcher.dispatch(new StopRecord(key, lock, accessProvider), stoppable);
    }

    @Override
    public void queueFinish(Finisher stoppable, Footprint footprint, GroupKeyRecord link, OptionListMessage limits, ItemListMessage attachment, AbstractRefRecord accessProof, AccessProvider accessProvider) {
        // Footprint, group key, options, items, proof and provider go to SignedDataMessage in that
        // order.
        dispatcher.dispatch(new SignedDataMessage(footprint, link, limits, attachment, accessProof, accessProvider), stoppable);
    }

    @Override
    public void queueRetire(Releaser stoppable, KeyLocation[] l, OptionListMessage attachments, AbstractRefRecord accessProof, AccessProvider accessProvider) {
        // The locations array goes into RetireRecord as given, not copied here.
        dispatcher.dispatch(new RetireRecord(l, attachments, accessProof, accessProvider), stoppable);
    }

    @Override
    public void queueNotify(Notifier notifier, ElementKey e, OwnerEntry[] owner, AccessProvider accessProvider) {
        dispatcher.dispatch(new NotifyRecord(e, owner, accessProvider), notifier);
    }

    @Override
    public void queueLoad(BlobReceiver receiver, ElementKey first, ElementKey second) {
        // Both keys go into one ElementPairMessage, in order.
        dispatcher.dispatch(new ElementPairMessage(first, second), receiver);
    }

    @Override
    public void queueSelect(UpdateListener updateListener, KeyPair e) {
        dispatcher.dispatch(new SelectRecord(e), updateListener);
    }

    @Override
    public void queueDelete(Rejector handler, Footprint footprint, LockEntry lock, Link3[] links, BaseMessage2 attachment, AccessProvider accessProvider) {
        // Footprint, lock, links, attachment and provider keep their order in DeleteRecord.
        dispatcher.dispatch(new DeleteRecord(footprint, lock, links, attachment, accessProvider), handler);
    }
}
