/*
 * Checks that EventAllocatorImpl pools freed events. After a free, the next alloc returns the same
 * Event with the same Bundle, even under a different name.
 */
package android.tcl.cyberui.provider.event;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventAllocatorImplTest {

    @Test
    public void aReusedEventAndItsBundleGoBackToThePoolEachTimeTheyAreFreed() {
        EventAllocatorImpl allocator = new EventAllocatorImpl();
        Event first = allocator.alloc("a", true);
        Bundle bundle = first.getBundle();
        allocator.free(first);

        // Two rounds show that a reused event goes back to the pool each time, not only once.
        for (int round = 0; round < 2; round++) {
            Event event = allocator.alloc("b", true);
            assertSame(first, event);
            assertSame(bundle, event.getBundle());
            allocator.free(event);
        }
    }
}
