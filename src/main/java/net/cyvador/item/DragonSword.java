/*
 * Adds a sword item whose behaviour depends on a per-stack mode value (0 or otherwise) read from
 * capabilities, together with a level capability that scales its bonus damage. On a hit, after the
 * base attack, it deals an extra damage hit of size level times a configured rate. In mode 1 it
 * also sweeps a forward box on each swing, and right-click summons or recalls a wraith. In mode 0,
 * right-click fires a projectile. The tooltip recomputes the same formulas so the shown numbers
 * match what the hit, swing and summon code use.
 */
package net.cyvador.item;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.cyvador.capability.IExtraAttackDamage;
import net.cyvador.capability.ILevel;
import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.entity.DragonSwordProjectile;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.event.TheLastEndEntitySummon;
import net.cyvador.init.TheLastSwordModKeyMappings;
import net.cyvador.util.EntityUtil;

public class DragonSword extends TheLastEndSwordItems implements ICapabilityProvider {
	/**
	 * Passes an inline tier and the remaining fixed values straight to the superclass constructor;
	 * the tier's getters return constants, so every instance shares them.
	 */
	public DragonSword() {
		super(
				new Tier() {
					/**
					 * Maximum durability
					 */
					@Override
					public int m_6609_() {
						return 4096;
					}
					/**
					 * Mining speed
					 */
					@Override
					public float m_6624_() {
						return 4.5F;
					}
					/**
					 * Attack damage bonus of the tier
					 */
					@Override
					public float m_6631_() {
						return 96.0F;
					}
					/**
					 * Mining level
					 */
					@Override
					public int m_6604_() {
						return 5;
					}
					/**
					 * Enchantability
					 */
					@Override
					public int m_6601_() {
						return 50;
					}
					/**
					 * Repair material
					 */
					@Override
					public Ingredient m_6282_() {
						return Ingredient.m_43927_(new ItemStack(Items.f_42104_));
					}

				},
				3,
				-2.4F,
				new Item.Properties()
						.m_41486_()
						.m_41497_(Rarity.RARE),
				128.0F,
				200);
	}

	/**
	 * Returns false before calling super when the target is the attacker's own, an ally or a pet,
	 * or when shouldAttack rejects it, so such targets take neither base nor bonus damage.
	 */
	@Override
	public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		if (EntityUtil.isOwnerOrAllyOrPet(target, attacker.m_20148_(), attacker) || !EntityUtil.shouldAttack(target)) {
			return false;
		}
		// The base attack runs first so the bonus hit below comes after it and can reset the
		// immunity counter the base hit set.
		boolean attackedSuccessfully = super.m_7579_(stack, target, attacker);
		// The bonus hit runs only when the level's f_46443_ flag is false. It also needs both the
		// mode and the level capability; if either is absent, only the base attack applies.
		if (!attacker.m_9236_().f_46443_) {
			stack.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(capability -> {
				int mode = capability.getMode();
				stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(levelCapability -> {
					int level = levelCapability.getLevel();
					// Levels 1 to 5 use the normal rate and level 6 and up use the high-level
					// rate. For example, level 4 at rate 2.5 gives 10 bonus damage, and level 6 at
					// a high rate of 4.0 gives 24.
					double configValue = (level < 6) ?
							TheLastSwordConfiguration.getIncreaseValueSafely() :
							TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
					float extraDamage = (float)(level * configValue);
					// A zero or negative product, from level 0 or a zero rate, skips the bonus hit
					// and leaves the immunity counter untouched.
					if (extraDamage > 0) {
						target.f_19802_ = 0; // past the base hit's immunity window
						// Only mode 0 uses the first damage type; any other mode value, not just
						// 1, falls through to the second.
						if (mode == 0) {
							// Normal mode: extra damage of this damage type
							target.m_6469_(new DamageSource(
									attacker.m_20193_().m_9598_().m_175515_(Registries.f_268580_)
											.m_246971_(DamageTypes.f_268724_),
									attacker, attacker), extraDamage);
						} else {
							// Summon mode: extra damage of a different damage type
							target.m_6469_(new DamageSource(
									attacker.m_20193_().m_9598_().m_175515_(Registries.f_268580_)
											.m_246971_(DamageTypes.f_268482_),
									attacker, attacker), extraDamage);
						}
					}
				});
			});
		}
		return attackedSuccessfully;
	}

	/**
	 * Right-click dispatches on mode. Mode 0 fires a projectile and mode 1 toggles the wraith,
	 * while any other mode, or a missing mode capability, does nothing but still returns the
	 * stack.
	 */
	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		stack.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(capability -> {
			int mode = capability.getMode();
			if (mode == 0) {
				if (!world.f_46443_) {
					DragonSwordProjectile.shoot(world, player, player.m_217043_(), EntityUtil.getEntityUUID(player));
				}
			} else if (mode == 1) {
				if (!world.f_46443_) {
					TheLastEndSwordWraithEntity existingEntity = EntityUtil.findSummonedEntity(player);
					// If this player already has a summoned wraith, the click recalls it and
					// starts the item cooldown. Summoning itself sets no cooldown here.
					if (existingEntity != null) {
						TheLastEndEntitySummon.recallEntity(player);
						// Cooldown is applied only when recalling (600 ticks)
						player.m_36335_().m_41524_(this, 600);
					} else {
						// Falls back to 0 extra damage and level 1 when the stack lacks these
						// capabilities, so a summon always gets usable values.
						float extraDamage = stack.getCapability(ItemCapability.EXTRA_ATTACK_DAMAGE_CAPABILITY)
								.map(IExtraAttackDamage::getExtraAttackDamage).orElse(0.0F);
						int level = stack.getCapability(ItemCapability.LEVEL_CAPABILITY)
								.map(ILevel::getLevel).orElse(1);
						TheLastEndEntitySummon.summonEntity(world, player, level, extraDamage);
					}
				}
			}
		});
		return InteractionResultHolder.m_19090_(stack);
	}

	/**
	 * Runs on every swing, whether or not anything is hit. A missing mode capability counts as
	 * mode 0, so no area attack runs.
	 */
	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
		if (entity instanceof Player player && !entity.m_9236_().f_46443_) {
			int mode = stack.getCapability(ItemCapability.MODE_CAPABILITY)
					.map(capability -> capability.getMode()).orElse(0);
			if (mode == 1) {
				performForwardAreaAttack(player, stack);
			}
		}
		return super.onEntitySwing(stack, entity);
	}

	/**
	 * Hits living targets in a forward box with only the level-scaled bonus damage, using the same
	 * damage type as the mode-1 bonus hit.
	 */
	private void performForwardAreaAttack(Player player, ItemStack stack) {
		Vec3 lookVec = player.m_20252_(1.0F);
		Vec3 playerPos = player.m_20182_();
		double range = 5.0;
		double width = 3.0;
		// Facing straight along +x from (0,64,0), the end point is (5,64,0). The box then spans x
		// -1.5 to 6.5, y 63 to 66 and z -1.5 to 1.5. Pitch shifts only x and z, because height is
		// fixed at one below to two above the feet.
		Vec3 endPos = playerPos.m_82549_(lookVec.m_82490_(range));
		AABB attackBox = new AABB(
				Math.min(playerPos.f_82479_, endPos.f_82479_) - width/2,
				playerPos.f_82480_ - 1,
				Math.min(playerPos.f_82481_, endPos.f_82481_) - width/2,
				Math.max(playerPos.f_82479_, endPos.f_82479_) + width/2,
				playerPos.f_82480_ + 2,
				Math.max(playerPos.f_82481_, endPos.f_82481_) + width/2
		);
		// The filter excludes the swinger, dead entities, targets rejected by shouldAttack, and
		// the player's own, allied or pet entities, the same checks the single-target hit uses.
		List<LivingEntity> targets = player.m_9236_().m_6443_(LivingEntity.class, attackBox,
				e -> e != player && e.m_6084_() && EntityUtil.shouldAttack(e) && !EntityUtil.isOwnerOrAllyOrPet(e, player.m_20148_(), player));
		for (LivingEntity target : targets) {
			Vec3 toTarget = target.m_20182_().m_82546_(playerPos).m_82541_();
			// For unit vectors, a dot product above 0.5 means the target lies within 60 degrees of
			// the look direction. Box entries behind or beside the player are skipped.
			double dot = lookVec.m_82526_(toTarget);
			// Only hit targets roughly in front of the player
			if (dot > 0.5) {
				stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(levelCapability -> {
					int level = levelCapability.getLevel();
					double configValue = (level < 6) ?
							TheLastSwordConfiguration.getIncreaseValueSafely() :
							TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
					float extraDamage = (float)(level * configValue);
					// Unlike the single-target hit, this does not reset the target's immunity
					// counter first.
					if (extraDamage > 0) {
						target.m_6469_(new DamageSource(
								player.m_20193_().m_9598_().m_175515_(Registries.f_268580_)
										.m_246971_(DamageTypes.f_268482_),
								player, player), extraDamage);
					}
				});
			}
		}
	}

	/**
	 * Appends the mode line, then either a hold-shift hint or the detailed lines. The key-binding
	 * and description lines are added last for every stack, even one without a mode capability.
	 */
	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		super.m_7373_(stack, level, tooltip, flag);
		stack.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(capability -> {
			int mode = capability.getMode();
			tooltip.add(Component.m_237115_("item_tooltip.cyvador.mode")
					.m_130946_(" ")
					.m_7220_(Component.m_237115_(capability.getModeTextKey(mode))));
			// The detailed block appears only while shift is held; otherwise a single hint line
			// replaces it.
			if (!Screen.m_96638_()) {
				tooltip.add(Component.m_237115_("item_tooltip.cyvador.shift"));
			} else {
				stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(levelCapability -> {
					int itemLevel = levelCapability.getLevel();
					// Same level-6 threshold and rate choice as the hit and swing code, so the
					// shown bonus equals what is dealt.
					double configValue = (itemLevel < 6) ?
							TheLastSwordConfiguration.getIncreaseValueSafely() :
							TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
					float extraDamage = (float)(itemLevel * configValue);
					float basePhysicalDamage = this.getBasePhysicalDamage();

					// Mode-specific tooltip lines
					if (mode == 0) {
						tooltip.add(Component.m_237110_("item_tooltip.cyvador.dragon_sword.left_click_normal",
								String.format("%.0f", basePhysicalDamage),
								String.format("%.0f", extraDamage)));
						tooltip.add(Component.m_237110_("item_tooltip.cyvador.dragon_sword.right_click_normal",
								String.format("%.0f", basePhysicalDamage),
								String.format("%.0f", extraDamage)));
					} else {
						tooltip.add(Component.m_237110_("item_tooltip.cyvador.dragon_sword.left_click_summon",
								"5\u683c", // range of the forward area attack
								String.format("%.0f", basePhysicalDamage),
								String.format("%.0f", extraDamage)));
						// Stats of the summoned wraith
						float baseWraithHealth = 200.0f;
						float baseWraithAttack = 10.0f;
						// Wraith stats are 200 health and 10 attack plus level times the
						// configured per-level values. For example, level 4 at 25 health per level
						// shows 300 health.
						float healthPerLevel = (float) TheLastSwordConfiguration.getWraithHealthPerLevelSafely();
						float attackPerLevel = (float) TheLastSwordConfiguration.getWraithAttackPerLevelSafely();
						float finalHealth = baseWraithHealth + (itemLevel * healthPerLevel);
						float finalAttack = baseWraithAttack + (itemLevel * attackPerLevel);
						tooltip.add(Component.m_237110_("item_tooltip.cyvador.dragon_sword.right_click_summon",
								String.format("%.0f", finalHealth),
								String.format("%.0f", finalAttack)));
					}
					// Adds an empty line to separate the stat lines from the mode description
					// below.
					tooltip.add(Component.m_237119_());
				});
				// Mode description
				if (mode == 1) {
					// Repeats the wraith stat formula from above so the mode description shows the
					// same health and attack.
					stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(levelCapability -> {
						int itemLevel = levelCapability.getLevel();
						float baseWraithHealth = 200.0f;
						float baseWraithAttack = 10.0f;
						float healthPerLevel = (float) TheLastSwordConfiguration.getWraithHealthPerLevelSafely();
						float attackPerLevel = (float) TheLastSwordConfiguration.getWraithAttackPerLevelSafely();
						float finalHealth = baseWraithHealth + (itemLevel * healthPerLevel);
						float finalAttack = baseWraithAttack + (itemLevel * attackPerLevel);
						tooltip.add(Component.m_237110_("item_tooltip.cyvador.summon_entity_mode_descr",
								"5", String.format("%.0f", finalHealth), String.format("%.0f", finalAttack))
								.m_130938_(s -> s.m_131148_(TextColor.m_131266_(0xAAAAAA))));
					});
				} else {
					tooltip.add(Component.m_237115_("item_tooltip.cyvador.normal_mode_descr")
							.m_130938_(s -> s.m_131148_(TextColor.m_131266_(0xAAAAAA))));
				}
			}
		});
		// Reads the current binding of the mode-change key, so a rebound key shows its new name.
		tooltip.add(Component.m_237115_("item_tooltip.cyvador.mode_key")
				.m_130946_(" ")
				.m_130946_(TheLastSwordModKeyMappings.CHANGE_SWORD_MODE.getKey().m_84875_().getString()));
		tooltip.add(Component.m_237115_("item_tooltip.cyvador.dragon_sword"));
	}


}
