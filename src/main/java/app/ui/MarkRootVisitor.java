/*
 * Visits KeyPair values and sets marks[0] to true when it meets KeyPair.ROOT; the caller owns the
 * array and reads the flag after the visit.
 */
package app.ui;

class MarkRootVisitor implements ValueVisitor {
    final boolean[] marks;
    final ShareManager manager;

    MarkRootVisitor(ShareManager manager, boolean[] marks) {
        this.manager = manager;
        this.marks = marks;
    }

    public void markIfRoot(KeyPair keyInfo) {
        if (keyInfo.equals(KeyPair.ROOT))
            marks[0] = true;
    }

    @Override
    public void visit(Object obj) {
        markIfRoot((KeyPair) obj);
    }
}
