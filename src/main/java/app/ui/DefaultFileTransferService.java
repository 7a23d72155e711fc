/*
 * Tracks file-system watches in three maps guarded by the object lock: fileMap from marker to
 * handle, activeWatches by id, and removedWatches. removeWatch moves an entry from active to
 * removed before cancelling its pending I/O and closing its native handle. dispose removes every
 * watch and then shuts the completion port. finalize calls dispose, and a second call finds
 * fileMap empty and completionPort null, so it only sets the flag again.
 */
package app.ui;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.lanladex.system.windows.jna.Kernel32Library;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultFileTransferService implements FileTransferService
{

    private final static Logger log = LoggerFactory.getLogger(DefaultFileTransferService.class);

    private Thread watcherThread;
    private WinNT.HANDLE completionPort;

    private IntByReference bytesReturned = new IntByReference();
    final private Map<EmptyMarker, WatchHandle> fileMap = new HashMap<EmptyMarker, WatchHandle>();
    final private Map<Long, WatchHandle> activeWatches = new HashMap<Long, WatchHandle>();
    final private Map<Long, WatchHandle> removedWatches = new HashMap<Long, WatchHandle>();
    
    private boolean disposed = false;
    private long nextId = 1;

    public synchronized void removeWatch(EmptyMarker file)
    {
        WatchHandle activeWatch = fileMap.remove(file);
        if(activeWatch != null)
        {
            if(log.isTraceEnabled())
                log.trace("marking filesystem watch with id " + activeWatch.id + " for removal");
            removedWatches.put(activeWatch.id, activeWatch);
            activeWatches.remove(activeWatch.id);
            Kernel32Library.INSTANCE.CancelIo(activeWatch.handle);
            Kernel32.INSTANCE.CloseHandle(activeWatch.handle);
        }
    }
    
    @Override
    protected void finalize()
    {
        dispose();        
    }
    
    public synchronized void dispose()
    {
        this.disposed = true;
        int i = 0;
        // The keys are copied first because removeWatch removes from fileMap, and iterating the
        // live key set while it shrinks would throw ConcurrentModificationException.
        Object[] context = fileMap.keySet().toArray();
        while(!fileMap.isEmpty())
        {
            removeWatch((EmptyMarker)context[i++]);
        }
        if(completionPort != null)
        {
            Kernel32 k32 = Kernel32.INSTANCE;
            // A zero-byte packet with a null key is queued before closing, so a thread blocked
            // waiting on the port receives a completion and returns.
            k32.PostQueuedCompletionStatus(completionPort, 0, null, null);
            k32.CloseHandle(completionPort);
            completionPort = null;
        }
        watcherThread = null;
    }    
}
