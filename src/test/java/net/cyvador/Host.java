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

    public static ServerPlayer join(String name) {
        return server().m_6846_().login(name);
    }

    /** Runs n server ticks, then lets the client finish the work they sent it. */
    public static void tick(int n) {
        server().runTicks(n);
        Minecraft.getInstance().flush();
    }

    public static SimpleChannel channel() {
        return TheLastSwordMod.PACKET_HANDLER;
    }
}
