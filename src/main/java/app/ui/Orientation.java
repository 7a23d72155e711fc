/*
 * Maps numeric orientation codes to a mirror flag, a rotation in radians and a pivot point for
 * turning an image upright.
 */
package app.ui;

public enum Orientation {
    DEFAULT(1, false, 0),
    TOP_LEFT(1, false, 0),
    TOP_RIGHT(2, false, 0),
    BOTTOM_RIGHT(3, true, Math.toRadians(180)),
    BOTTOM_LEFT(4, false, 0),
    LEFT_TOP(5, false, 0),
    RIGHT_TOP(6, true, Math.toRadians(90)),
    RIGHT_BOTTOM(7, false, 0),
    LEFT_BOTTOM(8, true, -Math.toRadians(90));

    private int code;
    private boolean mirrored;
    private double rotation;

    Orientation(int code, boolean mirrored, double rotation) {
        this.code = code;
        this.mirrored = mirrored;
        this.rotation = rotation;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * True for the two quarter-turn values, whose width and height swap.
     */
    public boolean isTransposed() {
        return this == LEFT_BOTTOM || this == RIGHT_TOP;
    }

    /**
     * Unknown codes give DEFAULT; code 1 also gives DEFAULT rather than TOP_LEFT because values()
     * follows declaration order.
     */
    public static Orientation fromCode(int code) {
        for(Orientation val : values()) {
            if(val.code == code)
                return val;
        }
        return DEFAULT;
    }

    /**
     * For a 400x300 image, RIGHT_TOP gives (150,150), LEFT_BOTTOM gives (200,200) and BOTTOM_RIGHT
     * gives (200,150); all other values pivot at the origin.
     */
    public int[] getPivot(int width, int height) {
        switch(this) {
            case RIGHT_TOP:
                return new int[]{height/2, height/2};
            case LEFT_BOTTOM:
                return new int[]{width/2, width/2};
            case BOTTOM_RIGHT:
                return new int[]{width/2, height/2};
            default:
                return new int[]{0, 0};
        }
    }
}
