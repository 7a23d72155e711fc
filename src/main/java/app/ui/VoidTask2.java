/*
 * Completes with a null result once the close notification arrives.
 */
package app.ui;

class VoidTask2 extends AbstractIndex<Void> implements CloseListener2 {
    @Override
    public void onClose() {
        super.setResult(null);
    }
}
