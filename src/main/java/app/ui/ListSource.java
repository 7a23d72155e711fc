/*
 * Supplies files as a list of Item and folders as a list of Node3.
 */
package app.ui;

import java.util.List;

public interface ListSource {
    List<? extends Item> getFiles();

    List<? extends Node3> getFolders();
}
