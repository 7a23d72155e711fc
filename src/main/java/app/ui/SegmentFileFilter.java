package app.ui;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the segment files of a segmented file's directory.
 */
class SegmentFileFilter implements FilenameFilter {
    final SegmentedFile owner;

    SegmentFileFilter(SegmentedFile owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String name) {
        return Segment.isSegmentFileName(name);
    }
}
