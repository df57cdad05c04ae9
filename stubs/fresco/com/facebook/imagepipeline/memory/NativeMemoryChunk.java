/*
 * Stand-in for Fresco 0.9.0's NativeMemoryChunk, whose native library can't load on the JVM: the
 * same public members, backed by a Java byte array instead of native memory.
 */
package com.facebook.imagepipeline.memory;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicLong;

public class NativeMemoryChunk implements Closeable {
    private static final AtomicLong sNextPtr = new AtomicLong(1);

    private final long mNativePtr;
    private final byte[] mData;
    private boolean mClosed;

    public NativeMemoryChunk(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size must be positive: " + size);
        }
        mData = new byte[size];
        // Unlike the native class, whose pointer is the address of allocated native memory, this
        // value is only a counter that points at nothing. Advancing it by size keeps every chunk's
        // value distinct and ordered, which copy needs for its lock order.
        mNativePtr = sNextPtr.getAndAdd(size);
    }

    public NativeMemoryChunk() {
        mData = new byte[0];
        mNativePtr = 0;
        mClosed = true;
    }

    @Override
    public synchronized void close() {
        // Only sets the flag and keeps the array, whereas the native class frees its memory here.
        mClosed = true;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public int getSize() {
        return mData.length;
    }

    public synchronized int write(int offset, byte[] byteArray, int byteArrayOffset, int count) {
        int actual = adjustByteCount(offset, count);
        checkBounds(offset, byteArray.length, byteArrayOffset, actual);
        System.arraycopy(byteArray, byteArrayOffset, mData, offset, actual);
        return actual;
    }

    public synchronized int read(int offset, byte[] byteArray, int byteArrayOffset, int count) {
        int actual = adjustByteCount(offset, count);
        checkBounds(offset, byteArray.length, byteArrayOffset, actual);
        System.arraycopy(mData, offset, byteArray, byteArrayOffset, actual);
        return actual;
    }

    public synchronized byte read(int offset) {
        ensureOpen();
        if (offset < 0 || offset >= mData.length) {
            throw new ArrayIndexOutOfBoundsException(offset);
        }
        return mData[offset];
    }

    /** Copies count bytes from this chunk at offset into other at otherOffset. */
    public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        if (other == this) {
            throw new IllegalArgumentException("copy within one chunk");
        }
        // Lock in a fixed order, as the native version does, so two copies can't deadlock.
        NativeMemoryChunk first = mNativePtr < other.mNativePtr ? this : other;
        NativeMemoryChunk second = first == this ? other : this;
        synchronized (first) {
            synchronized (second) {
                int actual = adjustByteCount(offset, count);
                checkBounds(offset, other.mData.length, otherOffset, actual);
                other.ensureOpen();
                System.arraycopy(mData, offset, other.mData, otherOffset, actual);
            }
        }
    }

    public long getNativePtr() {
        return mNativePtr;
    }

    private int adjustByteCount(int offset, int count) {
        ensureOpen();
        return Math.max(0, Math.min(count, mData.length - offset));
    }

    private void checkBounds(int offset, int otherLength, int otherOffset, int count) {
        if (count < 0 || offset < 0 || otherOffset < 0 || offset + count > mData.length
                || otherOffset + count > otherLength) {
            throw new ArrayIndexOutOfBoundsException("offset " + offset + ", other offset "
                    + otherOffset + ", count " + count);
        }
    }

    private void ensureOpen() {
        if (mClosed) {
            throw new IllegalStateException("NativeMemoryChunk is closed");
        }
    }
}
