/*
 * Stores an event's target, category and data so the event can be run later as a Runnable. Its run
 * method passes them unchanged to the file tree node's onEvent.
 */
package app.ui;

class DeferredInvocation implements Runnable
{
    final Source target;
    final Category context;
    final Object data;
    final FileTreeNode worker;
    
    
    DeferredInvocation(FileTreeNode worker, Source target, Category context, Object data)
    {
        this.worker = worker;
        this.target = target;
        this.context = context;
        this.data = data;
    }
    
    
    /**
     * Forwards the stored arguments to the worker.
     */
    @Override
    public void run()
    {
        worker.onEvent(target, context, data);
    }
    
}
