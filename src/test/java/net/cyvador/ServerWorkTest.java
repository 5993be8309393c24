/*
 * Checks the server work queue's timing: an action queued on the server thread runs on exactly the
 * nth later tick and only once, while one queued from the test thread never runs.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** J3: queued work runs after exactly n server ticks, and only when queued on the server thread. */
class ServerWorkTest {
    @Test
    void actionRunsAfterExactlyNTicks() {
        AtomicInteger runs = new AtomicInteger();
        Host.server().callOnServerThread(() -> {
            TheLastSwordMod.queueServerWork(3, runs::incrementAndGet);
            return null;
        });
        // With a delay of 3, two ticks leave it waiting, the third runs it, and five more do not
        // run it again.
        Host.tick(2);
        assertEquals(0, runs.get());
        Host.tick(1);
        assertEquals(1, runs.get());
        Host.tick(5);
        assertEquals(1, runs.get());
    }

    @Test
    void callFromAnotherThreadIsDropped() {
        AtomicInteger runs = new AtomicInteger();
        Host.server();
        TheLastSwordMod.queueServerWork(1, runs::incrementAndGet);
        Host.tick(3);
        assertEquals(0, runs.get());
    }
}
