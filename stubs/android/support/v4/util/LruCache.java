// Stand-in for the support library's android.support.v4.util.LruCache (support-v4 is not on Maven
// Central). The served Tencent map clustering utilities (com.tencent.map:sdk-utilities) still name the
// support class; this one is the AndroidX LruCache under the old name, as Jetifier would map it.
package android.support.v4.util;

public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
