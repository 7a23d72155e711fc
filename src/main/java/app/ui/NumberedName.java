/*
 * A file name ending in an optional run of digits, where each copy's name counts that run up by
 * one. nextName and createCopyName build the next name with makeUniqueName and pass it back
 * through the constructor's checks. A failed check is rethrown as an unchecked
 * LinkedRuntimeException.
 */
package app.ui;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberedName extends ValidName {
    /**
     * The lazy first group leaves the whole trailing digit run to group 2. "abc12" splits into
     * "abc" and "12", while "a1b" splits into "a1b" and "".
     */
    private static final Pattern namePattern = Pattern.compile("(.*?)([0-9]*)");

    public NumberedName(ByteBuffer paramByteBuffer) {
        super(paramByteBuffer);
    }

    public NumberedName(String paramString)
            throws InvalidFileNameException {
        super(paramString, true);
        String str = getName();
        // The name is rejected unless the base class kept exactly the input string.
        if (!str.equals(paramString)) {
            throw new InvalidFileNameException();
        }
        // Names under 4 characters fail, so "ab1" is rejected and "abc1" can pass.
        if (str.length() < 4) {
            throw new InvalidFileNameException();
        }
        if (!isValid(str)) {
            throw new InvalidFileNameException();
        }
    }

    // Increments a trailing number, or appends "0" if there is none
    @Override
    protected String makeUniqueName(String prefix, String suffix) {
        Matcher matcher = namePattern.matcher(getName());
        String str;
        // The pattern matches every string, so this branch is in practice the no-digits case. For
        // example, "copy" becomes "copy0".
        if ((!matcher.matches()) || (matcher.group(2).equals(""))) {
            str = matcher.group(1) + "0";
        } else {
            // The digit run may be of any length, so it is parsed as a BigInteger.
            BigInteger i = new BigInteger(matcher.group(2));
            i = i.add(BigInteger.ONE);
            // "copy9" becomes "copy10", and "copy009" also becomes "copy10" because the leading
            // zeros are lost.
            str = matcher.group(1) + i;
        }
        return str;
    }

    public NumberedName nextName() {
        try {
            // makeUniqueName ignores its arguments, so passing nulls is enough.
            String str = makeUniqueName(null, null);
            return new NumberedName(str);
        } catch (InvalidFileNameException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    public static NumberedName read(ByteBuffer paramByteBuffer) {
        return new NumberedName(paramByteBuffer);
    }

    protected NumberedName newInstance(String paramString)
            throws InvalidFileNameException {
        return new NumberedName(paramString);
    }

    @Override
    protected ValidName createSibling(String paramString)
            throws InvalidFileNameException {
        return newInstance(paramString);
    }

    @Override
    public FileName createCopyName() {
        return nextName();
    }
}
