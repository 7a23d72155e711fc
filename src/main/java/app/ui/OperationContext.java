/*
 * Execution view for a transaction: its arguments, the elements it creates and any extra metadata
 * resolvers.
 */
package app.ui;

public interface OperationContext extends MetaStore {

    Element2[] getArguments();

    void addCreated(Element2 item);

    void addResolvers(MetaStore... stores);
}
