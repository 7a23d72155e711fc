package app.ui;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Exports one remote folder into a local folder on the session's worker: the source is resolved
 * in the session and walked by an ExportThread into the target directory.
 */
class TaskRunner implements Runnable {
    final DumpStartAction owner;
    final Session2 connection;
    final LanladexAccessRule source;
    final LocalPath target;

    TaskRunner(DumpStartAction owner, Session2 connection, LanladexAccessRule source, LocalPath target) {
        this.owner = owner;
        this.connection = connection;
        this.source = source;
        this.target = target;
    }

    @Override
    public void run() {
        Source entry = connection.getEntryByRef(source.getEndpoint());
        if (entry instanceof AbstractFileItem2) {
            AbstractFileItem2 item = (AbstractFileItem2) entry;
            item.load();
            List<AbstractLink> items = Collections.singletonList((AbstractLink) new WrappedItem(item));
            new ExportThread(new NullMonitor(), items, new File(target.getLocalName()), Long.MAX_VALUE).run();
        }
    }
}
