/*
 * Helpers for the auth flow: running a blocking call to completion regardless of interrupts, and
 * checking that a string holds only digits.
 */
package com.ralsadex.cyberui.widget.block.media.auth;

import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

public class AuthUtils {

    public interface BlockingOperation {
        void run() throws InterruptedException;
    }

    /**
     * Retries the operation after each InterruptedException until it returns normally, then sets
     * the interrupt flag again so callers still see the interrupt.
     */
    public static void executeUninterruptibly(BlockingOperation blockingOperation) {
        boolean interrupted = false;
        while (true) {
            try {
                blockingOperation.run();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                // ignore
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static void awaitUninterruptibly(CountDownLatch latch) {
        executeUninterruptibly(new BlockingOperation() {
            @Override
            public void run() throws InterruptedException {
                latch.await();
            }
        });
    }

    /**
     * Null or empty input gives false. Otherwise only ASCII digits match, so "0042" passes and
     * "-1" fails.
     */
    public static boolean isNumberValid(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(input).matches();
    }
}
