package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Queues the posting of stored files into the post folder of the group that holds them. A group
 * without a post folder gets no postings.
 */
public final class PostedLinkScheduler {
	private static final Logger log = LoggerFactory.getLogger(PostedLinkScheduler.class);

	private PostedLinkScheduler() {
	}

	public static void schedulePostedLink(ResolvedTypeView context, ElementKey groupKey, NodePointer... pointers) {
		TreeNode group = (TreeNode) context.getHost().getMeta(new KeyPair(groupKey));
		ElementKey postKey = group.getAccessList().getEntry(PostFolder.TYPE_ID);
		if (postKey == null) {
			log.debug("No post folder in {}", groupKey);
			return;
		}
		PostFolder folder = (PostFolder) context.getHost().getMeta(new KeyPair(groupKey, postKey));
		new PostItemsTransaction(folder, pointers).registerNonBlocking();
	}
}
