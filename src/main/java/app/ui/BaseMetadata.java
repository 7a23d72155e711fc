/*
 * Base holder of a source entry and a string metadata map; buildInfo returns null unless
 * overridden.
 */
package app.ui;

import java.util.HashMap;

public abstract class BaseMetadata {
    protected FileEntry3 source;
    protected HashMap<String,String> metadata;

    public BaseMetadata() {
        metadata = new HashMap<String,String>();
    }

    public MediaInfo buildInfo() {
        return null;
    }
}
