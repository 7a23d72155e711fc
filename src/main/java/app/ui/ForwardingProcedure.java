/*
 * Adapts a long-valued procedure to int-valued iteration: each entry is passed on with its value
 * widened to long, and the wrapped procedure's result decides whether iteration continues.
 */
package app.ui;

import gnu.trove.procedure.TIntIntProcedure;
import gnu.trove.procedure.TIntLongProcedure;

class ForwardingProcedure implements TIntIntProcedure {
	final IntLongCacheMap owner;
    ForwardingProcedure(IntLongCacheMap owner, final TIntLongProcedure procedure) {
        this.owner = owner;
        this.tIntLongProcedure = procedure;
    }


    @Override
    public boolean execute(int key, int value) {
        return tIntLongProcedure.execute(key, value);
    }
    
    private final TIntLongProcedure tIntLongProcedure;
    
}
