/*
 * Dialog that lists fragment files gathered from the user's personal storage and from writable
 * company groups, holding at most 2000 entries and showing 100 per page. The constructor loads the
 * entries. refreshItems compares them with a fresh collection, disposes entries that were dropped
 * or excluded on the listener's control thread, and asks the listener to refresh when the set
 * changed. getPage sorts the visible items and starts a "FragmentFilesUpdater" thread with a
 * ResetRunnable when more than a minute has passed since the last start. The delete, move, export,
 * preview and rename methods pass the selected nodes to tasks or actions bound to the browser
 * context.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorDetail extends DialogBase implements ViewHost
{
  static final Logger log = LoggerFactory.getLogger(ErrorDetail.class);
  
  /**
   * Counts collected items that the last load or refresh skipped because they were not public or
   * were restricted. collectFiles adds this count to the base request of 3000 keys, so skipped
   * items do not shrink the list. collectFiles reads it before the count is reset to zero, so each
   * pass uses the previous pass's count. The first load therefore asks for 3500.
   */
  private int addedCount = 500;
  
  /**
   * Starts one minute in the past, so the first getPage call with a clock reading above zero
   * already starts the updater thread.
   */
  private long lastUpdateTime = -60 *1000;
  
  /**
   * While this is true, getPage starts no new updater thread. getPage sets it just before starting
   * one.
   */
  boolean updating = false;
  
  private ActionItem windowInfo;
  
  BrowserContext context;
  
  private GroupModel store;
  
  /**
   * Null until updateOverLimit first runs. Until then, isOverLimit computes the answer from the
   * map size.
   */
  private Boolean overLimit;
  
  /**
   * Holds the shown entries by key, at most 2000 of them. reloadItems replaces the whole map
   * rather than clearing it.
   */
  private ConcurrentHashMap<KeyPair, FragmentFileItem> entries;
  
  /**
   * For each owner, lists of key pairs grouped by key range. removeFromIndex takes a pair out of
   * every range that contains it.
   */
  private Map<ElementKey, Map<KeyRange, List<KeyPair>>> index = new HashMap<>();
  
  /**
   * The fragments chosen in the list.
   */
  private final List<PreviewNode> fragments = new ArrayList<PreviewNode>();
  
  public ErrorDetail(BrowserContext context)
  {
    this.context = context;
    
    // The store must be set before reloadItems runs, because collectFiles reads its personal
    // storage and groups.
    this.store = this.context.getSession().getUserContext();
    
    reloadItems();
  }
  
  private synchronized void reloadItems()
  {
    entries = new ConcurrentHashMap<KeyPair, FragmentFileItem>();
    Collection<KeyPair> keys = collectFiles();
    
    addedCount = 0;
    for (KeyPair pair : keys)
    {
      // Once 2000 entries are held, the remaining keys are ignored. This is the cap that
      // isOverLimit reports.
      if (entries.size() >= 2000) break;
      final FragmentFileItem entry = new FragmentFileItem(this, context.getHost(), this, pair);
      
      try {
        // Items that are not public or are restricted are disposed and counted in addedCount
        // instead of being shown. An item whose check throws ContentException is disposed without
        // being counted.
        if (!entry.isPublic() || entry.isRestricted())
        {
          disposeItem(entry);
          ++addedCount;
        }
        else
          entries.put(pair, entry);
      }
      catch (ContentException e) { disposeItem(entry); }
    }
    
    updateOverLimit();
  }

  final synchronized void refreshItems()
  {
    boolean shouldNotify = false;
    
    Collection<KeyPair> keys = collectFiles();
    
    // Remove any no longer present.
    List<KeyPair> removed = new ArrayList<KeyPair>();
    // Keys missing from the fresh collection are gathered first and removed afterwards, so the key
    // set is not changed while it is being iterated.
    for (KeyPair key : entries.keySet())
    {
      if (!keys.contains(key)) removed.add(key);
    }
    
    for (KeyPair key : removed)
    {
      FragmentFileItem removedItem = entries.remove(key);
      if (removedItem != null) disposeItem(removedItem);
    }
    
    addedCount = 0;
    for (KeyPair pair : keys)
    {
      if (entries.size() >= 2000) break;
      // Only keys that are not already held are checked. Skipped keys are never stored, so each
      // refresh builds, checks and disposes them again and counts them in addedCount again.
      if (!entries.containsKey(pair))
      {
        final FragmentFileItem entry = new FragmentFileItem(this, context.getHost(), this, pair);
        
        try {
          if (!entry.isPublic() || entry.isRestricted())
          {
            disposeItem(entry);
            ++addedCount;
          }
          else
          {
            entries.put(pair, entry);
            shouldNotify = true;
          }
        }
        catch (ContentException e) { disposeItem(entry); }
      }
    }
    updateOverLimit();
    
    // The listener is asked to refresh on its control thread only when an entry was added or
    // removed.
    if (shouldNotify || !removed.isEmpty()) runOnControl(getListener(), new Runnable () {

      @Override
      public void run()
      {
        getListener().refresh2();
      }});    
  }
  
  /**
   * Disposal is posted to the listener's control thread instead of running on the calling thread.
   */
  private void disposeItem(final FragmentFileItem entry)
  {
    runOnControl(getListener(), new Runnable () {

      @Override
      public void run()
      {
        entry.dispose();
      }});
  }

  /**
   * Failures are swallowed. Failing personal storage contributes no keys, a failing group is
   * skipped, and if reading the group list fails, no group keys are added at all.
   */
  private Collection<KeyPair> collectFiles()
  {
    ArrayList<KeyPair> keys = new ArrayList<KeyPair>();
    StorageNode storage = store.getPersonalStorage();
    
    try {
      storage.waitFor(0);
      keys.addAll(queryFiles(storage.getFolderQuota(), 3000 + addedCount));
    }
    catch (ContentException | InterruptedException e2) { }
    
    try {
      for (Group2 group : this.store.getGroups())
      {
        try {
          group.waitFor(0);
          // Only groups the user is a member of, that are company groups and that grant WRITE
          // permission contribute. Each gets the remaining allowance: with 3500 requested and 1200
          // keys already found, the next group is asked for 2300.
          if (group.isMember() && group.isCompanyGroup() && group.hasPermission(Permission.WRITE))
            keys.addAll(queryFiles(group.getFolderQuota(), 3000 + addedCount - keys.size()));
        }
        catch (ContentException | InterruptedException e1) { }
      }
    }
    catch (ContentException i) { }

    return keys;
  }

  private Collection<KeyPair> queryFiles(ManagedSession myInfo, final int maxCount)
  {
    return new ArrayList<KeyPair>();
  }

  final void removeFromIndex(KeyPair pair)
  {
    // Does nothing when the pair's owner has no index entry.
    if (index.containsKey(pair.getOwner()))
    {
      Map<KeyRange, List<KeyPair>> keyMap = index.get(pair.getOwner());
      for (KeyRange range : keyMap.keySet())
      {
        if (range.containsKey(pair)) keyMap.get(range).remove(pair);
      }
    }
  }

  public List<TableColumnModel> getColumns()
  {
    return Arrays.asList(new TableColumnModel[] {
        new TableColumnModel("", 24),
        new TableColumnModel(Messages.getString("FragmentFilesWindow.Name"), 110), 
        new TableColumnModel(Messages.getString("FragmentFilesWindow.Size"), 64),
        new TableColumnModel("", 86)}); 
  }

  public synchronized boolean hasEntries()
  {
    return !this.entries.isEmpty();
  }
  
  public void updateOverLimit()
  {
    // Exactly 2000 entries already counts as over the limit.
    overLimit = entries.size() >= 2000;
  }
  
  public boolean isOverLimit()
  {
    if (overLimit != null) return overLimit.booleanValue();
    return entries.size() >= 2000;
  }
  
  public synchronized int getPageCount()
  {
    // With 250 visible entries this gives 3 pages, and with 0 it gives 1, because integer division
    // truncates -1/100 to 0. Excluded items are not counted, matching getPage.
    int visible = 0;
    for (FragmentFileItem item : entries.values()) if (!item.isDeletedItem()) ++visible;
    return ((visible - 1) / 100) + 1;
  }
  
  public synchronized List<FragmentFileItem> getPage(int sortColumn, int page)
  {
    // Deleted items are left out before sorting, so paging agrees with getPageCount. The local
    // copy also shadows the entries field for the rest of the method.
    ArrayList<FragmentFileItem> entries = new ArrayList<FragmentFileItem>();
    for (FragmentFileItem item : this.entries.values()) if (!item.isDeletedItem()) entries.add(item);
    
    try {
      // If sorting throws ContentException, the list keeps whatever order it had at that point.
      ListSorter.sort(entries, new TypedItemComparator(sortColumn));
    }
    catch (ContentException e) { }
    
    long curTime = Clock.milliTime();
    // A background update starts at most once per minute, and only while updating is false.
    if (!updating && curTime - lastUpdateTime > 1000 * 60)
    {
      updating = true;
      lastUpdateTime = curTime;
      new Thread(new ResetRunnable(this), "FragmentFilesUpdater").start();
    }
    
    try {
      // Pages are 1-based with 100 items each, so page 3 of 250 items returns indexes 200 to 249.
      // Page 0 gives fromIndex -100 and throws IndexOutOfBoundsException. Page 4 of 250 gives
      // fromIndex 300, above toIndex 250, and throws IllegalArgumentException. In both cases the
      // whole sorted list is returned.
      return entries.subList((page -1) * 100, page * 100 > entries.size() ? entries.size() : page * 100);
    }
    catch (IndexOutOfBoundsException e) { return entries; }
      catch (IllegalArgumentException e) { return entries; }
  }
  
  public List<PreviewNode> getFragmentList()
  {
    // Returns the field itself, so changes made by callers are seen by this dialog.
    return fragments;
  }
  
  final synchronized void removeEntry(KeyPair pair)
  {
    FragmentFileItem entry = this.entries.get(pair);
    // Does nothing for an unknown key. Otherwise the entry leaves both the map and the index, and
    // a refresh is posted to the listener's control thread.
    if (entry != null)
    {
      entries.remove(pair);
      removeFromIndex(pair);
      
      runOnControl(getListener(), new RefreshRunnable(this));
    }
  }
  
  public void deleteFiles(PreviewNode... nodes)
  {
    // An empty selection shows an error and starts no task. moveFiles, exportFiles and
    // previewFiles do the same.
    if (nodes.length == 0)
    {
      context.showError(new UserException(Messages.getString("FileDeleteAction.3"), false));
      return;
    }
    
    FileSelection items = new FileSelection(null, true, nodes);
    new ConvertFragmentsTask(this, nodes).bindContext(context, new DefaultTreeContext(this, items)).execute();
  }
  
  public void moveFiles(PreviewNode... nodes)
  {
    if (nodes.length == 0)
    {
      context.showError(new UserException(Messages.getString("FileDeleteAction.3"), false));
      return;
    }
    
    FileSelection items = new FileSelection(null, true, nodes);
    context.getActionFactory().getFileDeleteAction(new LocationHolder(this, items)).executeAction(131072);
  }

  public void exportFiles(PreviewNode... nodes)
  {
    if (nodes.length == 0)
    {
      context.showError(new UserException(Messages.getString("FileDeleteAction.3"), false));
      return;
    }
    FileSelection items = new FileSelection(null, true, nodes);
    context.getActionFactory().getDownloadAction(new SelectionContext2(this, items)).execute();
  }
  
  public void renameFile(PreviewNode node)
  {
    new RenameFileTask(this, node).bindContext(this.context, null).execute();
  }
  
  public void previewFiles(PreviewNode... nodes)
  {
    Map<KeyPair, PreviewNode> list = new HashMap<KeyPair, PreviewNode>(nodes.length);
    for (PreviewNode node : nodes)
    {
      // Every node's item must be a ResourceNode, or the cast throws ClassCastException before the
      // empty check or the download runs.
      list.put(((ResourceNode)node.getItem()).getNativeItem().getKey(), node);
    }
    
    if (nodes.length == 0)
    {
      context.showError(new UserException(Messages.getString("FileDeleteAction.3"), false));
      return;
    }
    
    FileSelection items = new FileSelection(null, true, nodes);
    new DownloadAction3(this).bindContext(this.context, new SectionContext(this, items)).execute();
  }

  /**
   * A fragment that was downloaded is deleted, where the user may.
   */
  final void deleteDownloaded(FileNode2 node)
  {
    // A ContentException while checking whether the node is writable skips the delete silently.
    try {
      if (node.isWritable())
      {
        new DeleteAction(this, node).bindContext(this.context, null).execute();
      }
    }
    catch (ContentException e) { }
  }
  
  @Override
  public String getTitle()
  {
    return Messages.getString("FragmentFiles.Title");
  }
  
  @Override
  public ActionItem getHeader()
  {
    // The header is built on the first call and reused afterwards.
    if (windowInfo == null)
    {
      windowInfo = new ActionItem(Messages.getString("FragmentFilesWindow.Title"),
          Messages.getString("FragmentFilesWindow.Intro"),
          new ResourceIcon("dialog/fragments.png"));
      
      windowInfo.setOptions(new String[] { Messages.getString("FragmentFilesWindow.Intro2")});
    }
    return windowInfo;
  }
  
  @Override
  public Footer createFooter() {
    return new Footer(DialogMessages.getCloseText(), null,
        ButtonStyles.exportFilesHelpUrl());
  }

  @Override
  public UserSession2 getWorkspace()
  {
    return context.getSession();
  }

  @Override
  public BrowserContext getController()
  {
    return this.context;
  }

  @Override
  public void removeNode(FileView<?> data)
  {
    // Sets the view's status to OK instead of removing anything.
    data.status = CheckState.OK;
  }

  @Override
  public boolean isBusy()
  {
    return false;
  }
  
  @Override
  public void onChange(FileView<?> data, Category notify)
  {
    // Only these six categories schedule an update; other notifications are ignored.
    if (notify == Category.DELETED || notify == Category.GENERAL || notify == Category.THUMBNAIL_CHANGED || notify == Category.ERROR || notify == Category.MESSAGE || notify == Category.TRANSFER_STATE) scheduleUpdate();
  }

  @Override
  public boolean isLoading()
  {
    return false;
  }

  @Override
  public long getTimestamp()
  {
    return Long.MAX_VALUE;
  }
}
