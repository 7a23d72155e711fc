/*
 * Becomes true once the folder's loading flag is cleared, which ChildEnumerationTask does in its
 * finally block.
 */
package app.ui;

class NotStaleCondition implements Condition2
{
    final RoofFolder node;

    NotStaleCondition(RoofFolder node)
    {
        this.node = node;
    }

    @Override
    public boolean evaluate()
    {
        return !node.loading.get();
    }
}
