/*
 * Fetcher that never returns an element: each fetch asks the context for metadata asynchronously,
 * answered through the listener fixed at construction.
 */
package app.ui;

public class ConstantHandler implements Fetcher
    {
    private ElementListener handler;

    public ConstantHandler(ElementListener handler) { this.handler = handler; }

    @Override
    public Element2 fetch(MetaStore context, ElementProcessor processor, KeyPair targetId)
        {
        context.requestMetaAsync(processor, targetId, this.handler);
        return null;
        }
    }
