/*
 * Visitor that tallies children into a shared array: counts[0] for each visited child, counts[1]
 * for each child not flagged.
 */
package app.ui;

class CountingVisitor2 implements ChildVisitor {

    /**
     * Supplied by the caller, which reads the totals afterwards; it needs at least two elements.
     */
    final int counts[];

    final JournaledNode parent;

    CountingVisitor2(JournaledNode parent, int counts[]) {
        this.parent = parent;
        this.counts = counts;
    }

    @Override
    public void accept(ChildRef eh) {
        counts[0]++;
        if (!eh.isFlagged()) {
            counts[1]++;
        }
    }

}
