/*
 * Accepts only names with the lanladex_heapdump_ prefix and the .hprof suffix, which is the
 * pattern HeapDumpHelper.getFileName produces.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

final class HeapDumpFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("lanladex_heapdump_") && name.endsWith(".hprof");
	}
}
