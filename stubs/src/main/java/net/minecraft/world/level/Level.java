// Stand-in for Minecraft's Level: block states, entity queries, sounds, particles, time and game rules of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final GameRules gameRules = new GameRules();
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private long gameTime;
    /** Sounds played, newest last, so that a run can tell what was heard. */
    public final List<String> playedSounds = new ArrayList<>();
    /** Particles added, as "type x y z". */
    public final List<String> addedParticles = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.f_46443_ = clientSide;
        this.damageSources = new DamageSources(registryAccess);
    }

    @Override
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

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public MinecraftServer m_7654_() {
        // No server is ever returned here, even for a server-side level, unlike Minecraft.
        return null;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public long m_46467_() {
        return gameTime;
    }

    protected void advanceTime() {
        gameTime++;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(Difficulty.NORMAL);
    }

    public Difficulty m_46791_() {
        return Difficulty.NORMAL;
    }

    /**
     * Build limits are fixed at -64 to 320 for every dimension here, unlike Minecraft, where the
     * dimension type sets them.
     */
    public int m_151558_() {
        return 320;
    }

    public int m_141937_() {
        return -64;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Positions outside the build height read as plain air here, unlike Minecraft, which gives
        // void air.
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    /**
     * Flags are ignored here, so no neighbour updates, block entities or client sync follow,
     * unlike Minecraft.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** destroyBlock: the block becomes air and, when asked, drops itself as an item. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        m_7471_(pos, false);
        if (drop && !f_46443_) {
            // The drop is the block's own item, not its loot-table drops as in Minecraft.
            net.minecraft.world.item.Item item = net.minecraft.world.item.Item.m_41439_(state.m_60734_());
            if (item != null) {
                m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(item)));
            }
        }
        return true;
    }

    /** explode: the entities around are found, ExplosionEvent.Detonate may take some out, the rest are hurt. */
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        double reach = radius * 2.0;
        List<Entity> affected = new ArrayList<>(m_6249_(source, new net.minecraft.world.phys.AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true));
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Detonate(this, affected));
        for (Entity e : affected) {
            double distance = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (distance <= 1.0) {
                double impact = 1.0 - distance;
                // Only damage is dealt here, unscaled by exposure; blocks and knockback are left
                // out, unlike a Minecraft explosion.
                e.m_6469_(damageSources.m_269298_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("explosion")), source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
        }
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    /** clip: the first non-air block along the ray, in steps of a tenth of a block. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 step = to.m_82546_(from);
        double length = step.m_82553_();
        // Points every tenth of a block are tested against whole cubes and the face is always UP,
        // unlike Minecraft's exact shape trace, so a ray can slip past a corner.
        int steps = (int) Math.ceil(length * 10);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(step.m_82490_(steps == 0 ? 0 : (double) i / steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (!m_8055_(pos).m_60795_()) {
                return new BlockHitResult(p, Direction.UP, pos, false);
            }
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    // ---- entities ----

    public abstract boolean m_7967_(Entity entity);

    /** Every entity in this level. */
    public abstract List<Entity> allEntities();

    public abstract Entity m_6815_(int id);

    public abstract List<? extends Player> m_6907_();

    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // Dead entities are dropped and spectators kept here, unlike Minecraft, whose default
        // filter drops only spectators.
        return m_6443_(type, box, e -> e.m_6084_());
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_213877_());
    }

    /** getNearestPlayer within a distance of an entity, or null. */
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestSq = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(from);
            if (p != from && d <= bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    // ---- sounds and particles ----

    /** playSound: heard by everyone near the position except the given player. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Nothing reaches players; only the sound's id is recorded, and the other arguments are
        // ignored.
        playedSounds.add(sound == null ? "null" : sound.m_11660_().toString());
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, BlockPos.m_274561_(x, y, z), sound, source, volume, pitch);
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addedParticles.add(particle + " " + x + " " + y + " " + z);
    }
}
