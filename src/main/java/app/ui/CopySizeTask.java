/*
 * Estimates the work of inserting local files as twice their total byte size, summed with
 * FileUtil.sumFileStats.
 */
package app.ui;

import java.io.File;

/**
 * Calculates the work for inserting the given local files.
 * 
 * @see DropPosition#insertFiles(String[])
 */
class CopySizeTask extends AbstractFixedWorkCalculator {

    final String[] paths;
    final DropPosition facade;
    
    CopySizeTask(DropPosition facade, String[] paths) {
        this.facade = facade;
        this.paths = paths;
    }
    
    @Override
    public long calculateWork() {
        File[] files = new File[paths.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(paths[i]);
        }

        long[] count = new long[1];
        long[] size = new long[1];
        FileUtil.sumFileStats(files, count, size);
        // For example, paths totaling 500 bytes give 1000 units of work.
        return 2 * size[0];        
    }
    
}
