// Stand-in for Forge's FMLLoadCompleteEvent.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLLoadCompleteEvent extends Event {
    public void enqueueWork(Runnable work) {
        // Runs the work inline, where Forge queues it and returns a future.
        work.run();
    }
}
