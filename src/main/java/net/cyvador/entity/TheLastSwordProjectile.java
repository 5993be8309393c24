/*
 * Projectile entity that, on each m_8119_ call while f_36703_ is false, passes every living entity
 * in a 2.5-block cube around itself to doProjectileDamage, skipping the owner and whatever
 * EntityUtil treats as owner, ally or pet. When m_5776_ is true it also scatters particles on the
 * faces of that cube. Direct entity hits go through the same filters, and hits on blocks and
 * entities both spawn a PurpleLightingEntity on a ServerLevel. Damage grows with a TheLastEndSword
 * held by a player owner and that sword's level capability. Three static shoot overloads create,
 * aim, configure and add the projectile, then play a sound.
 */
package net.cyvador.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.util.EntityUtil;

@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class TheLastSwordProjectile extends AbstractArrow implements ItemSupplier {
    /**
     * One shared stack, returned by both m_7846_ and m_7941_, so every projectile hands out the
     * same instance.
     */
    public static final ItemStack PROJECTILE_ITEM = new ItemStack(Items.f_42729_);
    /**
     * Passed with m_19749_ to EntityUtil.isOwnerOrAllyOrPet; it is null for the two-argument and
     * packet constructors.
     */
    private final UUID shooterUUID;
    /**
     * Compared with f_19797_ at the end of m_8119_; reaching 240 discards the projectile.
     */
    private static final int MAX_TICKS = 240;

    public TheLastSwordProjectile(EntityType<? extends TheLastSwordProjectile> type, Level world) {
        super(type, world);
        shooterUUID = null;
    }

    public TheLastSwordProjectile(EntityType<? extends TheLastSwordProjectile> type, LivingEntity entity, Level world, UUID shooterUUID) {
        super(type, entity, world);
        this.shooterUUID = shooterUUID;
    }

    /**
     * The packet's contents are not read, so an instance built here has a null shooterUUID.
     */
    public TheLastSwordProjectile(PlayMessages.SpawnEntity packet, Level world) {
        this(TheLastSwordModEntities.CYVADOR_POJECTILE.get(), world);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public ItemStack m_7846_() {
        return PROJECTILE_ITEM;
    }

    @Override
    protected ItemStack m_7941_() {
        return PROJECTILE_ITEM;
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs on every call rather than once, so an entity that stays inside the box reaches
        // doProjectileDamage again on each call.
        if (!this.f_36703_) {
            double radius = 2.5;
            // Cube of half-width 2.5: a projectile at (10, 64, 10) covers 7.5 to 12.5 on each
            // axis.
            AABB damageBox = new AABB(this.m_20185_() - radius, this.m_20186_() - radius,
                    this.m_20189_() - radius, this.m_20185_() + radius, this.m_20186_() + radius, this.m_20189_() + radius);
            for (Entity e : this.m_9236_().m_6249_(this, damageBox,
                    ent -> ent.m_6084_() && ent instanceof LivingEntity)) {
                // Do not damage owner or allies
                if (e == this.m_19749_() || EntityUtil.isOwnerOrAllyOrPet(
                            e, this.shooterUUID, this.m_19749_())) continue;
                // Entities that pass the ally check must still satisfy EntityUtil.shouldAttack
                // before taking damage.
                if (EntityUtil.shouldAttack(e))
                    if (e instanceof LivingEntity livingEntity) this.doProjectileDamage(livingEntity);
            }
        }
        if (this.m_9236_().m_5776_() && !this.f_36703_) {
            double cx = this.m_20185_(), cy = this.m_20186_(), cz = this.m_20189_();
            double r = 2.5;
            // Spawn one particle on each face of the damage box
            // Face 1 (x = +r)
            double offsetX, offsetY, offsetZ;
            // Math.random() * 2r - r lies in [-2.5, 2.5); a draw of 0.2 gives 1.0 - 2.5 = -1.5.
            // Each face fixes one axis at plus or minus r and randomizes the other two, so
            // particles land on the cube's surface.
            offsetY = Math.random() * 2 * r - r;
            offsetZ = Math.random() * 2 * r - r;
            this.m_9236_().m_7106_(ParticleTypes.f_123760_, cx + r, cy + offsetY, cz + offsetZ, 0, 0, 0);

            // Face 2 (x = -r)
            offsetY = Math.random() * 2 * r - r;
            offsetZ = Math.random() * 2 * r - r;
            this.m_9236_().m_7106_(ParticleTypes.f_123760_, cx - r, cy + offsetY, cz + offsetZ, 0, 0, 0);

            // Face 3 (y = +r)
            offsetX = Math.random() * 2 * r - r;
            offsetZ = Math.random() * 2 * r - r;
            this.m_9236_().m_7106_(ParticleTypes.f_123760_, cx + offsetX, cy + r, cz + offsetZ, 0, 0, 0);

            // Face 4 (y = -r)
            offsetX = Math.random() * 2 * r - r;
            offsetZ = Math.random() * 2 * r - r;
            this.m_9236_().m_7106_(ParticleTypes.f_123760_, cx + offsetX, cy - r, cz + offsetZ, 0, 0, 0);

            // Face 5 (z = +r)
            offsetX = Math.random() * 2 * r - r;
            offsetY = Math.random() * 2 * r - r;
            this.m_9236_().m_7106_(ParticleTypes.f_123760_, cx + offsetX, cy + offsetY, cz + r, 0, 0, 0);

            // Face 6 (z = -r)
            offsetX = Math.random() * 2 * r - r;
            offsetY = Math.random() * 2 * r - r;
            this.m_9236_().m_7106_(ParticleTypes.f_123760_, cx + offsetX, cy + offsetY, cz - r, 0, 0, 0);
        }

        // These checks come after super.m_8119_ and the two blocks above, so the projectile is
        // discarded in the same call in which f_36703_ becomes true.
        if (this.f_36703_) {
            this.m_146870_();
            return;
        }

        if (this.f_19797_ >= MAX_TICKS) {
            this.m_146870_();
            return;
        }
    }

    @Override
    public void m_5790_(EntityHitResult entityHitResult) {
        Entity target = entityHitResult.m_82443_();
        // With a null m_19749_ the hit is dropped entirely, including the base handling in
        // super.m_5790_.
        if (this.m_19749_() == null) return;
        if (EntityUtil.isOwnerOrAllyOrPet(target, this.shooterUUID, this.m_19749_())) return;
        if (!EntityUtil.shouldAttack(target)) return;
        // The base handling runs first, then doProjectileDamage adds its own damage on top.
        super.m_5790_(entityHitResult);
        if (target instanceof LivingEntity livingTarget) {
            this.doProjectileDamage(livingTarget);
        }
    }

    @Override
    public void m_8060_(BlockHitResult blockHitResult) {
        super.m_8060_(blockHitResult);
        // The lightning is spawned only on a ServerLevel, at the struck block's BlockPos converted
        // through Vec3.m_82539_.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            PurpleLightingEntity lightning = new PurpleLightingEntity(TheLastSwordModEntities.END_PORTAL_LIGHTING.get(), serverLevel);
            lightning.m_20219_(Vec3.m_82539_(blockHitResult.m_82425_()));
            lightning.m_20874_(true);
            serverLevel.m_7967_(lightning);
        }
    }

    /**
     * Called from both the area sweep and direct hits. A lightning strike therefore follows every
     * damaged entity, even when there is no LivingEntity owner.
     */
    private void doProjectileDamage(LivingEntity target) {
        if (m_19749_() instanceof LivingEntity owner) {
            // Deal physical damage
            ItemStack mainhandItem = owner instanceof Player player ? player.m_21205_() : ItemStack.f_41583_;
            ItemStack offhandItem = owner instanceof Player player ? player.m_21206_() : ItemStack.f_41583_;
            ItemStack weapon;
            // The main hand is checked before the off hand, so the main-hand sword wins when both
            // hands hold one.
            if (mainhandItem.m_41720_() instanceof TheLastEndSword) {
                weapon = mainhandItem;
            } else if (offhandItem.m_41720_() instanceof TheLastEndSword) {
                weapon = offhandItem;
            } else {
                weapon = ItemStack.f_41583_;
            }
            if (weapon.m_41619_() || !(weapon.m_41720_() instanceof TheLastEndSword theLastSword)) {
                // Without a sword the target takes a flat 10 from the m_269425_ source, whatever
                // the sword's level.
                target.m_6469_(target.m_269291_().m_269425_(), 10);
            } else {
                float basePhysicalDamage = theLastSword.getBasePhysicalDamage();
                // A non-positive base damage skips the physical hit, but the level bonus below
                // still applies.
                if (basePhysicalDamage > 0) {
                    DamageSource physicalDamageSource = owner instanceof Player player ? target.m_269291_().m_269075_(player) : target.m_269291_().m_269333_(owner);
                    target.m_6469_(physicalDamageSource, basePhysicalDamage);
                }
                weapon.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(swordLevel -> {
                    int level = swordLevel.getLevel();
                    double increaseValue = TheLastSwordConfiguration.getIncreaseValueSafely();
                    double increaseValueHighLevel = TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
                    // The level picks which multiplier applies. With increaseValue 2.0, level 5
                    // gives 10.0. With increaseValueHighLevel 3.0, level 6 gives 18.0. A negative
                    // result is clamped to 0.
                    double extraDamage = (level < 6 ? increaseValue : increaseValueHighLevel) * level;
                    if (extraDamage < 0) extraDamage = 0;
                    // The bonus is a second, separate hit whose DamageSource uses the registry
                    // entry for DamageTypes.f_268724_, with the owner passed as both entity
                    // arguments.
                    target.m_6469_(new DamageSource(owner.m_20193_().m_9598_().m_175515_(Registries.f_268580_).
                            m_246971_(DamageTypes.f_268724_), owner, owner), (float) extraDamage);
                });
            }
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            PurpleLightingEntity lightning = new PurpleLightingEntity(TheLastSwordModEntities.END_PORTAL_LIGHTING.get(), serverLevel);
            // The strike goes at the BlockPos containing the projectile, not at the target.
            lightning.m_20219_(Vec3.m_82539_(BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_())));
            lightning.m_20874_(true);
            serverLevel.m_7967_(lightning);
        }
    }

    public static TheLastSwordProjectile shoot(Level world, LivingEntity entity, RandomSource source) {
        // Defaults: power 2.5, damage 1024, knockback 3.
        return shoot(world, entity, source, 2.5f, 1024, 3);
    }

    public static TheLastSwordProjectile shoot(Level world, LivingEntity shooter, RandomSource random, float power, double damage, int knockback) {
        // Power 2.5 gives 4.0, and power 0.5 gives 0. Anything below 0.5 gives a negative speed.
        float adjustedSpeed = power * 2.0F - 1.0F; // Adjust forward speed based on power

        // Create the projectile with the shooter's UUID
        TheLastSwordProjectile projectile = new TheLastSwordProjectile(
                TheLastSwordModEntities.CYVADOR_POJECTILE.get(), shooter, world, shooter.m_20148_());

        // Adjust projectile velocity based on forward direction and power
        projectile.m_6686_(
                shooter.m_20252_(1.0F).f_82479_,
                shooter.m_20252_(1.0F).f_82480_,
                shooter.m_20252_(1.0F).f_82481_,
                adjustedSpeed,
                0.0F
        );

        // These flags, the damage and the knockback are set before m_7967_ adds the projectile to
        // the world.
        projectile.m_20225_(true);
        projectile.m_36762_(true);
        projectile.m_36781_(damage);
        projectile.m_36735_(knockback);
        world.m_7967_(projectile);
        // Pitch is 1 / (r * 0.5 + 1) + power / 2, where r is in [0, 1). For power 2.5 that ranges
        // from about 1.92 to 2.25.
        world.m_6263_(
                null,
                shooter.m_20185_(),
                shooter.m_20186_(),
                shooter.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.ender_dragon.shoot")),
                SoundSource.PLAYERS,
                1.0F,
                1.0F / (random.m_188501_() * 0.5F + 1.0F) + power / 2.0F
        );
        return projectile;
    }

    public static TheLastSwordProjectile shoot(LivingEntity shooter, LivingEntity target) {
        TheLastSwordProjectile projectile = new TheLastSwordProjectile(TheLastSwordModEntities.CYVADOR_POJECTILE.get(), shooter, shooter.m_9236_(), shooter.m_20148_());
        double dx = target.m_20185_() - shooter.m_20185_();
        // dy is an absolute height here; the projectile's own y is subtracted on the next call.
        double dy = target.m_20186_() + target.m_20192_() - 1.1; // aim below the target's eyes
        double dz = target.m_20189_() - shooter.m_20189_();
        // Example: a target 20 blocks away horizontally adds 20 * 0.2 = 4 to the vertical
        // component. Speed is 5, with inaccuracy 12.
        projectile.m_6686_(dx, dy - projectile.m_20186_() + Math.hypot(dx, dz) * 0.2f, dz, 5f, 12.0F); // lift grows with horizontal distance

        projectile.m_20225_(true);
        // Fixed damage 200 and knockback 2, regardless of the defaults used by the other
        // overloads.
        projectile.m_36781_(200);
        projectile.m_36735_(2);
        projectile.m_36762_(true);
        shooter.m_9236_().m_7967_(projectile);
        shooter.m_9236_().m_6263_(
                null,
                shooter.m_20185_(),
                shooter.m_20186_(),
                shooter.m_20189_(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.ender_dragon.shoot")),
                SoundSource.PLAYERS,
                1.0F,
                1.0F / (RandomSource.m_216327_().m_188501_() * 0.5F + 1.0F)
        );

        return projectile;
    }
}
