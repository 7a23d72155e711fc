/*
 * Contract for looking up metadata elements by KeyPair. It offers a direct read, a blocking
 * request, a callback request, a request into a caller-built ArrivalGuard, and a blocking request
 * with a flag.
 */
package app.ui;

public interface MetaStore {

    Element2 getMeta(KeyPair pair);

    Element2 requestMeta(ElementProcessor processor, KeyPair pair);

    void requestMetaAsync(ElementProcessor processor, KeyPair pair, ElementListener listener);

    void requestMetaInto(KeyPair pair, ArrivalGuard guard);

    Element2 requestMetaSync(ElementProcessor processor, KeyPair pair, boolean isCopy) throws ElementException;

}
