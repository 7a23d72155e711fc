/*
 * Message endpoint that turns each listener callback into a record and hands that record, together
 * with the listener, to the inherited dispatcher. Every on-method builds exactly one record type
 * from its arguments and does nothing else. The ConnectionTarget constructor wraps the hub in a
 * ManagedConnection labelled CONTENT and then delegates to the Connection constructor.
 */
package app.ui;

public class MessageSender extends MessageEndpoint implements ExtendedListener {
   public MessageSender(ConnectionTarget hub) {
      this(new ManagedConnection(hub, "CONTENT"));
   }

   public MessageSender(Connection config) {
      super(config);
   }

   public void onBytesStart(BytesListener2 listener, HashKey key) {
      dispatcher.dispatch(new HashKeyAck(key), listener);
   }

   public void onBeginStream(BooleanListener3 listener, OneChunkContent content, KeyPair keyPair) {
      dispatcher.dispatch(new KeyedChunkRecord(content, keyPair), listener);
   }

   public void onEntryStart(EntryListener listener, HashKey key, int count, AccessProvider signature) {
      dispatcher.dispatch(new HashKeyReport(key, count, signature), listener);
   }

   public void onEntryStop(EntryEndListener listener, AccessProvider signature) {
      dispatcher.dispatch(new MachineUploadsReport(signature), listener);
   }

   public void onCloseWithData(CloseListener2 listener, HashKey key, byte[] data) {
      dispatcher.dispatch(new ByteDataRecord(key, data), listener);
   }

   public void onOpenWithData(OpenListener listener, HashKey key, LazyPayload payload) {
      dispatcher.dispatch(new LazyLoadRecord(key, payload), listener);
   }

   public void onHeader(FlagsListener listener, HashKey key) {
      dispatcher.dispatch(new HashKeyRecord(key), listener);
   }

   public void onData(ItemsListener listener, HashKey key, long value) {
      dispatcher.dispatch(new HashKeyLongRecord(key, value), listener);
   }

   public void onRangeRead(RangeReadListener listener, long offset, int length, AccessProvider signature) {
      dispatcher.dispatch(new SegmentRecord(offset, length, signature), listener);
   }

   /**
    * The two int arguments pass through unchanged, in the same order, after the offset and the
    * range.
    */
   public void onRangeWrite(RangeWriteListener listener, long offset, KeyRange range, int first, int second, AccessProvider signature) {
      dispatcher.dispatch(new ExtendedUsageReport(offset, range, first, second, signature), listener);
   }
}
