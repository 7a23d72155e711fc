package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Combines the remote file system and the mounted item trees under one root.
 */

public class VirtualFileSystem {
    /**
     * Package-visible so the friendship listener and its task can log through it.
     */
    static final Logger log = LoggerFactory.getLogger(VirtualFileSystem.class);
    private CachingFileSystem remoteFileSystem;
    private RemoteFileSystem itemTree;
    private final RootFolder2 rootContent;
    static final Path rootPath = new Path();
    /**
     * Guards the category nodes, the friend and group counts, and cachedUsers.
     */
    private final Object lock = new Object();
    private CategoryFolder myFilesNode;
    private CategoryFolder myFriendsNode;
    private CategoryFolder myGroupsNode;
    private int friendCount;
    private int groupCount;
    private final DirectoryChangeListener listener;

    /**
     * Used to cache the list of users, when computing used and total space (until the next refresh).
     * This value must bet set to null by {@link #refreshFriendsAndGroups()}, {@link #login(FileName, UserSession2)}, and
     * {@link #notifyLogout()}.
     */
    @Nullable
    private Set<ManagedSession> cachedUsers;

    /**
     * Creates default instance.
     */
    public VirtualFileSystem() {
        // Both public constructors pass the same cache value of 3000.
        this(3000, null);
    }

    /**
     * Creates instance with listener.
     * @param listener a DirectoryChangeListener
     */
    public VirtualFileSystem(DirectoryChangeListener listener) {
        this(3000, listener);
    }

    /**
     * Routing uses only the first path segment. The root goes to the root's store, a first segment
     * naming a mount goes to that mount's store, and anything else goes to the remote file system.
     */
    private FileStore2 getFileSystemFor(Path path) {
        if (path.isRoot()) {
            return rootContent.getFileSystem();
        }
        Content mounted = rootContent.getMountedItemNode(path.getFirst());
        if (mounted == null) {
            return remoteFileSystem;
        }
        return mounted.getFileSystem();
    }

    VirtualFileSystem(long cacheNs, DirectoryChangeListener listener) {
        remoteFileSystem = new CachingFileSystem(SettingsHolder.getInstance().getSettings(), cacheNs);
        // The root must exist before the item tree store, which is built on it.
        rootContent = new RootFolder2();
        itemTree = new RemoteFileSystem(rootContent);
        this.listener = listener;
    }

    /**
     * Refreshes and updates both friend and group list. This method's primary purpose it to notify the listener if a friend or group
     * has been added or removed.
     *
     */
    final void refreshFriendsAndGroups() {
        // Changes are collected under the lock and reported after it is released, so listener
        // callbacks never run while holding it.
        ChangeType friendChange = null;
        Path friendPath = null;
        ChangeType groupChange = null;
        Path groupPath = null;
        synchronized (lock) {
            // Before login, or after logout, the category nodes are null and there is nothing to
            // refresh.
            if (myFilesNode == null) {
                return;
            }
            try {
                try {
                    FileName folder = FolderKind.MY_FRIENDS.getFolder();
                    int count = myFriendsNode.countChildren();
                    // The folder is mounted only when the count goes from 0 to positive and
                    // unmounted when it goes back to 0. A count going from 2 to 3 sets the path
                    // but no change type, so notifyChange reports nothing for it.
                    if (count > 0 && friendCount == 0) {
                        rootContent.mount(folder, myFriendsNode, true);
                        friendChange = ChangeType.ADDED;
                    } else if (count == 0 && friendCount > 0) {
                        rootContent.unmount(folder);
                        friendChange = ChangeType.REMOVED;
                    }
                    if (friendCount != count) {
                        friendPath = new Path(rootPath, folder);
                        friendCount = count;
                    }
                } catch (ContentException ex) {
                    // A failure here still lets the groups be checked.
                    log.warn("Could not get list of contacts.", ex);
                }
                try {
                    FileName folder = FolderKind.MY_GROUPS.getFolder();
                    int count = myGroupsNode.countChildren();
                    if (count > 0 && groupCount == 0) {
                        rootContent.mount(folder, myGroupsNode, true);
                        groupChange = ChangeType.ADDED;
                    } else if (count == 0 && groupCount > 0) {
                        rootContent.unmount(folder);
                        groupChange = ChangeType.REMOVED;
                    }
                    if (groupCount != count) {
                        groupPath = new Path(rootPath, folder);
                        groupCount = count;
                        // Only a change in the group count clears the user cache, because space
                        // users come from the groups.
                        cachedUsers = null;
                    }
                } catch (ContentException ex) {
                    log.warn("Could not get list of groups.", ex);
                }
            } catch (NotLoggedInException ex) {
                // ignored, changes found so far are still reported
            }
        }
        if (listener != null) {
            if (friendChange != null || groupChange != null) {
                // The root is reported as modified before the per-folder events.
                listener.notifyDirectoryUpdated(rootPath, ChangeType.MODIFIED);
            }
            notifyChange(listener, friendChange, friendPath);
            notifyChange(listener, groupChange, groupPath);
        }
    }

    private void notifyChange(DirectoryChangeListener listener, ChangeType change, Path path) {
        // An event needs both a change type and a path. REMOVED unlocks the folder's local path;
        // any other change locks it.
        if (change != null && path != null) {
            listener.notifyDirectoryUpdated(path, change);
            String localPath = FacadeApplication.getService(NetworkService.class).getStateA().convertToOSExecutablePath(path);
            if(change == ChangeType.REMOVED){
                FacadeApplication.getService(BackupConfig.class).unlockFile(new File(localPath));
            }else{
                FacadeApplication.getService(BackupConfig.class).lockFile(new File(localPath));
            }
        }
    }

    /**
     * Fills the cache of users whose space is counted, unless it is already filled.
     */
    private void refreshSpaceUsers() {
        // The cache and group list are read under the lock, the user set is built outside it, and
        // the result is stored under the lock. Concurrent callers may each build a set, and the
        // last one stored wins.
        try {
            Collection<FileRequest> groups = Collections.emptyList();
            Set<ManagedSession> users;
            synchronized (lock) {
                users = cachedUsers;
                if (myGroupsNode != null) {
                    groups = myGroupsNode.getChildren();
                }
            }
            if (users == null) {
                Set<ManagedSession> spaceUsers = new HashSet<ManagedSession>();
                // The current user's own storage is always counted.
                spaceUsers.add(Session2.getCurrent().getUser().getManagedSession());
                Set<DefaultName> companyNames = new HashSet<DefaultName>();
                for (FileRequest entry : groups) {
                    if (entry instanceof ItemEntry) {
                        AbstractFileItem2 item = ((ItemEntry) entry).getItem();
                        if (item instanceof Group2) {
                            Group2 group = (Group2) item;
                            if (group.isBusinessGroup()) {
                                ManagedSession ownerInfo = group.getFolderQuota();
                                DefaultName companyName = ((GroupQuota) ownerInfo.getState()).getCompanyInfo();
                                // Only the first business group of each company adds its owner.
                                // Three business groups from two companies add two owners.
                                if (!companyNames.contains(companyName)) {
                                    spaceUsers.add(group.getFolderQuota());
                                    companyNames.add(companyName);
                                }
                            }
                        }
                    }
                }
                synchronized (lock) {
                    cachedUsers = spaceUsers;
                }
            }
        } catch (ContentException ex) {
            // ignored
        } catch (IOException ex) {
            // ignored
        } catch (NotLoggedInException ex) {
            // ignored
        }
    }

    /**
     * Sums the space of the cached users and of the mounted item trees.
     * 
     * @param type total or free space
     * @return the summed space
     */
    private long computeSpace(SpaceType type) {
        long spaceCount = 0;
        refreshSpaceUsers();
        synchronized (lock) {
            if (cachedUsers == null || cachedUsers.size() == 0) {
                // Used when no users could be collected, for both total and free space: 16 × 1024⁴
                // − 1 = 17,592,186,044,415 bytes.
                return 16L * 1024 * 1024 * 1024 * 1024 - 1; // 16TB - 1Byte
            }
            spaceCount = sumSpace(type, cachedUsers);
        }
        // Only mounts listed as children are counted, and only those whose content is a
        // RootFolder.
        for (FileRequest entry : rootContent.getChildren()) {
            if (entry instanceof ContentFactory) {
                Content content = ((ContentFactory<?>) entry).getContent();
                if (content instanceof RootFolder) {
                    Collection<? extends Node3> folders = ((RootFolder) content).getRootNode().getFolders();

                    spaceCount += sumSpace(type, folders);

                    // The cap is applied after each item tree is added, so with at least one tree
                    // the result never exceeds 20 × 1024⁴ = 21,990,232,555,520 bytes. Without
                    // trees the user sum is not capped.
                    spaceCount = Math.min(spaceCount, 20L * 1024 * 1024 * 1024 * 1024);
                }
            }
        }
        return spaceCount;
    }

    private long sumSpace(SpaceType type, Collection<? extends StorageProvider2> spaceConsumers) {
        long spaceCount = 0;
        for (StorageProvider2 spaceConsumer : spaceConsumers) {
            if (type == SpaceType.TOTAL) {
                // Negative values are clamped to 0 so they cannot reduce the sum.
                spaceCount += Math.max(spaceConsumer.getSelectableNode().getTotalSpace(), 0L);
            } else {
                spaceCount += Math.max(spaceConsumer.getSelectableNode().getFreeSpace(), 0L);
            }
        }
        return spaceCount;
    }

    /**
     * Gets total available space.
     * @return a long
     */
    public long getTotalSpace() {
        return computeSpace(SpaceType.TOTAL);
    }

    /**
     * Gets free space.
     * @return a long
     */
    public long getFreeSpace() {
        return computeSpace(SpaceType.FREE);
    }

    /**
     * Registers filter to restrict set of items.
     * @param filter the ItemFilter4 to add
     */
    public void addItemFilter(ItemFilter4 filter) {
        remoteFileSystem.addFilter(filter);
    }

    /**
     * Adds name pattern to hide file or folder.
     * @param pattern the NamePattern to add
     */
    public void addNamePattern(NamePattern pattern) {
        remoteFileSystem.addTempPattern(pattern);
    }

    /**
     * Removes name pattern for file or folder.
     * @param pattern a NamePattern instance
     */
    public void removeNamePattern(NamePattern pattern) {
        remoteFileSystem.removeTempPattern(pattern);
    }

    /**
     * Adds name pattern to hide top-level files and folders.
     * @param pattern the NamePattern to add
     */
    public void addTopLevelFilter(NamePattern pattern) {
        remoteFileSystem.addIgnoredPattern(pattern);
    }

    /**
     * Provides meta-data interface if file or folder exists.
     * @param path an absolute path
     * @return  a FileRequest instance or null
     */
    public FileRequest getInfo(Path path) {
        // The root and top-level mounts are answered directly. Other paths are resolved in their
        // store, and an item error yields null.
        if (path.isRoot()) {
            return rootContent;
        }
        if (path.length() == 1) {
            FileRequest mounted = rootContent.getMountedItem(path.getFirst());
            if (mounted != null) {
                return mounted;
            }
        }
        try {
            Path file = NodeUtils.normalizeNode(path);
            return getFileSystemFor(path).resolve(file);
        } catch (ContentException e) {
            return null;
        }
    }

    /**
     * Only the root and top-level mounts are checked. For deeper paths getItemNodeAt returns null,
     * the check passes, and any decision is left to the store.
     */
    private void checkAccess(Path path, AccessCheck check) throws IOException {
        Content retriever = getItemNodeAt(path);
        if (retriever != null) {
            if (!check.allows(retriever)) {
                throw new TransferIOException();
            }
        }
    }

    private Content getItemNodeAt(Path targetFolder) {
        if (targetFolder.isRoot()) {
            return rootContent;
        }
        if (targetFolder.length() == 1) {
            return rootContent.getMountedItemNode(targetFolder.getFirst());
        }
        return null;
    }

    /**
     * Creates file entry.
     * @param path an absolute path
     * @throws FileNotFoundException 
     */
    public void createFile(Path path) throws IOException, InvalidFileNameException {
        try {
            // The parent is checked first, then the name. An unnormalized name is rejected before
            // the store is called.
            checkAccess(path.parent(), AccessCheck.ADD_FILE);
            checkNormalized(path.getLastSegment());
            getFileSystemFor(path).createFile(NodeUtils.normalizeNode(path));
        } catch (ContentException ex) {
            // No write access becomes TransferIOException. A temporary error becomes
            // FileNotFoundException without a cause. Anything else becomes an IOException that
            // keeps the cause.
            if (ex.isNoWriteAccess()) {
                throw (IOException) new TransferIOException().initCause(ex);
            } else if (ex.isTemporary()) {
                throw new FileNotFoundException();
            } else {
                throw (IOException) new IOException().initCause(ex);
            }
        }
    }

    /**
     * Adds folder.
     * @param path an absolute path
     */
    public void createFolder(Path path) throws IOException, InvalidFileNameException {
        try {
            checkAccess(path.parent(), AccessCheck.ADD_FOLDER);
            checkNormalized(path.getLastSegment());
            getFileSystemFor(path).createDirectory(NodeUtils.normalizeNode(path));
        } catch (ContentException ex) {
            if (ex.isNoWriteAccess()) {
                throw (IOException) new TransferIOException().initCause(ex);
            } else if (ex.isTemporary()) {
                throw new FileNotFoundException();
            } else {
                throw (IOException) new IOException().initCause(ex);
            }
        }
    }

    /**
     * Restarts the remote file system.
     */
    public void restart() {
        remoteFileSystem.restart();
    }

    /**
     * Cleans up the remote file system.
     */
    public void cleanUp() {
        remoteFileSystem.cleanUp();
    }

    /**
     * Changes item location in storage.
     * @param source a absolute path
     * @param target a absolute path
     */
    public void move(Path source, Path target, boolean replace, CancellableMonitor context) throws IOException, InvalidFileNameException {
        try {
            // The name is checked only when the move also renames.
            checkAccess(source.parent(), AccessCheck.DELETE);
            if (!target.getLastSegment().equals(source.getLastSegment())) {
                // rename operation
                checkNormalized(target.getLastSegment());
            }
            FileRequest info = getInfo(source);
            if (info instanceof FileItemEntry) {
                checkAccess(target.parent(), AccessCheck.ADD_FILE);
            } else if (info instanceof FolderRequest) {
                checkAccess(target.parent(), AccessCheck.ADD_FOLDER);
            } else {
                log.error("info for {} is null.", source);
            }
            FileStore2 targetFs = getFileSystemFor(target);
            FileStore2 srcFs = getFileSystemFor(source);
            // Stores are compared by identity. Moving between a mount and the remote file system,
            // or between two mounts, is refused.
            if (srcFs != targetFs) {
                throw new TransferIOException();
            }
            targetFs.copy(NodeUtils.normalizeNode(source), NodeUtils.normalizeNode(target), replace, context);
        } catch (ContentException ex) {
            if (ex.isNoWriteAccess()) {
                throw (IOException) new TransferIOException().initCause(ex);
            } else if (ex.isTemporary()) {
                throw new FileNotFoundException();
            } else {
                throw (IOException) new IOException().initCause(ex);
            }
        }
    }

    /**
     * Deletes item and/or file.
     * @param path an absolute path
     */
    public void delete(Path path) throws IOException {
        try {
            checkAccess(path.parent(), AccessCheck.DELETE);
            getFileSystemFor(path).delete(NodeUtils.normalizeNode(path));
        } catch (ContentException ex) {
            if (ex.isNoWriteAccess()) {
                throw (IOException) new TransferIOException().initCause(ex);
            }
            if (ex.isTemporary()) {
                throw new FileNotFoundException();
            }
            throw (IOException) new IOException().initCause(ex);
        }
    }

    /**
     * Provides item content.
     * @param path an absolute path
     * @return the content at the path
     */
    public Content getItem(Path path) throws IOException {
        if (path.isRoot()) {
            return rootContent;
        }
        if (path.length() == 1) {
            Content mounted = rootContent.getMountedItemNode(path.getFirst());
            if (mounted != null) {
                return mounted;
            }
        }
        try {
            Path node = NodeUtils.normalizeNode(path);
            return getFileSystemFor(path).openChild(node);
        } catch (ContentException e) {
            // The path is used as the message and the item error is kept as the cause.
            throw (FileNotFoundException) new FileNotFoundException(path.toString()).initCause(e);
        }
    }

    /**
     * Lists the items of the remote file system.
     * @return a map from path to content
     */
    public Map<Path, Content> getAllItems() {
        return remoteFileSystem.contentsSnapshot();
    }

    /**
     * Registers content at its file system.
     * @param content a Content
     */
    public void register(Content content) {
        content.getFileSystem().register(content);
    }

    /**
     * Writes content to file.
     * @param path an absolute path
     * @param content the content to write
     * @throws IOException 
     */
    public void writeFile(Path path, AccessRights2 content) throws IOException {
        // Writing needs DELETE on the parent, the same as move and delete.
        checkAccess(path.parent(), AccessCheck.DELETE);
        FileStore2 treeRoot = getFileSystemFor(path);
        try {
            treeRoot.write(NodeUtils.normalizeNode(path), content);
        } catch (ContentException ex) {
            // Here both no write access and a temporary error become FileNotFoundException, unlike
            // in create, move and delete.
            if (ex.isNoWriteAccess() || ex.isTemporary()) {
                throw new FileNotFoundException();
            }
            throw (IOException) new IOException().initCause(ex);
        }
    }

    /**
     * Flushes file content.
     * @param content a ContentHandle
     * @throws IOException 
     */
    public void flushContent(ContentHandle content) throws IOException {
        content.getFileSystem().flushContent(content);
    }

    /**
     * Hands content obtained from {@link #getItem(Path)} back to its file system.
     * @param content a Content
     */
    public void close(Content content) {
        content.getFileSystem().release(content);
    }

    /**
     * Releases file content.
     * @param content a ContentHandle
     */
    public void release(ContentHandle content) {
        content.getFileSystem().release(content);
    }

    private void checkNormalized(FileName node) throws InvalidFileNameException {
        if (!node.isNormalized()) {
            throw new InvalidFileNameException();
        }
    }

    public void mountItemTree(FileName fileName, ListSource listSource) {
        // Item trees are mounted as listed children, so their space is included in computeSpace.
        rootContent.mount(fileName, new RootFolder(itemTree, listSource, fileName), true);
    }

    public void notifyLogout() {
        synchronized (lock) {
            log.debug("Unmounting FSI mounts.");
            // The friend and group counts are not reset here; login resets them.
            rootContent.clearMounts();
            remoteFileSystem.notifyLogout();
            myFilesNode = null;
            myFriendsNode = null;
            myGroupsNode = null;
            cachedUsers = null;
        }
    }

    public void login(FileName fileName, UserSession2 session) {
        synchronized (lock) {
            // The session is attached before the category folders are built on the remote file
            // system. Friends and groups start unmounted with count 0, so the refresh below mounts
            // those that are not empty.
            cachedUsers = null;
            remoteFileSystem.onLogin(session);
            myFilesNode = new CategoryFolder(remoteFileSystem, FolderKind.MY_FILES);
            rootContent.mount(fileName, myFilesNode, true);
            myFriendsNode = new CategoryFolder(remoteFileSystem, FolderKind.MY_FRIENDS);
            friendCount = 0;
            myGroupsNode = new CategoryFolder(remoteFileSystem, FolderKind.MY_GROUPS);
            groupCount = 0;
            GroupModel manager = session.getUserContext();
            // A new listener is added to the session's events on every login.
            manager.getRelations().addListener(new FriendshipListener(this, session));
        }
        // Called after the lock is released, so the listener events it fires happen outside the
        // lock.
        refreshFriendsAndGroups();
    }
}
