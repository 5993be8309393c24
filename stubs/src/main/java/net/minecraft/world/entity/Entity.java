// Stand-in for Minecraft's Entity: id, UUID, level, position and motion, synched data, removal through its level callback, saving.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Entity implements EntityAccess {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    protected static final net.minecraft.network.syncher.EntityDataAccessor<Byte> f_19805_ = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135027_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135028_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<String> DATA_CUSTOM_NAME = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135030_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_CUSTOM_NAME_VISIBLE = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135035_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135035_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135035_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> DATA_POSE = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135028_);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Integer> DATA_TICKS_FROZEN = SynchedEntityData.m_135353_(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.f_135028_);

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() {
            return destroy;
        }

        public boolean m_146966_() {
            return save;
        }
    }

    private final EntityType<?> type;
    public Level f_19853_;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 f_19825_ = Vec3.f_82478_;
    private AABB f_19828_ = new AABB(0, 0, 0, 0, 0, 0);
    private BlockPos f_19826_ = BlockPos.f_121853_;
    private net.minecraft.world.level.ChunkPos f_185933_ = new net.minecraft.world.level.ChunkPos(0, 0);
    private Vec3 f_19827_ = Vec3.f_82478_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private float f_19857_;
    private float f_19858_;
    public float f_19859_;
    public float f_19860_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public final SynchedEntityData f_19804_;
    public int f_19797_;
    /** invulnerableTime: set by a hit, counted down each tick; LivingEntity.hurt's immunity window. */
    public int f_19802_;
    public boolean f_19811_;
    public boolean f_19794_;
    public float f_19789_;
    public boolean f_19864_;
    public boolean f_185931_;
    public boolean f_146808_;
    public boolean f_146809_;
    private CompoundTag persistentData;
    private RemovalReason f_146795_;
    private EntityInLevelCallback f_146801_ = EntityInLevelCallback.f_156799_;
    /**
     * Plain fields in this stub, so the synched silence, no-gravity and frozen-ticks entries keep
     * their defaults; Minecraft keeps these and invisibility in synched data.
     */
    private boolean invisible;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean isAddedToWorld;
    private int remainingFireTicks;
    private int ticksFrozen;
    private Entity vehicle;
    private java.util.Collection<ItemEntity> captureDrops;
    private com.google.common.collect.ImmutableList<Entity> passengers = com.google.common.collect.ImmutableList.of();

    protected Entity(EntityType<? extends Entity> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.f_19804_ = new SynchedEntityData(this);
        f_19804_.m_135372_(f_19805_, (byte) 0);
        f_19804_.m_135372_(DATA_AIR_SUPPLY_ID, 300);
        f_19804_.m_135372_(DATA_CUSTOM_NAME, "");
        f_19804_.m_135372_(DATA_CUSTOM_NAME_VISIBLE, false);
        f_19804_.m_135372_(DATA_SILENT, false);
        f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        f_19804_.m_135372_(DATA_POSE, 0);
        f_19804_.m_135372_(DATA_TICKS_FROZEN, 0);
        m_8097_();
    }

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return f_19853_;
    }

    public Level m_20193_() {
        return f_19853_;
    }

    public void setLevel(Level level) {
        this.f_19853_ = level;
    }

    public MinecraftServer m_20194_() {
        return f_19853_.m_7654_();
    }

    @Override
    public int m_19879_() {
        return id;
    }

    public void m_20234_(int id) {
        this.id = id;
    }

    @Override
    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public double m_20185_() {
        return f_19825_.f_82479_;
    }

    public double m_20186_() {
        return f_19825_.f_82480_;
    }

    public double m_20189_() {
        return f_19825_.f_82481_;
    }

    /** getY(scale): a height inside the box. */
    public double m_20227_(double scale) {
        return m_20186_() + m_20206_() * scale;
    }

    private boolean shiftKeyDown;

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    public Vec3 m_20182_() {
        return f_19825_;
    }

    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
    }

    /** setPosRaw: the position, block, chunk and box, with no checks. */
    public final void m_20343_(double x, double y, double z) {
        // Also rebuilds the box and never calls the level callback's onMove, unlike Minecraft,
        // whose setPosRaw leaves the box to the caller and reports the move.
        this.f_19825_ = new Vec3(x, y, z);
        this.f_19826_ = BlockPos.m_274561_(x, y, z);
        this.f_185933_ = new net.minecraft.world.level.ChunkPos(f_19826_);
        this.f_19828_ = m_6972_(m_20089_()).m_20384_(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** moveTo */
    public void m_20219_(Vec3 pos) {
        m_20343_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // Only f_19854_ to f_19856_ are reset here; Minecraft's moveTo also resets f_19790_ to
        // f_19792_ and the previous rotation.
        f_19854_ = pos.f_82479_;
        f_19855_ = pos.f_82480_;
        f_19856_ = pos.f_82481_;
    }

    /** moveTo with rotation */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_20219_(new Vec3(x, y, z));
        this.f_19857_ = yRot;
        this.f_19858_ = xRot;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, f_19857_, f_19858_);
    }

    /** a plain position change that keeps the old position */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public BlockPos m_20183_() {
        return f_19826_;
    }

    public net.minecraft.world.level.ChunkPos m_146902_() {
        return f_185933_;
    }

    /** getOnPos: the block under the feet. */
    public BlockPos m_20097_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_());
    }

    public Vec3 m_20184_() {
        return f_19827_;
    }

    public void m_20256_(Vec3 motion) {
        this.f_19827_ = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public float m_146908_() {
        return f_19857_;
    }

    public float m_146909_() {
        return f_19858_;
    }

    public void m_146922_(float yRot) {
        this.f_19857_ = yRot;
    }

    public void m_146926_(float xRot) {
        this.f_19858_ = xRot;
    }

    public Pose m_20089_() {
        return Pose.STANDING;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_());
    }

    public float m_20205_() {
        return m_6972_(m_20089_()).f_20377_;
    }

    public float m_20206_() {
        return m_6972_(m_20089_()).f_20378_;
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return m_20186_() + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20186_() + m_20192_(), m_20189_());
    }

    public AABB m_20191_() {
        return f_19828_;
    }

    public void m_20011_(AABB box) {
        this.f_19828_ = box;
    }

    public Vec3 m_20252_(float partialTicks) {
        // partialTicks is ignored and the current rotation used; Minecraft blends previous and
        // current rotation when it is below 1.
        double pitch = Math.toRadians(f_19858_);
        double yaw = Math.toRadians(-f_19857_);
        double cos = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cos, -Math.sin(pitch), Math.cos(yaw) * cos);
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    /** pick: the first block along the view within a distance. */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 from = m_146892_();
        Vec3 to = from.m_82549_(m_20252_(partialTicks).m_82490_(distance));
        // The fluids argument is ignored and fluids are never hit; Minecraft clips against any
        // fluid when it is true.
        return f_19853_.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.m_20185_(), other.m_20186_(), other.m_20189_());
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Component m_7755_() {
        return Component.m_237115_("entity." + String.valueOf(type).replace(':', '.'));
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public DamageSources m_269291_() {
        return f_19853_.m_269111_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        // Always empty in this stub; Forge returns capabilities attached to the entity.
        return LazyOptional.empty();
    }

    public void m_213846_(Component message) {
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return f_146795_ != null;
    }

    public RemovalReason m_146911_() {
        return f_146795_;
    }

    public void m_141960_(EntityInLevelCallback callback) {
        this.f_146801_ = callback;
    }

    /** setRemoved: marks the entity and tells its level, which drops it. */
    public void m_142467_(RemovalReason reason) {
        if (f_146795_ == null) {
            f_146795_ = reason;
        }
        // Minecraft also makes a destroyed entity stop riding itself and takes passengers off for
        // any reason; here only passengers leave, and only on destroy.
        if (f_146795_.m_146965_()) {
            for (Entity p : new ArrayList<>(passengers)) {
                p.m_8127_();
            }
        }
        f_146801_.m_142472_(reason);
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** kill */
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /** Forge: makes a removed entity valid again (its removal reason is cleared). */
    public void revive() {
        f_146795_ = null;
    }

    /** Forge: drops the entity's capabilities. */
    public void invalidateCaps() {
    }

    private boolean canUpdate = true;

    /** Forge: whether the entity ticks. */
    public void canUpdate(boolean value) {
        this.canUpdate = value;
    }

    public boolean canUpdate() {
        return canUpdate;
    }

    private float maxUpStep = 0.6F;

    /** setMaxUpStep */
    public void m_274367_(float step) {
        this.maxUpStep = step;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    /** refreshDimensions */
    public void m_6210_() {
    }

    /** getTeam: no scoreboard teams here. */
    public net.minecraft.world.scores.Team m_5647_() {
        // Always null; Minecraft looks the entity up in the level's scoreboard.
        return null;
    }

    /** the vanilla no-op hook the mod's entities override */
    public void m_6038_() {
    }

    /** getAddEntityPacket */
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_5654_() {
        return net.minecraftforge.network.NetworkHooks.getEntitySpawningPacket(this);
    }

    /** doPush */
    protected void m_7324_(Entity other) {
    }

    /** canChangeDimensions */
    public boolean m_6072_() {
        return true;
    }

    /** getMyRidingOffset */
    public double m_6049_() {
        return 0.0;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** Forge: moves the entity to another level; the teleporter places it there. */
    public Entity changeDimension(net.minecraft.server.level.ServerLevel destination, net.minecraftforge.common.util.ITeleporter teleporter) {
        // Moves this same object: the old level drops it, its removal mark is cleared and the
        // destination adds it; Minecraft instead adds a copy there and leaves this one removed.
        net.minecraft.server.level.ServerLevel current = (net.minecraft.server.level.ServerLevel) f_19853_;
        return teleporter.placeEntity(this, current, destination, f_19857_, moving -> {
            if (current != destination) {
                f_146801_.m_142472_(RemovalReason.CHANGED_DIMENSION);
                f_146795_ = null;
                destination.m_7967_(this);
            }
            return this;
        });
    }

    /** startSeenByPlayer */
    public void m_6457_(net.minecraft.server.level.ServerPlayer player) {
    }

    /** stopSeenByPlayer */
    public void m_6452_(net.minecraft.server.level.ServerPlayer player) {
    }

    public final boolean isAddedToWorld() {
        return isAddedToWorld;
    }

    public void onAddedToWorld() {
        isAddedToWorld = true;
    }

    public void onRemovedFromWorld() {
        isAddedToWorld = false;
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, f_19853_));
    }

    @Override
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick */
    public void m_6075_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = f_19857_;
        f_19860_ = f_19858_;
        f_19797_++;
        if (f_19802_ > 0) {
            f_19802_--;
        }
        // Fire only counts down here; Minecraft's base tick also hurts a burning entity once a
        // second and handles water, lava, portals and freezing.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20067_() {
        return silent;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public void m_20254_(int seconds) {
        // Overwrites the count, so 2 seconds cuts 200 remaining ticks to 40; Minecraft only ever
        // raises it and shortens it for fire protection.
        remainingFireTicks = seconds * 20;
    }

    /** clearFire */
    public void m_20095_() {
        remainingFireTicks = 0;
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0;
    }

    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    public int m_146888_() {
        return ticksFrozen;
    }

    /** a refresh that re-reads the entity's state (here: its dimensions stay those of its type) */
    public void m_6885_() {
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent) {
            f_19853_.m_5594_(null, m_20183_(), sound, m_5720_(), volume, pitch);
        }
    }

    public List<Entity> m_20197_() {
        return passengers;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20329_(Entity vehicle) {
        // No checks, always true: an earlier vehicle keeps the rider and a repeat mount lists it
        // twice; Minecraft dismounts the first and refuses the second.
        this.vehicle = vehicle;
        vehicle.passengers = com.google.common.collect.ImmutableList.<Entity>builder().addAll(vehicle.passengers).add(this).build();
        return true;
    }

    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) {
            List<Entity> rest = new ArrayList<>(vehicle.passengers);
            rest.remove(this);
            vehicle.passengers = com.google.common.collect.ImmutableList.copyOf(rest);
            vehicle = null;
        }
    }

    /** spawnAtLocation */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || f_19853_.f_46443_) {
            return null;
        }
        // Always adds the item straight to the level: captureDrops is ignored and no pickup delay
        // is set, unlike Minecraft with Forge.
        ItemEntity item = new ItemEntity(f_19853_, m_20185_(), m_20186_(), m_20189_(), stack);
        f_19853_.m_7967_(item);
        return item;
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only position, UUID and Forge data are written before the subclass part; Minecraft also
        // saves motion, rotation, fire, air, flags and custom name.
        tag.m_128365_("Pos", net.minecraft.nbt.ListTagOf.doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        net.minecraft.nbt.ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) {
            m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        }
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " " + uuid + "]";
    }
}
