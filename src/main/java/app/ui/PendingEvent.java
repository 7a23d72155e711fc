/*
 * Immutable pair of a target view and a change category, held in a queue until a batch applies it.
 */
package app.ui;

class PendingEvent {
    private final FileView<?> target;
    private final Category kind;


    PendingEvent(FileView<?> target, Category kind) {
        this.target = target;
        this.kind = kind;
    }

    public FileView<?> getTarget() {
        return target;
    }

    public Category getKind() {
        return kind;
    }
}
