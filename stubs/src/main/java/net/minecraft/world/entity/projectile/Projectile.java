// Stand-in for Minecraft's Projectile: an owner, flight each tick and hits on entities or blocks.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    public void m_5602_(Entity owner) {
        if (owner != null) {
            this.ownerUUID = owner.m_20148_();
            this.cachedOwner = owner;
        }
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) {
            return cachedOwner;
        }
        if (ownerUUID != null && m_9236_() instanceof net.minecraft.server.level.ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** shoot: sets the motion along a direction at a speed. */
    public void m_6686_(double x, double y, double z, float speed, float inaccuracy) {
        // inaccuracy is ignored; Minecraft adds random spread scaled by it and turns the
        // projectile to face its motion.
        m_20256_(new Vec3(x, y, z).m_82541_().m_82490_(speed));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
        }
    }

    /**
     * The owner can never be hit here; Minecraft allows it once the projectile has left the
     * owner's box.
     */
    protected boolean m_5603_(Entity target) {
        return target != m_19749_() && target.m_6084_() && !(target instanceof Projectile);
    }

    /** onHit: passes the hit on by its kind. */
    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult e) {
            m_5790_(e);
        } else if (hit instanceof BlockHitResult b && hit.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_(b);
        }
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult hit) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult hit) {
    }

    /**
     * Moves one tick along the motion and reports what it runs into first: the block in the way, or before it the
     * nearest living entity that m_5603_ allows whose box (grown by 0.3) the move crosses.
     */
    protected void flyOneTick() {
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = null;
        Vec3 end = to;
        if (motion.m_82553_() > 0) {
            BlockHitResult block = m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this));
            if (block.m_6662_() == HitResult.Type.BLOCK) {
                hit = block;
                end = block.m_82450_();
            }
        }
        AABB sweep = m_20191_().m_82369_(motion).m_82400_(1.0);
        double bestDist = Double.MAX_VALUE;
        // Only living entities are candidates; Minecraft filters by m_5603_ alone, so arrows also
        // hit targets such as end crystals.
        for (Entity e : m_9236_().m_6249_(this, sweep, e -> e instanceof net.minecraft.world.entity.LivingEntity && m_5603_(e))) {
            java.util.Optional<Vec3> at = e.m_20191_().m_82400_(0.3).m_82371_(from, end);
            if (at.isPresent() && at.get().m_82554_(from) < bestDist) {
                bestDist = at.get().m_82554_(from);
                hit = new EntityHitResult(e, at.get());
            }
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        if (hit != null && !m_213877_()) {
            m_6532_(hit);
        }
    }
}
