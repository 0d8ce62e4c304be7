// Stand-in for the support library's Pools: a pool interface, a simple bounded pool and its
// synchronized form.
package android.support.v4.i;

public final class k {

    private k() {
    }

    /** Pool */
    public interface a_2<T> {
        /** acquire: an item, or null when the pool is empty. */
        T a();

        /** release: true if the item was kept. */
        boolean a(T instance);
    }

    /** SimplePool */
    public static class c<T> implements a_2<T> {
        private final Object[] pool;
        private int size;

        public c(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T a() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        @Override
        public boolean a(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size == pool.length) {
                return false;
            }
            pool[size++] = instance;
            return true;
        }
    }

    /** SynchronizedPool */
    public static class b<T> extends c<T> {
        private final Object lock = new Object();

        public b(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T a() {
            synchronized (lock) {
                return super.a();
            }
        }

        @Override
        public boolean a(T instance) {
            synchronized (lock) {
                return super.a(instance);
            }
        }
    }
}
