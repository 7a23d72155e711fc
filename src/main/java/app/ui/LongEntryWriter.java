/*
 * Writes each visited entry as an int key followed by a long value; a failed write is put into the
 * shared one-slot holder, and returning false stops iteration so the caller can rethrow it.
 */
package app.ui;

import gnu.trove.procedure.TIntLongProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class LongEntryWriter implements TIntLongProcedure {
	final IntLongCacheMap owner;
	private final DataOutputStream outs;
	private final IOException[] eHolder;
	LongEntryWriter(final IntLongCacheMap owner, final DataOutputStream outs, final IOException[] eHolder) {
		this.owner = owner;
		this.outs = outs;
		this.eHolder = eHolder;
	}
	@Override
	public boolean execute(int key, long value) {
		try {
			outs.writeInt(key);
			outs.writeLong(value);
		} catch (final IOException e) {
			eHolder[0] = e;
			return false;
		}
		return true;
	}
}
