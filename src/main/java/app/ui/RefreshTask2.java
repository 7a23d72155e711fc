/*
 * Resets the owner label's node to the base folder of the browser's current selection.
 */
package app.ui;

class RefreshTask2 implements Runnable {
    final SharingStatusLabel owner; 
    
    RefreshTask2(SharingStatusLabel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.setNode(owner.context.getBrowserState().getSelection().getBaseObject());
    }
}
