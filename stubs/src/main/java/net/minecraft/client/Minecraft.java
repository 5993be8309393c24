// Stand-in for Minecraft's client: a "Render thread" in SidedThreadGroups.CLIENT that runs client work in order.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(SidedThreadGroups.CLIENT, r, "Render thread");
        t.setDaemon(true);
        return t;
    });

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Waits until the client has run all the work given to it so far. */
    public void flush() {
        try {
            CompletableFuture.runAsync(() -> { }, thread).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The server end of this client's player: the first player of the integrated server. */
    public ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }
}
