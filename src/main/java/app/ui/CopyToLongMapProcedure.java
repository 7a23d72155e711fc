/*
 * Copies each int-to-int entry it visits into the target long-valued map, widening the value, and
 * always returns true so iteration covers every entry.
 */
package app.ui;

import gnu.trove.map.hash.TIntLongHashMap;
import gnu.trove.procedure.TIntIntProcedure;

class CopyToLongMapProcedure implements TIntIntProcedure {
	final IntLongCacheMap owner;
	CopyToLongMapProcedure(
			final IntLongCacheMap owner,
			final TIntLongHashMap newIntLongMap) {
		this.owner = owner;
		this.newIntLongMap = newIntLongMap;
	}
	@Override
	public boolean execute(int key, int value) {
		newIntLongMap.put(key, value);
		return true;
	}
	private final TIntLongHashMap newIntLongMap;
	
}
