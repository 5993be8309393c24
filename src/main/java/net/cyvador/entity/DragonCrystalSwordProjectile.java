/*
 * Throwable projectile that deals a fixed physical hit plus a level-scaled lightning hit to a
 * living target, then calls down a lightning bolt where it strikes. The static shoot factory
 * builds it with the shooter's UUID, aims it along the shooter's look vector, adds it to the world
 * and plays a sound. On an entity hit, the EntityUtil ally and shouldAttack checks run before any
 * damage. On a block hit, a bolt is spawned at that block and a flag is set, so the next m_8119_
 * call ends with m_146870_.
 */
package net.cyvador.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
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
import net.cyvador.item.DragonCrystalSword;
import net.cyvador.util.EntityUtil;

public class DragonCrystalSwordProjectile extends ThrowableProjectile implements ItemSupplier {
	public static final ItemStack PROJECTILE_ITEM = new ItemStack(Items.f_42415_);
	/**
	 * Stays null for instances built by the two constructors that take no shooter, such as the
	 * spawn-packet one, so the ally check then gets a null UUID alongside m_19749_().
	 */
	private final UUID shooterUUID;
	/**
	 * Read as the damage of the first hit in m_5790_; all three constructors and shoot set it from
	 * DragonCrystalSword.getProjectilePhysicalDamage().
	 */
	private double baseDamage;
	private int knockback;
	private boolean isCrit;
	/**
	 * Set only by m_8060_ and read only in m_8119_; an entity hit never sets it.
	 */
	private boolean hasHitGround = false;

	/**
	 * Built from a spawn packet; the packet itself is not read, so shooterUUID stays null.
	 */
	public DragonCrystalSwordProjectile(PlayMessages.SpawnEntity packet, Level world) {
		super(TheLastSwordModEntities.DRAGON_CRYSTAL_SWORD_PROJECTILE.get(), world);
		this.shooterUUID = null;
		this.baseDamage = DragonCrystalSword.getProjectilePhysicalDamage();
		this.knockback = 1;
		this.isCrit = false;
	}

	public DragonCrystalSwordProjectile(EntityType<? extends DragonCrystalSwordProjectile> type, Level world) {
		super(type, world);
		this.shooterUUID = null;
		this.baseDamage = DragonCrystalSword.getProjectilePhysicalDamage();
		this.knockback = 1;
		this.isCrit = false;
	}

	/**
	 * Shooter-aware constructor used by shoot: the LivingEntity goes to the parent constructor,
	 * while the UUID is kept for the ally check.
	 */
	public DragonCrystalSwordProjectile(EntityType<? extends DragonCrystalSwordProjectile> type, LivingEntity entity,
			Level world, UUID shooterUUID) {
		super(type, entity, world);
		this.shooterUUID = shooterUUID;
		this.baseDamage = DragonCrystalSword.getProjectilePhysicalDamage();
		this.knockback = 1;
		this.isCrit = false;
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// Uses the Forge spawning packet so that the PlayMessages.SpawnEntity constructor can
		// build the entity when the packet arrives.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public ItemStack m_7846_() {
		return PROJECTILE_ITEM;
	}

	@Override
	protected void m_5790_(EntityHitResult entityHitResult) {
		Entity entity = entityHitResult.m_82443_();
		// Both checks return before any damage or bolt, so a skipped target receives nothing at
		// all.
		if (EntityUtil.isOwnerOrAllyOrPet(entity, this.shooterUUID, this.m_19749_())) {
			return;
		}
		if (!EntityUtil.shouldAttack(entity)) {
			return;
		}
		// Non-living entities that pass the checks get no damage and no bolt.
		if (entity instanceof LivingEntity livingEntity) {
			DamageSource projectileDamageSource = new DamageSource(
					this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
							.m_246971_(DamageTypes.f_268739_),
					this,
					this.m_19749_());
			// First hit uses damage type f_268739_, looked up from the level's registry, with this
			// projectile as the direct source and m_19749_() as the cause.
			livingEntity.m_6469_(projectileDamageSource, (float) this.baseDamage);
			if (this.m_19749_() instanceof Player player) {
				ItemStack stack = player.m_21205_();
				// Extra damage applies only when the owner is a Player whose m_21205_() stack
				// carries the level capability; the item type of that stack is not checked here.
				stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(swordLevel -> {
					int level = swordLevel.getLevel();
					double increaseValue = TheLastSwordConfiguration.getIncreaseValueSafely();
					double increaseValueHighLevel = TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
					// Below level 6 the normal value is used, from 6 up the high-level one. With
					// increaseValue 2.0 and level 5 the hit is 10.0; with increaseValueHighLevel
					// 3.0 and level 6 it is 18.0. Level 0 gives 0, so no second hit.
					double lightningDamage = (level < 6 ? increaseValue : increaseValueHighLevel) * level;
					if (lightningDamage > 0) {
						DamageSource lightningDamageSource = new DamageSource(
								this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
										.m_246971_(DamageTypes.f_268450_),
								this,
								this.m_19749_());
						livingEntity.f_19802_ = 0; // past the base hit's immunity window
						livingEntity.m_6469_(lightningDamageSource, (float) lightningDamage);
					}
				});
			}

			// The bolt is spawned only on the server, at the block position holding the projectile
			// rather than at the target.
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(serverLevel);
				if (lightningBolt != null) {
					lightningBolt.m_20219_(Vec3.m_82539_(BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_())));
					lightningBolt.m_20874_(true);
					serverLevel.m_7967_(lightningBolt);
				}
			}
		}
	}

	@Override
	protected void m_8060_(BlockHitResult blockHitResult) {
		// The bolt goes on the struck block itself; on the client only the flag below is set.
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			LightningBolt lightningBolt = EntityType.f_20465_.m_20615_(serverLevel);
			if (lightningBolt != null) {
				BlockPos blockPos = blockHitResult.m_82425_();
				lightningBolt.m_20219_(Vec3.m_82539_(blockPos));
				lightningBolt.m_20874_(true);
				serverLevel.m_7967_(lightningBolt);
			}
		}
		// The projectile is not ended here but in m_8119_, after its parent logic has run.
		this.hasHitGround = true;
	}

	@Override
	public void m_8119_() {
		// Parent logic runs before the flag check, so the check sees a flag set during that call
		// or an earlier one.
		super.m_8119_();
		if (this.hasHitGround) {
			this.m_146870_();
		}
	}

	@Override
	protected float m_7139_() {
		// Constant 0.03 for every instance.
		return 0.03f;
	}

	/**
	 * Builds, aims and spawns a projectile, then returns it; the RandomSource is used only for the
	 * sound pitch.
	 */
	public static DragonCrystalSwordProjectile shoot(Level world, LivingEntity entity, RandomSource source,
			UUID shooterUUID) {
		DragonCrystalSwordProjectile projectile = new DragonCrystalSwordProjectile(
				TheLastSwordModEntities.DRAGON_CRYSTAL_SWORD_PROJECTILE.get(),
				entity,
				world,
				shooterUUID);
		Vec3 look = entity.m_20252_(1.0F);
		// Aimed along the look vector, with 3.0 and 0.0 as the last two arguments.
		projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 3.0f, 0.0f);
		projectile.m_20225_(true);
		projectile.baseDamage = DragonCrystalSword.getProjectilePhysicalDamage();
		projectile.knockback = 1;
		projectile.isCrit = false;
		world.m_7967_(projectile);
		// Pitch is 1/(r*0.5+1)+0.5 for r from m_188501_(): r=0 gives 1.5 and r=1 gives about 1.17.
		// The sound plays at the shooter's coordinates.
		world.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
				ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.arrow.shoot")), SoundSource.PLAYERS,
				1, 1f / (source.m_188501_() * 0.5f + 1f) + (0.5f));
		return projectile;
	}
}
