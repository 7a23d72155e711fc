/*
 * A FileNotFoundException that also carries the FileNode2 it concerns, read through getInfo.
 */
package app.ui;

import java.io.FileNotFoundException;

public class FileAccessException2 extends FileNotFoundException {
    private final FileNode2 info;

    public FileAccessException2(String message, FileNode2 info) {
        super(message);
        this.info = info;
    }

    public FileNode2 getInfo() {
        return this.info;
    }
}
