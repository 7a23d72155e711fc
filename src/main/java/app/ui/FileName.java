/*
 * Wraps a file-name string that is checked on creation, and gives it equality and ordering by
 * collation, name classification and a versioned binary form. createChecked and readName share one
 * synchronized cache keyed by the exact string, while the constructors and createUnchecked bypass
 * it. equals, hashCode and compareTo all use a collation key that is built on first use from one
 * of sixteen identically configured English collators. Static helpers sort raw strings into
 * temporary, part, lock and junk names, and repair invalid ones by replacing characters, trimming
 * and cutting them to 1024 characters. normalize needs setNormalizer to have been called first.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileName implements Comparable, ByteSerializable
{
    private static final Logger log = LoggerFactory.getLogger(FileName.class);

    /**
     * makeCollationKey picks one of these by the name's hash, so the same string always goes to
     * the same collator.
     */
    private static final Collator[] collators = new Collator[16];

    public static final char[] illegalChars = "/\\".toCharArray();

    public static final char[] illegalNameChars = "|?*<\":>\r\n\t".toCharArray();

    /**
     * Built by the private constructor, which skips validation, so it holds the empty string that
     * isValidName rejects.
     */
    public static final FileName EMPTY = new FileName();

    /**
     * Made by createUnchecked, so it is never placed in the cache.
     */
    public static final FileName NOT_FOUND = createUnchecked("Name not found");

    /**
     * Partial file pattern.
     */
    private static final Pattern partFilePattern = Pattern.compile("\\.part_\\d\\d?$");

    /**
     * Shared by readName and createChecked. Every access holds this object's monitor because each
     * one does a get followed by a put.
     */
    private static final LruCache<String, FileName> cache = new LruCache<String, FileName>(100);

    /**
     * Normalizer used by normalize and isNormalizedString.
     */
    private static NameNormalizer normalizer;

    private final String name;

    /**
     * Lazily computed collation key of the name.
     */
    private CollationKey collationKey;

    static
    {
        for (int i = 0; i < collators.length; i++)
        {
            collators[i] = Collator.getInstance(Locale.ENGLISH);
            // With canonical decomposition, precomposed and decomposed spellings of the same
            // accented letter get equal keys, so equals treats such names as the same.
            collators[i].setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        }
    }

    private FileName()
    {
        name = "";
    }

    /**
     * @param name the file name
     * @throws InvalidFileNameException if the name is not valid
     */
    @SneakyThrows
    public FileName(String name) 
    {
        if (isValidName(name))
        {
            this.name = name;
        }
        else
        {
            throw new InvalidFileNameException(name);
        }
    }

    /**
     * Reads a filename from a buffer.
     */
    protected FileName(ByteBuffer buffer)
    {
        // The assert runs only with assertions enabled, and the name that is read is never passed
        // through isValidName.
        byte version = buffer.get();
        assert version == 0x01 : "encountered version " + version
            + " instead of expected " + 0x01;
        this.name = BufferCodec.readChars(buffer);
    }

    public static void setNormalizer(NameNormalizer norm)
    {
        normalizer = norm;
    }

    /**
     * Reads a name from the buffer, returning the cached instance if there is one.
     */
    public static FileName readName(ByteBuffer buffer)
    {
        FileName newName = new FileName(buffer);

        synchronized (cache)
        {
            // A hit returns the existing instance, which may already hold its collation key, and
            // the object just read is discarded.
            FileName cachedName = cache.get(newName.name);
            if (cachedName == null)
            {
                cache.put(newName.name, newName);
                cachedName = newName;
            }
            return cachedName;
        }
    }

    public static boolean isIgnoredFile(String name)
    {
        // Lowercasing first makes every check here ignore case, including the fuse-hidden and
        // part-file checks, which are case-sensitive when called directly. Lock names and
        // system-junk names are not part of this test.
        String lc = name.toLowerCase();
        return isTemporaryName(lc) || isFuseHidden(lc) || isPartFileName(lc);
    }

    public static boolean isTemporaryName(String name)
    {
        String lc = name.toLowerCase();
        // Examples: "notes.txt.swp", "~draft.doc", "report~.doc" (contains "~.") and "(copy)"
        // (starts with '(' and ends with ')') all count as temporary.
        return lc.endsWith(".tmp")
            || lc.startsWith("._")
            || lc.startsWith("~")
            || lc.startsWith(".~")
            || lc.endsWith("~")
            || lc.endsWith(".swp")
            || ((lc.startsWith("(") && lc.endsWith(")")) || lc.contains("~."))
            || lc.contains("(autosaved)")
            || lc.startsWith(".temp")
            || lc.endsWith(".temp");
    }

    public static boolean isPartFileName(String name)
    {
        // With the $ anchor, the name must end in ".part_" plus one or two digits:
        // "movie.mkv.part_07" matches, "movie.mkv.part_123" does not.
        return partFilePattern.matcher(name).find();
    }

    /**
     * Lock files should be ignored.
     */
    public static boolean isLockName(String name)
    {
        return name.startsWith(".~lock")
                || name.startsWith("~$");
    }

    public static boolean isSystemJunk(String name)
    {
        return name.equalsIgnoreCase("thumbs.db")
                || name.equalsIgnoreCase(".DS_Store")
                || name.equalsIgnoreCase(":e2DS_Store")
                || name.equalsIgnoreCase("Icon\r")
                || name.equalsIgnoreCase("desktop.ini")
                || name.equalsIgnoreCase(".directory");
    }

    public static boolean isFuseHidden(String name)
    {
        return name.startsWith(".fuse_hidden");
    }

    /**
     * Returns the cached filename for the given name, creating it if needed.
     * @throws InvalidFileNameException if the name is not valid
     */
    public static FileName createChecked(String name) throws InvalidFileNameException
    {
        // Validation runs before the lock is taken. On a hit, two calls with the same valid string
        // return the same object.
        if (isValidName(name) == false)
        {
            throw new InvalidFileNameException(name);
        }

        synchronized (cache)
        {
            FileName cachedName = cache.get(name);
            if (cachedName == null)
            {
                cachedName = new FileName(name);
                cache.put(name, cachedName);
            }
            return cachedName;
        }
    }

    public static String normalize(String name)
    {
        if (normalizer == null)
        {
            // Without a normalizer, the name passes through unchanged. The IOException only
            // supplies a stack trace for the warning and is never thrown.
            log.warn("normalizer must not be null", new IOException());
            return name;
        }

        if (isNormalizedString(name) == false)
        {
            return normalizer.normalize(name);
        }

        return name;
    }

    public static boolean isNormalizedString(String name)
    {
        if (normalizer == null)
        {
            log.warn("normalizer must not be null", new IOException());
            // Returning true here when no normalizer is set makes normalize hand back its input
            // unchanged.
            return true;
        }

        return normalizer.isLegal(name);
    }

    public static FileName createSanitized(String name)
    {
        try
        {
            return createChecked(sanitizeName(name));
        } catch (InvalidFileNameException cause)
        {
            throw new RuntimeException(cause);
        }
    }

    /**
     * Returns a valid filename based on the specified desired name.
     */
    public static FileName createFromTruncated(String desiredName)
    {
        try
        {
            return createChecked(truncateAndReplace(desiredName));
        } catch (InvalidFileNameException cause)
        {
            throw new RuntimeException(cause);
        }
    }

    /**
     * @return the illegal characters found in the name, with whitespace characters spelled out
     */
    public static String describeIllegalChars(String name)
    {
        // Each offending character is listed once, in the order of illegalNameChars and then
        // illegalChars, and the parts are joined with no separator. Example: "a:b\tc/" gives ":
        // tab /".
        List<String> bad = new ArrayList<String>();
        for (char c : illegalNameChars)
        {
            if (name.indexOf(c) >= 0)
            {
                bad.add(String.valueOf(c));
            }
        }

        for (char c : illegalChars)
        {
            if (name.indexOf(c) >= 0)
            {
                bad.add(String.valueOf(c));
            }
        }

        for (int i = 0; i < bad.size(); i++)
        {
            if (bad.get(i).equals("\n"))
            {
                bad.set(i, " newline ");
            }
            else if (bad.get(i).equals("\t"))
            {
                bad.set(i, " tab ");
            }
            else if (bad.get(i).equals("\r"))
            {
                bad.set(i, " carriage return ");
            }
        }

        String s = "";
        for (String b : bad)
        {
            s += b;
        }

        return s;
    }

    /**
     * A valid name is non-empty, at most 1024 characters long and has no slashes.
     */
    public static boolean isValidName(String name)
    {
        // Only '/' and '\' make a name invalid; the characters in illegalNameChars are allowed
        // here and are checked only by isPortableName. Length is counted in UTF-16 chars.
        if (name == null) return false;
        if (name.length() == 0) return false;
        if(name.length()>1024) return false;

        for (char c : illegalChars)
        {
            if (name.indexOf(c) != -1)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Portable names never have any illegal chars,
     * never begin or end with spaces,
     * and never end with a dot.
     */
    public static boolean isPortableName(String name)
    {
        if (!isValidName(name)) return false;
        for (char c : illegalNameChars)
        {
            if (name.indexOf(c) >= 0) return false;
        }
        // Examples: "report." and " report" are not portable; "report.txt" is.
        return !(name.startsWith(" ") || name.endsWith(" ") || name.endsWith("."));
    }

    private static String truncateAndReplace(String name)
    {
        // Each replacement swaps one char for one char, so after the cut the length stays at most
        // 1024.
        if (name == null || name.length() == 0) return "Empty";
        if (name.length() > 1024)
        {
            name = name.substring(0, 1024);
        }

        for (char c : illegalChars)
        {
            name = name.replace(c, ' ');
        }

        if (isValidName(name)) return name;
        return "Empty";
    }

    private static String sanitizeName(String name)
    {
        if (name == null || name.length() == 0) return "Empty";
        if (name.length() > 1024)
        {
            name = name.substring(0, 1024);
        }

        for (char c : illegalNameChars)
        {
            name = name.replace(c, ' ');
        }

        for (char c : illegalChars)
        {
            name = name.replace(c, ' ');
        }

        // Example: " report?.txt.. " becomes " report .txt.. " after replacement, "report .txt.."
        // after trim, and "report .txt" once the loop strips the trailing dots and trims again.
        // "..." shrinks to "" and so gives "Empty".
        String mName = name.trim();

        while(mName.endsWith("."))
        {
            mName = mName.substring(0, mName.length()-1).trim();
        }

        if (isValidName(mName))
        {
            return mName;
        }
        return "Empty";
    }

    public FileName sanitizedCopy()
    {
        try
        {
            return createChecked(sanitizeName(name));
        } catch (InvalidFileNameException er)
        {
            throw new RuntimeException(er);
        }
    }

    /**
     *
     * @return true if this filename does not contain illegal characters
     * like vertical bar, newline, carriage return, tab, leading space.
     */
    public boolean isPortable()
    {
        return isPortableName(name);
    }

    public int getLengthBytes()
    {
        // Must match toBytes: one version byte plus whatever BufferCodec.putChars writes for the
        // name.
        return 1 + BufferCodec.stringByteSize(name);
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        buffer.put((byte) 1);
        BufferCodec.putChars(name, buffer);
    }

    public String getBaseName()
    {
        int extStart = name.lastIndexOf('.');
        // A dot at index 0 does not start an extension, so ".bashrc" keeps its whole name as the
        // base. "a.tar.gz" has base "a.tar" and extension ".gz".
        if (extStart < 1)
        {
            extStart = name.length();
        }
        return name.substring(0, extStart);
    }

    public String getBaseNameTruncated()
    {
        int extStart = name.lastIndexOf('.');
        if (extStart < 1)
        {
            extStart = name.length();
        }
        return Formatter.abbreviate(name.substring(0, extStart), 32);
    }

    public String getExtensionWithDot()
    {
        int extStart = name.lastIndexOf('.');
        String ext = "";
        if (extStart < 1)
        {
            ext = "";
        } else
        {
            ext = name.substring(extStart);
        }

        return ext;
    }

    public String getExtension()
    {
        int extStart = name.lastIndexOf('.');
        String ext = "";
        if (extStart < 1)
        {
            ext = "";
        } else
        {
            ext = name.substring(extStart + 1);
        }

        return ext;
    }

    public FileName withSuffix(String suffix) throws InvalidFileNameException
    {
        // Uses the validating constructor, not the cache. Example: "photo.jpg" with suffix
        // "_small" gives "photo_small.jpg".
        return new FileName(getBaseName() + suffix + getExtensionWithDot());
    }

    public FileName createCopyName()
    {
        try
        {
            return createChecked(makeUniqueName("(", ")"));
        } catch (InvalidFileNameException cause)
        {
            throw new LinkedRuntimeException(cause);
        }
    }

    /**
     * Appends prefix + 1 + suffix before the extension, or increments an existing counter.
     */
    protected String makeUniqueName(String prefix, String suffix)
    {
        // Examples: "photo.jpg" gives "photo(1).jpg" and "photo(1).jpg" gives "photo(2).jpg".
        // "photo(x).jpg", whose counter does not parse, gives "photo(x)(1).jpg".
        String ext = getExtensionWithDot();
        String baseName = name.substring(0, name.length() - ext.length());
        String tpl = prefix + 1 + suffix;
        if (baseName.endsWith(suffix))
        {
            int sIndex = baseName.lastIndexOf(prefix);
            if (sIndex != -1)
            {
                try
                {
                    int val = Integer.parseInt(baseName.substring(sIndex + prefix.length(), baseName.length() - suffix.length()));
                    val++;
                    baseName = baseName.substring(0, sIndex);
                    tpl = prefix + val + suffix;
                } catch (NumberFormatException e)
                {
                    ; // Simply ignore
                }
            }
        }

        String newName = baseName + tpl + ext;
        if (newName.length() <= 1024)
        {
            return newName;
        }

        // If the result would pass 1024 characters, the end of the base name is cut by the
        // counter's length instead.
        return baseName.substring(0, baseName.length() - tpl.length()) + tpl + ext;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    /**
     * Compares two names using their collation keys.
     */
    public int compareNames(FileName cName)
    {
        // A null argument sorts after this name.
        if (cName == null) return -1;
        return getCollationKey().compareTo(cName.getCollationKey());
    }

    @Override
    public int hashCode()
    {
        // Hashes the collation key, not the string, so hashCode agrees with equals for names that
        // collate as equal.
        return getCollationKey().hashCode();
    }

    public int lowerCaseHash()
    {
        return getName().toLowerCase(LocaleConstants.DEFAULT).hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof FileName)
        {
            CollationKey cKey = ((FileName) obj).getCollationKey();
            return getCollationKey().equals(cKey);
        }
        if (obj == null) return false;
        // Any non-null object that is not a FileName makes this throw instead of returning false,
        // so FileNames must not be mixed with other types in one collection.
        throw new RuntimeException("Cannot compare to " + obj + " of class " + obj.getClass().getName());
    }

    /**
     * Get the collation key for this filename
     */
    public CollationKey getCollationKey()
    {
        // Computed once and kept, so instances shared through the cache build their key only once.
        if (this.collationKey == null)
        {
            this.collationKey = makeCollationKey(getName());
        }
        return this.collationKey;
    }

    private static CollationKey makeCollationKey(String name)
    {
        int divisor = collators.length;
        // Example: a name whose hash is 35 uses collator 35 % 16 = 3.
        int idx = Math.abs(name.hashCode()) % divisor;
        return collators[idx].getCollationKey(name);
    }

    public final String getName()
    {
        return name;
    }

    public boolean hasExtension()
    {
        int extStart = name.lastIndexOf('.');
        return extStart > 0;
    }

    public String getTruncatedName()
    {
        return Formatter.abbreviate(name, 32);
    }

    public String getTruncatedName(int size)
    {
        return Formatter.abbreviate(name, size);
    }

    public boolean isIgnored()
    {
        return isIgnoredFile(this.name);
    }

    public boolean isTemporary()
    {
        return isTemporaryName(this.name);
    }

    public boolean isFuseHiddenName()
    {
        return isFuseHidden(this.name);
    }

    public boolean isSystemJunkName()
    {
        return isSystemJunk(this.name);
    }

    public boolean isLockFile()
    {
        return isLockName(this.name);
    }

    public boolean isPartFile()
    {
        return isPartFileName(this.name);
    }

    public FileName normalizedCopy()
    {
        try
        {
            return createChecked(normalize(name));
        } catch (InvalidFileNameException er)
        {
            throw new RuntimeException(er);
        }
    }

    public boolean isNormalized()
    {
        return isNormalizedString(name);
    }

    /**
     * Creates a new, uncached filename; an invalid name is wrapped in a RuntimeException.
     */
    public static FileName createUnchecked(String name)
    {
        try
        {
            if (false)
            {
                // the constructor throws this checked exception without declaring it
                throw (InvalidFileNameException) null;
            }
            // Unlike createChecked, the result is not cached, so equal names made here are
            // separate objects that still compare equal by collation.
            return new FileName(name);
        } catch (InvalidFileNameException cause)
        {
            throw new RuntimeException(cause);
        }
    }

    @Override
    public int compareTo(Object other)
    {
        return compareNames((FileName) other);
    }
}
