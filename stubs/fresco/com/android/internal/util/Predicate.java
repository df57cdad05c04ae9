/*
 * Stand-in for Android's internal Predicate, which Fresco 0.9.0 uses and SDK 35 no longer has.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
