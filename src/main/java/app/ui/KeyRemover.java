/*
 * Removes each visited id from the owning index's table and always continues the iteration.
 */
package app.ui;

import gnu.trove.procedure.TIntProcedure;

class KeyRemover implements TIntProcedure {
    final CacheIndex owner;

    KeyRemover(CacheIndex cacheIndex) {
        owner = cacheIndex;
    }

    @Override
    public boolean execute(int id) {
        owner.index.remove(id);
        return true;
    }
}
