// Stand-in for Minecraft's ServerChunkCache: sends entity packets to the players that track an entity (every player of its level).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;
    /** Packets broadcast for entities, newest last. */
    public final List<Packet<?>> broadcast = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** broadcast: to the players tracking the entity. */
    public void m_8445_(Entity entity, Packet<?> packet) {
        broadcast.add(packet);
    }

    /** broadcastAndSend: to the trackers and the entity itself. */
    public void m_8394_(Entity entity, Packet<?> packet) {
        broadcast.add(packet);
    }
}
