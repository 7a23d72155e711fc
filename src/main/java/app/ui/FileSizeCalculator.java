/*
 * Computes the work size of a drop as the combined size of the given paths. FileUtil fills two
 * one-element arrays, a count and a size, and only the size is returned.
 */
package app.ui;

import java.io.File;

class FileSizeCalculator extends AbstractFixedWorkCalculator {
    final DropPosition host;
    final String[] paths;

    FileSizeCalculator(DropPosition host, String[] paths) {
        this.host = host;
        this.paths = paths;
    }

    @Override
    public long calculateWork() {
        File[] files = new File[paths.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(paths[i]);
        }
        long[] total = new long[1];
        long[] totalSize = new long[1];

        // The arrays act as out-parameters; total is filled but not used.
        FileUtil.sumFileStats(files, total, totalSize);
        return totalSize[0];
    }
}
