/*
 * Visitor that adds the header of each exclusive TypeChangeOperation to a shared ReferenceSet,
 * skipping headers already present.
 */
package app.ui;

class ReferenceCollector implements ListenerVisitor {

    final Transaction transaction;
    final ReferenceSet registry;

    ReferenceCollector( Transaction transaction, ReferenceSet registry) {
        this.transaction = transaction;
        this.registry = registry;
    }

    public void collectEntry( TypeChangeOperation op) {
        if ( op.isExclusive() && !registry.contains( op.getHeader()))
            registry.add( op.getHeader());
    }

    @Override
    public void visit( Object o) {
        // Every visited object is cast, so anything other than a TypeChangeOperation throws
        // ClassCastException.
        collectEntry( ( TypeChangeOperation) o);
    }
}
