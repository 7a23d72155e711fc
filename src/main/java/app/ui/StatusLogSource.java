/*
 * Status block that renders, as HTML, one in-memory LogBuffer shared by every instance through a
 * static field.
 */
package app.ui;

public class StatusLogSource implements StatusBlock {

    private static final LogBuffer inMemoryLogger = new LogBuffer("ROOT", "StatusPageLevel");

    public StatusLogSource() {
    }

    @Override
    public String getContent() {
        return inMemoryLogger.getHtml();
    }

    public String getTitle() {
        return "Cloudbox Log Messages";
    }

}
