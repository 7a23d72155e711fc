/*
 * Lists programs that can open files of a given extension by reading the Windows registry.
 * findResources gathers candidates in a fixed order: the current user's Explorer entries for the
 * extension, then the extension's classes-root key, then the association key named by its
 * PerceivedType. addHandler resolves each candidate to an executable path and keeps only existing
 * files, once each. findResource ignores the extension and always offers the shell's Open With
 * dialog.
 */
package app.ui;

import com.roxes.win32.Registry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WindowsSystemService implements ResourceFinder {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public TextResource findResource(String extension) {
        return new FileOpener2("rundll32.exe shell32.dll,OpenAs_RunDLL ",
                Messages.getString("FileOpenWithSubmenu.2"));
    }

    @Override
    public List<TextResource> findResources(String extension) {
        ArrayList<TextResource> results = new ArrayList<TextResource>();
        // The extension is expected with its leading dot; executables, in any letter case, get an
        // empty list.
        if (".exe".equals(extension.toLowerCase())) {
            return results;
        }
        addFromOpenWithRegistry(extension, results);

        // HKEY_CLASSES_ROOT
        Registry extensionKey = new Registry(Integer.MIN_VALUE, extension);
        if (extensionKey.exists()) {
            addFromRegistryKey(results, extensionKey);

            // A PerceivedType value such as image leads to SystemFileAssociations\image under the
            // classes root.
            if (extensionKey.hasValue("PerceivedType")) {
                String perceivedType = extensionKey.getStringValue("PerceivedType");
                if (perceivedType != null) {
                    addFromRegistryKey(results, new Registry(Integer.MIN_VALUE, "SystemFileAssociations\\"
                            + perceivedType));
                }
            }
        }
        return results;
    }

    private void addFromOpenWithRegistry(String extension, ArrayList<TextResource> results) {
        // HKEY_CURRENT_USER
        Registry fileExtsKey = new Registry(-2147483647,
                "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\FileExts\\" + extension);
        if (fileExtsKey.exists()) {
            Registry openWithList = new Registry(fileExtsKey, "\\OpenWithList");
            if (openWithList.exists()) {
                String[] names = openWithList.valueNames();
                // In the user key, each value's data rather than its name is passed with isExal
                // true, skipping the MRUList value.
                for (String exe : names) {
                    // MRUList is not an executable entry
                    if (!exe.equals("MRUList")) {
                        addHandler(results, openWithList.getStringValue(exe), true);
                    }
                }
            }

            Registry openWithProgids = new Registry(fileExtsKey, "\\OpenWithProgids");
            if (openWithProgids.exists()) {
                String[] progids = openWithProgids.valueNames();
                // Here the value names themselves are passed, with isExal false.
                for (String progId : progids) {
                    addHandler(results, progId, false);
                }
            }
        }
    }

    private void addFromRegistryKey(ArrayList<TextResource> results, Registry root) {
        Registry openWithProgids = new Registry(root, "\\OpenWithProgids");
        if (openWithProgids.exists()) {
            String[] classNames = openWithProgids.valueNames();
            for (String className : classNames) {
                addHandler(results, className, false);
            }
        }
        Registry openWithList = new Registry(root, "\\OpenWithList");
        if (openWithList.exists()) {
            // Under the classes-root key the programs are subkey names rather than values.
            String[] execNames = openWithList.subKeyNames();
            for (String exe : execNames) {
                addHandler(results, exe, true);
            }
        }
    }

    private void addHandler(ArrayList<TextResource> results, String value, boolean isExal) {
        // Empty or null registry data is skipped before any lookup.
        if (value == null || value.length() <= 0) {
            return;
        }
        String execPath = ProgIdRegistry.getValue(2, value, isExal);
        // Only handlers that resolve to an existing file are kept, and duplicates are dropped
        // using FileOpener2 equality.
        if (execPath != null && new File(execPath).isFile()) {
            FileOpener2 o = new FileOpener2(value, execPath, isExal);
            if (!results.contains(o)) {
                // Results keep insertion order, so the current user's entries come before
                // classes-root ones.
                results.add(o);
            }
        }
    }
}
