// Stand-in for Minecraft's ServerLevel: a server dimension whose entities live in a PersistentEntitySectionManager and tick from its EntityTickList.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.PersistentEntitySectionManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    final EntityTickList entityTickList = new EntityTickList();
    private final PersistentEntitySectionManager<Entity> entityManager;
    private final Set<Mob> navigatingMobs = new HashSet<>();
    private final Int2ObjectMap<Entity> dragonParts = new Int2ObjectOpenHashMap<>();
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    /** Particles sent to clients, as "type x y z count". */
    public final List<String> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess access, File worldFolder) {
        super(dimension, access, false);
        this.server = server;
        this.entityManager = new PersistentEntitySectionManager<>(Entity.class, new EntityCallbacks());
        this.dataStorage = new DimensionDataStorage(new File(new File(worldFolder, dimension.m_135782_().m_135815_()), "data"));
        this.entitiesFile = new File(new File(worldFolder, dimension.m_135782_().m_135815_()), "entities.dat");
    }

    private final File entitiesFile;

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return new ArrayList<>(players);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.getClass() == net.minecraft.world.entity.item.ItemEntity.class) {
            net.minecraft.world.item.ItemStack stack = ((net.minecraft.world.entity.item.ItemEntity) entity).m_32055_();
            Entity custom = stack.m_41720_().hasCustomEntity(stack) ? stack.m_41720_().createEntity(this, entity, stack) : null;
            if (custom != null) {
                // ForgeInternalHandler: the plain entity is cancelled and the custom one added instead.
                m_7967_(custom);
                return false;
            }
        }
        // An entity already marked removed is still added here, while Minecraft's addEntity logs a
        // warning and returns false for it.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entity.setLevel(this);
        boolean added = entityManager.m_157533_(entity, EntitySectionStorage.key(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
        if (added) {
            entity.onAddedToWorld();
        }
        return added;
    }

    @Override
    public List<Entity> allEntities() {
        return entityManager.lookup().all();
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return allEntities();
    }

    @Override
    public Entity m_6815_(int id) {
        // Only the entity manager is searched here, while Minecraft's getEntity also looks in the
        // level's dragon parts map, which this stub never fills.
        return entityManager.lookup().m_156812_(id);
    }

    public Entity m_8791_(UUID uuid) {
        return entityManager.lookup().m_156819_(uuid);
    }

    /** sendParticles: the number of players who were sent them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Every player of the level is counted here whatever the distance, while Minecraft only
        // sends to and counts the players within 32 blocks of the point.
        sentParticles.add(type + " " + x + " " + y + " " + z + " " + count);
        return players.size();
    }

    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();
    private BlockPos sharedSpawn = new BlockPos(0, 64, 0);
    private long dayTime;
    public int clearWeatherTime;
    public int rainTime;
    public boolean raining;
    public boolean thundering;

    public net.minecraft.world.level.border.WorldBorder m_6857_() {
        return worldBorder;
    }

    public BlockPos m_220360_() {
        return sharedSpawn;
    }

    public void m_8733_(BlockPos pos, float angle) {
        // The angle is ignored here, while Minecraft's level stores it with the spawn point.
        sharedSpawn = pos;
    }

    /** setDayTime */
    public void m_8615_(long time) {
        this.dayTime = time;
    }

    public long m_46468_() {
        return dayTime;
    }

    /** setWeatherParameters */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        // No thunder time is kept here, while Minecraft's level also sets its thunder time to the
        // given rain time.
        this.clearWeatherTime = clearTime;
        this.rainTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** getEntities: the level's entity getter. */
    public net.minecraft.world.level.entity.LevelEntityGetter<Entity> m_142646_() {
        return this::allEntities;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        advanceTime();
        entityTickList.m_156910_(entity -> {
            // Each entity ticks on its own here with no despawn check, and a passenger ticks like
            // any other entity, while Minecraft's level first calls checkDespawn and ticks a
            // riding entity from its vehicle's tick.
            if (!entity.m_213877_() && entity.canUpdate()) {
                entity.m_8119_();
            }
        });
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.LevelTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    public void save() {
        dataStorage.m_78151_();
        saveEntities();
    }

    /** The level's entities but players, each saved with its type id, as the chunks would keep them. */
    public void saveEntities() {
        net.minecraft.nbt.CompoundTag all = new net.minecraft.nbt.CompoundTag();
        for (Entity entity : allEntities()) {
            net.minecraft.resources.ResourceLocation key = net.minecraft.world.entity.EntityType.m_20613_(entity.m_6095_());
            if (entity instanceof ServerPlayer || entity.m_213877_() || key == null) {
                continue;
            }
            net.minecraft.nbt.CompoundTag tag = entity.m_20240_(new net.minecraft.nbt.CompoundTag());
            tag.m_128359_("id", key.toString());
            all.m_128365_(String.valueOf(all.m_128431_().size()), tag);
        }
        try {
            entitiesFile.getParentFile().mkdirs();
            net.minecraft.nbt.NbtIo.m_128944_(all, entitiesFile);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Brings back the entities saveEntities wrote, each made by its type and loaded from its tag. */
    public void loadEntities() {
        if (!entitiesFile.exists()) {
            return;
        }
        try {
            net.minecraft.nbt.CompoundTag all = net.minecraft.nbt.NbtIo.m_128937_(entitiesFile);
            for (String index : all.m_128431_()) {
                net.minecraft.nbt.CompoundTag tag = all.m_128469_(index);
                net.minecraft.world.entity.EntityType<?> type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new net.minecraft.resources.ResourceLocation(tag.m_128461_("id")));
                Entity entity = type == null ? null : type.m_20615_(this);
                if (entity != null) {
                    net.minecraft.nbt.ListTag pos = tag.m_128437_("Pos", 6);
                    entity.m_20343_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
                    entity.m_20258_(tag);
                    m_7967_(entity);
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** What the level does as its entities come and go. */
    public final class EntityCallbacks implements LevelCallback<Entity> {
        @Override
        public void m_141989_(Entity entity) {
        }

        @Override
        public void m_141986_(Entity entity) {
            entity.onRemovedFromWorld();
        }

        @Override
        public void m_141987_(Entity entity) {
            entityTickList.m_156908_(entity);
        }

        @Override
        public void m_141981_(Entity entity) {
            entityTickList.m_156912_(entity);
        }

        @Override
        public void m_141985_(Entity entity) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
                for (Entity other : allEntities()) {
                    if (other != player) {
                        other.m_6457_(player);
                    }
                }
            } else {
                for (ServerPlayer player : players) {
                    entity.m_6457_(player);
                }
            }
            if (entity instanceof Mob mob) {
                navigatingMobs.add(mob);
            }
        }

        @Override
        public void m_141983_(Entity entity) {
            if (entity instanceof ServerPlayer player) {
                players.remove(player);
                for (Entity other : allEntities()) {
                    other.m_6452_(player);
                }
            } else {
                for (ServerPlayer player : players) {
                    entity.m_6452_(player);
                }
            }
            if (entity instanceof Mob mob) {
                navigatingMobs.remove(mob);
            }
        }
    }
}
