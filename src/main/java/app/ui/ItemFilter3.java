/*
 * Decides whether items and links are shown. classify, acceptsItem and acceptsLink all reach
 * shouldShow, which runs an ordered chain of hide rules for items that are deleted,
 * rule-suspended, temporary or ignored, not new, blocked, owner-rejected, or empty root folders.
 * Some rules act as they hide: they delete the link, record it in the group manager, or dismiss or
 * consume its contact request or comment attribute. The factory create returns this class when
 * offline items are included and NotifyingItemFilter otherwise.
 */
package app.ui;

/**
 * Filter that hides deleted, blocked, rule-held and empty items and classifies the rest.
 */
public class ItemFilter3 implements Filter
{
	private final boolean				includeOnlyNew;

	private boolean						notified;

	private final TimeMachineFilter		ownerFilter;

	protected PerspectiveHost						host;
	
	protected ItemListView			statusManager;
	
	public ItemFilter3(TimeMachineFilter ownerFilter, PerspectiveHost host, boolean includeOnlyNew)
	{
		this.host		= host;
		this.includeOnlyNew = includeOnlyNew;
		this.ownerFilter = ownerFilter;
		
		// The session's group manager serves both to record held-back links and to look up which
		// raw keys are pending for the only-new rule.
		statusManager = host.getController().getSession().getGroupManager();
	}

	public CheckState classify(FileNode3 item)
	{
		if(item instanceof ResourceNode)
		{
			ResourceNode srn	= (ResourceNode) item;
			AbstractFileItem2 ai	= srn.getItem();
			
			// Unresolved items are UNKNOWN before any hide rule runs, so none of the rules' side
			// effects happen for them.
			if(ai.isUnresolved(false))
			{
				return CheckState.UNKNOWN;
			}
			
			return shouldShow(srn.getNativeItem(), ai) ? CheckState.OK : CheckState.NOTOK;
		}
		else
		{
			return CheckState.OK;
		}
	}
	
	/**
	 * Returns whether the item of the specified link is shown.
	 * 
	 * @param link the link to the item
	 * @param ai the item
	 */
	protected boolean shouldShow(AbstractLink link, AbstractFileItem2 ai)
	{
		// With the session-wide bypassRateLimit flag set, every item shows and no side effects
		// run.
		if(UserSession2.bypassRateLimit) return true;
		
		try
		{
			if(ai.isDeleted())
			{
				// Hide deleted items
				
				consumeNotification(link);
				
				if(link instanceof ItemLink2)
				{
					((ItemLink2) link).deleteLink();
				}
				return false;
			}
			
			// Unless the item is already rule-processed, a suspension hold applies. An
			// earlier-version item stays visible unless its link is blocked; any other link has
			// its key pair recorded in the group manager and is hidden.
			if(!ai.isRuleProcessed() && isHiddenByRule(link, ai))
			{
				// Items held back by a rule
				
				try
				{
					if(!(link instanceof EarlierVersionItem))
					{
						statusManager.addEntry(link.getKey(), link.getLinkKey());
						return false;
					}
					else
					{
						return !link.isBlocked();
					}
				}
				catch (ContentException e)
				{
					return false;
				}
			}
			else if(ai instanceof FileNode2 &&
				(ai.getNameInfo().isTemporary() || ai.getNameInfo().isIgnored()))
			{
				return false;
			}
			else if(includeOnlyNew && !statusManager.getEntries().hasPending(ai.getRawKey()))
			{
				// Only include new items if so specified...
				
				return false;
			}
			else if(ownerFilter == null && link.isBlocked()
				&& !(link instanceof UnblockedItemLink))
			{
				// Hide blocked links when there is no owner filter
				
				consumeNotification(link);
				return false;
			}
			else if(ownerFilter != null && !acceptsOwner(ownerFilter, ai)
				&& !(link instanceof UnblockedItemLink))
			{
				// Hide items that the owner filter rejects
				
				consumeNotification(link);
				return false;
			}
			else if(ai instanceof FolderLink
				&& ((FolderLink) ai).isRootFolder()
				&& !((FolderLink) ai).hasChildren())
			{
				// Also hide otherwise empty folders...
				
				return false;
			}
			else
			{
				return accepts(ai);
			}
		}
		catch (ContentException e)
		{
			// A content error elsewhere in the chain shows the item, whereas one while recording a
			// held-back link hides it.
			return true;
		}
	}

	private boolean acceptsOwner(TimeMachineFilter filter, AbstractFileItem2 item)
	{
		return filter.accepts(item);
	}

	private boolean isHiddenByRule(AbstractLink	link, AbstractFileItem2 ai)
	{
		// Only a suspension error can hide by rule, and never for links whose listener is a
		// contact request or that are UnblockedItemLinks.
		if(ai.getError() instanceof ElementSuspendedException)
		{
			StringSource listener = link.getListener();
			
			if(listener instanceof ContactRequest)
			{
				return false;
			}
			else if(link instanceof UnblockedItemLink)
			{
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	private void consumeNotification(AbstractLink link)
	{
		StringSource listener = link.getListener();
		
		if(listener instanceof ContactRequest)
		{
			((ContactRequest) listener).dismiss();
		}
		else if(listener instanceof CommentAttribute)
		{
			((CommentAttribute) listener).consume();
		}
	}

	private boolean accepts(AbstractFileItem2 ai)
	{
		return true;
	}

	public boolean acceptsLink(AbstractLink	link)
	{
		return shouldShow(link, link.resolve());
	}

	/**
	 * Whether the specified item is shown.
	 */
	public boolean acceptsItem(FileNode3 item)
	{
		if(item instanceof ResourceNode)
		{
			ResourceNode srn = (ResourceNode) item;
			AbstractLink link = srn.getNativeItem();
			return shouldShow(link, srn.getItem());
		}
		else
		{
			return true;
		}
	}

	public FilterType[] getUploadStates()
	{
		return notified ? new FilterType[] { FilterType.UPLOAD2 } : new FilterType[0];
	}

	public void clearNotification()
	{
		notified = false;
		
		host.onFilterCleared(FilterType.UPLOAD2);
	}
	
	public static Filter create(ScanSettings settings, PerspectiveHost host, TimeMachineFilter ownerFilter, boolean includeOnlyNew, boolean notified)
	{
		// When offline items are included, the plain filter is built and the notified argument is
		// dropped; otherwise NotifyingItemFilter starts from it.
		return settings.includesOffline()
			? new ItemFilter3(ownerFilter, host, includeOnlyNew)
			: new NotifyingItemFilter(ownerFilter, includeOnlyNew, host, notified);
	}
}
