/*
 * Builds the text of one notification balloon from contact requests and pending group
 * notifications. Each contact request contributes its message text as a line. Each unconsumed
 * notification counts either as a comment, which also remembers its file, or as new content
 * tallied per group key in newUsers. Both constructors join the new-content summary with the
 * comment summary and place the result under the request lines, giving a message that is fixed
 * after construction. activate resets the scheduler's timing and opens a browser view.
 */
package app.ui;

import gnu.trove.map.hash.TObjectIntHashMap;

import java.util.ArrayList;
import java.util.Collection;

public class NotificationBalloonFacade extends NoticeInfo {

    private int newCount = 0;
    private int commentCount = 0;
    private String text;
    private AbstractFileItem2 commentedFile;
    private TObjectIntHashMap<ElementKey> newUsers;
    private ItemKey context;
    private String message;

    public NotificationBalloonFacade(ItemKey context) {
        super(Messages.getString("NotificationListener.34"), ""); //$NON-NLS-1$
        this.context = context;
        newUsers = new TObjectIntHashMap<ElementKey>();
        SharedState sharedState = context.getUserSession().getSharedState();
        // The first constructor reads relations from the shared state itself and skips any
        // relation that has no key.
        for (Relation relation : sharedState.listRelations()) {
            ElementKey address = sharedState.keyFor(relation);
            if (address == null)
                continue;
            appendLine(new ContactRequest(context.getSession().getRootFolder(address), relation));
        }
        PendingNotification[] events = context.getUserSession().getGroupManager().getEntries().getHeads();
        for (PendingNotification event : events) {
            addItem(event);
        }
        String summary = join(newUsersSummary(),commentsSummary(),"\n");
        message = join(text,summary,"\n"); //$NON-NLS-1$
    }

    public NotificationBalloonFacade(ItemKey context, ArrayList<PendingNotification> notifications, Collection<ContactRequest> others) {
        super(Messages.getString("NotificationListener.34"), ""); //$NON-NLS-1$
        this.context = context;

        newUsers = new TObjectIntHashMap<ElementKey>();

        for (ContactRequest request : others) {
            appendLine(request);
        }
        for (PendingNotification event : notifications) {
            addItem(event);
        }

        String summary = join(newUsersSummary(),commentsSummary(),"\n");
        message = join(text,summary,"\n"); //$NON-NLS-1$
    }

    /**
     * Lines are separated by "\n"; a request whose text cannot be read is left out.
     */
    private void appendLine(ContactRequest request) {
        try {
            if (text == null)
                text = request.getMessageText();
            else
                text = text + "\n" + request.getMessageText(); //$NON-NLS-1$
        } catch (ContentException e) {
            // ignore
        }
    }

    private void addItem(PendingNotification event) {
        // Consumed notifications are not counted at all.
        if (event.isConsumed())
            return;
        if (event.getContent().getChangeType().isComment()) {
            commentCount++;
            // Only the last commented file is kept; commentsSummary names it only when exactly one
            // comment was counted.
            commentedFile = (AbstractFileItem2) context.getSession().getEntryFor(
                    event.getContent().getGroupKey(), event.getTargetKey());
        }
        else {
            newCount++;
            ElementKey folder = event.getContent().getGroupKey();
            // Adds 1, or starts at 1 for a new key. For example, three events in group A and one
            // in group B give {A:3, B:1} and a newCount of 4.
            newUsers.adjustOrPutValue(folder, 1, 1);
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    private String commentsSummary() {
        // No comments gives "", one names the file (or a fallback text if its name cannot be
        // read), and more gives only the count.
        if (commentCount == 0)
            return ""; //$NON-NLS-1$
        if (commentCount == 1) {
            String sumText = "";
            try {
                sumText += Messages.getString("NotificationBalloonFacade.comments.to", //$NON-NLS-1$
                        commentedFile.getNameInfo().getName());
            } catch (ContentException e) {
                sumText += Messages.getString("NotificationBalloonFacade.3"); //$NON-NLS-1$
            }
            return sumText;
        }
        return Messages.getString("NotificationBalloonFacade.numcomments", commentCount); //$NON-NLS-1$
    }

    private String newUsersSummary() {
        if (newUsers.isEmpty())
            return ""; //$NON-NLS-1$
        // With more than five distinct group keys, only the total newCount is shown instead of one
        // line per key.
        if (newUsers.size() > 5)
            return Messages.getString("NotificationBalloonFacade.new.many", newCount); //$NON-NLS-1$
        // NotificationUserProcedure fills slot 0 and slot 1, and the two parts are then separated
        // by a blank line.
        final String[] results = new String[] {"", "", };
        newUsers.forEachEntry(new NotificationUserProcedure(this, results));
        return join(results[0], results[1], "\n\n");
    }

    /**
     * An empty or null side is dropped: join("", "x", "\n") gives "x", join("a", "b", "\n") gives
     * "a\nb", and two empty sides give the second.
     */
    final String join(String a, String b, String sep) {
        if (a == null || a.length() == 0)
            return b;
        if (b == null || b.length() == 0)
            return a;
        return a + sep + b;
    }

    final String userName(ElementKey userId) {
        try {
            // Calls awaitLoaded(3000) on the root folder before reading its name; a
            // ContentException gives "...".
            Container pui = context.getSession().getRootFolder(userId);
            pui.awaitLoaded(3000);
            return pui.getNameString();
        } catch (ContentException e) {
            return "...";
        }
    }

    @Override
    public void activate() {
        // reset2 restores the scheduler's initial delay before the browser view is opened.
        context.getScheduler().reset2();
        new BrowserLauncher(context, new NewsContext(context)).open();
    }

}
