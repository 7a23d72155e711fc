/*
 * Read-only view of a posted folder (PostFolder) whose child pointers are shown as unblocked item
 * links. Editing, sharing and batch methods throw or do nothing, and the remaining queries report
 * a private, non-special, unwritable folder. The view listens to its own links: when one reports
 * an ElementDeletedException, the matching record is deleted once, which seenItems tracks.
 * Deleting from the root view first deletes the children of each linked view, then the links
 * themselves.
 */
package app.ui;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public class RootFolderView extends EntryNode implements Listener2{

	/**
	 * Entry keys of links already deleted through onEvent; created on the first matching deletion.
	 */
	private HashSet<ElementKey> seenItems;

	public RootFolderView(Session2 account, KeyPair key) {
		super(account, key);
	}
	
	public PostFolder getRootFolder(){
		return (PostFolder) super.getFolder();
	}
	
	public boolean isRootFolder(){
		return getRootFolder().isRoot();
	}
	
	public RootFolderView createChildView(String s){
		throw new UnknownRoleException();
	}
	
	@Override
	public boolean supportsPreview() {
		return false;
	}

	@Override
	public ElementKey getElementId(){
		return getRawKey();
	}

	@Override
	public boolean isParentInBin(){
		return false;
	}
	
	@Override
    public boolean isSharedWithMe(){
		return false;
	}
	
	@Override
	public long getSize() throws ContentException{
		NodePointer[] links =  getRootFolder().getChildren();
		// The size is at least the child pointer count; for example, 3 pointers and a super size
		// of 2 give 3.
		return links != null ? Math.max(links.length, super.getSize()) : super.getSize();
	}
	
	public boolean isEmpty() throws ContentException{
		PostFolder folder = getRootFolder();
		// Only a root counts its children; any other posted folder is reported empty.
		if(folder.isRoot()){
			try{
				return folder.countChildren(true) == 0;
			}
			catch(ElementException e){
				throw ErrorClassifier.toErrorWithFlags(e);
			}
			catch(InterruptedException e){
				// The interrupt flag is restored before wrapping, so callers up the stack can
				// still see the interrupt.
				Thread.currentThread().interrupt();
				throw new ContentException(e);
			}
		}
		return true;
	}

	@Override
	public boolean allowsSubfolders(){
		return false;
	}

	@Override
	public List<AbstractLink> addLinks(List<AbstractLink> list){
		NodePointer[] links =  getRootFolder().getChildren();
		if(links != null){
			// Each pointer becomes an index record under this folder's owner and parent reference,
			// and the view registers itself on each link so it receives that link's events.
			ElementKey parentId = getRootFolder().getParentRef();
			for(NodePointer link : links){
				RecordEntry raw = link.createIndexEntry(getOwner(), parentId);
				ItemLink2 shortcut = new UnblockedItemLink(this, raw);
				shortcut.addListener(this);
				list.add(shortcut);
			}			
		}
		return list;
	}

	@Override
	public void onEvent(Source source, Category category, Object object){
		if(object instanceof ElementDeletedException) {
			try{
				RecordEntry link = getRootFolder().findLinkByRef(((ElementDeletedException)object).getDeletedKey());
				if(link != null){
					if(seenItems == null)
						seenItems = new HashSet<ElementKey>();
					// A record is marked seen only once its link has been deleted, so each deleted link is
					// removed at most once however many events arrive.
					if(!seenItems.contains(link.getEntryKey())){ //already handled this removal?
						// Deletes just this one record directly, with no element keys, timestamped
						// with the current clock.
						super.deleteNodes(new ElementKey[0], new RecordEntry[]{link}, DeleteMode.DIRECT, Clock2.now());
						seenItems.add(link.getEntryKey());
					}
				}
			}
			catch(ContentException e){
			}
			catch(ServiceException e){
			}
		}
	}

	@Override
	public Transaction deleteItemsMode(ReportingMonitor errors, DeleteMode state,
			long timestamp, boolean seal, List<AbstractLink> links) {
		// Only DIRECT deletion is supported; this is checked only when assertions are enabled.
		assert state == DeleteMode.DIRECT: state;
		// For the root view, every link must resolve to a RootFolderView; its children are listed
		// and deleted first, then the links themselves through the superclass.
		if(isRootFolder())
			for(AbstractLink shortcut : links){
				RootFolderView view = (RootFolderView) shortcut.resolve();
				view.getItemAt(0);
				List<AbstractLink> children = view.getChildrenWithin(true, true, 0);
				view.deleteItemsMode(errors, state, timestamp, seal, children);
			}
		return super.deleteItemsMode(errors, state, timestamp, seal, links);
	}

	@Override
	public Transaction endBatch(boolean seal) {
		throw new LinkedRuntimeException();
	}

	@Override
	public void updateAccess(Set<KeyPair> grantSet, Set<KeyPair> keySet) {
	}

	@Override
	public FolderType getContext() {
		try{
			// Root and non-root posted folders get different folder types; a ContentException
			// gives null.
			return isRootFolder() ? FolderType.POSTED_GROUP_ROOT : FolderType.POSTED_GROUP_ITEMS;
		}
		catch(ContentException e){
			return null;
		}
	}
	
	@Override
	public String getPermissionError(Permission scope){
		return "You cannot insert items here";
	}

	@Override
	public ShareType getVisibility(){
		return ShareType.PRIVATE;
	}
	
	@Override
	public ActivationOperation createRemoveTask(ElementKey reference) {
		throw new UnknownRoleException();
	}
	
	@Override
	public synchronized void beginBatch(){
		throw new UnknownRoleException();
	}

	@Override
	public AccessRestrictOperation createSharedLink(){
		throw new UnknownRoleException();
	}

	@Override
	public void addToBatch(ShareBase link) {
		throw new UnknownRoleException();
	}
	
	@Override
	public Transaction createUnpublishTask() {
		throw new UnknownRoleException();
	}
	
	@Override
	public void makeNonPublic(){}
	
	@Override
	public Transaction createPublishTask() {
		throw new UnknownRoleException();
	}

	@Override
	public AbstractFileItem2 loadChild(FileName name, BaseEntry source, int index, Cancellable policy, boolean move, CancellableMonitor monitor) {
		throw new UnknownRoleException();
	}

	@Override
	public ElementKey importFile(File source, String name, CancellableMonitor monitor, boolean move) {
		throw new UnknownRoleException();
	}

	@Override
	protected Transaction copyItems(DataSource source, ProgressItem errors, FileName[] access, AbstractLink... nodes) {
		throw new UnknownRoleException();
	}

	@Override
	protected Transaction moveFromFolder(FolderItem2 sourceFolder, DataSource source, @Nullable FileName[] access, AbstractLink... nodes) {
		throw new UnknownRoleException();
	}

	@Override
	public boolean isSpecialFolder() {
		return false;
	}

	@Override
	public boolean isKeyUnlockedWritable() {
		return false;
	}

	@Override
	public Transaction moveItems(DataSource source, DropType operation, CancellableMonitor calc, FileName[] access, AbstractLink[] nodes) {
		throw new UnknownRoleException();
	}

	@Override
	public SharedFolder getFolder() {
		// getFolder, getHandle, getFile and getRawItem all return the posted folder, so inherited
		// methods that read the folder get the PostFolder.
		return getRootFolder();
	}

	@Override
    public EntryNode getChildNamed(String key) {
		// Delegates to createChildView, so any lookup by name throws UnknownRoleException.
		return createChildView(key);
    }

	@Override
    public TreeNode getHandle() {
		return getRootFolder();
    }

	@Override
    public FileItem getFile(){
		return getRootFolder();
	}
	
	@Override
    public Element2 getRawItem(){
		return getRootFolder();
	}
}
