/*
 * Defines a thrown sword-qi projectile that damages and knocks back living entities it hits,
 * skipping the shooter's own side and anything EntityUtil.shouldAttack rejects. Two static
 * factories build it from a living entity: shoot aims along the shooter's view vector and plays a
 * sound, while shootFromSkill aims from caster toward target with higher damage and knockback.
 * Once any block is hit, a flag makes the m_8119_ override call m_146870_ after its superclass
 * step. Every constructor starts damage and knockback at 20.0 and 5, and the setters can change
 * them before the projectile is added to the level.
 */
package net.cyvador.entity;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.util.EntityUtil;

public class SwordQiProjectile extends ThrowableProjectile implements ItemSupplier {
    /**
     * Set only by the four-argument constructor; the other two leave it null. It is passed to
     * EntityUtil.isOwnerOrAllyOrPet together with m_19749_.
     */
    private final UUID shooterUUID;
    private double baseDamage;
    private int knockback;
    private boolean hasHitGround = false;
    /**
     * initialYaw and initialPitch are read once from the shooter at construction and stay 0 for
     * the two constructors that take no shooter; nothing here changes them afterwards.
     */
    private float initialYaw;
    private float initialPitch;
    
    /**
     * The packet argument is not read; the instance gets the registered SWORD_QI type and the same
     * defaults as the type-only constructor.
     */
    public SwordQiProjectile(PlayMessages.SpawnEntity packet, Level world) {
        super(TheLastSwordModEntities.SWORD_QI.get(), world);
        this.shooterUUID = null;
        this.baseDamage = 20.0;
        this.knockback = 5;
    }
    
    public SwordQiProjectile(EntityType<? extends SwordQiProjectile> type, Level world) {
        super(type, world);
        this.shooterUUID = null;
        this.baseDamage = 20.0;
        this.knockback = 5;
    }
    
    public SwordQiProjectile(EntityType<? extends SwordQiProjectile> type, LivingEntity entity, Level world, UUID shooterUUID) {
        super(type, entity, world);
        this.shooterUUID = shooterUUID;
        this.baseDamage = 20.0;
        this.knockback = 5;
        this.initialYaw = entity.m_146908_();
        this.initialPitch = entity.m_146909_();
    }

    public float getInitialYaw() {
        return this.initialYaw;
    }
    
    public float getInitialPitch() {
        return this.initialPitch;
    }
    
    @Override
    protected void m_8097_() {}
    
    @Override
    public ItemStack m_7846_() {
        return ItemStack.f_41583_;
    }
    
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
    
        // This check runs before the attack filter, so owners, allies and pets are skipped even
        // when shouldAttack would accept them.
        if (EntityUtil.isOwnerOrAllyOrPet(target, this.shooterUUID, this.m_19749_())) {
            return;
        }
        
        if (!EntityUtil.shouldAttack(target)) {
            return; 
        }
    
        // Non-living targets pass both checks but take neither damage nor knockback.
        if (target instanceof LivingEntity livingTarget) {
            // The damage type is looked up in the level's registry on each hit; the projectile is
            // the direct entity and the result of m_19749_ is the causing entity.
            final DamageSource source = new DamageSource(
                    this.m_9236_().m_9598_()
                            .m_175515_(Registries.f_268580_)
                            .m_246971_(DamageTypes.f_268464_),
                    this,
                    this.m_19749_()
            );
                    
            livingTarget.m_6469_(source, (float)baseDamage);
            // Strength is half the knockback field: the default 5 gives 2.5 and shootFromSkill's 8
            // gives 4.0. The direction arguments are the projectile's m_20185_ and m_20189_
            // coordinates minus the target's.
            livingTarget.m_147240_(knockback * 0.5, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }
    }
    
    @Override
    protected void m_8060_(BlockHitResult result) {
        // Only records the hit; the follow-up happens in m_8119_, after its superclass call.
        this.hasHitGround = true;
    }
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (hasHitGround) {
            this.m_146870_();
        }
    }
    
    @Override
    protected float m_7139_() {
        return 0.01F;
    }
    
    public static SwordQiProjectile shoot(Level world, LivingEntity entity, RandomSource random, UUID shooterUUID) {
        SwordQiProjectile projectile = new SwordQiProjectile(
            TheLastSwordModEntities.SWORD_QI.get(), entity, world, shooterUUID
        );
     
        Vec3 viewVector = entity.m_20252_(1.0F);
        // The view vector is passed as the direction together with 3.5F and 0.2F; shootFromSkill
        // uses 4.0F and 0.0F instead.
        projectile.m_6686_(viewVector.f_82479_, viewVector.f_82480_, viewVector.f_82481_, 3.5F, 0.2F);
        
        world.m_7967_(projectile);
        // Pitch is 1/(r*0.5+1)+0.5 for the random float r: r = 0 gives 1.5 and r = 1 gives about
        // 1.17. The sound plays at the shooter's coordinates, not the projectile's.
        world.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), 
                       ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.ender_dragon.shoot")), 
                       SoundSource.PLAYERS, 1.0F, 1.0F / (random.m_188501_() * 0.5F + 1.0F) + 0.5F);
        
        return projectile;
    }
    
    /**
     * The caster's own UUID becomes shooterUUID, so the caster and anything EntityUtil links to it
     * are skipped on hit. This path plays no sound.
     */
    public static SwordQiProjectile shootFromSkill(LivingEntity caster, LivingEntity target) {
        SwordQiProjectile projectile = new SwordQiProjectile(
            TheLastSwordModEntities.SWORD_QI.get(), 
            caster, 
            caster.m_9236_(), 
            caster.m_20148_()
        );
        
        Vec3 targetPos = target.m_146892_();
        
        // The direction runs from the caster's m_146892_ position to the target's and goes through
        // m_82541_ before use.
        Vec3 shootVec = targetPos.m_82546_(caster.m_146892_()).m_82541_();
        
        projectile.m_6686_(
            shootVec.f_82479_,
            shootVec.f_82480_ + 0.1,
            shootVec.f_82481_,
            4.0F,
            0.0F
        );

        // Set before the projectile is added to the level, overriding the constructor defaults of
        // 20.0 and 5.
        projectile.setBaseDamage(30.0);
        projectile.setKnockback(8);
        
        caster.m_9236_().m_7967_(projectile);
        return projectile;
    }
    
    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }
    
    public void setKnockback(int knockback) {
        this.knockback = knockback;
    }
    
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's entity spawning packet; the PlayMessages.SpawnEntity constructor is the one
        // that accepts that packet type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
