/*
 * Finds icons for file types on Windows and opens files, web addresses and network shares through
 * the operating system. loadImage tries fixed icons for exe and dll, then the association's icon
 * reference, then the executable quoted in its open command, and finally a default icon from
 * SHELL32.dll. Launching goes through SWT's Program.launch, and addImage and launchUrl both end in
 * removeImage, which launches its argument. openNetworkShare may first connect the share through
 * the Windows networking library.
 */
package app.ui;

import com.lanladex.system.windows.jna.MprLibrary;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSettingsService implements ImageLookup {

    private static final Logger log = LoggerFactory.getLogger(DefaultSettingsService.class);

    @Override
    public Image loadImage(Display display, String extension, int size) {
        // Only a size of 16 selects the small icon; every other size asks for the large one.
        boolean small = size == 16;
        Image img = null;

        if (extension != null) {
            if (extension.equalsIgnoreCase("exe")) {
                // Executables and libraries get fixed icons from the shell library without looking
                // up an association.
                return IconExtractor.loadIcon(display, "C:/WINDOWS/system32/SHELL32.dll", 2, small);
            } else if (extension.equalsIgnoreCase("dll")) {
                return IconExtractor.loadIcon(display, "C:/WINDOWS/system32/SHELL32.dll", 72, small);
            }

            ProgramAssociation progAssoc = ProgramAssociation.findByExtension(extension);
            if (progAssoc != null) {
                img = iconFromIconName(display, progAssoc.iconName, small);

                // The icon reference comes first; the quoted program in the open command is tried
                // only if it yields nothing.
                if (img == null) {
                    img = iconFromCommand(display, progAssoc.command, progAssoc.iconName, small);
                    if (img == null) {
                        log.info("No icon found for\n Prog: {}\n Command: {}\n Icon:{}", new Object[] { progAssoc.name,
                                progAssoc.command, progAssoc.iconName });
                    }
                }
            }
        }

        if (img == null) {
            img = IconExtractor.loadIcon(display, "C:/WINDOWS/system32/SHELL32.dll", 0, small);
        }
        return img;
    }

    private static Image iconFromCommand(Display display, String command, String iconName, boolean small) {
        // The executable is the text between the first two double quotes, so a command of
        // "C:\Tools\view.exe" "%1" yields C:\Tools\view.exe; an unquoted command returns null.
        int startIndex = command.indexOf('\"');
        if (startIndex == -1) {
            return null;
        }
        command = command.substring(startIndex + 1);
        int endIndex = command.indexOf('\"');
        if (endIndex == -1) {
            return null;
        }
        command = command.substring(0, endIndex);

        Image img = null;
        try {
            // The index is the first run of digits anywhere in the icon name, 3 for app.exe,3,
            // else 0; since only digits match, parsing fails only on runs too large for an int.
            Pattern p = Pattern.compile("[0-9]+");
            Matcher m = p.matcher(iconName);
            int iconIndex = 0;
            if (m.find()) {
                iconIndex = Integer.parseInt(m.group());
            }
            img = IconExtractor.loadIcon(display, command, iconIndex, small);
        } catch (NumberFormatException impossible) {
            log.warn("?", impossible);
        }

        // An index that loads nothing is retried with index 0 of the same file.
        if (img == null) {
            img = IconExtractor.loadIcon(display, command, 0, small);
        }
        return img;
    }

    private static Image iconFromIconName(Display display, String iconName, boolean small) {
        String path = iconName;
        int iconIndex = 0;
        // The reference splits at its first comma, so shell.dll, 4 gives path shell.dll and index
        // 4 after trimming; with no comma the index is 0, and an unparsable index is logged and
        // left at 0.
        int commaIndex = iconName.indexOf(',');
        if (commaIndex != -1) {
            path = iconName.substring(0, commaIndex);
            String s = iconName.substring(commaIndex + 1, iconName.length()).trim();
            try {
                iconIndex = Integer.parseInt(s);
            } catch (NumberFormatException impossible) {
                log.warn("icon name", impossible);
            }
        }

        return IconExtractor.loadIcon(display, path, iconIndex, small);
    }

    @Override
    public boolean isPresent(String extension) {
        String thisCommand = "C:\\Windows\\system32\\rundll32.exe C:\\Windows\\system32\\shell32.dll,OpenAs_RunDLL %1";
        ProgramAssociation progAssoc = ProgramAssociation.findByExtension(extension);
        if (progAssoc != null) {
            // Returns false only when an association exists and its command differs, by exact
            // case-sensitive comparison, from the shell's Open With command; no association counts
            // as present.
            if (!progAssoc.command.equals(thisCommand)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void launchUrl(Display display, String name, boolean directlyIfUrl) {
        if (!directlyIfUrl) {
            String firstSegment = firstSegment(name);
            // A first segment such as host in host/page has no colon and gets the http prefix,
            // while ftp: is kept; a segment of two characters or fewer, like C:, is prefixed too.
            if (!firstSegment.contains(":") || firstSegment.length() <= 2) {
                name = "http://" + name;
            }
        }
        removeImage(display, name);
    }

    private static String firstSegment(String path) {
        // The segment ends at the earlier of the first slash or backslash, or is the whole path
        // when neither occurs.
        int urlIndex = path.indexOf('/');
        int backslashIndex = path.indexOf('\\');
        if (urlIndex == -1 && backslashIndex == -1) {
            return path;
        }
        if (urlIndex == -1) {
            return path.substring(0, backslashIndex);
        } else if (backslashIndex == -1) {
            return path.substring(0, urlIndex);
        } else {
            return path.substring(0, Math.min(urlIndex, backslashIndex));
        }
    }

    @Override
    public void removeImage(Display display, String fullFilePath) {
        try {
            Program.launch(fullFilePath);
        } catch (LinkageError e) {
            // Nothing opens it: off Windows, when GIO names no program, SWT's GTK port tries GNOME
            // VFS, whose library may be missing.
            log.warn("Cannot open " + fullFilePath, e);
        }
    }

    @Override
    public boolean isAvailable(String extension) {
        return false;
    }

    @Override
    public void addImage(Display display, String fullFilePath) {
        removeImage(display, fullFilePath);
    }

    @Override
    public void clearImages() {
    }

    /**
     * This service keeps no images: loadImage reads each icon from its file when asked, so there is
     * nothing to record ahead of loading.
     */
    @Override
    public void registerImage(String key, String path, String ivec, String ekPart) {
    }

    /**
     * Nothing is loaded ahead: loadImage reads each icon from its file when asked.
     */
    @Override
    public void prepareImage(Display display, String key, boolean preloading) {
    }

    @Override
    public void openWithLogin(String url, String host, String user, String password) {
        // The credentials go into the URL's user info, which the browser uses to log in.
        try {
            URI page = new URI(url);
            // A null user gives no user info and drops the password; a null password gives the
            // user alone, otherwise user:password.
            String userInfo = user == null ? null : (password == null ? user : user + ':' + password);
            // Scheme, port, path, query and fragment come from the given URL; a null host keeps
            // the URL's own host.
            URI login = new URI(page.getScheme(), userInfo, host == null ? page.getHost() : host, page.getPort(),
                    page.getPath(), page.getQuery(), page.getFragment());
            Program.launch(login.toString());
        } catch (URISyntaxException e) {
            log.warn("Cannot open " + url, e);
        }
    }

    @Override
    public void openNetworkShare(String host, String share, String fullFilePath, String password) {
        String unc = "\\\\" + host;
        if (share != null) {
            unc = unc + '\\' + share;
        }
        // A non-null fullFilePath is passed as the user name for the connection, and the share is
        // launched whether or not connecting succeeded.
        if (fullFilePath != null) {
            connectNetworkDrive(unc, fullFilePath, password);
        }
        Program.launch(unc);
    }

    void connectNetworkDrive(String driveName, String connectAs, String password) {
        MprLibrary.NETRESOURCE nr = new MprLibrary.NETRESOURCE();
        nr.dwType = 1; // RESOURCETYPE_DISK
        nr.lpLocalName = null;
        nr.lpRemoteName = driveName;
        nr.lpProvider = null;
        // 4 = CONNECT_TEMPORARY
        MprLibrary.INSTANCE.WNetAddConnection2(nr, password, connectAs, 4);
    }
}
