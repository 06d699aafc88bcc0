/*
 * Adapts int[] for a pool: elementSize 4 matches Java's four-byte int, while sizeOf returns the
 * element count.
 */
package app.pool;

public final class IntArrayAdapter implements ArrayAdapterInterface<int[]> {
    @Override
    public int elementSize() {
        return 4;
    }

    @Override
    public String getTag() {
        return "IntegerArrayPool";
    }

    @Override
    public int[] newArray(int length) {
        return new int[length];
    }

    @Override
    public int sizeOf(int[] array) {
        return array.length;
    }
}
