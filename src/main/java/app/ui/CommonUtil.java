/*
 * Static helpers for null-tolerant equality, bit flags in a byte or an int, and running an
 * external command whose combined output comes back as a string.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class CommonUtil {
    public static final Random random = new Random();

    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Both arrays must be non-null; arrays of different length are unequal without comparing
     * elements.
     */
    public static boolean equals(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty string counts as null, so "" and null are equal while " " and null are not.
     */
    public static boolean equalsIgnoreEmpty(String a, String b) {
        if (a != null && a.length() == 0) {
            a = null;
        }
        if (b != null && b.length() == 0) {
            b = null;
        }
        return equals(a, b);
    }

    public static boolean containsBits(byte flags, byte test) {
        return (flags & test) == test;
    }

    /**
     * Returns flags unchanged when containsBits already equals value, otherwise XORs test in; for
     * example flags 0x04, test 0x04, value false yields 0x00.
     */
    public static byte setBits(byte flags, byte test, boolean value) {
        if (containsBits(flags, test) == value) {
            return flags;
        } else {
            return (byte) (flags ^ test);
        }
    }

    public static boolean containsIntBits(int flags, int test) {
        return (flags & test) == test;
    }

    public static int setIntBits(int flags, int test, boolean value) {
        if (containsIntBits(flags, test) == value) {
            return flags;
        } else {
            return flags ^ test;
        }
    }

    public static String execute(String... commandLine) throws IOException, InterruptedException {
        return executeIn(null, commandLine);
    }

    public static String executeIn(File workingDirectory, String... commandLine) throws IOException, InterruptedException {

        // A null working directory makes the child use this process's current directory.
        ProcessBuilder pb = new ProcessBuilder(commandLine).directory(workingDirectory);

        Process process = pb.start();

        // The drainer starts reading stdout and stderr before waitFor, so their output is consumed
        // while the child runs.
        StreamDrainer output = new StreamDrainer(process.getInputStream(), process.getErrorStream());

        int exitCode = process.waitFor();

        // Called only after the process has exited; a non-zero exit code turns the collected
        // output into a ProcessFailedException.
        String outputString = output.awaitOutput();
        if (exitCode == 0) {
            return outputString;
        } else {
            throw new ProcessFailedException(workingDirectory, commandLine, outputString, exitCode);
        }
    }
}
