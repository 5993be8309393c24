// Stand-in for Minecraft's EntityType: factory, size and, for living kinds, the attributes its entities start with.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = register("player", new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, true));
    public static final EntityType<ItemEntity> f_20461_ = register("item", new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, false));
    public static final EntityType<ProjectileUtil.Arrow> f_20548_ = register("arrow", new EntityType<>(ProjectileUtil.Arrow::new, MobCategory.MISC, 0.5F, 0.5F, false));
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb", new EntityType<>(ExperienceOrb::new, MobCategory.MISC, 0.5F, 0.5F, false));
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", new EntityType<>(LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, false));

    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private boolean living;
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean living) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.living = living;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.m_20721_(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    public boolean isLiving() {
        return living;
    }

    /** The attributes each entity of this type starts with (set by EntityAttributeCreationEvent and modification). */
    public Map<Attribute, Double> attributeDefaults() {
        return attributes;
    }

    public void setAttributes(Map<Attribute, Double> values) {
        // In this stub, default attributes live on the type itself; Minecraft keeps them per type
        // in DefaultAttributes, which Forge fills from EntityAttributeCreationEvent.
        attributes.putAll(values);
        living = true;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this));
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * This and the setters below it ignore their arguments here, while Forge's builder keeps
         * tracking range, update interval, velocity updates and the client factory on the built
         * type.
         */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public Builder<T> m_20719_() {
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            return this;
        }

        public Builder<T> setTrackingRange(int range) {
            return this;
        }

        public Builder<T> setUpdateInterval(int interval) {
            return this;
        }

        public Builder<T> setCustomClientFactory(BiFunction<PlayMessages.SpawnEntity, Level, T> customClientFactory) {
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, false);
        }
    }
}
