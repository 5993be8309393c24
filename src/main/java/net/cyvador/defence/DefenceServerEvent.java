/*
 * Forge event handlers that maintain a per-entity JUSTIFIED_DEFENCE attribute, use it to cancel
 * damage and death, cancel attack, hurt and death outright under the PHASING effect, and veto some
 * commands. Each tick the current value is capped at, or refilled toward, MAX_JUSTIFIED_DEFENCE.
 * The hurt and death handlers share triggerShieldProtection, which cancels the event, sets health
 * through EntityUtil to m_21233_() and spends one point. getShieldValue and setShieldValue are the
 * shared accessors, and the setter never stores below zero. Command checks read the raw command
 * text and the levels DefenceManager reports.
 */
package net.cyvador.defence;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.init.TheLastSwordModMobEffects;
import net.cyvador.summon.WraithSummonManager;
import net.cyvador.util.EntityUtil;

@Mod.EventBusSubscriber
public final class DefenceServerEvent {

    private DefenceServerEvent() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityTick(LivingEvent.LivingTickEvent e) {
        LivingEntity le = e.getEntity();
        if (le.m_9236_().m_5776_()) return;
        autoRegenerate(le);
    }

    private static void autoRegenerate(LivingEntity le) {
        AttributeInstance maxA = le.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get());
        AttributeInstance curA = le.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        // Entities lacking either attribute are skipped, so only entities registered with both
        // take part.
        if (maxA == null || curA == null) return;
        double max = maxA.m_22135_();
        double cur = curA.m_22135_();
        int interval = TheLastSwordConfiguration.JUSTIFIED_DEFENCE_TICK.get();
        boolean hasTemporaryShield = false;
        if (le instanceof Player player) {
            hasTemporaryShield = WraithSummonManager.hasTemporaryShield(player);
        }
        // A maximum at or below 1e-3 counts as zero, so any leftover current value is wiped. A
        // player holding a WraithSummonManager temporary shield keeps it, and that check only
        // applies to Player instances.
        if (max <= 1e-3) {
            if (cur > 1e-3 && !hasTemporaryShield) curA.m_22100_(0.0);
        } else {
            // A value above the maximum is pulled back down unless the temporary shield is active,
            // which is what lets it overflow.
            if (cur > max) {
                if (!hasTemporaryShield) curA.m_22100_(max);
            } else {
                // Refill adds one point each time f_19797_ is a multiple of interval, capped at
                // max. For example, with interval 20, f_19797_ 40, cur 2.5 and max 3, the value
                // becomes 3. A non-positive interval turns refill off and avoids a modulo by zero.
                if (interval > 0 && (le.f_19797_ % interval) == 0 && cur < max) {
                    double newValue = Math.min(cur + 1.0, max);
                    curA.m_22100_(newValue);
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent e) {
        LivingEntity entity = e.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (entity.m_21023_(TheLastSwordModMobEffects.PHASING.get())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent e) {
        LivingEntity entity = e.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        if (entity.m_21023_(TheLastSwordModMobEffects.PHASING.get())) {
            e.setCanceled(true);
            return;
        }
        // Any positive value blocks the hit. With 0.5 left, the hurt is still cancelled and the
        // value drops to 0 rather than -0.5, because setShieldValue clamps it.
        double currentShield = getShieldValue(entity);
        if (currentShield > 0) {
            triggerShieldProtection(entity, e);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent e) {
        LivingEntity entity = e.getEntity();
        if (entity.m_9236_().m_5776_()) return;
        // Phasing also stops death itself. The event is cancelled and health is reset to
        // m_21233_() so the entity does not stay at zero.
        if (entity.m_21023_(TheLastSwordModMobEffects.PHASING.get())) {
            e.setCanceled(true);
            EntityUtil.TheLastEndSetHealth(entity, entity.m_21233_());
            return;
        }
        double currentShield = getShieldValue(entity);
        if (currentShield > 0) {
            triggerShieldProtection(entity, e);
        }
    }

    /**
     * Typed as Event so both LivingHurtEvent and LivingDeathEvent can share it. The value is read
     * again here, after the health reset, before one point is spent.
     */
    private static void triggerShieldProtection(LivingEntity entity, Event event) {
        event.setCanceled(true);
        EntityUtil.TheLastEndSetHealth(entity, entity.m_21233_());
        double currentShield = getShieldValue(entity);
        setShieldValue(entity, currentShield - 1.0);
    }

    public static double getShieldValue(LivingEntity entity) {
        AttributeInstance attribute = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        return attribute != null ? attribute.m_22135_() : 0.0;
    }

    public static void setShieldValue(LivingEntity entity, double value) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance attribute = 
            entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        if (attribute != null) {
            // Negative results are stored as 0, so repeated hits never drive the value below zero.
            attribute.m_22100_(Math.max(0, value));
        }
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent e) {
        // A leading slash is removed and the text lowercased, so "/KICK x" and "kick x" match
        // alike.
        String raw = e.getParseResults().getReader().getString().trim();
        if (raw.startsWith("/")) {
            raw = raw.substring(1);
        }
        String lower = raw.toLowerCase(Locale.ROOT);

        CommandSourceStack src = e.getParseResults().getContext().getSource();
        MinecraftServer server = src.m_81377_();

        // These are plain prefix tests. They are refused only when the issuing entity is a
        // ServerPlayer whose DefenceManager level is 2 or more, and non-player sources pass.
        boolean isKick = lower.startsWith("kick");
        boolean isClear = lower.startsWith("clear");
        if ((isKick || isClear) && src.m_81373_() instanceof ServerPlayer self) {
            if (DefenceManager.getLevel(self) >= 2) {
                e.setCanceled(true);
                return;
            }
        }

        // A data command that names an entity (data get/merge/modify/remove entity ...) scans every
        // entity in every level. The command is blocked when its text contains the lowercase name
        // or the UUID of any tracked level-3 entity anywhere, as a plain substring.
        if (lower.startsWith("data ") && lower.contains(" entity ")) {
            for (ServerLevel lvl : server.m_129785_()) {
                for (Entity ent : lvl.m_142646_().m_142273_()) {
                    if (ent instanceof LivingEntity le && DefenceManager.isTracked(le) && DefenceManager.getLevel(le) == 3) {
                        String name = le.m_7755_().getString().toLowerCase(Locale.ROOT);
                        String uuid = le.m_20148_().toString();
                        if (lower.contains(name) || lower.contains(uuid)) {
                            e.setCanceled(true);
                            return;
                        }
                    }
                }
            }
        }
    }
}
