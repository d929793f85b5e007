package com.brivovia.base.common.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Request ids: increasing within the process, starting from the clock.
 */
public class IdGenerator {

    private static final AtomicLong last = new AtomicLong(System.currentTimeMillis());

    public static long nextId() {
        return last.incrementAndGet();
    }
}
