/*
 * Hands out the ShareAccessThrough object of an implementor.
 */
package app.ui;

import com.lanladex.roof.nas_config.ShareAccessThrough;

public interface ShareAccessProvider {
    ShareAccessThrough getShareAccess();
}
