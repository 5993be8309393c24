package net.cyvador;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Boots the stand-in host once per test JVM, as the README's start does: the mod is loaded by the
 * loader and a server with manual ticks is started.
 */
public final class Host {
    private static MinecraftServer server;

    private Host() {
    }

    public static synchronized MinecraftServer server() {
        if (server == null) {
            try {
                Path dir = Files.createTempDirectory("cyvador-run");
                System.setProperty("cyvador.gamedir", dir.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ModLoader.loadMods();
            server = new MinecraftServer(false, false);
            server.start();
        }
        return server;
    }

    /** A player joins; the client has taken in what the login sent it (the config and recipe syncs) before this returns. */
    public static ServerPlayer join(String name) {
        ServerPlayer player = server().m_6846_().login(name);
        Minecraft.getInstance().flush();
        return player;
    }

    /** Runs a call on the server thread, as the game's own code runs. */
    public static <T> T onServer(java.util.concurrent.Callable<T> call) {
        return server().callOnServerThread(call);
    }

    /** Makes an entity of a type and adds it to the overworld at a position. */
    public static <T extends net.minecraft.world.entity.Entity> T spawn(net.minecraft.world.entity.EntityType<T> type, double x, double y, double z) {
        return onServer(() -> {
            T entity = type.m_20615_(server().m_129783_());
            entity.m_6034_(x, y, z);
            server().m_129783_().m_7967_(entity);
            return entity;
        });
    }

    /** Stops the server (saving its levels), runs what happens between, and starts a new one on the same world folder. */
    public static synchronized MinecraftServer restart(Runnable between) {
        server().m_7570_(true);
        between.run();
        server = new MinecraftServer(false, false);
        server.start();
        return server;
    }

    /** Runs n server ticks, then lets the client finish the work they sent it. */
    public static void tick(int n) {
        server().runTicks(n);
        Minecraft.getInstance().flush();
    }

    public static SimpleChannel channel() {
        return TheLastSwordMod.PACKET_HANDLER;
    }

    /** A fresh player that the client follows: the other players leave first, so it is the server's first player. */
    public static ServerPlayer joinLocal(String name) {
        for (ServerPlayer other : java.util.List.copyOf(server().m_6846_().m_11314_())) {
            server().m_6846_().m_11286_(other);
        }
        ServerPlayer player = join(name);
        Minecraft.getInstance().runTick();
        return player;
    }

    /** Makes an entity of a type and adds it to the overworld moved to a position, as EntityType.spawn does. */
    public static <T extends net.minecraft.world.entity.Entity> T spawnAt(net.minecraft.world.entity.EntityType<T> type, double x, double y, double z) {
        return onServer(() -> {
            T entity = type.m_20615_(server().m_129783_());
            entity.m_7678_(x, y, z, 0, 0);
            server().m_129783_().m_7967_(entity);
            return entity;
        });
    }
}
