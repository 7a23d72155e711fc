package app.ui;

import java.util.Map;

/**
 * Status block with the stack of every live thread.
 */
public class SecondaryHandler extends AbstractStatusBlock {

    public SecondaryHandler() {
        super("Threads");
    }

    @Override
    public String getContent() {
        StringBuilder content = new StringBuilder("<pre>\n");
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            content.append(t.getName()).append(" (").append(t.getState()).append(")\n");
            for (StackTraceElement frame : e.getValue()) {
                content.append("    at ").append(frame).append('\n');
            }
        }
        return content.append("</pre>\n").toString();
    }
}
