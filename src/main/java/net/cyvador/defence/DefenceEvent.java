/*
 * Runs a "justified defence" shield kept in an entity attribute: while it is positive, a
 * server-side hurt or death event is cancelled, health is refilled to maximum, and one shield
 * point is spent. Each server-side living tick keeps the current shield at or below its maximum
 * attribute, unless a player holds a temporary shield. On the client, a nested handler suppresses
 * the death screen while the local player still shows at least one shield point. A command hook
 * cancels kick or clear for issuing players at protection level 2 or more, and cancels data entity
 * commands naming a tracked level-3 entity.
 */
package net.cyvador.defence;

import java.io.Serializable;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.event.TheLastEndEntitySummon;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.util.EntityUtil;

@Mod.EventBusSubscriber
public final class DefenceEvent {

    static {
        // Registers the screen handlers only on the client distribution, so the client-only
        // classes they touch are never loaded on a dedicated server.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> (DistExecutor.SafeRunnable & Serializable) AutoRespawnClient::init);
    }

    private DefenceEvent() {}

    /* ----------------------------
       小时刻：状态级动态联动
       ---------------------------- */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityTick(LivingEvent.LivingTickEvent e) {
        LivingEntity le = e.getEntity();
        // Shield upkeep runs only on the logical server.
        if (le.m_9236_().m_5776_()) return;

        /* 自动回盾 */
        autoRegenerate(le);
    }

    /* ----------------------------
       自动回盾：动态读取当前最大值
       ---------------------------- */
    private static void autoRegenerate(LivingEntity le) {
        AttributeInstance maxA = le.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get());
        AttributeInstance curA = le.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        // Entities lacking either attribute are skipped entirely, so mobs without the shield
        // attributes pay no further cost.
        if (maxA == null || curA == null) return;

        double max = maxA.m_22135_();
        double cur = curA.m_22135_();

        // 检查是否有临时护盾，如果有则不重置当前盾值
        boolean hasTemporaryShield = false;
        if (le instanceof Player player) {
            hasTemporaryShield = TheLastEndEntitySummon.hasTemporaryShield(player);
        }

        /* 最大值被清零(卸装备)后当前值也清零 */
        if (max <= 0.001) {
            if (cur > 0.001 && !hasTemporaryShield) {
                curA.m_22100_(0);
            }
            return;
        }

        /* 如果当前盾值超过上限：矫正（回盾由 DefenceServerEvent 负责） */
        if (cur > max) {
            if (!hasTemporaryShield) {
                curA.m_22100_(max);
            }
        }
    }

    /* ----------------------------
       客户端：盾值不低于 1 时拦截死亡界面
       ---------------------------- */
    private static final class AutoRespawnClient {
        /**
         * Set by the first intercepted death screen of a death, so later ones of that death pass
         * through this handler; cleared once the local player is alive again.
         */
        private static boolean waiting = false;

        static void init() {
            IEventBus bus = MinecraftForge.EVENT_BUS;
            bus.register(new Object() {

                @SubscribeEvent(priority = EventPriority.HIGHEST)
                public void onOpening(ScreenEvent.Opening e) {
                    // The opening and render paths share one handler, and the waiting flag lets
                    // only the first matching call of each death cancel.
                    handleClientRespawn(e.getScreen() instanceof DeathScreen, e);
                }

                @SubscribeEvent(priority = EventPriority.HIGHEST)
                public void onRenderPre(ScreenEvent.Render.Pre e) {
                    handleClientRespawn(e.getScreen() instanceof DeathScreen, e);
                }

                private void handleClientRespawn(boolean isDeathScreen, ScreenEvent event) {
                    // Once a death has been cancelled, repeat opening or rendering attempts during
                    // that same death are not blocked here.
                    if (!isDeathScreen || waiting) return;

                    Minecraft mc = Minecraft.m_91087_();
                    if (mc.f_91074_ == null) return;

                    AttributeInstance shield =
                            mc.f_91074_.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                    // Below 1 the death screen is allowed; a shield of 0.5 shows it normally,
                    // while 1.0 cancels it.
                    if (shield == null || shield.m_22135_() < 1) return;

                    event.setCanceled(true);
                    waiting = true;
                }

                @SubscribeEvent
                public void onClientTick(TickEvent.ClientTickEvent e) {
                    Minecraft mc = Minecraft.m_91087_();
                    // Resetting only at tick end while the player is alive keeps the flag set
                    // through the whole death and clears it after respawn.
                    if (e.phase == TickEvent.Phase.END && mc.f_91074_ != null && mc.f_91074_.m_6084_()) waiting = false;
                }

            });
        }
    }

    /* ----------------------------
       核心保护：预伤害拦截
       ---------------------------- */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJustifiedDefenceDamage(LivingHurtEvent e) {
        LivingEntity entity = e.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        double currentShield = getShieldValue(entity);
        // A zero or negative shield lets the damage through unchanged.
        if (currentShield <= 0) return;

        triggerShieldProtection(entity, e);  // 调用公共保护方法
    }

    /* ----------------------------
       核心保护：死亡拦截
       ---------------------------- */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onJustifiedDefenceDeath(LivingDeathEvent e) {
        LivingEntity entity = e.getEntity();
        if (entity.m_9236_().m_5776_()) return;

        double currentShield = getShieldValue(entity);
        if (currentShield > 0) {
            // Same rule as the hurt hook, so a death arriving with shield above 0 is undone and
            // costs one point.
            triggerShieldProtection(entity, e);
        }
    }

    // 接受通用事件类型（Event是LivingHurtEvent/LivingDeathEvent的父类）
    private static void triggerShieldProtection(LivingEntity entity, Event event) {
        // Cancelling the hurt event discards all of its damage, and cancelling the death event
        // keeps the entity alive; health is refilled in both cases.
        event.setCanceled(true); // 使用父类Event的setCanceled()
        EntityUtil.TheLastEndSetHealth(entity, entity.m_21233_());

        double currentShield = getShieldValue(entity);
        // Each blocked event costs exactly one point whatever the damage; a shield of 2.5 absorbs
        // a hit and reads 1.5, and at 0.5 the next block leaves 0 through setShieldValue's clamp.
        setShieldValue(entity, currentShield - 1);
    }

    // 工具方法：获取盾牌值
    public static double getShieldValue(LivingEntity entity) {
        AttributeInstance attribute = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        // A missing attribute reads as 0, which turns protection off in both hooks.
        return attribute != null ? attribute.m_22135_() : 0.0;
    }

    // 工具方法：设置盾牌值
    public static void setShieldValue(LivingEntity entity, double value) {
        AttributeInstance attribute = entity.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        if (attribute != null) {
            // Clamped at 0 so a fractional shield never goes negative; with no attribute present
            // this does nothing.
            attribute.m_22100_(Math.max(0, value));
        }
    }

    /* ================================================================
           ✦ 管理员保护区：拦截 kick / clear 命令 ✦
           ================================================================ */
    @SubscribeEvent
    public static void onCommand(CommandEvent e) {
        // 1. 拿到原始命令串（去掉开头的“/”）
        String raw = e.getParseResults().getReader().getString().trim();
        // The slash is stripped and the text lower-cased so "/KICK x" and "kick x" match alike.
        if (raw.startsWith("/")) raw = raw.substring(1);
        String lower = raw.toLowerCase(Locale.ROOT);

        CommandSourceStack src   = e.getParseResults().getContext().getSource();
        MinecraftServer    server = src.m_81377_();

        // 2. 受保护玩家自身发起 kick / clear 命令
        boolean isKick   = lower.startsWith("kick");
        boolean isClear  = lower.startsWith("clear");
        // Only commands whose source is a player entity qualify; sources without an entity, such
        // as the console, skip this check.
        if ((isKick || isClear) && src.m_81373_() instanceof ServerPlayer self) {
            // Levels 0 and 1 fall through to the data entity check.
            if (DefenceManager.getLevel(self) >= 2) {        // 保护等级 ≥2 一律拦
                e.setCanceled(true);
                System.out.println("[DefenseEvent] Command protection: Blocked "
                        + (isKick ? "kick" : "clear") + " command for protected player: "
                        + self.m_7755_().getString());
                return;
            }
        }

        // 3. data entity 访问防护
        if (lower.startsWith("data entity")) {
            // Scans every loaded entity in every level on each matching command, so cost grows
            // with entity count.
            for (ServerLevel lvl : server.m_129785_()) {
                for (Entity ent : lvl.m_142646_().m_142273_()) {
                    if (ent instanceof LivingEntity le && DefenceManager.isTracked(le)
                            && DefenceManager.getLevel(le) == 3) {
                        String name = le.m_7755_().getString().toLowerCase(Locale.ROOT);
                        String uuid = le.m_20148_().toString();
                        // A plain substring test on the whole lower-cased command; a tracked
                        // level-3 entity named "Zombie" blocks "data entity @e[name=zombie]" and
                        // also any other data entity command containing "zombie".
                        if (lower.contains(name) || lower.contains(uuid)) {
                            e.setCanceled(true);
                            System.out.println("[DefenseEvent] Command protection: "
                                    + "Blocked data entity access for Level 3 entity: "
                                    + le.m_7755_().getString());
                            return;
                        }
                    }
                }
            }
        }
    }
}
