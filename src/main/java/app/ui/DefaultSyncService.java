/*
 * Stores the preferred heap size in megabytes as the vm.heapsize.preferred key of Lanladex.ini,
 * which sits in the directory of the executable reported by the StartupService. setMaxHeapSize
 * writes the key and getPreferredHeapSize reads it back through readProperty. On a 32-bit JVM the
 * maximum heap is lowered to 1280 MB.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSyncService extends BaseMemoryConfig {

    /** Logger field. */
    private static final Logger log = LoggerFactory.getLogger(DefaultSyncService.class);

    @Override
    public void setMaxHeapSize(long heapSize) {
        StartupManager handler = (StartupManager) FacadeApplication.getService(StartupService.class);
        File config = new File(handler.getExecutableFile().getParentFile(), "Lanladex.ini");
        if (config.exists()) {
            // The temp file sits in the same directory, so the final rename replaces the file in
            // place.
            File temp = new File(config.getParent(), "Lanladex.ini.tmp");
            try (BufferedReader fileReader = new BufferedReader(new FileReader(config));
                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(temp))) {
                String line;
                boolean parameterSet = false;
                while ((line = fileReader.readLine()) != null) {
                    // Every line that contains the key anywhere is replaced. For example,
                    // vm.heapsize.preferred=1024 with heapSize 2048 becomes
                    // vm.heapsize.preferred=2048, and several such lines are each replaced.
                    if (line.contains("vm.heapsize.preferred")) {
                        bufferedWriter.write("vm.heapsize.preferred=" + heapSize);
                        bufferedWriter.newLine();
                        parameterSet = true;
                        continue;
                    }
                    bufferedWriter.write(line);
                    bufferedWriter.newLine();
                }
                fileReader.close();
                // The key is appended when no line held it.
                if (!parameterSet) {
                    bufferedWriter.write("vm.heapsize.preferred=" + heapSize);
                    bufferedWriter.newLine();
                }
                // Both streams are closed before the delete and rename, so the temp file is
                // complete and released first; the second close by try-with-resources does
                // nothing.
                bufferedWriter.close();
                // The original is deleted first because File.renameTo may not replace an existing
                // file on every platform.
                config.delete();
                temp.renameTo(config);
            } catch (IOException e) {
                log.error("could not update " + config.getAbsolutePath(), e);
            }
        } else {
            // With no ini file yet, one is created that holds only the key line.
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(config));
                bufferedWriter.write("vm.heapsize.preferred=" + heapSize + "\n");
                bufferedWriter.close();
            } catch (IOException e) {
                log.error("could not create " + config.getAbsolutePath(), e);
            }
        }
    }

    @Override
    public long getPreferredHeapSize() {
        StartupManager handler = (StartupManager) FacadeApplication.getService(StartupService.class);
        File config = new File(handler.getExecutableFile().getParentFile(), "Lanladex.ini");
        String heapSize = readProperty(config, "vm.heapsize.preferred");
        // Only all-digit values are used; values such as 1g or an empty value fall through to 512.
        if (heapSize != null && heapSize.matches("\\d+")) {
            // For example, 1024 becomes 1024mb, and dividing the parsed result by 1048576 gives
            // 1024 again when the parse yields bytes.
            long size = Formatter.parseSizeValue(heapSize + "mb");
            return size / (1024 * 1024);
        }
        return 512; // megabyte
    }

    @Override
    public long getMaxHeapSize() {
        if (is64BitJvm()) {
            return 16384; // megabyte
        } else {
            return 1280; // megabyte
        }
    }

}
