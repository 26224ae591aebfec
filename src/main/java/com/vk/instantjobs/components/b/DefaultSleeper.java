/*
 * Blocks the calling thread for the given milliseconds, skipping zero or negative values.
 */
package com.vk.instantjobs.components.b;

public final class DefaultSleeper implements Sleeper {
    @Override
    public void sleep(long millis) {
        try {
            if (millis > 0) {
                Thread.sleep(millis);
            }
        } catch (InterruptedException e) {
            // Propagate the interruption unchecked, without wrapping it
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to T is erased at runtime, so the checked exception is thrown unchanged. The
     * RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
