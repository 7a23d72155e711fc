package app.ui;

import gnu.trove.procedure.TObjectIntProcedure;

import java.util.TreeMap;

/**
 * Puts each entry into the map keyed by its negated value.
 */
class MapFiller implements TObjectIntProcedure<String> {

	final TreeMap map;
	
	final TaskQueue4 owner;

	MapFiller(TaskQueue4 owner, TreeMap map) {
		this.owner = owner;
		this.map = map;
	}

	@Override
	public boolean execute(String blob, int priority) {
		// Negated so the TreeMap iterates highest priority first; entries with equal priority
		// overwrite each other.
		map.put(-priority, blob);
		return true;
	}
	
}
