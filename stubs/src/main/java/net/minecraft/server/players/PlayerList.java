// Stand-in for Minecraft's PlayerList: joined players, op levels, log in and out with Forge's events.
package net.minecraft.server.players;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, Integer> ops = new ConcurrentHashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** broadcastSystemMessage: every player and the console see it. */
    public void m_240416_(net.minecraft.network.chat.Component message, boolean overlay) {
        System.out.println(message.getString());
        for (ServerPlayer p : players) {
            if (overlay) {
                p.m_5661_(message, true);
            } else {
                p.m_213846_(message);
            }
        }
    }

    public int opLevel(GameProfile profile) {
        return ops.getOrDefault(profile.getId(), 0);
    }

    /** op: gives a player an op level (4 is the highest). */
    public void setOpLevel(UUID id, int level) {
        ops.put(id, level);
    }

    /** A player joins the overworld at its spawn; runs on the server thread. */
    public ServerPlayer login(String name) {
        return server.callOnServerThread(() -> {
            ServerLevel level = server.m_129783_();
            ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
            // A joining player is always put at 0.5, 64, 0.5, whatever the level's spawn, and no
            // saved player data is read.
            player.m_6034_(0.5, 64, 0.5);
            level.m_7967_(player);
            players.add(player);
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.OnDatapackSyncEvent(this, player));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            return player;
        });
    }

    /** respawn: a new player object for the same profile, at spawn; Forge's Clone and respawn events follow. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        // Unlike Minecraft, nothing is copied from the old player, and the position is always the
        // level's shared spawn, never the player's own respawn point; keepEverything reaches only
        // the Clone event, as wasDeath.
        return server.callOnServerThread(() -> {
            ServerLevel level = server.m_129783_();
            old.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
            ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
            player.f_8906_ = old.f_8906_;
            player.f_8906_.f_9743_ = player;
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
            net.minecraft.core.BlockPos spawn = level.m_220360_();
            player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
            level.m_7967_(player);
            players.set(players.indexOf(old), player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
            return player;
        });
    }

    /** remove: the player leaves; runs on the server thread. */
    public void m_11286_(ServerPlayer player) {
        server.callOnServerThread(() -> {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            player.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
            players.remove(player);
            return null;
        });
    }
}
