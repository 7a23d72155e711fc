package app.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

/**
 * Helpers for arrays used as small immutable sets and lists. Methods that grow or shrink an
 * array take the target array from the caller (sized one more or one less), so no reflection is
 * needed; when nothing changes the original array is returned.
 */
public final class ArrayUtil {

	private static final Random random = new Random();

	private ArrayUtil() {
	}

	public static boolean contains(Object[] a, Object x) {
		return indexOf(a, x) >= 0;
	}

	public static boolean contains(byte[] a, byte x) {
		if (a != null) {
			for (byte b : a) {
				if (b == x) {
					return true;
				}
			}
		}
		return false;
	}

	/** Index of the first element equal to x, or -1 if there is none. */
	public static int indexOf(Object[] a, Object x) {
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				if (x == null ? a[i] == null : x.equals(a[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	public static boolean equals(Object[] a, Object[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equals(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static int hashCode(byte[] a) {
		return Arrays.hashCode(a);
	}

	public static String toString(Object[] a) {
		return Arrays.toString(a);
	}

	/** Like toString, but lists at most max elements and then the number left out. */
	public static String toString(Object[] a, int max) {
		if (a == null || a.length <= max) {
			return Arrays.toString(a);
		}
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < max; i++) {
			sb.append(a[i]).append(", ");
		}
		return sb.append("... ").append(a.length - max).append(" more]").toString();
	}

	/** Copies a into buf, which is one longer, and puts x last. */
	public static <T> T[] append(T[] a, T x, T[] buf) {
		System.arraycopy(a, 0, buf, 0, a.length);
		buf[a.length] = x;
		return buf;
	}

	public static long[] append(long[] a, long x) {
		long[] result = Arrays.copyOf(a, a.length + 1);
		result[a.length] = x;
		return result;
	}

	/** Appends x unless a already contains it. */
	public static <T> T[] addIfAbsent(T[] a, T x, T[] buf) {
		return contains(a, x) ? a : append(a, x, buf);
	}

	/** Appends x unless a already contains it or already holds max elements. */
	public static <T> T[] add(T[] a, T x, T[] buf, int max) {
		return a.length >= max ? a : addIfAbsent(a, x, buf);
	}

	/** Inserts x at index i, moving the later elements up by one. */
	public static int[] add(int[] a, int x, int i) {
		int[] result = new int[a.length + 1];
		System.arraycopy(a, 0, result, 0, i);
		result[i] = x;
		System.arraycopy(a, i, result, i + 1, a.length - i);
		return result;
	}

	/** Copies a into buf, which is one longer, with x at index i. */
	public static <T> T[] insertAt(T[] a, T x, int i, T[] buf) {
		System.arraycopy(a, 0, buf, 0, i);
		buf[i] = x;
		System.arraycopy(a, i, buf, i + 1, a.length - i);
		return buf;
	}

	public static <T> T[] insert(T[] a, int i, T x, T[] buf) {
		return insertAt(a, x, i, buf);
	}

	public static <T> T[] concat(T[] a, T[] b, T[] buf) {
		System.arraycopy(a, 0, buf, 0, a.length);
		System.arraycopy(b, 0, buf, a.length, b.length);
		return buf;
	}

	/** Copies a into buf, which is one shorter, leaving out index i. */
	public static <T> T[] removeAt(T[] a, int i, T[] buf) {
		System.arraycopy(a, 0, buf, 0, i);
		System.arraycopy(a, i + 1, buf, i, a.length - i - 1);
		return buf;
	}

	/** Removes the first element equal to x; a is returned as is when it holds no such element. */
	public static <T> T[] remove(T[] a, T x, T[] buf) {
		int i = indexOf(a, x);
		return i < 0 ? a : removeAt(a, i, buf);
	}

	public static <T> T[] remove(T[] a, int i) {
		return removeAt(a, i, ArrayUtils.newArray(a, a.length - 1));
	}

	public static long[] remove(long[] a, int i) {
		long[] result = new long[a.length - 1];
		System.arraycopy(a, 0, result, 0, i);
		System.arraycopy(a, i + 1, result, i, a.length - i - 1);
		return result;
	}

	public static int[] remove(int[] a, int i) {
		int[] result = new int[a.length - 1];
		System.arraycopy(a, 0, result, 0, i);
		System.arraycopy(a, i + 1, result, i, a.length - i - 1);
		return result;
	}

	/** A copy of a without any element equal to x. */
	public static byte[] without(byte[] a, byte x) {
		byte[] result = new byte[a.length];
		int n = 0;
		for (byte b : a) {
			if (b != x) {
				result[n++] = b;
			}
		}
		return Arrays.copyOf(result, n);
	}

	/** Fills buf with the first buf.length elements of a. */
	public static <T> T[] truncate(T[] a, T[] buf) {
		System.arraycopy(a, 0, buf, 0, buf.length);
		return buf;
	}

	public static int[] truncate(int[] a, int[] buf) {
		System.arraycopy(a, 0, buf, 0, buf.length);
		return buf;
	}

	/** Copies as many elements of a as fit into buf, which may be shorter or longer. */
	public static <T> T[] resize(T[] a, T[] buf) {
		System.arraycopy(a, 0, buf, 0, Math.min(a.length, buf.length));
		return buf;
	}

	/** Fills buf with the elements of a from index from on. */
	public static Object[] copyInto(Object[] a, int from, Object[] buf) {
		System.arraycopy(a, from, buf, 0, buf.length);
		return buf;
	}

	/** A copy of a in random order, so that load spreads over the entries. */
	public static <T> T[] arrange(T[] a) {
		T[] result = a.clone();
		for (int i = result.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			T t = result[i];
			result[i] = result[j];
			result[j] = t;
		}
		return result;
	}

	/**
	 * Sorts arrays[0] with the comparator (natural order when null) and applies the same
	 * reordering to every other array, which must be at least as long.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sortParallel(Comparator comparator, Object[][] arrays) {
		final Object[] keys = arrays[0];
		final Comparator c = comparator != null ? comparator : Comparator.naturalOrder();
		Integer[] order = new Integer[keys.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		Arrays.sort(order, (x, y) -> c.compare(keys[x], keys[y]));
		for (Object[] array : arrays) {
			Object[] copy = Arrays.copyOf(array, keys.length);
			for (int i = 0; i < order.length; i++) {
				array[i] = copy[order[i]];
			}
		}
	}
}
