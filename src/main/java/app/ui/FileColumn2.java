/*
 * Fixed set of eleven constants; their declaration order defines their ordinals.
 */
package app.ui;

public enum FileColumn2 {
   NAME, TYPE, LINK, SIZE, SIZE_ON_DISK, STATUS, CREATED, MODIFIED, OWNER, VISIBILITY, NUM_CHILDREN;
}
