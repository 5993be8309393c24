/*
 * Cancels death, attack, hurt, damage and discard events at highest priority for entities that
 * TestUtil.isDefenceEntity accepts, and calls TestUtil.defence for them on each living tick. On
 * the client it keeps the death screen from showing for a protected local player. Protection ends
 * through TestUtil.removeDefenceEntity when an UltraTestSwordItem leaves a player by drop or toss
 * and no ULTRA_TEST_SWORD remains. A periodic player check does the same and also clears the
 * flight state tied to the isUltraTestSwordFly flag.
 */
package net.cyvador.test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.event.custom.EntityDiscardEvent;
import net.cyvador.event.custom.LivingSetHealthEvent;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.util.ItemUtil;

@Mod.EventBusSubscriber
public class TestDefenceEvent {
    /**
     * Highest priority lets the cancel land before normal-priority listeners run; later listeners
     * that do not receive cancelled events never see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent e) {
        if (TestUtil.isDefenceEntity(e.getEntity())) {
			e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent e) {
        if (TestUtil.isDefenceEntity(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent e) {
        if (TestUtil.isDefenceEntity(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDamage(LivingDamageEvent e) {
        if (TestUtil.isDefenceEntity(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    // 最高优先级：自定义防御逻辑
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingTick(LivingEvent.LivingTickEvent e) {
        if (TestUtil.isDefenceEntity(e.getEntity())) {
            TestUtil.defence(e.getEntity());
        }
    }

    // 普通优先级：血量将被设为零或以下时取消
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingSetHealth(LivingSetHealthEvent e) {
        // Only players are shielded here, so a protected non-player can still have its health set
        // to zero.
        if (!(e.getEntity() instanceof Player) || !TestUtil.isDefenceEntity(e.getEntity())) {
            return;
        }
        // A value of 0 or -3 is blocked; 0.5 goes through.
        if (e.getAmount() <= 0.0F) {
            e.setCanceled(true);
        }
    }

    // 最高优先级：防止实体被移除
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityDiscard(EntityDiscardEvent e) {
        if (TestUtil.isDefenceEntity(e.getEntity())) {
            e.setCanceled(true);
        }
    }

    // 客户端：拦截死亡界面显示
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenOpening(ScreenEvent.Opening e) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (!TestUtil.isDefenceEntity(player) || !(e.getScreen() instanceof DeathScreen)) {
            return;
        }

        e.setCanceled(true);
    }

    // 客户端：拦截死亡界面渲染
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenRender(ScreenEvent.Render e) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (!TestUtil.isDefenceEntity(player) || !(e.getScreen() instanceof DeathScreen)) {
            return;
        }

        // Unlike onScreenOpening, this also calls m_91152_ with null for a death screen that got
        // through.
        Minecraft.m_91087_().m_91152_(null);
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingDropItem(LivingDropsEvent event) {
        if (event.getEntity() instanceof Player player && TestUtil.isDefenceEntity(player)) {
            for (ItemEntity drop : event.getDrops()) {
                // Checks every drop, and hasItem is asked again for each match, so a player who
                // still holds another copy keeps protection.
                if (drop.m_32055_().m_41720_() instanceof UltraTestSwordItem && !ItemUtil.hasItem(player, TheLastSwordModItems.ULTRA_TEST_SWORD.get())) {
                    TestUtil.removeDefenceEntity(player);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        Player player = event.getPlayer();
        // Same condition as for drops, applied to the single tossed stack.
        if (TestUtil.isDefenceEntity(player) && event.getEntity().m_32055_().m_41720_() instanceof UltraTestSwordItem && !ItemUtil.hasItem(player, TheLastSwordModItems.ULTRA_TEST_SWORD.get())) {
            TestUtil.removeDefenceEntity(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Every 40 ticks of each player's own.
        if (event.player.f_19797_ % 40 != 0) {
            return;
        }
        // Acts only when the sword is gone and the flag is set. Clearing the flag last makes this
        // run once per loss rather than every 40 ticks.
        if (!ItemUtil.hasItem(event.player, TheLastSwordModItems.ULTRA_TEST_SWORD.get()) && event.player.getPersistentData().m_128471_("isUltraTestSwordFly")) {
            TestUtil.removeDefenceEntity(event.player);

            // When m_7500_() is true, the three m_150110_() fields and m_6885_ are left alone.
            if (!event.player.m_7500_()) {
                event.player.m_150110_().f_35934_ = false;
                event.player.m_150110_().f_35936_ = false;
                event.player.m_150110_().f_35935_ = false;
                event.player.m_6885_();
            }

            event.player.getPersistentData().m_128379_("isUltraTestSwordFly", false);
        }
    }
}
