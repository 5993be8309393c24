// Stand-in for Minecraft's ClientLevel: the client's copy of one dimension, its entities kept in step with the server level of the same JVM.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.LevelCallback;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientLevel extends Level {
    // Field order matters: the mod finds the players list as the first List field and the part
    // entities as the first Int2ObjectMap field of this class.
    private final List<Player> players = new ArrayList<>();
    private final EntityTickList tickingEntities = new EntityTickList();
    private final TransientEntitySectionManager<Entity> entityStorage = new TransientEntitySectionManager<>(Entity.class, new EntityCallbacks());
    private final Int2ObjectMap<Entity> partEntities = new Int2ObjectOpenHashMap<>();
    private final Mirror mirror = new Mirror();

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess, true);
    }

    /** getEntity: the client entity with this id, or null. */
    public Entity m_6815_(int id) {
        return entityStorage.lookup().m_156812_(id);
    }

    public List<Entity> allEntities() {
        return entityStorage.lookup().all();
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    /** players */
    public List<Player> m_6907_() {
        return players;
    }

    /** addFreshEntity: a client level takes no new entities this way. */
    public boolean m_7967_(Entity entity) {
        return false;
    }

    /** getRecipeManager: the integrated server's recipes (client and server share one JVM). */
    public RecipeManager m_7465_() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? null : server.m_129894_();
    }

    /** Adds an entity as the server announced it: Forge's EntityJoinLevelEvent may refuse it; any entity with its id goes first. */
    public void addEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return;
        }
        removeEntity(entity.m_19879_(), Entity.RemovalReason.DISCARDED);
        entityStorage.m_157653_(entity);
    }

    /** removeEntity: the entity with this id is marked removed; its section callback takes it out of the level. */
    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = m_6815_(id);
        if (entity != null) {
            entity.m_142467_(reason);
        }
    }

    /** tickEntities: each ticking entity that is not removed and rides nothing. */
    public void tickEntities() {
        tickingEntities.m_156910_(entity -> {
            if (!entity.m_213877_() && entity.m_20202_() == null) {
                entity.m_8119_();
                // GeckoLib animates on the client, once per tick of the animated entity.
                if (entity instanceof software.bernie.geckolib.core.animatable.GeoAnimatable animatable) {
                    animatable.getAnimatableInstanceCache().tickControllers();
                }
            }
        });
    }

    /**
     * What the server's packets would do for this level: entities of the server level appear here
     * as copies made by their type (same id and UUID), added through addEntity once; each call then
     * brings their position, rotation, synched data and, for living entities, attributes and
     * equipment in line with the server's; entities gone from the server are removed. The server's
     * own player is represented by the given local player. A copy whose addition was refused, or
     * that the client removed, is not made again while the server entity lives.
     */
    public void mirror(Level serverLevel, Entity serverSelf, Entity self) {
        Set<Integer> alive = new HashSet<>();
        for (Entity source : serverLevel.allEntities()) {
            if (source.m_213877_()) {
                continue;
            }
            int id = source.m_19879_();
            alive.add(id);
            Entity copy = source == serverSelf ? self : m_6815_(id);
            if (copy == null) {
                if (!mirror.announced.add(id)) {
                    continue;
                }
                copy = source.m_6095_().m_20615_(this);
                if (copy == null) {
                    continue;
                }
                copy.m_20234_(id);
                copy.m_20084_(source.m_20148_());
                copy.m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(), source.m_146908_(), source.m_146909_());
                copyState(source, copy);
                addEntity(copy);
                continue;
            }
            copy.m_6034_(source.m_20185_(), source.m_20186_(), source.m_20189_());
            copy.m_146922_(source.m_146908_());
            copy.m_146926_(source.m_146909_());
            copy.m_20256_(source.m_20184_());
            copyState(source, copy);
        }
        for (Entity entity : allEntities()) {
            int id = entity.m_19879_();
            if (entity != self && !alive.contains(id) && mirror.removed.add(id)) {
                removeEntity(id, Entity.RemovalReason.DISCARDED);
            }
        }
        mirror.announced.retainAll(alive);
        Set<Integer> present = new HashSet<>();
        allEntities().forEach(e -> present.add(e.m_19879_()));
        mirror.removed.retainAll(present);
    }

    private void copyState(Entity source, Entity copy) {
        copyData(source.m_20088_(), copy);
        if (source instanceof LivingEntity from && copy instanceof LivingEntity to) {
            to.f_20885_ = from.f_20885_;
            to.f_20883_ = from.f_20883_;
            to.f_20916_ = from.f_20916_;
            to.f_20919_ = from.f_20919_;
            for (AttributeInstance server : from.m_21204_().all()) {
                AttributeInstance client = to.m_21051_(server.m_22099_());
                if (client == null) {
                    continue;
                }
                if (client.m_22115_() != server.m_22115_()) {
                    client.m_22100_(server.m_22115_());
                }
                Set<AttributeModifier> wanted = server.m_22122_();
                for (AttributeModifier modifier : new ArrayList<>(client.m_22122_())) {
                    if (!wanted.contains(modifier)) {
                        client.m_22130_(modifier);
                    }
                }
                for (AttributeModifier modifier : wanted) {
                    if (!client.m_22122_().contains(modifier)) {
                        client.m_22118_(modifier);
                    }
                }
            }
            // The client holds copies: what it changes on its side never reaches the server's stacks.
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!sameStack(to.m_6844_(slot), from.m_6844_(slot))) {
                    to.m_8061_(slot, from.m_6844_(slot).m_41777_());
                }
            }
        }
        if (source instanceof ItemEntity from && copy instanceof ItemEntity to && to.m_32055_() != from.m_32055_()) {
            to.m_32045_(from.m_32055_());
        }
    }

    /** Same item, count, tag and capabilities, as the stack's saved form tells. */
    private static boolean sameStack(ItemStack a, ItemStack b) {
        return a.m_41619_() ? b.m_41619_() : !b.m_41619_() && a.m_41739_(new CompoundTag()).equals(b.m_41739_(new CompoundTag()));
    }

    /** Synched values that differ from their defaults on the server are set on the copy; those back at default are reset. */
    private void copyData(SynchedEntityData source, Entity copy) {
        Map<Integer, Default<?>> defaults = mirror.defaults.computeIfAbsent(copy, c -> new HashMap<>());
        Set<Integer> seen = new HashSet<>();
        List<SynchedEntityData.DataValue<?>> values = source.m_252804_();
        if (values != null) {
            for (SynchedEntityData.DataValue<?> value : values) {
                try {
                    assign(copy.m_20088_(), value, defaults);
                    seen.add(value.f_252469_());
                } catch (IllegalArgumentException e) {
                    // The copy does not define this value: nothing to keep in step.
                }
            }
        }
        for (Map.Entry<Integer, Default<?>> entry : defaults.entrySet()) {
            if (!seen.contains(entry.getKey())) {
                entry.getValue().restore(copy.m_20088_(), entry.getKey());
            }
        }
    }

    private static <T> void assign(SynchedEntityData data, SynchedEntityData.DataValue<T> value, Map<Integer, Default<?>> defaults) {
        EntityDataAccessor<T> accessor = value.f_252511_().m_135021_(value.f_252469_());
        T current = data.m_135370_(accessor);
        if (!defaults.containsKey(value.f_252469_())) {
            defaults.put(value.f_252469_(), new Default<>(value.f_252511_(), current));
        }
        if (!Objects.equals(current, value.f_252525_())) {
            data.m_135381_(accessor, value.f_252525_());
        }
    }

    /** A synched value's own default on the copy, to go back to when the server's value returns to default. */
    private record Default<T>(EntityDataSerializer<T> serializer, T value) {
        void restore(SynchedEntityData data, int id) {
            EntityDataAccessor<T> accessor = serializer.m_135021_(id);
            if (!Objects.equals(data.m_135370_(accessor), value)) {
                data.m_135381_(accessor, value);
            }
        }
    }

    /** What the level remembers of the server's entities (kept apart from the level's own containers). */
    private static final class Mirror {
        private final Set<Integer> announced = new HashSet<>();
        private final Set<Integer> removed = new HashSet<>();
        private final Map<Entity, Map<Integer, Default<?>>> defaults = new IdentityHashMap<>();
    }

    /** What the level does as its entities come and go. */
    private final class EntityCallbacks implements LevelCallback<Entity> {
        @Override
        public void m_141989_(Entity entity) {
        }

        @Override
        public void m_141986_(Entity entity) {
            mirror.defaults.remove(entity);
        }

        @Override
        public void m_141987_(Entity entity) {
            tickingEntities.m_156908_(entity);
        }

        @Override
        public void m_141981_(Entity entity) {
            tickingEntities.m_156912_(entity);
        }

        @Override
        public void m_141985_(Entity entity) {
            if (entity instanceof Player player) {
                players.add(player);
            }
            entity.onAddedToWorld();
        }

        @Override
        public void m_141983_(Entity entity) {
            entity.m_8127_();
            players.remove(entity);
            entity.onRemovedFromWorld();
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, ClientLevel.this));
            partEntities.remove(entity.m_19879_());
        }
    }
}
