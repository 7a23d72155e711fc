/*
 * Answers every MetaStore request by calling getMeta, ignoring the processor and parent-check
 * arguments. The callback variant hands the ArrivalGuard either the element or the
 * ElementException, and the async variant wraps its listener in a guard and then runs that same
 * path synchronously.
 */
package app.ui;

public abstract class BaseTransaction implements MetaStore
{
    @Override
	public Element2 requestMeta(ElementProcessor proxy, KeyPair target)
    {
        return getMeta(target);
    }

    @Override
	public void requestMetaInto(KeyPair target, ArrivalGuard task)
    {
    	try {
			task.onElementReady(getMeta(target));
		} catch (ElementException de) {
			task.onError(de);
		}
    }

    @Override
	public void requestMetaAsync(ElementProcessor proxy, KeyPair target,
            ElementListener listener)
    {
        requestMetaInto(target, new ArrivalGuard(proxy,listener));
    }

    @Override
	public Element2 requestMetaSync(ElementProcessor proxy, KeyPair target,
            boolean enforceParentCheck)
    {
        return getMeta(target);
    }
}
