package cn.cqpaxc;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds (Volley and other threads answer on it), 10 s at most. */
public class Wait {
    /**
     * Returns false after 10 s or on interrupt; the condition is tested before each round of
     * idling.
     */
    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One more idle so work posted alongside the final answer also runs.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
