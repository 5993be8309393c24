// Stand-in for Minecraft's ServerLevel: a server dimension that ticks its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Particles sent to clients, as "type x y z count". */
    public final List<String> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess access) {
        super(dimension, access, false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        entities.values().forEach(e -> {
            if (e instanceof ServerPlayer p) {
                players.add(p);
            }
        });
        return players;
    }

    public Entity m_8791_(java.util.UUID uuid) {
        return entities.get(uuid);
    }

    /** sendParticles: the number of players who were sent them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(type + " " + x + " " + y + " " + z + " " + count);
        return m_6907_().size();
    }

    public void tick() {
        for (Entity entity : allEntities()) {
            if (entity.m_6084_()) {
                entity.m_8119_();
            }
        }
    }
}
