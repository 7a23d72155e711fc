/*
 * Refreshable2 adapter whose refresh calls update on the ByteRateField it was given.
 */
package app.ui;

class ModelUpdateListener implements Refreshable2 {
    final ByteRateField model;

    ModelUpdateListener(ByteRateField model) {
        this.model = model;
    }

    @Override
    public void refresh() {
        this.model.update();
    }
}
