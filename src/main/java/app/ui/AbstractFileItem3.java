/*
 * Base for items backed by a remote file IO handle. It keeps a cached copy of the device's file
 * attributes, refreshes them asynchronously once they pass a fixed age, and derives name, dates,
 * size, path and permissions from that cache or from the parent folder. Parent and root lookups go
 * through the device registry, using keys built from the item key and the container key.
 * needsRefresh and requestAttributes together decide when a fetch is sent, and setAttributes
 * stores the answer and restarts the age clock.
 */
package app.ui;

import com.lanladex.roof.exception.DeviceOfflineException;
import com.lanladex.roof.exception.ErrorException;
import com.lanladex.roof.exception.NetworkErrorException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.AccessDeniedException;
import com.lanladex.roof.fileio.exceptions.DoesNotExistException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;
import com.lanladex.roof.fileio.exceptions.InvalidTypeException;
import com.lanladex.roof.nas_config.ShareAccessThrough;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFileItem3 extends BaseItem implements FileNode3
{
  static final Logger log = LoggerFactory.getLogger(AbstractFileItem3.class);

  /**
   * Maximum age of cached attributes: 300000 ms (five minutes) when the verbose build flag is on,
   * otherwise 60000 ms (one minute).
   */
  protected static final long CACHE_TIME_MS = BuildFlags.verboseFlag ? 5 * 60000L : 1 * 60000L;

  protected final IFileIO fileIO;
  final RoofItemKey    itemKey;
  /**
   * Null until it is first resolved from the device or set through setParentKey; after that it is
   * reused without another lookup.
   */
  private RoofItemKey    parentKey;
  private RoofItemKey    containerKey;
  private final FileEventBroadcaster listeners = new FileEventBroadcaster();
  private FileAttributes       attributes;
  /**
   * Compared against CACHE_TIME_MS by needsRefresh; volatile so that a write from one thread is
   * seen by others.
   */
  private volatile long        lastUpdate;
  /**
   * Set by requestAttributes, but nothing in this class clears it, so further requests stay
   * suppressed until other code resets it.
   */
  AtomicBoolean                  updatePending = new AtomicBoolean(false);
  /**
   * Name parsed from the attributes; setAttributes drops it so the next getPath rebuilds it from
   * the new values.
   */
  private FileName             cachedName;
  protected DeviceRegistry resolver;

  /**
   * Rejects a null fileIO or key but accepts null attributes, container key and resolver. An item
   * built without attributes makes getPath and getItemId throw until setAttributes is called.
   * lastUpdate starts now, so supplied attributes are not refetched for CACHE_TIME_MS.
   */
  protected AbstractFileItem3(IFileIO fileIO, FileAttributes attributes, RoofItemKey key, RoofItemKey containerKey, DeviceRegistry resolver)
  {
    if (fileIO == null)
      throw new RuntimeException("fileIO is null");

    if (key == null)
      throw new RuntimeException("key is null");

    this.fileIO = fileIO;
    this.itemKey = key;
    this.containerKey = containerKey;
    this.attributes = attributes;
    this.resolver = resolver;
    lastUpdate = Clock.milliTime();
  }

  /**
   * Returns the cached attributes at once, even when they are stale: the refresh it may start is
   * asynchronous, so new values only show up on a later call.
   */
  public FileAttributes getAttributes2()
  {
    if (needsRefresh())
      requestAttributes();
    return attributes;
  }

  public FileAttributes getCachedAttributes()
  {
    return attributes;
  }

  public void requestAttributes()
  {
    // getAndSet makes the check and the set one atomic step, so two threads calling together send
    // only one request.
    if (!updatePending.getAndSet(true)) {
      if (log.isDebugEnabled())
        log.debug("requesting attributes for " + itemKey.getItemId());

      FutureUtils.addCallback(fileIO.getAttributes_async(itemKey.getItemId()), new FileAttributesCallback(this));
    }
  }

  public void refresh()
  {
    requestAttributes();
  }

  /**
   * The attributes arrive asynchronously; a stale item only asks for them again.
   */
  public void setPermissions(int timeout)
    throws ContentException
  {
    if (needsRefresh())
      requestAttributes();
  }

  /**
   * Within CACHE_TIME_MS of the last update the answer is false, with no lookup. Past that age it
   * is true unless the parent resolves to a RoofFolder that is still loading; a failed parent
   * lookup or a non-folder parent also gives true. Example: with the one-minute age, 61000 ms
   * after setAttributes, and a parent folder that is not loading, the result is true.
   */
  public boolean needsRefresh() {
    if (lastUpdate + CACHE_TIME_MS < Clock.milliTime())
      try {
        if (parentKey == null)
          this.parentKey = resolveParentKey();
        Object pi;
        // An item whose parent key equals its own key is used as its own parent, so the RoofFolder
        // test is made on this item instead of on a registry lookup.
        if (itemKey.equals(parentKey)) {
          log.info("@sam Item has itself as parent " + parentKey);
          pi = this;
        }
        else {
          pi = getParentFolder();
        }
        // Lookup failures and non-folder parents count as needing a refresh.
        if (!(pi instanceof RoofFolder))
          return true;
        else {
          return !((RoofFolder) pi).isLoading();
        }
      }
      catch (ContentException i)
      {
        return true;
      } catch (com.lanladex.roof.exception.RoofException e) {
        return true;
      }
    return false;
  }

  protected String getItemId()
    throws ContentException
  {
    // The exception message carries the item key, naming which item still lacks attributes.
    if (attributes == null)
      throw new ContentException("File attributes are not resolved for " + getItemKey());

    return attributes.getId();
  }

  @Override
  public RemoteNode getParentFolder()
    throws ContentException
  {
    try
    {
      if (parentKey == null) {
        parentKey = resolveParentKey();
      }

      // The parent key is resolved only once, but the registry is asked on every call; a
      // RoofException from either step becomes a ContentException.
      return (RemoteNode) resolver.getOrCreate(parentKey, containerKey, null, fileIO);
    } catch (RoofException e) {
      throw new ContentException(e);
    }
  }

  @Override
  public FileName getPath()
    throws ContentException
  {
    // Reads the field once into a local, so a concurrent setAttributes that clears it cannot turn
    // the result into null between the check and the return.
    FileName cachedName = this.cachedName;
    if (cachedName == null) {
      if (attributes == null)
        throw new ContentException("File attributes are not resolved for " + getItemKey());

      cachedName = FileName.createFromTruncated(attributes.getName());

      this.cachedName = cachedName;
    }

    return cachedName;
  }

  @Override
  public long clampModificationDate(long staleModified)
  {
    return getModificationDate();
  }

  @Override
  public long getModificationDate()
  {
    // Device dates are in seconds, so multiplying by 1000 gives milliseconds; for example, 90
    // becomes 90000.
    return getAttributes2().getModificationDate() * 1000L;
  }

  /**
   * Integer division drops the sub-second part: 90500 ms is written as 90 seconds and reads back
   * as 90000 ms.
   */
  @Override
  public void setLastModified(long lastModified)
  {
    try
    {
      // Device dates are in seconds.
      fileIO.setLastMofificationDate(itemKey.getItemId(), lastModified / 1000L);
    }
    catch (RoofException e)
    {
      throw toItemException(e);
    }
    // Runs only after a successful write, so the cache catches up with the stored date; on failure
    // the mapped exception is thrown and no refresh is sent.
    requestAttributes();
  }

  @Override
  public long getCreationDate()
  {
    return getAttributes2().getCreationDate() * 1000L;
  }

  @Override
  public String getLocation()
  {
    // Falls back to "..." when the name cannot be built because the attributes are unresolved.
    try
    {
      return getPath().getName();
    }
    catch (ContentException i) {
    }
    return "...";
  }

  @Override
  public Path getSecondaryRef()
    throws ContentException
  {
    // Built recursively: the parent's secondary reference with this item's name appended. The
    // parent must be a BaseItem or the cast fails.
    return new Path(((BaseItem) getParentFolder()).getSecondaryRef(), getPath());
  }

  @Override
  public Path getPrimaryRef()
    throws ContentException
  {
    return getSecondaryRef();
  }

  @Override
  public boolean isReadable() {
    return true;
  }

  @Override
  public boolean isWritable() {
    return true;
  }

  @Override
  public boolean isShared() {
    return true;
  }

  @Override
  public Role2 getAttributes()
    throws ContentException
  {
    // Permissions come from the parent folder, not from this item.
    return getParentFolder().getAttributes();
  }

  /**
   * Maps IO and device exceptions to ContentException with a user message and a numeric code;
   * unknown types get an empty message and code 0.
   */
  public static ContentException toItemException(Exception e) {
    ContentException ie;
    if (((e instanceof ErrorException)) || ((e instanceof InvalidHandleException)) || ((e instanceof InvalidTypeException)))
    {
      ie = new ContentException(e, "", 0);
    } else if ((e instanceof NetworkErrorException)) {
      // Network and offline failures share code 8; access denied is 16 and a missing item is 6.
      ie = new ContentException(e, Messages.getString("DeviceDiscovery.wizard.pageConnectionTest.error.connectingToDevice"), 8);
    } else if ((e instanceof DeviceOfflineException)) {
      ie = new ContentException(e, Messages.getString("RoofDeviceStatusFacade.offlineDevice"), 8);
    } else if ((e instanceof AccessDeniedException)) {
      ie = new ContentException(e, Messages.getString("RoofItem.AccessDeniedException.message"), 16);
    } else if ((e instanceof DoesNotExistException)) {
      ie = new ContentException(e, Messages.getString("RoofItem.DoesNotExistException.message"), 6);
    } else
    {
      ie = new ContentException(e, "", 0);
    }
    return ie;
  }

  public ShareNode getRootFolder2() {
    // The storage value is the container key, so the share root is looked up with the container
    // key in both arguments.
    return (ShareNode)resolver.getOrCreate((RoofItemKey)getStorage(), getContainerKeyValue(), null, fileIO);
  }

  @Override
  public void addChangeListener(FileEventListener listener)
  {
    listeners.addChangeListener(listener);
  }

  @Override
  public void removeChangeListener(FileEventListener listener) {
    listeners.removeChangeListener(listener);
  }

  @Override
  public void addDeleteListener(FileEventListener listener) {
    listeners.addDeleteListener(listener);
  }

  @Override
  public void removeDeleteListener(FileEventListener listener) {
    listeners.removeDeleteListener(listener);
  }

  @Override
  public void fireEvent(Category events, Object value)
  {
    listeners.onFileEvent(this, events, value);
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  /**
   * Returns getCreationDate().
   */
  @Override
  public long clampCreationDate(long staleCreated)
  {
    return getCreationDate();
  }

  @Override
  public String getQualifiedName(boolean inFolder)
    throws ContentException
  {
    // inFolder selects the truncated full name; otherwise the truncated base name is returned.
    return inFolder ? getPath().getTruncatedName() : getPath().getBaseNameTruncated();
  }

  protected ShareAccessProvider toFileItem(FileNode3 node)
    throws ContentException
  {
    // Recurses up the parent chain, one registry lookup per level, until it reaches a node that
    // provides share access.
    return ((node instanceof ShareAccessProvider) ? (ShareAccessProvider)node : toFileItem(node.getParentFolder()));
  }

  @Override
  public ShareType getUsage() throws ContentException {
    ShareAccessThrough shareAccess = toFileItem(this).getShareAccess();
    // No share access record means PUBLIC. DIRECT maps to PRIVATE, GROUP maps to SHARED, and any
    // other value falls through to PUBLIC.
    if (shareAccess == null)
      return ShareType.PUBLIC;
    switch (shareAccess.getThrough()) {
    case DIRECT:
      return ShareType.PRIVATE;
    case GROUP:
      return ShareType.SHARED;
    }
    return ShareType.PUBLIC;
  }

  public RoofItemKey getItemKey()
  {
    return itemKey;
  }

  @Override
  public TypedElement getStorage()
  {
    return getContainerKeyValue();
  }

  public RoofItemKey getContainerKeyValue()
  {
    return containerKey;
  }

  @Override
  public long getSize()
  {
    return getAttributes2().getFileSize();
  }

  public void setAttributes(FileAttributes attributes) {
    // A null value is still stored after a warning is logged with the caller's stack trace.
    if (attributes == null)
      log.warn("@sam attributes is null", new Exception());
    this.attributes = attributes;
    this.cachedName = null;
    // Restarting the age clock makes needsRefresh report false for the next CACHE_TIME_MS.
    this.lastUpdate = Clock.milliTime();
  }

  public IFileIO getFileIO()
  {
    return fileIO;
  }

  /**
   * Asks the device for the parent id and then for that parent's path, so each call makes two
   * remote requests. A path of exactly two entries gives type byte 38, and any other length gives
   * 15. The result copies this item's key with the parent id and type swapped in.
   */
  public RoofItemKey resolveParentKey() throws RoofException {
    String parentId = fileIO.getParent(itemKey.getItemId());
    int type = 15;
    if (fileIO.getPath(parentId).size() == 2) {
      type = 38;
    }
    return RoofItemKey.copyWithItem(itemKey, parentId, (byte)type);
  }

  public void setParentKey(RoofItemKey parentKey) {
    this.parentKey = parentKey;
  }

  public NasDevice getDevice() {
    return resolver.getDevice(itemKey.getDeviceId());
  }

  public NasDevice getDeviceHandle() {
    return getDevice();
  }

  @Override
  public boolean isDeletable()
    throws ContentException
  {
    RemoteNode parentFolder = getParentFolder();
    // A missing parent makes the item non-deletable; otherwise deletion follows the parent's MOVE
    // permission.
    return (parentFolder == null ? false : parentFolder.getAttributes().allows(Permission.MOVE));
  }

  @Override
  public boolean isFavorite() {
    return true;
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  @Override
  public RemoteNode getRepository() {
    return getDeviceHandle();
  }

  @Override
  public TypedElement getLocalStorage() {
    return getItemKey();
  }

  @Override
  public RemoteNode getRootFolder() {
    return getRootFolder2();
  }
}
