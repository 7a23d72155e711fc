/*
 * Identifies an element by an int id, an int creating machine and a one-byte type. Keys are
 * immutable: equals compares all three parts, while hashCode, compareKey, toUniqueString and the
 * partition hash ignore the type. Most predicates come down to matchesType, which checks the type
 * byte against one code or against a code list from ElementTypes, with 0x20 as a wildcard on the
 * search side. parseKey and tryParseKey read the text that toTupleString and toBracketedString
 * write, and readKey reads the nine bytes that toBytes writes.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementKey implements Serializable, Comparable, PartitionKeyHolder
{
    private static final Logger log = LoggerFactory.getLogger(ElementKey.class);

    /**
     * Constants are built in declaration order, so each parseKey call and each array below sees
     * only the keys declared above it. The constructor takes the id first, so this key has id 1,
     * creating machine -9 and type 0x22.
     */
    public static final ElementKey ONE_MINUS_NINE = new ElementKey(1, -9, (byte) 0x22);
    public static final ElementKey ZERO_MINUS_SEVEN = new ElementKey(0, -7, (byte) 0x0b);
    public static final ElementKey ONE_MINUS_SEVEN_ZERO = new ElementKey(1, -7, (byte) 0x00);
    public static final ElementKey TWO_MINUS_SEVEN_ZERO = new ElementKey(2, -7, (byte) 0x00);
    public static final ElementKey TWO_MINUS_SEVEN_ELEVEN = new ElementKey(2, -7, (byte) 0x0b);
    public static final ElementKey THREE_MINUS_SEVEN_ONE = new ElementKey(3, -7, (byte) 0x01);
    public static final ElementKey EIGHT_MINUS_SEVEN_ELEVEN = new ElementKey(8, -7, (byte) 0x0b);
    public static final ElementKey TEN_MINUS_SEVEN_THIRTYTHREE = new ElementKey(10, -7, (byte) 0x21);
    public static final ElementKey MINUS_EIGHT_MINUS_EIGHT = new ElementKey(-8, -8, (byte) 0x21);
    public static final ElementKey ONE_MINUS_SEVEN_THIRTEEN = new ElementKey(1, -7, (byte) 0x0d);

    /**
     * parseKey puts the first token into id, so this key has id 7575, creating machine 16526 and
     * type 13.
     */
    public static final ElementKey PARSED_KEY_1 = parseKey("7575,16526,13");
    public static final ElementKey PARSED_KEY_2 = parseKey("40735,16359,12");
    public static final ElementKey PARSED_KEY_3 = parseKey("16996,17730,13");

    public static final ElementKey KEY_81 = new ElementKey(81, 72332, (byte) 0x0d);
    public static final ElementKey KEY_112 = new ElementKey(112, 4672, (byte) 0x0d);
    public static final ElementKey KEY_493 = new ElementKey(493, 31031, (byte) 0x0d);
    public static final ElementKey KEY_2741 = new ElementKey(2741, 17760, (byte) 0x0d);
    /**
     * Static fields initialize in textual order, so this must stay below the four keys; placed
     * above them it would hold nulls. All four keys have type 13, and isPlainThirteen and
     * isTypeTwelveOrLarge divide type-13 keys according to membership here.
     */
    public static final ElementKey[] LARGE_KEYS = { KEY_112, KEY_81, KEY_493, KEY_2741 };

    public static final ElementKey PARSED_KEY_4 = parseKey("41,2,11");
    public static final ElementKey PARSED_KEY_5 = parseKey("13,266267,11");
    public static final ElementKey PARSED_KEY_6 = parseKey("1,202910,11");
    public static final ElementKey ZERO_MINUS_ELEVEN = new ElementKey(0, -11, (byte) 0x14);
    public static final ElementKey ONE_MINUS_ELEVEN = new ElementKey(1, -11, (byte) 0x14);
    public static final ElementKey ONE_MINUS_EIGHT_ELEVEN = new ElementKey(1, -8, (byte) 0x0b);
    public static final ElementKey TWO_MINUS_EIGHT_ELEVEN = new ElementKey(2, -8, (byte) 0x0b);
    public static final ElementKey THREE_MINUS_EIGHT_ELEVEN = new ElementKey(3, -8, (byte) 0x0b);
    public static final ElementKey FOUR_MINUS_EIGHT_THIRTEEN = new ElementKey(4, -8, (byte) 0x0d);
    public static final ElementKey FIVE_MINUS_EIGHT_ELEVEN = new ElementKey(5, -8, (byte) 0x0b);
    public static final ElementKey SIX_MINUS_EIGHT_THIRTYFIVE = new ElementKey(6, -8, (byte) 0x23);
    /** Stands for no key, e.g. where no name conflict is expected. */
    public static final ElementKey NONE = new ElementKey(0, 0, (byte) 0);
    /** The lock of public items, the key their children are tracked against. */
    public static final ElementKey PUBLIC = ONE_MINUS_NINE;



    private final int creatingMachine;
    private final int id;
    /**
     * Signed byte, so parsed type text must lie in -128..127 or Byte.parseByte throws
     * NumberFormatException.
     */
    private final byte type;

    /**
     * Argument order is id, then creating machine, then type, while toBytes and readKey put the
     * machine before the id; swapping the first two arguments silently gives a different key.
     */
    public ElementKey(int id, int creatingMachine, byte type)
    {
        this.creatingMachine = creatingMachine;
        this.id = id;
        this.type = type;
    }

    public byte getElementType()
    {
        return type;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ElementKey)) return false;
        ElementKey other = (ElementKey) o;
        return other.id == id
                        && other.creatingMachine == creatingMachine
                        && other.type == type;
    }

    @Override
    public int hashCode()
    {
        // The type is left out, so keys that differ only in type share a hash but stay unequal,
        // which still satisfies the equals contract. Example: machine -7 and id 1 give (-7 << 16)
        // ^ 1 = -458752 ^ 1 = -458751.
        return (creatingMachine << 16) ^ id;
    }

    public final int getCreatingMachine()
    {
        return creatingMachine;
    }

    public int getId()
    {
        return id;
    }

    public String toBracketedString()
    {
        return "[" + toTupleString() + "]";
    }

    public String toTupleString()
    {
        // Order is id, machine, type, which is the order parseKey and tryParseKey read back; id 2,
        // machine -7, type 11 gives "2,-7,11".
        return Integer.toString(id) + "," + creatingMachine + "," + type;
    }

    @Override
    public String toString()
    {
        return toBracketedString();
    }

    /**
     * Parses "id,creatingMachine,type"; brackets, spaces and other separators are skipped.
     */
    public static ElementKey parseKey(String ledIdName)
    {
        // Every listed delimiter is dropped, so "[2, -7, 11]" and "2,-7,11" both give id 2,
        // machine -7, type 11. Fewer than three tokens makes nextToken throw
        // NoSuchElementException, and text that is not a number throws NumberFormatException;
        // unlike tryParseKey, there is no null result.
        StringTokenizer st = new StringTokenizer(ledIdName, "[], :;(){}");
        int nMachine = Integer.parseInt(st.nextToken());
        int nNumber = Integer.parseInt(st.nextToken());
        byte nType = Byte.parseByte(st.nextToken());
        return new ElementKey(nMachine, nNumber, nType);
    }

    /**
     * Parses "[id,creatingMachine,type]".
     * @return the key, or null if the string is not in that form
     */
    public static ElementKey tryParseKey(String str)
    {
        str = str.trim();
        int length = str.length();
        // "[1,2,3]" is the shortest accepted form at seven characters, so anything shorter is
        // rejected without parsing.
        if (length < 7)
        {
            return null;
        }
        if (str.charAt(0) != '[' || str.charAt(length - 1) != ']')
        {
            return null;
        }

        int firstComma = str.indexOf(",");
        if (firstComma < 0)
        {
            return null;
        }

        int secondComma = str.indexOf(",", firstComma + 1);
        if (secondComma < 0)
        {
            return null;
        }

        try
        {
            // Fields are not trimmed, so "[2, -7, 11]" fails on " -7" and returns null, although
            // parseKey accepts it. A third field that holds another comma, as in "[1,2,3,4]",
            // fails Byte.parseByte and also returns null.
            int nMachine = Integer.parseInt(str.substring(1, firstComma));
            int nNumber = Integer.parseInt(str.substring(firstComma + 1, secondComma));
            byte nType = Byte.parseByte(str.substring(secondComma + 1, length - 1));
            return new ElementKey(nMachine, nNumber, nType);
        } catch (NumberFormatException e)
        {
            return null;
        }
    }

    public String toUniqueString()
    {
        // The type is left out, so TWO_MINUS_SEVEN_ZERO and TWO_MINUS_SEVEN_ELEVEN both give
        // "-7_2".
        return creatingMachine + "_" + id;
    }

    public void toBytes(ByteBuffer buffer)
    {
        // Writes nine bytes: the type byte, then the creating machine and the id as four-byte ints
        // in the buffer's byte order.
        buffer.put(type);
        buffer.putInt(creatingMachine);
        buffer.putInt(id);
    }

    /**
     * Orders by creating machine, then by id.
     */
    public int compareKey(ElementKey o)
    {
        // The type does not affect the order, so this returns 0 for keys that equals treats as
        // different.
        int rMachine = creatingMachine - o.creatingMachine;
        if (rMachine == 0)
        {
            return id - o.id;
        }
        return rMachine;
    }

    public static ElementKey readKey(ByteBuffer buffer)
    {
        byte type = buffer.get();
        // A type outside -5..100 is only logged; the nine bytes are consumed and the key is
        // returned either way.
        if (type < -5 || type > 100)
        {
            log.error("Found invalid elementkey " + type + " in " + BufferCodec.toDebugString(buffer));
        }

        int creatingMachine = buffer.getInt();
        int id = buffer.getInt();
        return new ElementKey(id, creatingMachine, type);
    }

    /**
     * Type 0x20 acts as a wildcard and matches every key.
     */
    public final boolean matchesType(byte searchType)
    {
        // matchesType((byte) 0x20) is true for every key, but a key whose own type is 0x20 matches
        // only a search for 0x20.
        return type == searchType || searchType == 0x20;
    }

    public final boolean matchesAnyType(byte... targetTypes)
    {
        // An empty list gives false, and a code listed twice changes nothing.
        for (byte bPart : targetTypes)
        {
            if (matchesType(bPart)) return true;
        }
        return false;
    }

    public boolean isReservedMachine()
    {
        return creatingMachine == -8;
    }

    public long toLong()
    {
        // Puts the creating machine in the high 32 bits and the id, shifted by 2^31 into
        // 0..2^32-1, in the low 32 bits, so the OR never touches the high half. Example: machine 1
        // and id 0 give 2^32 + 2^31 = 6442450944.
        return ((long) creatingMachine << 32) | (id - (long) Integer.MIN_VALUE);
    }

    public boolean isNotNamed()
    {
        return !matchesAnyType(ElementTypes.FOLDER_TYPES);
    }

    public boolean isImmutable()
    {
        return matchesAnyType(ElementTypes.IMMUTABLE_TYPES);
    }

    public boolean isDeletable()
    {
        return matchesAnyType(ElementTypes.MUTABLE_TYPES);
    }

    public boolean isDirectoryLike()
    {
        return matchesAnyType(ElementTypes.LINK_TYPES);
    }

    public boolean isLinkLike()
    {
        return matchesAnyType(ElementTypes.DIRECTORY_TYPES);
    }

    @Deprecated
    public boolean isLegacyFolder()
    {
        return getElementType() == 14;
    }

    /**
     * Owners whose items lie in a shared container: groups (the link-like keys) and companies.
     */
    public boolean isContainerScoped()
    {
        return isLinkLike() || isTypeThirtyFive();
    }

    public boolean isTypeTwelve()
    {
        return getElementType() == 12;
    }

    public boolean isTypeThirtySix()
    {
        return getElementType() == 36;
    }

    public boolean isTypeThirtyFive()
    {
        return getElementType() == 35;
    }

    public boolean isTypeEighteen()
    {
        return getElementType() == 18;
    }

    public boolean isTypeEleven()
    {
        return getElementType() == 11;
    }

    public boolean isTypeTwenty()
    {
        return getElementType() == 20;
    }

    public boolean isPartitionable()
    {
        // Type -1 is accepted in addition to the codes that isDirectoryLike accepts. getKey
        // asserts this property.
        return isDirectoryLike() || getElementType() == -1;
    }

    public boolean isSpecialEleven()
    {
        // Uses full equality, so only id 2, machine -7 and type 11 qualify.
        return equals(TWO_MINUS_SEVEN_ELEVEN);
    }

    public boolean isTypeNineteen()
    {
        return getElementType() == 19;
    }

    public boolean isPlainThirteen()
    {
        return type == 13 && !ArrayUtil.contains(LARGE_KEYS, this);
    }

    public boolean isTypeTwelveOrLarge()
    {
        return type == 12 || ArrayUtil.contains(LARGE_KEYS, this);
    }

    /**
     * @return a key with the id and creating machine of TWO_MINUS_SEVEN_ZERO and the given type
     */
    public static ElementKey withType(byte type)
    {
        // Example: withType((byte) 0x0b) equals TWO_MINUS_SEVEN_ELEVEN, so isSpecialEleven is true
        // for it.
        return new ElementKey(TWO_MINUS_SEVEN_ZERO.id, TWO_MINUS_SEVEN_ZERO.creatingMachine, type);
    }

    /**
     * @param id The id portion of the key
     * @param creatingMachine The creating machine portion of the key
     * 
     * @return A short hash of the key.
     */
    public static short hashPair(int id, int creatingMachine)
    {
        // Int multiplication wraps modulo 2^32 and spreads the id's bits upward. The machine is
        // XORed in between two multiply-and-XOR rounds, so both parts affect the result.
        int phash = (id * 0x51D391D1);
        int shash = (phash ^ 0xE76dD87F ^ creatingMachine);

        shash = (shash * 0x51D391D1) ^ 0xE76dD87F;
        // Folds the high 16 bits into the low 16, because the cast to short keeps only the low 16
        // bits.
        shash = (shash >> 16) ^ shash;
        return (short) shash;
    }

    /**
     * Return a short hash of this key, used for partitioning.
     */
    @Override
    public short getKey()
    {
        // The check runs only when assertions are enabled; without it, every key is hashed by
        // hashPair. The type plays no part in the hash.
        assert isPartitionable() : this + " is not partitioningKeyable";

        return hashPair(id, creatingMachine);
    }

    public boolean isKeyed()
    {
        return matchesAnyType(ElementTypes.PARTITION_LIST);
    }

    /**
     * True if the other key equals this one, or this key is of type 11 and the other is link-like.
     */
    public boolean matchesOrAccepts(ElementKey other)
    {
        // Not symmetric: a type-11 key accepts every key that isLinkLike, but a link-like key
        // accepts a type-11 key only when the two are equal.
        ElementKey localChild = this;
        if (other.equals(localChild)) return true;
        if (localChild.isTypeEleven() && other.isLinkLike()) return true;
        return false;
    }

    public boolean isSubkey()
    {
        return matchesAnyType(ElementTypes.KEY_TYPES);
    }

    /**
     * @return the given types, or DEFAULT_TYPES if they are null or empty
     */
    public static byte[] orDefault(byte[] encTypes)
    {
        // Returns the shared DEFAULT_TYPES array itself, not a copy, so writing into the result
        // changes it for every caller.
        return encTypes == null || encTypes.length == 0 ? ElementTypes.DEFAULT_TYPES : encTypes;
    }

    @Override
    public int compareTo(Object o)
    {
        // The raw Comparable accepts any Object, so anything that is not an ElementKey throws
        // ClassCastException here.
        return compareKey((ElementKey) o);
    }
}
