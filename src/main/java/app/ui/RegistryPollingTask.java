/*
 * Polling task whose results go to ListenerRegistry2.dispatch, which routes each message to the
 * listener registered for its source element.
 */
package app.ui;

class RegistryPollingTask extends PollingTask
{
    final ListenerRegistry2 registry;

    RegistryPollingTask(ListenerRegistry2 listenerRegistry,
            FolderItem2 item, TaskDispatcher client)
    {
        super(item, client);
        this.registry = listenerRegistry;
    }

    @Override
    protected void handleMessages(FileListMessage[] messages)
    {
        registry.dispatch(messages);
    }
}
