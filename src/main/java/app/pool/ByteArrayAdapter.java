/*
 * Adapts byte[] for a pool: elementSize is 1, the tag is "ByteArrayPool", and sizeOf returns the
 * array length.
 */
package app.pool;

public final class ByteArrayAdapter implements ArrayAdapterInterface<byte[]> {
    @Override
    public int elementSize() {
        return 1;
    }

    @Override
    public String getTag() {
        return "ByteArrayPool";
    }

    @Override
    public byte[] newArray(int length) {
        return new byte[length];
    }

    @Override
    public int sizeOf(byte[] array) {
        return array.length;
    }
}
