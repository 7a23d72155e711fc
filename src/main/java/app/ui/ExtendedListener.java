package app.ui;

/**
 * The requests of the content channel; each hands its reply to the given listener.
 */
public interface ExtendedListener {

	void onBytesStart(BytesListener2 listener, HashKey key);

	void onEntryStart(EntryListener listener, HashKey key, int count, AccessProvider signature);

	void onEntryStop(EntryEndListener listener, AccessProvider signature);

	void onOpenWithData(OpenListener listener, HashKey key, LazyPayload payload);

	void onRangeRead(RangeReadListener listener, long offset, int length, AccessProvider signature);

	void onRangeWrite(RangeWriteListener listener, long offset, KeyRange range, int first, int second, AccessProvider signature);
}
