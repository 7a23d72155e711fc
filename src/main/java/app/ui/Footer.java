package app.ui;

/**
 * Content of the footer panel.
 */
public class Footer {

    private String title;

    private String message;

    private String link;

    private boolean enabled = true;

    private boolean expanded = false;

    private boolean emphasized = false;

    private int position = 0;

    private int size = 0;

    private boolean showDetails = true;

    private boolean selectable = true;

    private ListenerList<FooterListener> listeners;

    public Footer() {
        // Defaults to the OK title and message text one.
        this(DialogMessages.getOkText(), DialogMessages.getTextOne());
    }

    /**
     * Create a simple status footer with the given title and a suffix.
     */
    public Footer(String title, String message) {
        // An empty link means hasLink() is false.
        this(title, message, "", false);
    }

    /**
     * Create a simple status footer with the given title and a suffix.
     */
    public Footer(String title, String message, String link) {
        this(title, message, link, false);
    }

    public Footer(String title, String message, String link, boolean emphasized) {
        this.title = title;
        this.message = message;
        this.link = link;
        this.emphasized = emphasized;
        listeners = new ListenerList<FooterListener>();
    }

    /**
     * Add a listener for footer changes.
     */
    public void addListener(FooterListener listener) {
        listeners.add(listener);
    }

    /**
     * Inform listeners about changes.
     */
    protected void fireChanged() {
        MessageVisitor visitor =
                new MessageVisitor(this);
        listeners.visitAll(visitor);
    }

    /**
     * Footer title.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Footer link.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String newLink) {
        this.link = newLink;
    }

    /**
     * Action for this footer message.
     */
    public void onAction() throws UserException {
    }

    /**
     * Cancel action if available.
     */
    @SuppressWarnings("unused")
    public int cancel() throws UserException {
        return 0;
    }

    /**
     * Return the formatted text to display as details.
     */
    public String getDetails() {
        return null;
    }

    /**
     * Return the label for the details check box.
     */
    public String getMoreInfoText() {
        return Messages.getString("FooterPane.moreinfo");
    }

    /**
     * True if details are available, including the toggle.
     */
    public boolean isDetailsShown() {
        return showDetails;
    }

    /**
     * True if the details toggle is shown.
     */
    public boolean isCollapsible() {
        return false;
    }

    /**
     * True if the link is selectable.
     */
    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * True if the action link is available.
     */
    public boolean hasLink() {
        // Null and empty links both count as no link.
        return getLink() != null && !getLink().isEmpty();
    }

    /**
     * True if the action link is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Text style for title.
     */
    public int getStyle() {
        // Emphasized titles use style 2, all others style 0.
        return emphasized ? 2 : 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Enable or disable the details panel.
     */
    public void setDetailsShown(boolean showDetails) {
        // The only setter that fires a change event.
        this.showDetails = showDetails;
        fireChanged();
    }

    public boolean allowsClose() {
        return true;
    }
}
