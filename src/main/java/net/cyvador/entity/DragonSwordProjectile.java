/*
 * Arrow-based projectile that, when fired by a Player holding a DragonSword, adds the sword's base
 * physical damage and a level-scaled dragon-breath hit on top of the normal arrow hit. It also
 * spawns a PurpleLightingEntity wherever it hits a living entity or a block. The shoot factory
 * builds it with the shooter's UUID, aims it, sets three inherited options, adds it to the world
 * and plays a sound. Entity hits pass through an owner check, the EntityUtil ally and shouldAttack
 * checks, then the inherited hit logic, and only then the extra damage. m_8119_ calls m_146870_
 * once the inherited flag f_36703_ is true.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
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
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.item.DragonSword;
import net.cyvador.util.EntityUtil;

public class DragonSwordProjectile extends AbstractArrow implements ItemSupplier {
	/**
	 * Shared static stack, returned by both item overrides below.
	 */
	public static final ItemStack PROJECTILE_ITEM = new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL.get());
	/**
	 * Null when built from a spawn packet or by the plain type constructor.
	 */
	private final UUID shooterUUID;

	public DragonSwordProjectile(PlayMessages.SpawnEntity packet, Level world) {
		super(TheLastSwordModEntities.DRAGON_SWORD_PROJECTILE.get(), world);
		this.shooterUUID = null;
	}

	public DragonSwordProjectile(EntityType<? extends DragonSwordProjectile> type, Level world) {
		super(type, world);
		this.shooterUUID = null;
	}

	public DragonSwordProjectile(EntityType<? extends DragonSwordProjectile> type, LivingEntity entity, Level world, UUID shooterUUID) {
		super(type, entity, world);
		this.shooterUUID = shooterUUID;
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
	protected void m_7761_(LivingEntity entity) {
		super.m_7761_(entity);
		// The projectile should not stay stuck in the target
		entity.m_21317_(entity.m_21234_() - 1);
	}

	@Override
	public void m_5790_(EntityHitResult entityHitResult) {
		Entity entity = entityHitResult.m_82443_();

		// When m_19749_() returns null, the projectile ignores entity hits entirely, including the
		// inherited hit logic and the lightning.
		if (this.m_19749_() == null) {
			return;
		}
		if (EntityUtil.isOwnerOrAllyOrPet(entity, this.shooterUUID, this.m_19749_())) {
			return;
		}
		if (!EntityUtil.shouldAttack(entity)) {
			return;
		}

		// The inherited hit runs only after all three checks pass, so allies and skipped targets
		// take no arrow damage.
		super.m_5790_(entityHitResult);
		if (entity instanceof LivingEntity livingEntity) {

			if (this.m_19749_() instanceof Player player) {
				ItemStack stack = player.m_21205_();
				// All extra damage needs the owner's m_21205_() stack to be a DragonSword; any
				// other item leaves only the arrow hit and the lightning.
				if (stack.m_41720_() instanceof DragonSword) {
					DragonSword sword = (DragonSword) stack.m_41720_();
					float basePhysicalDamage = sword.getBasePhysicalDamage();
					if (basePhysicalDamage > 0) {
						// Second hit, credited to the player through m_269075_, uses the sword's
						// getBasePhysicalDamage(); it is skipped when that value is 0 or less.
						DamageSource physicalDamageSource = livingEntity.m_269291_().m_269075_(player);
						livingEntity.f_19802_ = 0; // past the arrow hit's immunity window
						livingEntity.m_6469_(physicalDamageSource, basePhysicalDamage);
					}

					stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(swordLevel -> {
						int level = swordLevel.getLevel();
						double increaseValue = TheLastSwordConfiguration.getIncreaseValueSafely();
						double increaseValueHighLevel = TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
						// Same scaling as the crystal projectile: level 4 with increaseValue 1.5
						// gives 6.0, and level 7 with increaseValueHighLevel 2.0 gives 14.0.
						double dragonBreathDamage = (level < 6 ? increaseValue : increaseValueHighLevel) * level;
						if (dragonBreathDamage > 0) {
							DamageSource dragonBreathDamageSource = new DamageSource(
									this.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
											.m_246971_(DamageTypes.f_268482_),
									this,
									this.m_19749_());
							livingEntity.f_19802_ = 0; // past the earlier hits' immunity window
							livingEntity.m_6469_(dragonBreathDamageSource, (float) dragonBreathDamage);
						}
					});
				}

			}

			// Server-only, and spawned for every living target that passed the checks, even when
			// the owner is not a player holding the sword.
			if (this.m_9236_() instanceof ServerLevel serverLevel) {
				PurpleLightingEntity purpleLightingEntity = new PurpleLightingEntity(
						TheLastSwordModEntities.PURPLE_LIGHTING.get(),
						serverLevel);
				purpleLightingEntity.m_20219_(Vec3.m_82539_(BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_())));
				purpleLightingEntity.m_20874_(true);
				serverLevel.m_7967_(purpleLightingEntity);
			}
		}
	}

	@Override
	public void m_8060_(BlockHitResult blockHitResult) {
		// Parent block handling runs before the lightning is placed.
		super.m_8060_(blockHitResult);
		if (this.m_9236_() instanceof ServerLevel serverLevel) {
			PurpleLightingEntity purpleLightingEntity = new PurpleLightingEntity(
					TheLastSwordModEntities.PURPLE_LIGHTING.get(),
					serverLevel);
			// Rebuilding a BlockPos from the three coordinates of the hit block position lands the
			// lightning on the struck block.
			purpleLightingEntity.m_20219_(Vec3.m_82539_(BlockPos.m_274561_(blockHitResult.m_82425_().m_123341_(),
					blockHitResult.m_82425_().m_123342_(), blockHitResult.m_82425_().m_123343_())));
			purpleLightingEntity.m_20874_(true);
			serverLevel.m_7967_(purpleLightingEntity);
		}

	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		// f_36703_ is inherited and never set in this class; once it is true, m_146870_ is called
		// after the parent logic.
		if (this.f_36703_) {
			this.m_146870_();
		}
	}

	/**
	 * Returns the spawned projectile; the RandomSource is used only for the pitch.
	 */
	public static DragonSwordProjectile shoot(Level world, LivingEntity entity, RandomSource source, UUID shooterUUID) {
		DragonSwordProjectile entityToSpawn = new DragonSwordProjectile(TheLastSwordModEntities.DRAGON_SWORD_PROJECTILE.get(), entity,
				world, shooterUUID);
		// Uses 4 as the fourth argument where the crystal projectile uses 3.0.
		entityToSpawn.m_6686_(entity.m_20252_(1).f_82479_, entity.m_20252_(1).f_82480_, entity.m_20252_(1).f_82481_, 4f, 0);
		entityToSpawn.m_20225_(true);
		entityToSpawn.m_36762_(false);
		entityToSpawn.m_36781_(100);
		entityToSpawn.m_36735_(2);
		world.m_7967_(entityToSpawn);
		// Pitch is 1/(r*0.5+1)+1 for r from m_188501_(): r=0 gives 2.0 and r=1 gives about 1.67,
		// higher than the crystal projectile's.
		world.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
				ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.arrow.shoot")), SoundSource.PLAYERS, 1,
				1f / (source.m_188501_() * 0.5f + 1) + (1));
		return entityToSpawn;
	}
}
