// Stand-in for Minecraft's AbstractArrow: base damage, knockback, pierce and pickup rules.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public boolean f_36703_;
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private int knockback;
    private byte pierceLevel;
    private boolean critArrow;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    protected abstract ItemStack m_7941_();

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    public void m_36735_(int knockback) {
        this.knockback = knockback;
    }

    public int m_150123_() {
        return knockback;
    }

    public void m_36767_(byte level) {
        this.pierceLevel = level;
    }

    public byte m_36796_() {
        return pierceLevel;
    }

    public void m_36762_(boolean crit) {
        this.critArrow = crit;
    }

    public boolean m_36792_() {
        return critArrow;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!f_36703_) {
            flyOneTick();
            if (!m_20068_()) {
                // No drag here; Minecraft also scales motion by 0.99 each tick, less in water.
                m_20256_(m_20184_().m_82520_(0, -0.05, 0));
            }
        }
    }

    /** onHitEntity: arrow damage (with the owner) of the speed times the base damage, rounded up; then the arrow is gone. */
    @Override
    protected void m_5790_(net.minecraft.world.phys.EntityHitResult hit) {
        // Crit, pierce and knockback are ignored; Minecraft adds crit damage, passes piercing
        // arrows on and pushes the target.
        net.minecraft.world.entity.Entity owner = m_19749_();
        hit.m_82443_().m_6469_(m_269291_().m_269104_(this, owner == null ? this : owner), (float) Math.ceil((float) m_20184_().m_82553_() * baseDamage));
        m_146870_();
    }

    /** doPostHurtEffects */
    protected void m_7761_(LivingEntity target) {
    }

    @Override
    protected void m_8060_(net.minecraft.world.phys.BlockHitResult hit) {
        f_36703_ = true;
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
    }
}
