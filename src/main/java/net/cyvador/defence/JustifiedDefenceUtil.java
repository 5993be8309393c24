package net.cyvador.defence;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.event.TheLastEndEntitySummon;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.RequestUnsafeRevivalPacket;
import net.cyvador.network.ServerRevivalSyncPacket;
import net.cyvador.util.unsafe.UnsafeUtil;

/**
 * Registered on the Forge event bus; the static block below also hooks client-only screen handlers
 * when this class loads on the client.
 */
@Mod.EventBusSubscriber
public final class JustifiedDefenceUtil {

    
    /* ================= AUTO RESPAWN ================= */
    private static final class AutoRespawnClient {
        /**
         * Set once a revival request has been sent, so later death-screen events of the same death
         * do not send more requests; cleared once the local player is alive again.
         */
        private static boolean waiting = false;

        static void init() {
            MinecraftForge.EVENT_BUS.register(new Object() {
                // HIGHEST priority so the death screen is cancelled before lower-priority
                // listeners react to it opening; receiveCanceled, because the other death-screen
                // handlers only hide the screen and would otherwise keep the request from going out.
                @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
                public void onOpening(ScreenEvent.Opening event) {
                    handleClientRespawn(event.getScreen() instanceof DeathScreen, event);
                }
                // Checked on render as well as on opening; both paths share the same guard, so
                // only one request goes out.
                @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
                public void onRenderPre(ScreenEvent.Render.Pre event) {
                    handleClientRespawn(event.getScreen() instanceof DeathScreen, event);
                }
                private void handleClientRespawn(boolean isDeathScreen, ScreenEvent event) {
                    if (!isDeathScreen || waiting) return;
                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ == null) return;
                    var attr = mc.f_91074_.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                    // At least one whole shield point is needed because the server spends exactly
                    // 1.0 per revival.
                    if (attr == null || attr.m_22135_() < 1.0) return;

                    NetworkHandler.sendToServer(new RequestUnsafeRevivalPacket(
                        RequestUnsafeRevivalPacket.RevivalReason.AUTO_RESPAWN_CLIENT,
                        mc.f_91074_.m_7755_().getString()
                    ));
                    // Cancelled only after the request is sent, so the screen is hidden only when
                    // a revival has actually been asked for.
                    event.setCanceled(true);
                    waiting = true;
                    System.out.println("[AutoRespawnClient] Sent UnsafeRevive request for shield protection");
                }
                @SubscribeEvent
                public void onClientTick(TickEvent.ClientTickEvent event) {
                    Minecraft mc = Minecraft.m_91087_();
                    if (event.phase == TickEvent.Phase.END && mc.f_91074_ != null && mc.f_91074_.m_6084_()) waiting = false;
                }
            });
        }
    }

    static {
        // safeRunWhenOn keeps AutoRespawnClient and its client screen classes from loading on a
        // dedicated server.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> AutoRespawnClient::init);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Defence levels are managed on the server side only; client copies are skipped.
        if (!event.getEntity().m_9236_().m_5776_()) {
            JustifiedDefenceUtil.manageDefenseLevel(event.getEntity());
            
            // If it's a player, also schedule an additional check after the equipment change
            if (event.getEntity() instanceof ServerPlayer serverPlayer) {
                // Hand the re-check to the server's task queue
                event.getEntity().m_9236_().m_7654_().execute(() -> {
                    JustifiedDefenceUtil.manageDefenseLevel(serverPlayer);
                });
            }
        }
    }
    
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {

        LivingEntity entity = event.getEntity();


        if (entity.m_9236_().m_5776_()) return;
        // Players are re-checked every 20 ticks; other entities are updated only on equipment
        // changes and shield-changing calls.
        if (entity instanceof ServerPlayer && entity.f_19797_ % 20 == 0) {
            manageDefenseLevel(entity);
        }

        autoRegenerate(entity);
    }

    /**
     * Clamps the shield to its maximum, unless a player's temporary shield holds it above; the
     * point regained every JUSTIFIED_DEFENCE_TICK ticks is DefenceServerEvent's.
     */
    private static void autoRegenerate(LivingEntity entity) {
        var maxA = entity.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get());
        var curA = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());

        if (maxA == null || curA == null) return;

        double max = maxA.m_22135_();
        double cur = curA.m_22135_();
        boolean hasTemporaryShield = entity instanceof Player player && TheLastEndEntitySummon.hasTemporaryShield(player);

        // The 0.001 tolerance treats a near-zero maximum as none, and the shield is then zeroed.
        if (max <= 0.001) {
            if (cur > 0.001 && !hasTemporaryShield) {
                curA.m_22100_(0.0);
            }
            return;
        }

        if (cur > max && !hasTemporaryShield) {
            curA.m_22100_(max);
        }
    }

    /**
     * Checks if the player can be revived with shield protection.
     * Returns true if shield value is >= 1.0
     */
    public static boolean canReviveWithShield(Player player) {
        var shieldAttr = player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        return shieldAttr != null && shieldAttr.m_22135_() >= 1.0;
    }

    /**
     * Performs shield-based revival:
     * - Consumes 1 shield value
     * - Calls UnsafeUtil to revive the player
     * - Returns true if successful
     */
    public static boolean performShieldRevival(Player player) {
        var shieldAttr = player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        
        // A full point is required, so a revival never drives the shield below zero.
        if (shieldAttr == null || shieldAttr.m_22135_() < 1.0) {
            return false;
        }

        // Consume 1 shield value
        double currentShield = shieldAttr.m_22135_();
        // Deducted before the revive attempt and put back below if it fails.
        shieldAttr.m_22100_(currentShield - 1.0);

        // Attempt revival through UnsafeUtil
        boolean reviveSuccess = UnsafeUtil.UnsafeRevive(player, "Shield Protection");
        
        // Re-checked after success because the shield may now be 0, which clears level 1.
        if (reviveSuccess) {
            // Keep the defense level in line with the remaining shield
            manageDefenseLevel(player);
            
            // Sync to client
            if (player instanceof ServerPlayer serverPlayer) {
                NetworkHandler.sendToPlayer(new ServerRevivalSyncPacket(
                    ServerRevivalSyncPacket.SyncType.REVIVAL_SUCCESS,
                    "Shield Protection",
                    player.m_21223_(),
                    false
                ), serverPlayer);
            }
            
            System.out.println("[ShieldSystem] Revival successful for " + player.m_7755_().getString() + 
                ". Shield remaining: " + (currentShield - 1.0));
            return true;
        } else {
            // Revival failed, restore the shield value
            shieldAttr.m_22100_(currentShield);
            System.err.println("[ShieldSystem] Revival failed for " + player.m_7755_().getString() + 
                ". Shield restored.");
            return false;
        }
    }

    private JustifiedDefenceUtil() {}

    /**
     * Manages the Defence Level based on the presence of the Justified Defence Shield.
     * This must be called during equipment changes and periodically.
     */
    public static void manageDefenseLevel(LivingEntity entity) {
        

        var shieldAttr = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        var maxShieldAttr = entity.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get());

        // Both attributes must be present; without them the level is left as it is.
        if (shieldAttr == null || maxShieldAttr == null) return;


        double shield = shieldAttr.m_22135_();
        double maxShield = maxShieldAttr.m_22135_();

        boolean tracked = DefenceManager.isTracked(entity);
        int curLvl = tracked ? DefenceManager.getLevel(entity) : 0;


        boolean hasEquipmentShield = maxShield > 0.0;
        boolean hasActualShield = shield > 0.0;

        // Only level 1 is granted or cleared here, and both the shield and its maximum must be
        // positive. Higher levels set elsewhere are left untouched.
        if (hasActualShield && hasEquipmentShield) {
            if (!tracked) {
                DefenceManager.register(entity, 1);
            } else if (curLvl < 1) {
                // Tracked but below level 1: raised to level 1.
                DefenceManager.pullFromEntity(entity, 1);
            }
        } else {
            // A tracked level above 1 is never cleared here.
            if (tracked && curLvl == 1) {
                DefenceManager.clear(entity);
            }
        }
    }

    /**
     * Gets the current shield value.
     */
    public static double getShieldValue(LivingEntity entity) {
        var attribute = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        return attribute != null ? attribute.m_22135_() : 0.0;
    }

    /**
     * Gets the max shield value.
     */
    public static double getMaxShieldValue(LivingEntity entity) {
        var attribute = entity.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get());
        return attribute != null ? attribute.m_22135_() : 0.0;
    }

    /**
     * Sets the shield value directly, clamped at zero.
     */
    public static void setShieldValue(LivingEntity entity, double value) {
        var attribute = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        if (attribute != null) {
            // Negative values are stored as 0.
            attribute.m_22100_(Math.max(0, value));
            manageDefenseLevel(entity);
        }
    }

    /**
     * Consumes the given amount of shield.
     * @param entity The entity whose shield is consumed
     * @param amount Amount of shield to consume
     * @return true if shield was consumed, false if insufficient shield
     */
    public static boolean consumeShield(LivingEntity entity, double amount) {
        var attribute = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        // Returns false without changing anything when the shield is smaller than the amount.
        if (attribute == null || attribute.m_22135_() < amount) return false;
        
        double oldValue = attribute.m_22135_();
        double newValue = oldValue - amount;
        attribute.m_22100_(newValue);
        
        // Always call manageDefenseLevel if the entity has the attribute
        // This ensures defense level updates even when shield value changes
        manageDefenseLevel(entity);
        
        return true;
    }
}
