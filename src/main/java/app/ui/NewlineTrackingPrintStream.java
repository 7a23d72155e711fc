/*
 * PrintStream that sets the first slot of a shared boolean array when println(String) is called,
 * so the caller can check afterwards whether output was written. Other print methods leave the
 * flag alone.
 */
package app.ui;

import java.io.OutputStream;
import java.io.PrintStream;

class NewlineTrackingPrintStream extends PrintStream {
     final boolean[] printed;
     final Command2 command;

    NewlineTrackingPrintStream(Command2 command, OutputStream out, boolean[] printed) {
        super(out);
        this.command = command;
        this.printed = printed;
    }

    @Override
    public void println(String s) {
        printed[0] = true;
        super.println(s);
    }
}
