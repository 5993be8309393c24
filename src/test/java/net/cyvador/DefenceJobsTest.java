/*
 * Plays through Justified Defence, revival, Phasing, heal negation and void enchanting against a
 * running server and, where needed, the local client. Helpers set attribute values and deal damage
 * on the server thread. settle lets the packets already sent be handled both ways without a tick
 * passing. Tests that use the local client read its screen and its player after client ticks.
 * Tests that change points, records or config put them back at the end so later tests start clean.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.cyvador.attack.AttackEffectManager;
import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.defence.DefenceManager;
import net.cyvador.entity.GuardianSaberEntity;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.init.TheLastSwordModMobEffects;
import net.cyvador.network.JustifiedDefenceUpdatePacket;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.RequestUnsafeRevivalPacket;
import net.cyvador.network.ServerRevivalSyncPacket;
import net.cyvador.util.EntityUtil;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** J8 to J12: Justified Defence points, saves from death, the death screen and revival, Phasing, heal negation and void enchanting. */
class DefenceJobsTest {
    private static double value(LivingEntity e, Attribute attribute) {
        // Reads the attribute instance through m_22135_; the tests compare it against the expected
        // point counts.
        return e.m_21051_(attribute).m_22135_();
    }

    private static double shield(LivingEntity e) {
        return value(e, TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
    }

    /** On the server: the entity's maximum and current points. */
    private static void points(LivingEntity e, double max, double current) {
        // The maximum is set before the current value, so a current value up to the new maximum is
        // not limited by an older, lower one.
        Host.onServer(() -> {
            e.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()).m_22100_(max);
            e.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get()).m_22100_(current);
            return null;
        });
    }

    private static boolean hurt(LivingEntity e, float amount) {
        // Returns the result of m_6469_ with the m_269264_ source; the tests read false as the hit
        // being refused.
        return Host.onServer(() -> e.m_6469_(e.m_269291_().m_269264_(), amount));
    }

    /** The server has handled what the client sent it, and the client what the server answered (no tick passes). */
    private static void settle() {
        // An empty server task queued after the client's packets can only run once those packets
        // have been handled; the client flush then handles the replies.
        Host.onServer(() -> null);
        Minecraft.getInstance().flush();
    }

    @Test
    void j8PointsRegenerateOnePerIntervalUpToMaxAndSurviveRespawn() {
        ServerPlayer player = Host.join("Regenerator");
        GuardianSaberEntity mob = Host.spawn(TheLastSwordModEntities.GUARDIAN_SABER.get(), 60, 64, 60);
        assertNotNull(mob.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()));
        points(player, 3, 0);
        int interval = TheLastSwordConfiguration.JUSTIFIED_DEFENCE_TICK.get();
        // Ticks so that the next tick reaches the regeneration boundary. With an interval of 20
        // and f_19797_ at 47: 47 % 20 = 7, so 20 - 7 - 1 = 12 ticks bring the count to 59, and one
        // more reaches 60.
        Host.tick(interval - player.f_19797_ % interval - 1);
        assertEquals(0.0, shield(player), "interval not yet reached");
        for (int expected = 1; expected <= 3; expected++) {
            // The first point comes one tick after the boundary, and each further point a full
            // interval later, up to 3.
            Host.tick(expected == 1 ? 1 : interval);
            assertEquals(expected, shield(player));
        }
        // A further interval at the maximum must leave the points at 3.
        Host.tick(interval);
        assertEquals(3.0, shield(player));
        // The player returned by m_11236_ must keep both the current and the maximum points.
        ServerPlayer respawned = Host.server().m_6846_().m_11236_(player, false);
        assertEquals(3.0, shield(respawned));
        assertEquals(3.0, value(respawned, TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()));
    }

    @Test
    void gearBonusIsAddedAgainToAPlayerRespawnedWithTheSameGear() {
        ServerPlayer player = Host.join("Geared");
        ItemStack chest = new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_CHESTPLATE.get());
        // The chestplate stack carries 5.0 defence in its capability, which must become the
        // maximum points after a tick.
        chest.getCapability(ItemCapability.ITEM_JUSTIFIED_DEFENCE_CAPABILITY).ifPresent(d -> d.setDefence(5.0));
        Host.onServer(() -> {
            player.m_8061_(EquipmentSlot.CHEST, chest);
            return null;
        });
        Host.tick(1);
        assertEquals(5.0, value(player, TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()));
        ServerPlayer respawned = Host.server().m_6846_().m_11236_(player, false);
        Host.onServer(() -> {
            respawned.m_8061_(EquipmentSlot.CHEST, chest);
            return null;
        });
        Host.tick(1);
        // Re-equipping the same stack on the respawned player must give exactly 5.0: not 0, and
        // not 10 from counting the bonus twice.
        assertEquals(5.0, value(respawned, TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()));
    }

    @Test
    void j9LethalHitSetHealthToZeroAndDeathEachCostOnePoint() {
        ServerPlayer player = Host.join("Shielded");
        points(player, 3, 3);
        Host.onServer(() -> {
            player.m_21153_(5.0F);
            return null;
        });
        // Starting from 3 points and health 5, a 1000 hit costs one point and brings health back
        // to its maximum.
        hurt(player, 1000.0F);
        assertEquals(2.0, shield(player));
        assertEquals(player.m_21233_(), player.m_21223_());
        Host.onServer(() -> {
            // Setting health to 0 directly is caught as well and costs a second point.
            player.m_21153_(0.0F);
            return null;
        });
        assertEquals(1.0, shield(player));
        assertEquals(player.m_21233_(), player.m_21223_());
        Host.onServer(() -> {
            // Calling m_6667_ spends the last point, and the player must not end up dead.
            player.m_6667_(player.m_269291_().m_269264_());
            return null;
        });
        assertEquals(0.0, shield(player));
        assertFalse(player.m_21224_());
    }

    @Test
    void withNoPointsLeftTheLethalHitKills() {
        ServerPlayer player = Host.join("Unshielded");
        points(player, 3, 0);
        // With no points left, the same hit kills.
        hurt(player, 1000.0F);
        assertTrue(player.m_21224_());
    }

    @Test
    void j10DeathScreenIsDroppedAndTheRevivalRequestBringsThePlayerBack() {
        ServerPlayer player = Host.joinLocal("Revived");
        Minecraft mc = Minecraft.getInstance();
        int before = NetworkHandler.CHANNEL.deliveries().size();
        points(player, 3, 2);
        Host.onServer(() -> {
            // Writes 0.0F to LivingEntity.f_20961_ in the player's entity data on the server, and
            // the client tick then sees it.
            player.m_20088_().m_135381_(LivingEntity.f_20961_, 0.0F);
            return null;
        });
        mc.runTick();
        // The client must show no screen after that tick.
        assertNull(mc.f_91080_);
        Host.tick(1);
        mc.runTick();
        // Only deliveries sent after the count taken at the start are searched.
        var sent = NetworkHandler.CHANNEL.deliveries().subList(before, NetworkHandler.CHANNEL.deliveries().size());
        assertTrue(sent.stream().anyMatch(d -> d.message() instanceof RequestUnsafeRevivalPacket && d.player() == player));
        assertTrue(sent.stream().anyMatch(d -> d.message() instanceof ServerRevivalSyncPacket && d.player() == player));
        assertEquals(player.m_21233_(), player.m_21223_());
        // The revival costs one of the 2 points, leaving 1.
        assertEquals(1.0, shield(player));
        assertFalse(mc.f_91074_.m_21224_());
        assertNull(mc.f_91080_);
        points(player, 0, 0);
        DefenceManager.clear(player);
    }

    @Test
    void eachDeathOfAProtectedPlayerIsDroppedAndRevivedForOnePoint() {
        ServerPlayer player = Host.joinLocal("Twice");
        Minecraft mc = Minecraft.getInstance();
        points(player, 3, 3);
        // Two deaths in a row, leaving 2 and then 1 point. The failure message numbers them 1 and
        // 2.
        for (double left = 2.0; left >= 1.0; left--) {
            int before = NetworkHandler.CHANNEL.deliveries().size();
            Host.onServer(() -> {
                player.m_20088_().m_135381_(LivingEntity.f_20961_, 0.0F);
                return null;
            });
            mc.runTick();
            // settle takes the place of a server tick, so the revival must complete with packets
            // alone.
            settle();
            mc.runTick();
            var sent = NetworkHandler.CHANNEL.deliveries().subList(before, NetworkHandler.CHANNEL.deliveries().size());
            assertTrue(sent.stream().anyMatch(d -> d.message() instanceof RequestUnsafeRevivalPacket), "death " + (3 - left));
            assertEquals(player, mc.serverPlayer());
            assertEquals(player.m_21233_(), player.m_21223_());
            assertEquals(left, shield(player));
            assertNull(mc.f_91080_);
        }
        points(player, 0, 0);
        DefenceManager.clear(player);
    }

    @Test
    void aRevivalRequestArrivingWhileThePlayerLivesSpendsAndHealsNothing() {
        ServerPlayer player = Host.join("LateAsker");
        points(player, 3, 2);
        Host.onServer(() -> {
            player.m_21153_(5.0F);
            return null;
        });
        NetworkHandler.CHANNEL.sendToServer(new RequestUnsafeRevivalPacket(RequestUnsafeRevivalPacket.RevivalReason.AUTO_RESPAWN_CLIENT, "LateAsker"), player);
        settle();
        // A request sent while the player is alive at 5 health must spend no point and heal
        // nothing.
        assertEquals(2.0, shield(player));
        assertEquals(5.0F, player.m_21223_());
    }

    @Test
    void aPointSpentOnAnOlderClientValueDoesNotRaiseTheServersPoints() {
        ServerPlayer player = Host.join("Reporter");
        points(player, 3, 1);
        // The client claims 2 points while the server holds 1; the server must keep 1 rather than
        // take the higher value.
        Host.channel().sendToServer(new JustifiedDefenceUpdatePacket(2.0), player);
        settle();
        assertEquals(1.0, shield(player));
    }

    @Test
    void aCancelledDeathThatSpendsTheLastPointLeavesNoDeathScreen() {
        ServerPlayer player = Host.joinLocal("LastPoint");
        Minecraft mc = Minecraft.getInstance();
        points(player, 3, 1);
        Host.onServer(() -> {
            player.m_6667_(player.m_269291_().m_269264_());
            return null;
        });
        settle();
        mc.runTick();
        // Spending the last point through m_6667_ leaves 0, yet the client player must be alive
        // with no screen open.
        assertEquals(0.0, shield(player));
        assertFalse(mc.f_91074_.m_21224_());
        assertNull(mc.f_91080_);
    }

    @Test
    void j11PhasingMobIsALevelThreeRecordUntouchedByDamageAndBreaksBlocksOnEnd() {
        Host.server();
        GuardianSaberEntity mob = Host.spawn(TheLastSwordModEntities.GUARDIAN_SABER.get(), 150.5, 64, 150.5);
        // The block position `inside` is taken from the mob's position, and stone is placed there.
        BlockPos inside = BlockPos.m_274446_(mob.m_20182_()).m_7494_();
        Host.onServer(() -> {
            mob.m_9236_().m_46597_(inside, Blocks.f_50069_.m_49966_());
            return mob.m_7292_(new MobEffectInstance(TheLastSwordModMobEffects.PHASING.get(), 20));
        });
        // The PHASING effect alone must give the mob a level 3 record.
        assertEquals(3, DefenceManager.getLevel(mob));
        float health = mob.m_21223_();
        // The hit must be refused and leave health exactly where it was.
        assertFalse(hurt(mob, 1000.0F));
        assertEquals(health, mob.m_21223_());
        // After the effect's 20 ticks, the effect and the record must both be gone, and the block
        // at `inside` must be broken, as checked by m_60795_.
        Host.tick(20);
        assertFalse(mob.m_21023_(TheLastSwordModMobEffects.PHASING.get()));
        assertFalse(DefenceManager.isTracked(mob));
        assertTrue(mob.m_9236_().m_8055_(inside).m_60795_());
    }

    @Test
    void phasingRemovedEarlyDropsTheRecordAndKeepsBlocksWhenTheConfigSaysSo() {
        Host.server();
        GuardianSaberEntity mob = Host.spawn(TheLastSwordModEntities.GUARDIAN_SABER.get(), 170.5, 64, 170.5);
        BlockPos inside = BlockPos.m_274446_(mob.m_20182_()).m_7494_();
        // The setting is restored in finally before the assertions, but the state being checked
        // was produced while it was false.
        TheLastSwordConfiguration.PHASING_BREAK_BLOCKS_ON_END.set(false);
        try {
            Host.onServer(() -> {
                mob.m_9236_().m_46597_(inside, Blocks.f_50069_.m_49966_());
                mob.m_7292_(new MobEffectInstance(TheLastSwordModMobEffects.PHASING.get(), 1000));
                // Removing the effect after applying it, well before its 1000 ticks run out, is
                // the early end being checked.
                return mob.m_21195_(TheLastSwordModMobEffects.PHASING.get());
            });
        } finally {
            TheLastSwordConfiguration.PHASING_BREAK_BLOCKS_ON_END.set(true);
        }
        assertFalse(DefenceManager.isTracked(mob));
        assertFalse(mob.m_9236_().m_8055_(inside).m_60795_());
    }

    @Test
    void healOfAMobUnderAHealNegationRecordIsCancelledWhileTheRecordLasts() {
        Host.server();
        GuardianSaberEntity mob = Host.spawn(TheLastSwordModEntities.GUARDIAN_SABER.get(), 210.5, 64, 190.5);
        hurt(mob, 10.0F);
        float health = mob.m_21223_();
        Host.onServer(() -> {
            // The negation value is set to the mob's current health after a 10 damage hit.
            AttackEffectManager.setHealNegation(mob, health);
            return null;
        });
        Host.tick(3);
        Host.onServer(() -> {
            mob.m_5634_(5.0F);
            return null;
        });
        // A heal of 5, three ticks later, must still be cancelled while the record exists.
        assertEquals(health, mob.m_21223_());
        assertTrue(AttackEffectManager.isHealNegated(mob));
    }

    @Test
    void j12HealNegatedMobGainsNoHealthAndVoidEnchantingTakesItsShareEachSecond() {
        Host.server();
        GuardianSaberEntity mob = Host.spawn(TheLastSwordModEntities.GUARDIAN_SABER.get(), 190.5, 64, 190.5);
        Host.onServer(() -> {
            mob.m_21153_(10.0F);
            // A heal of 5 straight after setHealNegation(mob, 3) is blocked, leaving 10.
            EntityUtil.setHealNegation(mob, 3);
            mob.m_5634_(5.0F);
            return null;
        });
        assertEquals(10.0F, mob.m_21223_());
        // Three ticks later the same heal lands, 10 to 15.
        Host.tick(3);
        Host.onServer(() -> {
            mob.m_5634_(5.0F);
            return null;
        });
        assertEquals(15.0F, mob.m_21223_());
        // The share is the configured percentage of the mob's maximum health. For a maximum of 20
        // and a percentage of 0.05, it is 1.
        float share = (float) (mob.m_21233_() * TheLastSwordConfiguration.VOID_ENCHANTMENT_DAMAGE_PERCENTAGE.get());
        Host.onServer(() -> mob.m_7292_(new MobEffectInstance(TheLastSwordModMobEffects.VOID_ENCHANTMENT.get(), 40, 1)));
        Host.tick(21);
        // VOID_ENCHANTMENT at amplifier 1 for 21 ticks must take exactly four shares, to within
        // 0.001. In the example above that leaves 15 - 4 = 11.
        assertEquals(15.0F - 4 * share, mob.m_21223_(), 0.001F);
    }
}
