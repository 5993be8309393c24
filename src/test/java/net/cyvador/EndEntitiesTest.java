/*
 * Tests the End entities and the effects around them inside a running host world. spot() hands out
 * x positions 400 apart, playerAt places a player there, dragonSword builds a Dragon Sword with a
 * mode and level, and use calls the sword on the server and returns the wraith EntityUtil finds
 * for the player. The tests cover wraith stat scaling, ownership and the spawn handshake, the
 * recall shield, the per-hit cap and snapshots, persistence across a restart, the Lost Wraith and
 * its boss bar, guardians, the test entity's radius, projectiles, forced deaths with loot counts,
 * and revive bans. Brute, Wisp and Looter are local hostile mobs; Wisp and Looter have their own
 * classes so a ban or a drop counter affects only them.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.entity.health.TheEndEntityHealthManager;
import net.cyvador.entity.snapshot.SnapshotManager;
import net.cyvador.event.TheLastEndEntitySummon;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.OpenSummonWraithMessage;
import net.cyvador.summon.WraithSummonManager;
import net.cyvador.util.EntityUtil;
import net.cyvador.world.inventory.SummonWraithGuiMenu;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/** J23-J30: the beings of the End, their summon and records, projectiles and absolute destruction. */
class EndEntitiesTest {
    /** A plain hostile mob for the fights. */
    static class Brute extends Monster {
        /**
         * The type is built in place for Host.spawnAt; unlike Looter's, it is not put in a
         * registry here.
         */
        static final EntityType<Brute> TYPE = new EntityType<>(Brute::new, MobCategory.MONSTER, 0.6F, 1.95F, true);

        Brute(EntityType<? extends Brute> type, Level level) {
            super(type, level);
            f_21364_ = 5;
        }
    }

    /** A mob of its own class, for a ban no other test touches. */
    static class Wisp extends Brute {
        static final EntityType<Wisp> TYPE = new EntityType<>(Wisp::new, MobCategory.MONSTER, 0.6F, 1.95F, true);

        Wisp(EntityType<Wisp> type, Level level) {
            super(type, level);
        }
    }

    /** A mob of its own class that counts its death-loot drops. */
    static class Looter extends Brute {
        /**
         * Looter's type is registered under the id "looter" when the class first loads, so it is
         * the only local type with a registry name.
         */
        static final EntityType<Looter> TYPE = new EntityType<>(Looter::new, MobCategory.MONSTER, 0.6F, 1.95F, true);
        static {
            net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(new net.minecraft.resources.ResourceLocation("looter"), TYPE);
        }
        /**
         * Counts calls to the loot-drop method overridden below; each forced-death path must raise
         * it exactly once.
         */
        int lootDrops;

        Looter(EntityType<Looter> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_6668_(net.minecraft.world.damagesource.DamageSource source) {
            // The count goes up before the parent runs, so it still counts if the parent throws.
            lootDrops++;
            super.m_6668_(source);
        }
    }

    /**
     * Start x for spot(). It grows on every call and is never reset, so each test moves further
     * along +x: the first spot is 2400, the next 2800.
     */
    private static double x = 2000;

    /** A fresh spot far from the other tests' entities. */
    private static double spot() {
        // Host.server() runs first, so the server is running before any caller spawns at the
        // returned x.
        Host.server();
        return x += 400;
    }

    private static ServerLevel level() {
        return Host.server().m_129783_();
    }

    /**
     * Mode and level are set only if the stack has those capabilities; otherwise the sword keeps
     * its defaults.
     */
    private static ItemStack dragonSword(int mode, int swordLevel) {
        Host.server();
        ItemStack sword = new ItemStack(TheLastSwordModItems.DRAGON_SWORD.get());
        sword.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(c -> c.setMode(mode));
        sword.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(c -> c.setLevel(swordLevel));
        return sword;
    }

    private static ServerPlayer playerAt(String name, double px) {
        // A six-character random suffix keeps names apart when a prefix such as "bystander" is
        // used by more than one test on the same server.
        ServerPlayer player = Host.join(name + UUID.randomUUID().toString().substring(0, 6));
        Host.onServer(() -> {
            player.m_6021_(px, 64, 0);
            return null;
        });
        return player;
    }

    /**
     * Puts the sword in the main hand, runs the item's use on the server and returns the entity
     * EntityUtil finds; this is null when the use recalled an existing wraith instead of summoning
     * one.
     */
    private static TheLastEndSwordWraithEntity use(ServerPlayer player, ItemStack sword) {
        return Host.onServer(() -> {
            player.m_21008_(InteractionHand.MAIN_HAND, sword);
            sword.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
            return EntityUtil.findSummonedEntity(player);
        });
    }

    // ---- J24: the wraith summoned, fighting and recalled ----

    @Test
    void dragonSwordSummonsALevelledWraithThatFightsAndIsRecalled() {
        // With mode 1 and level 3, the wraith has level 3 and the player as owner. After one tick,
        // max and current health are 200 plus 3 times the per-level health, for example 350 at 50
        // per level, and attack is 10 plus 3 times the per-level attack.
        ServerPlayer player = playerAt("summoner", spot());
        ItemStack sword = dragonSword(1, 3);
        TheLastEndSwordWraithEntity wraith = use(player, sword);
        assertNotNull(wraith);
        assertEquals(3, wraith.getEndLevel());
        assertEquals(player.m_20148_(), wraith.m_21805_());
        double hp = 200 + 3 * TheLastSwordConfiguration.WRAITH_HEALTH_PER_LEVEL.get();
        Host.tick(1);
        assertEquals(hp, wraith.m_21233_(), 1e-3);
        assertEquals(hp, wraith.m_21223_(), 1e-3);
        assertEquals(10 + 3 * TheLastSwordConfiguration.WRAITH_ATTACK_PER_LEVEL.get(), wraith.m_21133_(Attributes.f_22281_), 1e-3);

        // The server must have sent this player a health packet for the wraith's id.
        assertTrue(Host.channel().deliveries().stream().anyMatch(d -> d.player() == player
                && d.message() instanceof net.cyvador.network.TheLastEndEntityHealthPacket packet && packet.id == wraith.m_19879_()));
        // The spawned flag stays false until the owner's client reports the end of the spawn
        // animation.
        assertFalse(wraith.getIsSpawned());
        // The spawn animation's last keyframe, as the client sends it.
        NetworkHandler.CHANNEL.sendToServer(new net.cyvador.network.EndSwordWraithMessage(wraith.m_19879_(), net.cyvador.network.EndSwordWraithMessage.MessageType.END_SPAWN), player);
        Host.tick(1);
        assertTrue(wraith.getIsSpawned());

        // A brute six blocks along x; after 200 ticks it must be hurt or removed.
        Brute brute = Host.spawnAt(Brute.TYPE, wraith.m_20185_() + 6, 64, wraith.m_20189_());
        float bruteHealth = brute.m_21223_();
        Host.tick(200);
        assertTrue(brute.m_21223_() < bruteHealth || brute.m_213877_(), "the wraith hurt the mob");

        // A second use while the wraith exists recalls it: no new entity, the old one removed and
        // a temporary shield on the owner.
        TheLastEndSwordWraithEntity again = use(player, sword);
        assertNull(again);
        assertTrue(wraith.m_213877_());
        assertTrue(WraithSummonManager.hasTemporaryShield(player));
    }

    /**
     * Only the owner's END_SPAWN message sets the spawned flag; the same message from another
     * player at the same spot leaves it false.
     */
    @Test
    void aBystandersClientDoesNotDriveAnotherPlayersWraith() {
        double px = spot();
        ServerPlayer owner = playerAt("owner", px);
        ServerPlayer bystander = playerAt("bystander", px);
        TheLastEndSwordWraithEntity wraith = use(owner, dragonSword(1, 1));
        // Every client that sees the wraith plays its spawn animation and sends the keyframe.
        NetworkHandler.CHANNEL.sendToServer(new net.cyvador.network.EndSwordWraithMessage(wraith.m_19879_(), net.cyvador.network.EndSwordWraithMessage.MessageType.END_SPAWN), bystander);
        Host.tick(1);
        assertFalse(wraith.getIsSpawned());
        NetworkHandler.CHANNEL.sendToServer(new net.cyvador.network.EndSwordWraithMessage(wraith.m_19879_(), net.cyvador.network.EndSwordWraithMessage.MessageType.END_SPAWN), owner);
        Host.tick(1);
        assertTrue(wraith.getIsSpawned());
    }

    /**
     * The second use recalls the wraith and raises JUSTIFIED_DEFENCE above zero; 20 ticks later
     * the sword is still on cooldown and the value is unchanged, so the shield lasts at least that
     * long.
     */
    @Test
    void recallShieldLastsWhileTheSwordIsOnCooldown() {
        ServerPlayer player = playerAt("shielded", spot());
        ItemStack sword = dragonSword(1, 1);
        use(player, sword);
        Host.tick(1);
        use(player, sword);
        double shield = player.m_21133_(net.cyvador.init.TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        assertTrue(shield > 0);
        Host.tick(20);
        assertTrue(player.m_36335_().m_41519_(sword.m_41720_()));
        assertEquals(shield, player.m_21133_(net.cyvador.init.TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get()));
    }

    /**
     * A health packet carrying the value from before a 10-point hit is sent to the local player's
     * client; after the client handles it, the wraith's health must still be the sent value minus
     * 10.
     */
    @Test
    void anOlderHealthPacketDoesNotRollBackTheServersHealth() {
        ServerPlayer player = Host.joinLocal("watcher");
        Host.onServer(() -> {
            player.m_6021_(spot(), 64, 0);
            return null;
        });
        TheLastEndSwordWraithEntity wraith = use(player, dragonSword(1, 1));
        Host.tick(1);
        // One client tick so the client knows the wraith before the stale packet arrives.
        net.minecraft.client.Minecraft.getInstance().runTick();
        float sent = wraith.m_21223_();
        // The value to send is captured first and the hit comes after, which makes the packet
        // older than the server's health.
        Host.onServer(() -> wraith.m_6469_(level().m_269111_().m_269425_(), 10));
        Host.channel().send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new net.cyvador.network.TheLastEndEntityHealthPacket(sent, wraith.m_19879_()));
        net.minecraft.client.Minecraft.getInstance().flush();
        assertEquals(sent - 10, wraith.m_21223_(), 1e-3);
    }

    @Test
    void recallWithNoWraithGrantsNoShield() {
        // Recalling with no summoned wraith must not grant the shield.
        ServerPlayer player = playerAt("norecall", spot());
        Host.onServer(() -> {
            TheLastEndEntitySummon.recallEntity(player);
            return null;
        });
        assertFalse(WraithSummonManager.hasTemporaryShield(player));
    }

    // ---- J23: managed health, hit cap, no discard while alive, snapshots ----

    @Test
    void hitAboveTheCapTakesOnlyTheCapAndAliveWraithCannotBeDiscarded() {
        // With cap C from config, a hit of C+50 removes exactly C, and after a 10-tick pause a hit
        // of C-1 removes C-1; with C at 100 that is full, then full-100, then full-199. The two
        // removal calls then leave the wraith still in the level after a tick.
        Host.server();
        TheLastEndSwordWraithEntity wraith = Host.spawnAt(TheLastSwordModEntities.THE_LAST_END_SWORD_WRAITH.get(), spot(), 64, 0);
        Host.tick(1);
        float before = wraith.m_21223_();
        double cap = EntitiesConfiguration.MAX_DAMAGE_PER_HIT.get();
        Host.onServer(() -> wraith.m_6469_(level().m_269111_().m_269425_(), (float) cap + 50));
        float capped = wraith.m_21223_();
        assertEquals(cap, before - capped, 1e-3);
        Host.tick(10);
        Host.onServer(() -> wraith.m_6469_(level().m_269111_().m_269425_(), (float) cap - 1));
        assertEquals(capped - cap + 1, wraith.m_21223_(), 1e-3);
        Host.onServer(() -> {
            wraith.m_146870_();
            wraith.m_6074_();
            return null;
        });
        Host.tick(1);
        assertFalse(wraith.m_213877_());
    }

    /**
     * A snapshot taken at full health, followed by a direct drop of 150 through the health
     * manager, is restored to full within one tick.
     */
    @Test
    void snapshotPutsBackHealthLostInOneGoAboveTheCap() {
        Host.server();
        TheLastEndSwordWraithEntity wraith = Host.spawnAt(TheLastSwordModEntities.THE_LAST_END_SWORD_WRAITH.get(), spot(), 64, 0);
        Host.tick(1);
        float full = wraith.m_21223_();
        Host.onServer(() -> {
            SnapshotManager.saveAndValidateSnapshot(level(), wraith);
            TheEndEntityHealthManager.setHealth(wraith, full - 150);
            return null;
        });
        Host.tick(1);
        assertEquals(full, wraith.m_21223_(), 1e-3);
    }

    // ---- J25: the summon GUI and the records across a restart ----

    @Test
    void summonGuiOpensWithTheSoulStoneInSlotZero() {
        // With a soul stone in the off hand, an OpenSummonWraithMessage(1, 0) from the player
        // opens the summon menu holding that stone and empties the off hand.
        ServerPlayer player = playerAt("guiuser", spot());
        Host.onServer(() -> {
            player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(TheLastSwordModItems.SWORD_SOUL_STONE.get()));
            return null;
        });
        NetworkHandler.CHANNEL.sendToServer(new OpenSummonWraithMessage(1, 0), player);
        Host.tick(1);
        SummonWraithGuiMenu menu = (SummonWraithGuiMenu) player.f_36096_;
        assertTrue(SummonWraithGuiMenu.isSoulStone(menu.getSoulStone()));
        assertTrue(player.m_21120_(InteractionHand.OFF_HAND).m_41619_());
    }

    @Test
    void wraithHealthAndRecordsAreBackAfterARestart() {
        // After the wraith takes 7 damage, the server restarts with its in-memory records and
        // managed health cleared. The wraith looked up by UUID must come back with the same
        // health, owner and level 2, so these come from saved data.
        ServerPlayer player = playerAt("keeper", spot());
        TheLastEndSwordWraithEntity wraith = use(player, dragonSword(1, 2));
        Host.tick(2);
        Host.onServer(() -> wraith.m_6469_(level().m_269111_().m_269425_(), 7));
        Host.tick(1);
        float health = wraith.m_21223_();
        UUID id = wraith.m_20148_();
        UUID owner = player.m_20148_();
        Host.restart(() -> {
            WraithSummonManager.clearAllRecords();
            TheEndEntityHealthManager.clearHealth(wraith);
        });
        Host.tick(1);
        TheLastEndSwordWraithEntity back = (TheLastEndSwordWraithEntity) Host.onServer(() -> level().m_8791_(id));
        assertNotNull(back);
        assertEquals(health, back.m_21223_(), 1e-3);
        assertEquals(owner, WraithSummonManager.getOwnerUUID(back));
        assertEquals(2, back.getEndLevel());
    }

    @Test
    void aRecalledWraithsRecordStaysGoneThroughLoginsAndLogouts() {
        // The traveller is moved to another dimension and then removed, and the owner recalls the
        // wraith. After a later login, and again after the owner's logout and another login, the
        // wraith must still have no owner record.
        ServerPlayer player = playerAt("recaller", spot());
        ServerPlayer traveller = playerAt("traveller", spot());
        Host.onServer(() -> traveller.changeDimension(Host.server().m_129880_(Level.f_46429_), new net.minecraftforge.common.util.ITeleporter() { }));
        ItemStack sword = dragonSword(1, 1);
        TheLastEndSwordWraithEntity wraith = use(player, sword);
        Host.tick(1);
        Host.server().m_6846_().m_11286_(traveller);
        assertNull(use(player, sword));
        Host.join("latecomer");
        assertNull(WraithSummonManager.getOwnerUUID(wraith), "a login keeps the unsaved removal");
        Host.server().m_6846_().m_11286_(player);
        Host.join("nextcomer");
        assertNull(WraithSummonManager.getOwnerUUID(wraith), "the logout wrote the removal to every level");
    }

    // ---- J26: the Lost Wraith ----

    private static net.cyvador.entity.LostWraithEntity dormantLostWraith(double px) {
        net.cyvador.entity.LostWraithEntity wraith = Host.spawnAt(TheLastSwordModEntities.LOST_WRAITH.get(), px, 64, 2);
        Host.onServer(() -> wraith.m_6518_(level(), level().m_6436_(wraith.m_20183_()), net.minecraft.world.entity.MobSpawnType.NATURAL, null, null));
        return wraith;
    }

    /**
     * Sets the held stack in the main hand and calls the mob's interaction on the server,
     * returning its result.
     */
    private static net.minecraft.world.InteractionResult rightClick(ServerPlayer player, net.minecraft.world.entity.Mob mob, ItemStack held) {
        return Host.onServer(() -> {
            player.m_21008_(InteractionHand.MAIN_HAND, held);
            return mob.m_6096_(player, InteractionHand.MAIN_HAND);
        });
    }

    @Test
    void lostWraithTalksWhileDormantThenAwakensWithAnEggFightsAndDropsTheSoulStone() {
        double px = spot();
        ServerPlayer player = playerAt("awakener", px);
        net.cyvador.entity.LostWraithEntity wraith = dormantLostWraith(px);
        // An empty-hand click must send a chat line starting with "[Lost Wraith] " whose text is
        // resolved, not the raw translation key.
        rightClick(player, wraith, ItemStack.f_41583_);
        assertTrue(player.receivedMessages.stream().anyMatch(m -> m.startsWith("[Lost Wraith] ") && !m.contains("talk.lost_wraith")), player.receivedMessages.toString());
        float full = wraith.m_21223_();
        // While dormant, a 10-point hit is refused and health stays full.
        assertFalse(Host.onServer(() -> wraith.m_6469_(level().m_269111_().m_269425_(), 10)));
        assertEquals(full, wraith.m_21223_(), 1e-3);

        ItemStack egg = new ItemStack(net.minecraft.world.item.Items.f_42104_);
        // The addition item is used up, and the wake-up takes 111 ticks: still not spawned after
        // 110, spawned on the next.
        rightClick(player, wraith, egg);
        assertTrue(egg.m_41619_());
        Host.tick(110);
        assertFalse(wraith.getIsSpawned());
        Host.tick(1);
        assertTrue(wraith.getIsSpawned());
        // Two client ticks for the boss bar to be registered under the wraith's UUID.
        net.minecraft.client.Minecraft.getInstance().runTicks(2);
        assertTrue(net.cyvador.client.hud.LostWraithBossBar.getBars().containsKey(wraith.m_20148_()));
        float playerHealth = player.m_21223_();
        Host.tick(60);
        assertTrue(player.m_21223_() < playerHealth, "the wraith struck its player");

        // A 50-point hit from the player removes only 5, the same amount the saber melee test
        // expects.
        Host.onServer(() -> wraith.m_6469_(level().m_269111_().m_269075_(player), 50));
        assertEquals(full - 5, wraith.m_21223_(), 1e-3);
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        mc.runTick();
        mc.renderFrame(0.0F);
        java.util.List<net.minecraft.client.gui.GuiGraphics.Draw> hud = mc.f_91063_.lastGui().draws();
        assertTrue(hud.stream().anyMatch(d -> "text".equals(d.kind()) && d.width() == mc.f_91062_.m_92852_(wraith.m_5446_())), "the bar's name is drawn");
        // The fill width is the health share of 182 pixels: with full health 100, (95 / 100) × 182
        // = 172.9, cast to 172.
        assertTrue(hud.stream().anyMatch(d -> "fill".equals(d.kind()) && d.width() == (int) ((full - 5) / full * 182)), "the bar's health share is drawn");
        Host.tick(10);
        Host.onServer(() -> {
            // Health is set to 3 first so the next hit kills; two ticks later a soul stone item
            // must lie within 4 blocks of the wraith.
            TheEndEntityHealthManager.setHealth(wraith, 3);
            return wraith.m_6469_(level().m_269111_().m_269075_(player), 50);
        });
        Host.tick(2);
        assertTrue(Host.onServer(() -> level().allEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity item
                && item.m_32055_().m_41720_() == TheLastSwordModItems.SWORD_SOUL_STONE.get() && item.m_20270_(wraith) < 4)));
        // 60 ticks for the body to be removed, after which one client tick drops the bar.
        Host.tick(60);
        assertTrue(wraith.m_213877_());
        mc.runTick();
        assertFalse(net.cyvador.client.hud.LostWraithBossBar.getBars().containsKey(wraith.m_20148_()), "the bar is gone after the wraith's death");
    }

    @Test
    void mobMeleeLandsOnAnAwakeLostWraith() {
        double px = spot();
        net.cyvador.entity.LostWraithEntity wraith = dormantLostWraith(px);
        // Woken with the addition item and given 111 ticks, the full wake-up time, before a
        // saber's melee hit must remove exactly 5.
        rightClick(playerAt("waker", px), wraith, new ItemStack(net.minecraft.world.item.Items.f_42104_));
        Host.tick(111);
        float full = wraith.m_21223_();
        net.cyvador.entity.GuardianOfSealedSpireEntity saber = Host.spawnAt(TheLastSwordModEntities.GUARDIAN_SABER.get(), px + 1, 64, 2);
        assertTrue(Host.onServer(() -> saber.m_7327_(wraith)));
        assertEquals(full - 5, wraith.m_21223_(), 1e-3);
    }

    @Test
    void eggInCreativeIsNotUsed() {
        double px = spot();
        ServerPlayer player = playerAt("creative", px);
        // With this flag set, the click must leave the stack at 1 and the wraith's synced
        // animation at "spawn".
        player.m_150110_().f_35937_ = true;
        net.cyvador.entity.LostWraithEntity wraith = dormantLostWraith(px);
        ItemStack egg = new ItemStack(net.minecraft.world.item.Items.f_42104_);
        rightClick(player, wraith, egg);
        assertEquals(1, egg.m_41613_());
        assertEquals("spawn", wraith.getSyncedAnimation());
    }

    // ---- J27: the Guardians of the Sealed Spire ----

    @Test
    void guardiansSpawnEquippedAndAnswerWhoeverHitThem() {
        // For each of the three guardian types at its own spot: after spawn setup it holds a
        // main-hand item and wears a head item. The brute that hits it for 1 must, within 120
        // ticks, be its target or dead, and be hurt or removed.
        for (EntityType<? extends net.cyvador.entity.GuardianOfSealedSpireEntity> type : java.util.List.of(
                TheLastSwordModEntities.GUARDIAN_ARCHER.get(), TheLastSwordModEntities.GUARDIAN_BERSERKER.get(), TheLastSwordModEntities.GUARDIAN_SABER.get())) {
            double px = spot();
            net.cyvador.entity.GuardianOfSealedSpireEntity guardian = Host.spawnAt(type, px, 64, 0);
            Host.onServer(() -> guardian.m_6518_(level(), level().m_6436_(guardian.m_20183_()), net.minecraft.world.entity.MobSpawnType.NATURAL, null, null));
            assertFalse(guardian.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), type.toString());
            assertFalse(guardian.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_41619_());
            Brute brute = Host.spawnAt(Brute.TYPE, px + 8, 64, 0);
            float bruteHealth = brute.m_21223_();
            Host.onServer(() -> guardian.m_6469_(level().m_269111_().m_269333_(brute), 1));
            Host.tick(120);
            assertTrue(guardian.m_5448_() == brute || !brute.m_6084_(), type + " targets whoever hit it");
            assertTrue(brute.m_21223_() < bruteHealth || brute.m_213877_(), type + " struck back");
        }
    }

    /** A guardian at the brute's side, after it; the callers' spots lie on the negative side, clear of spot()'s run. */
    private static net.cyvador.entity.GuardianOfSealedSpireEntity guardianAgainst(EntityType<? extends net.cyvador.entity.GuardianOfSealedSpireEntity> type, Brute brute) {
        // The guardian spawns one block toward -x from the brute.
        net.cyvador.entity.GuardianOfSealedSpireEntity guardian = Host.spawnAt(type, brute.m_20185_() - 1, 64, 0);
        Host.onServer(() -> {
            guardian.m_6518_(level(), level().m_6436_(guardian.m_20183_()), net.minecraft.world.entity.MobSpawnType.NATURAL, null, null);
            guardian.m_6710_(brute);
            return null;
        });
        return guardian;
    }

    @Test
    void saberSwingMissesATargetThatLeftItsReach() {
        Brute brute = Host.spawnAt(Brute.TYPE, -2000, 64, 0);
        net.cyvador.entity.GuardianOfSealedSpireEntity saber = guardianAgainst(TheLastSwordModEntities.GUARDIAN_SABER.get(), brute);
        // Waits up to 40 ticks for the "attack" animation, then moves the brute 10 blocks away;
        // after 20 more ticks its health must be unchanged, so the swing misses once the target is
        // out of reach.
        for (int i = 0; i < 40 && !"attack".equals(saber.getAnimation()); i++) {
            Host.tick(1);
        }
        assertEquals("attack", saber.getAnimation());
        float health = brute.m_21223_();
        Host.onServer(() -> {
            brute.m_6034_(brute.m_20185_() + 10, 64, 0);
            return null;
        });
        Host.tick(20);
        assertEquals(health, brute.m_21223_(), 1e-3);
    }

    @Test
    void archerWhoseTargetDiesMidDrawLowersItsBow() {
        Brute brute = Host.spawnAt(Brute.TYPE, -2400, 64, 0);
        net.cyvador.entity.GuardianOfSealedSpireEntity archer = guardianAgainst(TheLastSwordModEntities.GUARDIAN_ARCHER.get(), brute);
        // Waits up to 40 ticks for the archer to start drawing, then removes the brute; within two
        // ticks the archer must stop drawing, drop out of its attack state and return to the
        // "empty" animation.
        for (int i = 0; i < 40 && !archer.m_6117_(); i++) {
            Host.tick(1);
        }
        assertTrue(archer.m_6117_());
        Host.onServer(() -> {
            brute.m_146870_();
            return null;
        });
        Host.tick(2);
        assertFalse(archer.m_6117_());
        assertFalse(archer.m_5912_());
        assertEquals("empty", archer.getAnimation());
    }

    // ---- J28: the test entity ----

    @Test
    void testEntityDestroysLivingEntitiesWithin64BlocksAndStaysAlive() {
        // A brute 30 blocks away is removed within two ticks, one 100 blocks away is kept, and
        // 1000 damage leaves the test entity in the level and alive.
        double px = spot();
        Brute near = Host.spawnAt(Brute.TYPE, px + 30, 64, 0);
        Brute far = Host.spawnAt(Brute.TYPE, px + 100, 64, 0);
        net.cyvador.test.TestEntity boss = Host.spawnAt(TheLastSwordModEntities.TEST_ENTITY.get(), px, 64, 0);
        Host.tick(2);
        assertTrue(near.m_213877_());
        assertFalse(far.m_213877_());
        Host.onServer(() -> boss.m_6469_(level().m_269111_().m_269425_(), 1000));
        Host.tick(2);
        assertFalse(boss.m_213877_());
        assertTrue(boss.m_6084_());
    }

    // ---- J29: projectiles and lightning ----

    @Test
    void eachProjectileFliesHitsAMobAndDealsItsDamage() {
        // Four ways to fire, each with a new player and a brute 8 blocks along +z; yaw and pitch 0
        // face the shots toward the brute, and 10 ticks later it must be hurt or removed.
        java.util.List<java.util.function.Function<ServerPlayer, Object>> shots = java.util.List.of(
                p -> dragonSword(0, 1).m_41720_().m_7203_(level(), holding(p, dragonSword(0, 1)), InteractionHand.MAIN_HAND),
                p -> TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get().m_7203_(level(), holding(p, new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get())), InteractionHand.MAIN_HAND),
                p -> net.cyvador.entity.SwordQiProjectile.shoot(level(), p, p.m_217043_(), p.m_20148_()),
                p -> net.cyvador.entity.TheLastSwordProjectile.shoot(level(), p, p.m_217043_()));
        for (java.util.function.Function<ServerPlayer, Object> shot : shots) {
            double px = spot();
            ServerPlayer player = playerAt("archer", px);
            Brute brute = Host.spawnAt(Brute.TYPE, px, 64, 8);
            float bruteHealth = brute.m_21223_();
            Host.onServer(() -> {
                player.m_146922_(0);
                player.m_146926_(0);
                return shot.apply(player);
            });
            Host.tick(10);
            // indexOf gives the shot's place in the list, for the failure message.
            assertTrue(brute.m_21223_() < bruteHealth || brute.m_213877_(), "shot " + shots.indexOf(shot) + " hit");
        }
    }

    @Test
    void swordQiStopsAtAWallWithABoltInFrontOfIt() {
        double px = spot();
        ServerPlayer player = playerAt("waller", px);
        // A block at z 5 and the lightning entity at z 4.5 sit between the player and the brute at
        // z 9. The qi must be removed within 4 ticks without touching the brute.
        Host.onServer(() -> level().m_46597_(new net.minecraft.core.BlockPos((int) px, 65, 5), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_()));
        Host.spawnAt(TheLastSwordModEntities.PURPLE_LIGHTING.get(), px, 65, 4.5);
        Brute brute = Host.spawnAt(Brute.TYPE, px, 64, 9);
        float bruteHealth = brute.m_21223_();
        net.cyvador.entity.SwordQiProjectile qi = Host.onServer(() -> {
            player.m_146922_(0);
            player.m_146926_(0);
            return net.cyvador.entity.SwordQiProjectile.shoot(level(), player, player.m_217043_(), player.m_20148_());
        });
        Host.tick(4);
        assertTrue(qi.m_213877_());
        assertEquals(bruteHealth, brute.m_21223_());
    }

    /**
     * Sets the main hand and returns the same player, so the shot lambdas above can pass it inline
     * as the user.
     */
    private static ServerPlayer holding(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return player;
    }

    // ---- J30: absolute destruction ----

    @Test
    void theLastEndDeathKillsWithLootXpAndMessageAndBansTheClass() {
        double px = spot();
        ServerPlayer player = playerAt("destroyer", px);
        Brute brute = Host.spawnAt(Brute.TYPE, px + 3, 64, 0);
        // The brute gets a main-hand item with drop chance 1.0 before the trigger, so the
        // item-entity check below can't fail on a random roll.
        Host.onServer(() -> {
            brute.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(net.minecraft.world.item.Items.f_42411_));
            brute.m_21409_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, 1.0F);
            net.cyvador.attack.TheLastEndDeath.trigger(brute, net.cyvador.damagetype.AbsoluteDestruction.absoluteDestruction(player, new ItemStack(TheLastSwordModItems.DRAGON_SWORD.get())));
            return null;
        });
        // After the trigger, the UUID lookup is empty, an experience orb and an item lie within 8
        // blocks of the player, and a chat line names the player. A new Brute is revive-banned,
        // and after one client tick the client doesn't have it.
        assertNull(Host.onServer(() -> level().m_8791_(brute.m_20148_())));
        assertTrue(Host.onServer(() -> level().allEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.ExperienceOrb && e.m_20270_(player) < 8)));
        assertTrue(Host.onServer(() -> level().allEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity && e.m_20270_(player) < 8)));
        assertTrue(player.receivedMessages.stream().anyMatch(m -> m.contains("utterly destroyed by " + player.m_7755_().getString())), player.receivedMessages.toString());
        Brute again = Host.spawnAt(Brute.TYPE, px + 3, 64, 0);
        assertTrue(net.cyvador.attack.AttackEffectManager.isReviveBan(again));
        net.minecraft.client.Minecraft.getInstance().runTick();
        assertNull(net.minecraft.client.Minecraft.getInstance().callOnRenderThread(() -> net.minecraft.client.Minecraft.getInstance().f_91073_.m_6815_(again.m_19879_())));
    }

    @Test
    void eachForcedDeathDropsTheLootOnce() {
        // Three forced-death paths each drop the loot exactly once, and a killing hit while
        // holding CYVADOR also drops it once.
        double px = spot();
        ServerPlayer player = playerAt("looter", px);
        java.util.List<Looter> looters = java.util.stream.IntStream.range(0, 3).mapToObj(i -> Host.spawnAt(Looter.TYPE, px + 3 + i, 64, 0)).toList();
        Host.onServer(() -> {
            net.minecraft.world.damagesource.DamageSource source = net.cyvador.damagetype.AbsoluteDestruction.absoluteDestruction(player, ItemStack.f_41583_);
            net.cyvador.damagetype.TheLastEndDead.trigger(looters.get(0), source);
            net.cyvador.damagetype.TheLastEndDeath.trigger(looters.get(1), source);
            EntityUtil.TheLastEndSetDead(looters.get(2), source);
            return null;
        });
        assertEquals(java.util.List.of(1, 1, 1), looters.stream().map(l -> l.lootDrops).toList());
        Looter struck = Host.spawnAt(Looter.TYPE, px + 6, 64, 0);
        Host.onServer(() -> {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TheLastSwordModItems.CYVADOR.get()));
            player.m_5706_(struck);
            return null;
        });
        assertEquals(1, struck.lootDrops, "a Last End Sword hit that kills drops the loot once");
    }

    @Test
    void deepListCleanupTakesTheMobOutOfTheLevelsLookups() {
        // The cleanup must report success, and the brute's UUID must then no longer resolve in the
        // level.
        Brute brute = Host.spawnAt(Brute.TYPE, spot(), 64, 0);
        assertTrue(Host.onServer(() -> net.cyvador.util.unsafe.UnsafeUtil.UnsafeDeepListCleanupServer(brute, level())));
        assertNull(Host.onServer(() -> level().m_8791_(brute.m_20148_())));
    }

    @Test
    void reviveBanEndsAfterItsSeconds() {
        // With a ban of S seconds from config, the Wisp is still banned at S × 20 - 40 ticks and
        // free 20 ticks after S × 20; with S at 10, that is ticks 160 and 220.
        Host.server();
        int seconds = TheLastSwordConfiguration.REVIVE_BAN_TIME.get();
        Wisp wisp = Host.spawnAt(Wisp.TYPE, spot(), 64, 0);
        Host.onServer(() -> {
            net.cyvador.attack.AttackEffectManager.addReviveBan(wisp);
            return null;
        });
        Host.tick(seconds * 20 - 40);
        assertTrue(net.cyvador.attack.AttackEffectManager.isReviveBan(wisp));
        Host.tick(60);
        assertFalse(net.cyvador.attack.AttackEffectManager.isReviveBan(wisp));
    }

    @Test
    void powerfulRangeAttackRemovesAllButTheCasterAndPlayers() {
        // The attack, centred on the caster's position, must remove a brute 10 blocks away and an
        // item 10 blocks the other way, while the caster and the other player stay.
        double px = spot();
        ServerPlayer caster = playerAt("caster", px);
        ServerPlayer bystander = playerAt("bystander", px + 5);
        Brute brute = Host.spawnAt(Brute.TYPE, px + 10, 64, 0);
        net.minecraft.world.entity.item.ItemEntity item = Host.onServer(() -> {
            net.minecraft.world.entity.item.ItemEntity dropped = new net.minecraft.world.entity.item.ItemEntity(level(), px - 10, 64, 0, new ItemStack(net.minecraft.world.item.Items.f_42411_));
            level().m_7967_(dropped);
            return dropped;
        });
        Host.onServer(() -> {
            net.cyvador.attack.PowerfulRangeAttack.execute(level(), caster, caster.m_20182_());
            return null;
        });
        Host.tick(1);
        assertTrue(brute.m_213877_());
        assertTrue(item.m_213877_());
        assertFalse(caster.m_213877_());
        assertFalse(bystander.m_213877_());
    }
}
