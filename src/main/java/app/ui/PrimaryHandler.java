package app.ui;

/**
 * Status block with the runtime: Java, operating system and memory use.
 */
public class PrimaryHandler extends AbstractStatusBlock {

    public PrimaryHandler() {
        super("System");
    }

    @Override
    public String getContent() {
        Runtime rt = Runtime.getRuntime();
        return "Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")<br>\n"
                + "OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch") + "<br>\n"
                + "Processors: " + rt.availableProcessors() + "<br>\n"
                + "Memory: " + Formatter.formatSize(rt.totalMemory() - rt.freeMemory()) + " used of "
                + Formatter.formatSize(rt.maxMemory()) + "<br>\n";
    }
}
