// Stand-in for Forge's NetworkEvent and its handler Context.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Executor executor;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender, Executor executor) {
            this.direction = direction;
            this.sender = sender;
            this.executor = executor;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a message to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            // Always hands the work to the executor; Forge runs it at once when already on the
            // reception side's main thread.
            return CompletableFuture.runAsync(runnable, executor);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
