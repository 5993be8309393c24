// Stand-in for Minecraft's Level: the entities of one dimension, its side and its registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    protected final Map<UUID, Entity> entities = new ConcurrentHashMap<>();
    /** Sounds played, newest last, so that a run can tell what was heard. */
    public final List<String> playedSounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = clientSide;
        this.damageSources = new DamageSources(registryAccess);
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_());
    }

    public List<Entity> allEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        entities.values().forEach(e -> {
            if (e instanceof Player p) {
                players.add(p);
            }
        });
        return players;
    }

    /** getNearestPlayer within a distance of an entity, or null. */
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            double dx = p.m_20185_() - from.m_20185_();
            double dy = p.m_20186_() - from.m_20186_();
            double dz = p.m_20189_() - from.m_20189_();
            double d = dx * dx + dy * dy + dz * dz;
            if (p != from && d <= bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    /** playSound: heard by everyone near the position except the given player. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(sound == null ? "null" : sound.m_11660_().toString());
    }
}
