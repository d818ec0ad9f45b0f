package enterprise.anbalagan;

import java.lang.ref.SoftReference;

/**
 * A per-thread value held through a soft reference: each thread sees only what it set, and
 * gets initialValue() when it set nothing or the value was collected.
 */
abstract class SoftReferenceThreadLocal<T> {
    private final ThreadLocal<SoftReference<T>> mThreadLocal = new ThreadLocal<SoftReference<T>>();

    protected abstract T initialValue();

    public void set(T t) {
        mThreadLocal.set(new SoftReference<T>(t));
    }

    public T get() {
        SoftReference<T> reference = mThreadLocal.get();
        T obj = reference == null ? null : reference.get();
        if (obj == null) {
            obj = initialValue();
            set(obj);
        }
        return obj;
    }
}
