/*
 * Changes how living entities heal, take damage and get discarded. Two handlers share a per-entity
 * heal-negation counter kept through EntityUtil: while it is above zero every heal is canceled,
 * and each living tick lowers it by one. Players for whom ItemUtil.hasItem finds the CYVADOR item
 * take one hundredth of incoming damage. Sword wraiths never take more than the configured per-hit
 * maximum. A TheLastEndEntity that reports itself alive refuses discard.
 */
package net.cyvador.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.entity.TheLastEndEntity;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.event.custom.EntityDiscardEvent;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.util.EntityUtil;
import net.cyvador.util.ItemUtil;

@Mod.EventBusSubscriber
public class LivingEventHandle {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHeal(LivingHealEvent event) {
        // Any counter above zero blocks the heal; for example, a counter of 40 blocks heals for
        // that entity's next 40 living ticks.
        if (EntityUtil.getHealNegation(event.getEntity()) > 0) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityDiscard(EntityDiscardEvent event) {
        // 检查实体是否为 TheLastEndEntity 且存活
        if (event.getEntity() instanceof TheLastEndEntity lastEndEntity) {
            if (lastEndEntity.isLife()) {
                // 如果实体存活，取消事件
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Counts down by one per tick and stops at zero, so the counter never goes negative here.
        if (EntityUtil.getHealNegation(event.getEntity()) > 0) {
            EntityUtil.setHealNegation(event.getEntity(), EntityUtil.getHealNegation(event.getEntity()) - 1);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // onLivingDamage applies the same scaling again, so the two stages multiply for one hit: a
        // raw 20 becomes 0.2 here and, if nothing between changes it, 0.002 after the damage
        // stage.
        if (event.getEntity() instanceof Player && ItemUtil.hasItem(((Player) event.getEntity()), TheLastSwordModItems.CYVADOR.get())) {
            event.setAmount(event.getAmount() * 0.01f);
        }
        if (event.getEntity() instanceof TheLastEndSwordWraithEntity) {
            // Clamps instead of canceling: with a maximum of 50, a 120-point hit becomes 50 and a
            // 30-point hit passes unchanged.
            if (event.getAmount() > EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get().floatValue())
                event.setAmount(EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get().floatValue());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        // Repeats the hurt-stage rules at the damage stage, so amounts raised after onLivingHurt
        // are scaled and capped once more.
        if (event.getEntity() instanceof Player && ItemUtil.hasItem(((Player) event.getEntity()), TheLastSwordModItems.CYVADOR.get())) {
            event.setAmount(event.getAmount() * 0.01f);
        }
        if (event.getEntity() instanceof TheLastEndSwordWraithEntity) {
            if (event.getAmount() > EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get().floatValue())
                event.setAmount(EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get().floatValue());
        }
    }
}
