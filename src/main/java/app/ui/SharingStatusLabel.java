/*
 * Shows the sharing status of the base folder of the current browser selection as a prefix, a
 * message text, an icon and a URL tooltip. The label registers with the SelectionManager when
 * built; onSelectionChanged defers a refresh by 50 ms through RefreshTask2, which calls setNode
 * with the new base folder, while onGroupChanged calls setNode directly. setNode stores the
 * folder, reads its ShareType into visibility, decides the visible flag and calls scheduleUpdate;
 * the text, icon and access getters then read those fields. When a folder cannot be read yet, the
 * label subscribes to it and calls scheduleUpdate on its next GENERAL event.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A common widget that displays the visibility status of a file or folder as 
 * a widget and/or text string
 *
 */
public class SharingStatusLabel extends ContextHolder<RefreshListener2> implements ListEventListener, Listener2 {   
    private static final Logger log = LoggerFactory.getLogger(SharingStatusLabel.class);    
    /**
     * Orders the names listed in the shared-with texts.
     */
    private static final Comparator<String> NAME_ORDER = new CaseInsensitiveComparator();    
    
    /**
     * Replaced only through setNode.
     */
    private volatile FolderItem2 node;  
    /// The current visibility state of the remote node. 
    private volatile ShareType visibility;

    /// True if the status should be visible at the moment (e.g. user has the required rights, etc.)
    private volatile boolean visible; 
    
    public SharingStatusLabel(BrowserContext context) {
        super(context);
        SelectionManager m = context.getBrowserState().getSelectionManager(); 
        m.addListener(this);
        // Starts from the selection that is already current, since SelectionManager notifies
        // listeners only of later changes.
        setNode(m.getSelection2().getBaseObject());
    }
    
    public boolean isVisible() {
        return visible; 
    }
          
    public String getPrefix() {
        // Empty when not visible; otherwise the status name followed by a colon and a space.
        return visible ? visibilityName(visibility) + ": " : "";
    }
    
    /**
     * Several types share one name: the plain PRIVATE type and every PRIVATE_WITH variant read as
     * private, and every SHARED variant reads as shared. The three rights types each get their own
     * string.
     */
    private String visibilityName(ShareType visibility) {
        switch (visibility) {
        case PRIVATE:
            return Messages.getString("EVisibility.0");
        case SHARED:
        case SHARED_BY_PASSWORD:
        case SHARED_WITH_PUBLIC_SUBS:            
        case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
            return Messages.getString("EVisibility.1");           
        case PUBLIC:
            return Messages.getString("EVisibility.2");
        case PRIVATE_WITH_SHARED_SUBS:
        case PRIVATE_WITH_PUBLIC_SUBS:
        case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
            return Messages.getString("EVisibility.0");
        case EXPLICIT_RIGHT:
            return Messages.getString("SharingStatusFacade.ExplicitRights");
        case INHERITED_RIGHT:
            return Messages.getString("SharingStatusFacade.Inherited");
        case TRAVERSAL_RIGHT:
            return Messages.getString("SharingStatusFacade.NoRights");
        default:
            // Any ShareType not listed above ends here with an exception.
            throw new LinkedRuntimeException();                            
        }        
    }
    
    
    /**
     * Empty when not visible, for unlisted types, or when reading the node throws
     * ContentException; otherwise the message is chosen by visibility and filled with the quoted
     * node name or container name.
     */
    public String getText() {
        if (visible) {
            try {
                String name = "'" + node.getShortName() + "'";
                // Both names are read before the switch, so a failure reading the container name
                // empties the text even for cases that use only the node name.
                String groupName = "'" + node.getContainer().getNameString() + "'";
                switch (visibility) {
                case SHARED:
                case SHARED_WITH_PUBLIC_SUBS:            
                    // Passes true for ignoreOwner, which only reaches joinQuoted; owner entries
                    // are skipped in formatSharedNames either way.
                    return Messages.getString("SharingStatusFacade.2", name, formatSharedNames(node, 100, true));
                case SHARED_BY_PASSWORD:
                case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    // A folder in a group shared with the user gets the group message; otherwise
                    // the names are listed if any remain after filtering.
                    if (isOwnedByGroup()) {
                        return Messages.markExternalLinks(Messages.getString("SharingStatusFacade.6", groupName,
                                Messages.createLink(LinkTarget.EXTERNAL, "shared_by_password_belong_to_group")));
                    } else {
                        String names = formatSharedNames(node, 100, false);
                        // An empty list, for instance when every share is the owner or a null
                        // entry, selects the message without names.
                        if (names.length() > 0) { 
                            return Messages.markExternalLinks(Messages.getString("SharingStatusFacade.4", name, names,
                                    Messages.createLink(LinkTarget.EXTERNAL, "shared_by_password_with_names")));
                        }
                        return Messages.markExternalLinks(Messages.getString("SharingStatusFacade.5", name, 
                                Messages.createLink(LinkTarget.EXTERNAL, "shared_by_password_no_names")));
                    }
                case PUBLIC:
                    // Public folders use the group message when the folder is a group or sits
                    // directly in one.
                    if (isInGroup()) {
                        return Messages.markExternalLinks(Messages.getString("SharingStatusFacade.6", groupName,
                                Messages.createLink(LinkTarget.EXTERNAL, "public_belong_to_group")));
                    } else {
                        return Messages.markExternalLinks(Messages.getString("SharingStatusFacade.3", name,
                                Messages.createLink(LinkTarget.EXTERNAL, "public_not_belong_to_group")));
                    }
                case EXPLICIT_RIGHT: 
                    String names = formatSharedNames(node, 100, false);
                    return Messages.getString("SharingStatusFacade.HasExplicitRights", name, names);
                case INHERITED_RIGHT:
                    return Messages.getString("SharingStatusFacade.HasInheritedRights", name);
                case TRAVERSAL_RIGHT:
                    return Messages.getString("SharingStatusFacade.NoAccess", name);                
                default:
                    return "";
                }                
            } catch (ContentException ex) {
                return "";
            }
        }
       return "";
    }
        
    private boolean isInGroup() {
        // Checks only the folder itself and its direct container.
        return node instanceof Group2 || node.getContainer() instanceof Group2;
    }
    
    /**
     * True only when the direct container is a group that is shared with the current user.
     */
    private boolean isOwnedByGroup() {
        Container container = node.getContainer();
        if (container instanceof Group2) {
            return ((Group2)container).isSharedWithMe();
        }
        return false;
    }
    
    public String getToolTipText() {
        try {
            String url = node.getEscapedUrl(true, true);
            // An empty URL is reported as no tooltip.
            return "".equals(url) ? null : url;
        } catch (ContentException e) {
            return null;
        }
    }
    
    public String getPlainText() {
        try {
            // Reads the volatile field once, so the null check and the call use the same folder.
            FolderItem2 current = node;
            return current == null ? "" : current.getEscapedUrl(true, false);
        } catch (ContentException e) {
            return "";
        }
    }

    /**
     * Only PUBLIC and the two password-shared types count; plain SHARED does not, and a status
     * that is not visible never counts.
     */
    public boolean isPubliclyShared() {
        return visible && (ShareType.PUBLIC.equals(visibility) || ShareType.SHARED_BY_PASSWORD.equals(visibility) 
                || ShareType.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS.equals(visibility));
    }
    
    /**
     * The rights types ask the folder's handle about read access for its host, treating lookup
     * errors as no access; every other type falls back to whether the folder is public.
     */
    public boolean hasReadAccess() {
        switch (visibility) {
        case EXPLICIT_RIGHT:
        case INHERITED_RIGHT:
            try {
                SharedFolder handle = (SharedFolder) node.getHandle();
                return handle.hasReadAccess(node.getHandle().getHost());
            } catch (ElementException e) {
                return false;
            } catch (ContentException e) {
                return false;
            }
        default:
            return node.isPublic();
        }
    }
    
    /**
     * Return whether the current user has write access to edit nodes in 
     * the resource. Without explicit or inherited rights this falls back 
     * to {@link #hasReadAccess()}; traversal rights give no write access.
     */
    public boolean hasWriteAccess() {
        switch (visibility) {
        case EXPLICIT_RIGHT:
        case INHERITED_RIGHT:
            try {
                SharedFolder handle = (SharedFolder) node.getHandle();
                return handle.hasWriteAccess(node.getHandle().getHost());
            } catch (ElementException e) {
                return false;
            } catch (ContentException e) {
                return false;
            }            
        case TRAVERSAL_RIGHT:
            return false;
        default:
            return hasReadAccess();
        }
    }

    public MenuAction createDefaultCommand() {
        assert visibility != ShareType.EXPLICIT_RIGHT || visibility != ShareType.INHERITED_RIGHT : "deprecated visibility state: " + visibility;
        return new ShareContextAction().withContext(context, null, true);
    }

    public Command3 createCopyCommand(Control control) {
        // The command calls getPlainText when it runs, so it uses whatever folder is current then,
        // not the one shown now.
        return new CopyStatusCommand(this, control);
    }

    /**
     * Builds a sorted, quoted list of who the folder is shared with, or a count message when the
     * joined text is longer than cutoff characters. Group folders go through formatGroupNames, and
     * any exception there is logged and shown as an ellipsis.
     */
    private String formatSharedNames(FolderItem2 i, int cutoff, boolean ignoreOwner) throws ContentException {       
        if (i.isInGroup()) {
            try {
                return formatGroupNames(i, cutoff, ignoreOwner);
            } catch (Exception ex) {
                log.error("Unexpected error", ex); 
                return "...";
            }
        }
        Identified[] matches = i.getShares();    
        List<String> names = new ArrayList<String>();
        for (int k = 0; k < matches.length; k++) {
            // An all-friends share replaces the whole list with one message, even if names were
            // already collected.
            if (matches[k] instanceof AllFriends) {
                return Messages.getString("MRoot.AllFriends");
            } else if (matches[k] == null) {
                continue;
            } else if (matches[k].getEntry().equals(i.getOwner())) {
                continue;
            } else if (matches[k] instanceof ElementAccess) { 
                ElementKey id = ((ElementAccess)matches[k]).getElementId();
                // Element shares are named after their root folder. If that name cannot be read
                // yet, the label subscribes to the folder so its next GENERAL event schedules an
                // update, and a placeholder stands in.
                Container container = getController().getRootFolder(id);
                try {
                    names.add(container.getNameString());
                } catch (ContentException ex) {
                    container.getListeners().add(this);
                    names.add("...");
                }
            } else if (matches[k].getEntry().getElementType() != 10) {
              names.add(matches[k].getLabel());
            }
        }

        // Case-insensitive with a case-sensitive tie-break: 'bob', 'carol', 'Bob', 'alice' sort as
        // 'alice', 'Bob', 'bob', 'carol'.
        Collections.sort(names, NAME_ORDER);
        String text = StringUtil.joinQuoted(names, false, ignoreOwner);
        // The cutoff applies to the joined text, not the count: twenty names of eight characters
        // already pass 100, so the count message with 20 is shown instead.
        if (text.length() > cutoff) {
            text = Messages.getString("VisibilityFacade.friendcount", names.size());
        }              
        return text;  
    }
    
    /**
     * Collects the labels of the group's matching items and parent items for this folder's handle,
     * waiting on each async result in turn. Nothing is filtered here, unlike the direct path, and
     * any failure propagates to formatSharedNames.
     */
    private String formatGroupNames(FolderItem2 i, int cutoff, boolean ignoreOwner) throws Exception { 
        Group2 container = (Group2) i.getContainer();
        List<AsyncResult<Identified>> matching = container.getMatchingItems((SharedFolder)i.getHandle());
        List<AsyncResult<Identified>> parents = container.getParentItems((SharedFolder) i.getHandle());        
        List<String> names = new ArrayList<String>();
        for (AsyncResult<Identified> result : matching) {
            Identified friend = result.get();
            names.add(friend.getLabel());
        }
        for (AsyncResult<Identified> result : parents) {
            Identified friend = result.get();
            names.add(friend.getLabel());
        }
        Collections.sort(names, NAME_ORDER);
        String text = StringUtil.joinQuoted(names, false, ignoreOwner);
        if (text.length() > cutoff) {
            return Messages.getString("VisibilityFacade.friendcount", names.size());
        } else {
            return text;
        }        
    }
    
    void setNode(FolderItem2 folder) {
        if (node != null) {
            // The previous folder stops notifying this label before the new one is stored.
            node.getListeners().remove(this); 
        }
        
        node = folder;
        if (folder == null) {
            visible = false;
        } else if (folder instanceof EntryNode || folder instanceof Group2 || folder instanceof RootFolderView) {
            try {
                // If this throws, visibility keeps its previous value while visible becomes false.
                visibility = folder.getVisibility();
                switch (visibility) {
                case PRIVATE:
                case PRIVATE_WITH_SHARED_SUBS:
                case PRIVATE_WITH_PUBLIC_SUBS:
                case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                    visible = false; // not visible one way or another... 
                    break;
                case SHARED:
                case SHARED_WITH_PUBLIC_SUBS:
                    // visible if current user is member of the owning group, otherwise if publicly accessible
                    if (folder.isInGroup()) {
                        // A shared folder inside a group is shown only to members of that group.
                        visible = ((Group2)folder.getContainer()).isMember();
                    } else {
                        visible = folder.isPublic();
                    }
                    break;
                case SHARED_BY_PASSWORD:
                case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    // Password-shared and public folders are shown only if the current user can
                    // see the folder.
                    visible = folder.isVisibleTo(getController().getUser());
                    break;
                case PUBLIC:
                    visible = folder.isVisibleTo(getController().getUser());
                    break;
                case EXPLICIT_RIGHT:
                case INHERITED_RIGHT:
                case TRAVERSAL_RIGHT:
                    // The rights types are always shown; getText and getIcon then use the rights
                    // messages and icons.
                    visible = true;
                    break;
                }
            } catch (ContentException ex) {                
                visible = false;
                // node is already the new folder here, so this subscription survives until the
                // next setNode removes it.
                if (node != null) node.getListeners().add(this); 
            } 
        } else {
            visible = false;
        }
        // Reached for a null folder and after a read failure too.
        scheduleUpdate();
    }


    public void onGroupChanged(FolderItem2 group, Category category, Object arg) {
        // Other categories leave the current folder and status as they are.
        if (category == Category.GENERAL || category == Category.SHARING_STATUS) {
            setNode(group);
        }
    }
    
    public void onItemChanged(AbstractFileItem2 source, Category category, Object arg) {
    }
    
    public void setEnabled(boolean enabled) {
        // nothing
    }

    /**
     * A single instance is reused for every deferred refresh.
     */
    private final Runnable refreshTask = new RefreshTask2(this); 
    
    /**
     * Ignores both selections and defers the refresh by 50 ms on the control's display. With no
     * listener or a disposed control nothing is scheduled and the label keeps its old folder.
     */
    public void onSelectionChanged(FileSelection oldSelection, FileSelection newSelection) {
        RefreshListener2 listener = getListener();
        if (listener != null && !listener.getControl().isDisposed()) { 
            listener.getControl().getDisplay().timerExec(50, refreshTask);
        }
    } 
    
    /**
     * Note: we only respond to GENERAL events. 
     */
    public void onEvent(Source source, Category category, Object arg) {
        if (category == Category.GENERAL) {
            scheduleUpdate();
        }
    }
    
    public ResourceIcon getIcon() {
        // Each shared type has a coloured icon when the folder is readable and a black one
        // otherwise; explicit and inherited rights reuse the shared-folder icons.
        switch (visibility) {  
        case SHARED:
        case SHARED_WITH_PUBLIC_SUBS:            
            return new ResourceIcon(hasReadAccess() ? "folder/SFO_small.png" : "folder/SFO_small_black.png");
        case SHARED_BY_PASSWORD:
        case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
            return new ResourceIcon(hasReadAccess() ? "folder/SWO_small.png" : "folder/SWO_small_black.png");
        case PUBLIC:
            return new ResourceIcon(hasReadAccess() ? "folder/UO_small.png" : "folder/UO_small_black.png");
        case EXPLICIT_RIGHT:
        case INHERITED_RIGHT:
            return new ResourceIcon(hasReadAccess() ? "folder/SFO_small.png" : "folder/SFO_small_black.png");
        case TRAVERSAL_RIGHT:
            // Traversal-only rights show a fixed icon without checking access.
            return new ResourceIcon("misc/delete.png");
        }
        // Private types, and any type not listed above, have no icon.
        return null;
    }
    
}
