/*
 * Reports task progress on a console stream: each unit of work prints a dot and each problem
 * prints an error line, while check, done and setSubTask do nothing.
 */
package app.ui;

import java.io.PrintStream;

public class ConsoleProgress implements CancellableMonitor {
    private PrintStream out;

    public ConsoleProgress(PrintStream out) {
        this.out = out;
    }

    @Override
    public void check() {
    }

    @Override
    public void done() {
    }

    @Override
    public void notifyProblem(Throwable problem) {
        out.println("Error: " + problem);
    }

    @Override
    public String getTaskName() {
        return "CommandlineTask";
    }

    @Override
    public void worked(long value) {
        // Prints one dot per call, whatever the value.
        out.print(".");
    }
    @Override
    public void setSubTask( String name){
        
    }
}
