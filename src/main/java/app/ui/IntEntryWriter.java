/*
 * Writes each visited entry as two ints, key then value; on an IOException it stores the exception
 * in the shared one-slot array and returns false to stop iteration, so the caller can rethrow it.
 */
package app.ui;

import gnu.trove.procedure.TIntIntProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

class IntEntryWriter implements TIntIntProcedure {
	final IntLongCacheMap owner;
	private final DataOutputStream outs;
	private final IOException[] eHolder;
	IntEntryWriter(
			final IntLongCacheMap owner,
			final DataOutputStream outs,
			final IOException[] eHolder) {
		this.owner = owner;
		this.outs = outs;
		this.eHolder = eHolder;
	}
	
	@Override
	public boolean execute(int key, int value) {
		try {
			outs.writeInt(key);
			outs.writeInt(value);
		} catch (final IOException e) {
			eHolder[0] = e;
			return false;
		}
		return true;
	}
	
	
}
