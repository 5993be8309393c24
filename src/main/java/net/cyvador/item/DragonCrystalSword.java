/*
 * Defines the dragon crystal sword with a fixed anonymous Tier, an on-hit bonus that scales with
 * the stack's level, a right-click that fires a DragonCrystalSwordProjectile, and a tooltip. The
 * hit handler and the tooltip compute the level bonus the same way: level times one of two config
 * values, picked by whether the level is below 6. The two must therefore be changed together.
 */
package net.cyvador.item;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.entity.DragonCrystalSwordProjectile;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.util.EntityUtil;

public class DragonCrystalSword extends TheLastEndSwordItems implements ICapabilityProvider {
    public DragonCrystalSword() {
        // The repair ingredient reads the DRAGON_CRYSTAL supplier only when the Tier is asked for
        // it.
        super(new Tier() {
            @Override
            public int m_6609_() {
                return 2048;
            }
            
            @Override
            public float m_6624_() {
                return 4.5F;
            }

            @Override
            public float m_6631_() {
                return 8.0F;
            }
            
            @Override
            public int m_6604_() {
                return 4;
            }
            
            @Override
            public int m_6601_() {
                return 22;
            }
            
            @Override
            public Ingredient m_6282_() {
                return Ingredient.m_43927_(new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL.get()));
            }
        }, 3, -2.4F, new Item.Properties().m_41486_().m_41497_(Rarity.UNCOMMON), 64.0F, 4);
    }

    /**
     * Targets that EntityUtil counts as owner, ally or pet of the attacker, or that shouldAttack
     * rejects, are not hit at all: super is skipped and false is returned.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // 检查是否应该攻击目标
        if (!(EntityUtil.isOwnerOrAllyOrPet(target, attacker.m_20148_(), attacker))) {
            if (EntityUtil.shouldAttack(target)) {
                boolean attackedSuccessfully = super.m_7579_(stack, target, attacker);
                // Extra damage is applied only when f_46443_ is false, after super has run,
                // whether or not super reported success.
                if (!attacker.m_9236_().f_46443_) {
                    stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> {
                        int level = cap.getLevel();
                        // Example: level 5 with a setting of 2.0 gives 10, while level 6 switches
                        // to the high-level setting, so 3.0 gives 18. Level 0 gives 0 and skips
                        // the extra hit.
                        double configValue = level < 6 ? 
                            TheLastSwordConfiguration.getIncreaseValueSafely() : 
                            TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
                        float extraDamage = (float)(level * configValue);

                        if (extraDamage > 0.0F) {
                            // Uses the registry entry for DamageTypes.f_268515_, with the attacker
                            // as both the direct and the causing entity.
                            DamageSource extraDamageSource = new DamageSource(attacker.m_20193_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_), attacker, attacker);
                            target.f_19802_ = 0; // past the normal hit's immunity window
                            target.m_6469_(extraDamageSource, extraDamage);
                        }
                    });
                }

                // Returns super's result, not whether the extra damage landed.
                return attackedSuccessfully;
            }
        }

        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        // Fires on every use, and the held stack is returned in the m_19090_ result.
        DragonCrystalSwordProjectile.shoot(world, player, player.m_217043_(), EntityUtil.getEntityUUID(player));
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
    
    /**
     * 获取龙晶之剑远程攻击的物理伤害值。
     * @return 远程攻击的物理伤害值
     */
    public static float getProjectilePhysicalDamage() {
        // Fixed at 12 whatever the level; the tooltip shows it on the right-click line.
        return 12.0F; // 固定伤害值
    }

    @Override
    public void m_7373_(ItemStack itemstack, Level level, List<Component> list, TooltipFlag flag) {
        super.m_7373_(itemstack, level, list, flag);
        
        // Without Screen.m_96638_ only the shift hint is shown; the shared line at the end is
        // added either way.
        if (!Screen.m_96638_()) {
            list.add(Component.m_237115_("item_tooltip.cyvador.shift"));
        } else {
            itemstack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> {
                int itemLevel = cap.getLevel();
                double configValue = itemLevel < 6 ? 
                    TheLastSwordConfiguration.getIncreaseValueSafely() : 
                    TheLastSwordConfiguration.getIncreaseValueHighLevelSafely();
                // Uses the same formula as m_7579_. "%.0f" rounds to a whole number, so an extra
                // of 7.5 shows as 8, and both lines show this same extra value.
                float extraDamage = (float)(itemLevel * configValue);

                float basePhysicalDamage = this.getBasePhysicalDamage();
                list.add(Component.m_237110_("item_tooltip.cyvador.dragon_crystal_sword.left_click", String.format("%.0f", basePhysicalDamage), String.format("%.0f", extraDamage)));
                list.add(Component.m_237110_("item_tooltip.cyvador.dragon_crystal_sword.right_click", String.format("%.0f", getProjectilePhysicalDamage()), String.format("%.0f", extraDamage)));
            });
        }

        list.add(Component.m_237115_("item_tooltip.cyvador.dragon_crystal_sword"));
    }
}
