/*
 * Holds the lists of type codes that ElementKey's predicates pass to matchesAnyType and that
 * orDefault falls back to. A key belongs to a list when its type byte equals any entry; the order
 * of entries and repeated entries have no effect on the result.
 */
package app.ui;

/**
 * Lists of element types.
 */

public interface ElementTypes
{
    public static final byte[] PARTITION_TYPES = new byte[] { 0x0f, 0x10, 0x11, 0x19, 0x1a, 0x1b };

    public static final byte[] SPECIAL_TYPES = new byte[] { 0x0f, 0x1a, 0x1d };

    /**
     * 0x0c appears twice here, as it does in LINK_TYPES and DEFAULT_TYPES. matchesAnyType returns
     * at the first hit, so the repeat does not change any result.
     */
    public static final byte[] DIRECTORY_TYPES = new byte[] { 0x0c, 0x0d, 0x0e, 0x0c, 0x24 };

    public static final byte[] KEY_TYPES = new byte[] { 0x12, 0x0f, 0x10, 0x11, 0x19, 0x1a, 0x1b };

    /**
     * Interface fields initialize in textual order, so this must stay below KEY_TYPES, which it is
     * built from.
     */
    public static final byte[] KEY_TYPES_MINUS_27 = ArrayUtil.without(KEY_TYPES, (byte) 0x1b);

    /**
     * Returned by ElementKey.orDefault for null or empty type lists.
     */
    public static final byte[] DEFAULT_TYPES = new byte[] { 0x12, 0x0f, 0x10, 0x11, 0x0c, 0x0d, 0x0e, 0x0c, 0x24, 0x23,
                    0x0b, 0x19, 0x1a, 0x1b, 0x14, 0x26 };

    public static final byte[] LINK_TYPES = new byte[] { 0x0b, 0x0c, 0x0d, 0x0e, 0x0c, 0x24, 0x14, 0x23 };

    public static final byte[] QUAD_TYPES_A = new byte[] { 0x35, 0x36, 0x34, 0x33 };

    /**
     * Same four codes as QUAD_TYPES_A, but a separate array object.
     */
    public static final byte[] QUAD_TYPES_B = new byte[] { 0x35, 0x36, 0x34, 0x33 };

    public static final byte[] FOUR_TYPES = new byte[] { 0x0f, 0x1a, 0x10, 0x11 };

    /**
     * Same as DEFAULT_TYPES but without 0x1b.
     */
    public static final byte[] PARTITION_LIST = new byte[] { 0x12, 0x0f, 0x10, 0x11, 0x0c, 0x0d, 0x0e, 0x0c, 0x24,
                    0x23, 0x0b, 0x19, 0x1a, 0x14, 0x26 };

    /**
     * Refers to the same array object as PARTITION_LIST, which ElementKey.isKeyed passes to
     * matchesAnyType.
     */
    public static final byte[] PARTITION_LIST_ALIAS = PARTITION_LIST;

    public static final byte[] SIX_TYPES = new byte[] { 0x0b, 0x0e, 0x0c, 0x24, 0x23, 0x14 };

    /**
     * Types for which ElementKey.isDeletable is true.
     */
    public static final byte[] MUTABLE_TYPES = new byte[] { 0x0b, 0x0c, 0x0d, 0x0e, 0x0c, 0x24, 0x23, 0x0f, 0x19, 0x10,
                    0x11, 0x01, 0x1b, 0x1a, 0x1d, 0x14, 0x26 };

    /**
     * Types for which ElementKey.isNotNamed is false.
     */
    public static final byte[] FOLDER_TYPES = new byte[] { 0x01, 0x0d, 0x0e, 0x0c, 0x24, 0x23, 0x10, 0x0b, 0x1b, 0x1d,
                    0x14, 0x26 };

    public static final byte[] IMMUTABLE_TYPES = new byte[] { 0x35, 0x36, 0x34, 0x33, 0x17, 0x2f };

    public static final byte[] THREE_TYPES_A = new byte[] { 0x37, 0x38, 0x39 };

    public static final byte[] TWO_TYPES = new byte[] { 0x38, 0x39 };

    public static final byte[] THREE_TYPES_B = new byte[] { 0x37, 0x38, 0x39, 0x1e };

    public static final byte[] FOUR_TYPES_B = new byte[] { 0x37, 0x38, 0x39, 0x1e, 0x1a };

    public static final byte[] ONE_TYPE = new byte[] { 0x37 };

    public static final byte[] THREE_TYPES_C = new byte[] { 0x1b, 0x19, 0x10 };

    public static final byte[] FIVE_TYPES = new byte[] { 0x0b, 0x0c, 0x0d, 0x23, 0x24 };
}
