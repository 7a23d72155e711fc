/*
 * Callback that receives one relation per element key and can be reset.
 */
package app.ui;

public interface ResultListener3 {

    public void reset();


    public void onResult(ElementKey key, Relation data);
}
