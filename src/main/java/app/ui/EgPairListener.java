/*
 * Callback that receives two element keys in one call, eg and store.
 */
package app.ui;

public interface EgPairListener extends ByteSink {

    void onEgPair(ElementKey eg, ElementKey store);

}
