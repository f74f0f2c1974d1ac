package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host platform's id generator: increasing ids from the start time.
 */
public class ID {

    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }

    public static String genStringId() {
        return String.valueOf(genLongId());
    }
}
