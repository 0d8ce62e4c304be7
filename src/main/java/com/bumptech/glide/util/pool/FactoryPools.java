package com.bumptech.glide.util.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final String TAG = "FactoryPools";

  public static <T extends Poolable> Pools.Pool<T> createPool(
      int size, Factory<T> factory) {
    return createPoolWithDefaultResetter(new Pools.SimplePool<T>(size), factory);
  }

  /**
   * Creates a new pool with a maximum of the given size that uses the given factory
   * to create new objects and that calls {@link Poolable#getVerifier()}.{@link
   * StateVerifier#setRecycled(boolean)} with true when an item is released and false when an item
   * is acquired.
   */
  public static <T extends Poolable> Pools.Pool<T> createSynchronizedPool(
      int size, Factory<T> factory) {
    return createPoolWithDefaultResetter(new Pools.SynchronizedPool<T>(size), factory);
  }

  /** Creates a new list pool with a max size of 20. */
  public static <T> Pools.Pool<List<T>> createListPool() {
    return createListPool(20);
  }

  /** Creates a new list pool with the given finite max size. */
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    return newResettingPool(
        new Pools.SimplePool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing means a reused list always starts empty, whatever the last borrower left in
            // it.
            object.clear();
          }
        });
  }

  /**
   * Wraps the given pool so that the given factory creates new items and a {@link Resetter}
   * that does nothing is applied to released items.
   */
  private static <T extends Poolable> Pools.Pool<T> createPoolWithDefaultResetter(
      Pools.Pool<T> pool, Factory<T> factory) {
    return newResettingPool(pool, factory, FactoryPools.<T>noOpResetter());
  }

  private static <T> Pools.Pool<T> newResettingPool(
      Pools.Pool<T> pool,
      Factory<T> factory,
      Resetter<T> resetter) {
    return new ResettingPool<>(pool, factory, resetter);
  }

  /** Returns a no-op Resetter. */
  private static <T> Resetter<T> noOpResetter() {
    // One shared instance serves every T because reset never touches its argument.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  /** Poolable objects will have verifiers that are used to perform debug checks. */
  public interface Poolable {
    StateVerifier getVerifier();
  }

  /** Resets Poolable objects before they're returned to the pool. */
  public interface Resetter<T> {
    void reset(T object);
  }

  /** Callback used to create objects when none are available to reuse. */
  public interface Factory<T> {
    T create();
  }

  /**
   * Wraps another pool so acquire never hands out an empty slot and release always runs the
   * resetter first.
   */
  private static final class ResettingPool<T> implements Pools.Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pools.Pool<T> pool;

    ResettingPool(
        Pools.Pool<T> pool,
        Factory<T> factory,
        Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // An empty pool returns null here; the factory then builds a fresh item.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Only Poolable items carry a verifier. Plain items, such as the lists from createListPool,
      // skip the check.
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setRecycled(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The item is marked released and reset before it is offered back. This happens even if the
      // wrapped pool then refuses it, and its result is passed through.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(true /*isReleased*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
