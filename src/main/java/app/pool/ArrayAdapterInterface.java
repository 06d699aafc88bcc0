/*
 * Lets a pool create, measure and tag one primitive array type.
 */
package app.pool;

interface ArrayAdapterInterface<T> {
    int elementSize();

    String getTag();

    T newArray(int length);

    int sizeOf(T array);
}
