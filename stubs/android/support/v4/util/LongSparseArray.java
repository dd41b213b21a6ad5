// Stand-in for the support library's android.support.v4.util.LongSparseArray (support-v4 is not on
// Maven Central). The served Tencent map clustering utilities (com.tencent.map:sdk-utilities) still
// name the support class; this one is the AndroidX LongSparseArray under the old name, as Jetifier
// would map it.
package android.support.v4.util;

public class LongSparseArray<E> extends androidx.collection.LongSparseArray<E> {

    /**
     * Only this constructor, unlike the support class, which also takes an initial capacity.
     */
    public LongSparseArray() {
        super();
    }
}
