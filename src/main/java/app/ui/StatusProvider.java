/*
 * Callbacks for tasks being added or removed and for switching activity.
 */
package app.ui;

import java.util.List;

public interface StatusProvider {
    void onTasksAdded(List<BackupInfo> tasks);                
    void onTasksRemoved(List<BackupInfo> tasks);                        
    void setActive(boolean active);
}
