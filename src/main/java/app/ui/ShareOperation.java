package app.ui;

import java.util.Collection;

/**
 * A change of access rights that the dialog manager applies off the display thread. Its rights
 * request names the folder and reports the subfolders that are already shared.
 */
public interface ShareOperation {
    Request getRightsRequest();

    /**
     * A silent operation raises no notices of its own while it runs.
     */
    void setSilent(boolean silent);

    void process() throws UserException, InterruptedException;

    interface Request {
        void setDepth(int depth);

        Collection<?> getSharedSubfolders() throws ContentException;

        String getFolderName() throws ContentException;
    }
}
