/*
 * Reads a file's version string from its Windows version resource through a JNA binding. The
 * resource is fetched into a byte array and reduced to letters, digits and dots. The text after
 * the key FileVersion, up to the next letter, is returned. Null is returned when the size or data
 * call fails, or when the key is absent.
 */
package app.ui;

import com.lanladex.system.windows.jna.VersionLibrary;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionInfoReader {

    private static final Logger log = LoggerFactory.getLogger(VersionInfoReader.class);

    public static String readFileVersion(File file){
        String fileName = file.getAbsolutePath();
        int dw = 0;
        int sizeResult = VersionLibrary.INSTANCE.GetFileVersionInfoSizeW(fileName, null);

        // A size of 0 means no version data could be read, so nothing is allocated.
        if(sizeResult != 0) {
            byte[] bufferByteArray = new byte[sizeResult];
            if(VersionLibrary.INSTANCE.GetFileVersionInfoW(fileName, dw, sizeResult, bufferByteArray)) {
                // Decodes with the platform default charset; the filter below then drops every
                // character that is not a letter, digit or dot, including control and zero
                // characters.
                char[] chars = new String(bufferByteArray).toCharArray();
                // keep only letters, digits and dots of the raw version resource
                String result = "";
                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    if (Character.isLetterOrDigit(c) || c == '.') {
                        result = result + c;
                    }
                }
                int keyIndex = result.indexOf("FileVersion");
                if (keyIndex == -1) {
                    return null;
                }
                int start = keyIndex + "FileVersion".length();
                // the version number ends at the next letter
                int end = start;
                for (int i = start; i < result.length(); i++) {
                    if (Character.isLetter(result.charAt(i))) {
                        end = i;
                        break;
                    }
                }
                return result.substring(start, end);
            }
            else {
                log.error("couldn't get version information.");
            }
        }
        else {
            log.error("couldn't get size of version information.");
        }
        return null;
    }


}
