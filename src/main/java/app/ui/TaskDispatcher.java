/*
 * Contract for queuing requests. Each method takes a callback first, then the values the request
 * needs, and returns nothing, so the callback is the caller's only handle on the request.
 * ServiceDispatcher implements every method by wrapping the values in one record and dispatching
 * it with that callback. Each callback interface is used by exactly one method here.
 */
package app.ui;

public interface TaskDispatcher {
    void queueLoad(BlobReceiver receiver, ElementKey first, ElementKey second);

    void queueStore(BlobSender sender, ElementKey first, ElementKey second, int value);

    void queueOpen(ItemListener listener, KeyPair key, LoadMode mode);

    void queueOpenIndexed(PacketHandler handler, KeyPair key, LoadMode mode, int index);

    void queueList(Publisher publisher, ElementKey key, int value);

    /**
     * count travels separately from keys; nothing in this contract ties it to keys.length.
     */
    void queueBatch(ResultListener listener, ElementKey key, ElementKey[] keys, int count, AccessProvider accessProvider);

    void queueIndex(IndexSetter setter, ElementKey key);

    void queueRefresh(Archiver archiver, Footprint footprint, TransactionPayload payload, AbstractRefRecord accessProof, AccessProvider accessProvider);

    void queueCreate(Acceptor acceptor, ElementKey key, KeyLocation location, Comment comment, BaseMessage2 attachment, RecordAction action, AbstractRefRecord accessProof, AccessProvider accessProvider);

    void queueEdit(Modifier modifier, HashKey hash, ElementKey key, KeyLocation location, AbstractRefRecord accessProof, AccessProvider accessProvider);

    void queueMove(Handler handler, ElementKey first, ElementKey second, KeyLocation location, ElementKey third, BaseMessage2 attachment, AccessProvider accessProvider);

    /**
     * LaunchRecord duplicates both providers, so startProvider and endProvider must be non-null.
     */
    void queueLaunch(Launchable launchable, ElementKey first, ElementKey second, KeyLocation location, ItemLink[] links, int[] values, RecordAction action, AbstractRefRecord accessProof, AccessProvider startProvider, AccessProvider endProvider);

    void queueFinish(Finisher finisher, Footprint footprint, GroupKeyRecord groupKey, OptionListMessage options, ItemListMessage items, AbstractRefRecord accessProof, AccessProvider accessProvider);

    void queueRetire(Releaser releaser, KeyLocation[] locations, OptionListMessage options, AbstractRefRecord accessProof, AccessProvider accessProvider);

    void queueSelect(UpdateListener listener, KeyPair key);

    void queueNotify(Notifier notifier, ElementKey key, OwnerEntry[] owners, AccessProvider accessProvider);

    void queueDelete(Rejector rejector, Footprint footprint, LockEntry lock, Link3[] links, BaseMessage2 attachment, AccessProvider accessProvider);
}
