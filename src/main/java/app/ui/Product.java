/*
 * Code families, each with a one-per-user flag, an identifier string and a numeric id.
 * Serialization writes the numeric id as a 4-byte int, and reading scans the constants for that
 * id, so the order of declaration does not affect the encoding.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum Product {
    DEFAULT(false, "OTHER", 0),
    PURCHASE(false, "PURCHASE", 1),
    /**
     * Shares the identifier OTHER with DEFAULT, so only the id tells the two apart.
     */
    PROMOCODE(false, "OTHER", 2),
    GIFTCARD(false, "GIFTCARD_2010", 3),
    ETH(true, "ETH_2010", 4),
    NEPTUN(true, "NEPTUN_2010", 5),
    LACIE_SERIAL(true, "LACIE_SERIAL", 6),
    FHNWCODE_STUDENT(true, "FHNW_STUDENT", 7),
    FHNWCODE_EMPLOYEE(true, "FHNW_EMPLOYEE", 8),
    SCHOOL_OF_VISUAL_ARTS(false, "SCHOOL_OF_VISUAL_ARTS", 9),
    RESELLER_CARD(false, "RESELLER_CARD", 10),
    CLOUDBOX(false, "CLOUDBOX", 11),
    DEMO_CARD(false, "DEMO_CARD", 12),
    AKBS_EMPLOYEE(true, "AKBS_EMPLOYEE", 13),
    AKBS_STUDENT(true, "AKBS_STUDENT", 14),
    EKNIFE(false, "EKNIFE", 15),
    FACHLEHRER(false, "FACHLEHRER", 16),
    UNKNOWN(false, "UNKNOWN", 17),
    HSG(false, "HSG", 18),
    LACIE_USB_SERIALS(false, "LACIE_USB_SERIALS", 19),
    EWZ(false, "EWZ", 20),
    BGC_JENA(false, "BGC_JENA", 21),

    UNUSED_4(false, "UNUSED_4", 22),
    UNUSED_5(false, "UNUSED_5", 23),

    IPT(false, "IPT", 24),

    LANLADEX_EMPLOYEE(false, "LANLADEX_EMPLOYEE", 25);

    private boolean onlyOnePerUser;
    private String identifier;
    private int id;


    Product(boolean onlyOnePerUser, String id, int dbId) {
        this.onlyOnePerUser = onlyOnePerUser;
        identifier = id;
        this.id = dbId;
    }


    /**
     * Id 25 gives LANLADEX_EMPLOYEE, and an id that matches no constant, such as 99, goes to the
     * fallback below.
     */
    public static Product read(ByteBuffer buffer) {
        return Product.findById(buffer.getInt());
    }


    private static final Product findById(int id) {
        for (Product f : Product.values()) {
            if (f.id == id) {
                return f;
            }
        }

        // When BuildFlags.unusedFlag is true, an unknown id throws; otherwise it becomes UNKNOWN.
        if (BuildFlags.unusedFlag) {
            throw new RuntimeException("@robin Read unknown code family: " + id);
        } else {
            return UNKNOWN;
        }

    }


    /**
     * Writes the declared id, not the ordinal. The two currently match, 0 through 25.
     */
    public void toBytes(ByteBuffer buffer) {
        buffer.putInt(id);
    }


    @Override
    public String toString() {
        // ETH prints as ECodeFamily{onlyOnePerUser=true, identifier='ETH_2010', id=4} followed by
        // a trailing space.
        return "ECodeFamily{" +
                "onlyOnePerUser=" + onlyOnePerUser +
                ", identifier='" + identifier + '\'' +
                ", id=" + id +
                "} ";
    }
}
