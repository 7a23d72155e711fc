/*
 * Accumulates an int hash as total = 37 * total + contribution, starting from 17, with int
 * overflow wrapping. Array overloads append each element in order. A null array or null object
 * multiplies total by 37, which is the same as a contribution of 0. append(Object) routes arrays
 * to the overload for their runtime type and handles nested arrays through the Object[] path.
 */
package app.ui;

public class HashCodeBuilder {

    private final int multiplier;

    private int total;

    public HashCodeBuilder() {
        // 0x25 is 37 and 0x11 is 17. Example: a fresh builder given append(5) holds 37*17+5 = 634,
        // and then append(2) gives 37*634+2 = 23460.
        multiplier = 0x25;
        total = 0;
        total = 0x11;
    }

    public HashCodeBuilder append(boolean value) {
        // true contributes 0 and false contributes 1. Example: on a fresh builder, true gives 629
        // and false gives 630.
        total = (multiplier * total) + (value ? 0 : 1);
        return this;
    }

    public HashCodeBuilder append(boolean[] values) {
        if (values == null) {
            // Differs from an empty array, which leaves total unchanged because no element is
            // appended.
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(byte value) {
        // Bytes and shorts are added with their sign; chars are added as their unsigned code.
        total = (multiplier * total) + value;
        return this;
    }

    public HashCodeBuilder append(byte[] values) {
        if (values == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(char value) {
        total = (multiplier * total) + value;
        return this;
    }

    public HashCodeBuilder append(char[] values) {
        if (values == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(double value) {
        // Goes through the raw long bits and then the long overload's fold of high and low halves.
        return append(Double.doubleToLongBits(value));
    }

    public HashCodeBuilder append(double[] values) {
        if (values == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(float value) {
        // Uses the raw int bits of the float.
        total = (multiplier * total) + Float.floatToIntBits(value);
        return this;
    }

    public HashCodeBuilder append(float[] values) {
        if (values == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(int value) {
        total = (multiplier * total) + value;
        return this;
    }

    public HashCodeBuilder append(int[] values) {
        if (values == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(long value) {
        // Folds the high half into the low half with a sign-extending shift. Example: -1L gives -1
        // ^ -1 = 0, and 1L << 32 contributes 1.
        total = (multiplier * total) + ((int) (value ^ (value >> 32)));
        return this;
    }

    public HashCodeBuilder append(long[] values) {
        if (values == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(Object object) {
        if (object == null) {
            total *= multiplier;

        } else {
            // Primitive arrays are dispatched explicitly because none of them is an Object[].
            if (object.getClass().isArray()) {
                // 'Switch' on type of array, to dispatch to the correct handler
                // This handles multi dimensional arrays
                if (object instanceof long[]) {
                    append((long[]) object);
                } else if (object instanceof int[]) {
                    append((int[]) object);
                } else if (object instanceof short[]) {
                    append((short[]) object);
                } else if (object instanceof char[]) {
                    append((char[]) object);
                } else if (object instanceof byte[]) {
                    append((byte[]) object);
                } else if (object instanceof double[]) {
                    append((double[]) object);
                } else if (object instanceof float[]) {
                    append((float[]) object);
                } else if (object instanceof boolean[]) {
                    append((boolean[]) object);
                } else {
                    // Not an array of primitives
                    append((Object[]) object);
                }
            } else {
                // Any other object contributes its own hashCode, so equal objects must have equal
                // hash codes for the result to be stable.
                total = (multiplier * total) + object.hashCode();
            }
        }
        return this;
    }

    public HashCodeBuilder append(Object[] objects) {
        if (objects == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < objects.length; i++) {
                append(objects[i]);
            }
        }
        return this;
    }

    public HashCodeBuilder append(short value) {
        total = (multiplier * total) + value;
        return this;
    }

    public HashCodeBuilder append(short[] values) {
        if (values == null) {
            total *= multiplier;
        } else {
            for (int i = 0; i < values.length; i++) {
                append(values[i]);
            }
        }
        return this;
    }

    public int toHashCode() {
        return total;
    }

    /**
     * The builder's own hash is the running total, so it changes with every append.
     */
    @Override
    public int hashCode(){
        return toHashCode();
    }
}
