/*
 * Callback that receives the Path of each reported change.
 */
package app.ui;

public interface PathListener {

    public void onPathChanged(Path path);

}
