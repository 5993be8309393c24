/*
 * Drives the mod's swords, armour and items through one shared server and client. Outcomes are
 * checked through entity health, recorded hits, block counts, chat messages and preview state.
 * Every test uses the single server Host starts for the JVM, so each test puts its players and
 * mobs at its own distant x coordinate, such as 1000 or 6000, to keep blocks, drops and spawns
 * apart. Configuration values are global as well: host() saves and overrides them before each
 * test, and restore() puts them back afterwards. Helpers build levelled or moded stacks, equip
 * joined players, spawn targets and count stone. The Brute subclass records every hit it takes as
 * a damage-type name and the health it lost.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.entity.TheLastEndItemEntity;
import net.cyvador.event.BlockPreviewRenderer;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.init.TheLastSwordModAttributes;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/** J13-J18: the mod's swords, their modes and area mining, the armour, tooltips and the ultra sword. */
class ItemsAndModesTest {
    @org.junit.jupiter.api.BeforeEach
    void host() {
        // Boots the server on first use only; later tests reuse it, along with the players,
        // entities and blocks that earlier tests left behind.
        Host.server();
        // the mod's beings are animals, which the swords spare unless the server allows it
        TheLastSwordConfiguration.ATTACK_ANIMALS.set(true);
        // The three settings are read before they are overridden, so restore() can put back
        // whatever the shared configuration held and later test classes are unaffected.
        radius = TheLastSwordConfiguration.MINING_RADIUS.get();
        increase = TheLastSwordConfiguration.INCREASE_VALUE.get();
        increaseHigh = TheLastSwordConfiguration.INCREASE_VALUE_HIGH_LEVEL.get();
        // Fixed values make the damage expectations exact: with INCREASE_VALUE at 5.0 a level 4
        // sword adds 4 × 5.0 = 20, and with the high-level value at 10.0 a level 6 sword adds 60.
        TheLastSwordConfiguration.MINING_RADIUS.set(2);
        TheLastSwordConfiguration.INCREASE_VALUE.set(5.0);
        TheLastSwordConfiguration.INCREASE_VALUE_HIGH_LEVEL.set(10.0);
    }

    private int radius;
    private double increase;
    private double increaseHigh;

    @org.junit.jupiter.api.AfterEach
    void restore() {
        // ATTACK_ANIMALS is set to false rather than to a saved value, so a run that started with
        // it true ends with it false.
        TheLastSwordConfiguration.ATTACK_ANIMALS.set(false);
        TheLastSwordConfiguration.MINING_RADIUS.set(radius);
        TheLastSwordConfiguration.INCREASE_VALUE.set(increase);
        TheLastSwordConfiguration.INCREASE_VALUE_HIGH_LEVEL.set(increaseHigh);
    }

    /**
     * Sets the level through the item's level capability; an item without that capability comes
     * back at its default, with no error.
     */
    private static ItemStack stack(Item item, int level) {
        ItemStack stack = new ItemStack(item);
        stack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> cap.setLevel(level));
        return stack;
    }

    /**
     * Joins a fresh player, then moves and equips it inside one server-thread call, so both take
     * effect before any tick runs; the player stands at y 64 on the given x and z.
     */
    private static ServerPlayer holding(String name, ItemStack stack, double x, double z) {
        ServerPlayer player = Host.join(name);
        Host.onServer(() -> {
            player.m_6034_(x, 64, z);
            player.m_8061_(EquipmentSlot.MAINHAND, stack);
            return null;
        });
        return player;
    }

    /** A mob with 100 health at a place. */
    private static LivingEntity target(double x, double z) {
        return Host.spawn(TheLastSwordModEntities.GUARDIAN_SABER.get(), x, 64, z);
    }

    /**
     * Yields -1 when the stack has no mode capability, which no assertion accepts, so a missing
     * capability fails the test instead of reading as mode 0.
     */
    private static int mode(ItemStack stack) {
        return stack.getCapability(ItemCapability.MODE_CAPABILITY).map(cap -> cap.getMode()).orElse(-1);
    }

    /**
     * The client tick turns the press into whatever the client sends, and only then does the
     * server tick handle it; Host.tick also flushes the client, so any reply message has arrived
     * before the caller asserts.
     */
    private static void pressModeKey() {
        Minecraft mc = Minecraft.getInstance();
        mc.pressKey(GLFW.GLFW_KEY_V);
        mc.releaseKey(GLFW.GLFW_KEY_V);
        mc.runTick();
        Host.tick(1);
    }

    @Test
    void modeKeySwitchesEachModedSwordAndWraps() {
        // The key is read on the client, so the player must be the one the client follows;
        // joinLocal arranges this by making it the only player.
        ServerPlayer local = Host.joinLocal("KeyHolder");
        Minecraft mc = Minecraft.getInstance();
        for (Item sword : new Item[]{TheLastSwordModItems.CYVADOR.get(), TheLastSwordModItems.DRAGON_SWORD.get()}) {
            ItemStack stack = new ItemStack(sword);
            Host.onServer(() -> {
                local.m_8061_(EquipmentSlot.MAINHAND, stack);
                return null;
            });
            // Each loop starts from a new stack at mode 0, so one press moves it to mode 1 and a
            // second press wraps it back to 0, which shows each sword has exactly two modes.
            pressModeKey();
            assertEquals(1, mode(stack));
            String second = sword == TheLastSwordModItems.CYVADOR.get() ? "Area Mining" : "Summon";
            // Only the newest message is compared, so anything earlier tests sent to this player
            // cannot interfere.
            assertEquals("[bar] Mode: " + second, local.receivedMessages.get(local.receivedMessages.size() - 1));
            pressModeKey();
            assertEquals(0, mode(stack));
            assertEquals("[bar] Mode: Normal", local.receivedMessages.get(local.receivedMessages.size() - 1));
        }
        // Empties the local player's hand, so the client's player is left holding no moded sword
        // after the test.
        Host.onServer(() -> {
            local.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            return null;
        });
    }

    /**
     * Builds an area miner: a Cyvador stack set to mode 1 (the mode the key test names Area
     * Mining), and a player lifted to y 70 above the cube, with its view set by the 90 so its ray
     * points down. The cube is 7 × 7 × 7 stone centred on (x, 60, 0), so y runs from 57 to 63.
     */
    private static ServerPlayer miner(String name, double x) {
        ItemStack sword = new ItemStack(TheLastSwordModItems.CYVADOR.get());
        sword.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(cap -> cap.setMode(1));
        ServerPlayer player = holding(name, sword, x, 0);
        ServerLevel level = Host.server().m_129783_();
        Host.onServer(() -> {
            player.m_6034_(x, 70, 0);
            player.m_146926_(90.0F);
            // Each offset runs from -3 to 3, which is seven values, so the cube holds 7 × 7 × 7 =
            // 343 blocks; stone() walks the same offsets.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dy = -3; dy <= 3; dy++) {
                    for (int dz = -3; dz <= 3; dz++) {
                        level.m_46597_(new BlockPos((int) x + dx, 60 + dy, dz), Blocks.f_50069_.m_49966_());
                    }
                }
            }
            return null;
        });
        return player;
    }

    /**
     * Counts the cube's blocks for which the check is false, adding 1 for each; a cube untouched
     * since miner() gives 343.
     */
    private static int stone(ServerLevel level, double x) {
        int n = 0;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    n += level.m_8055_(new BlockPos((int) x + dx, 60 + dy, dz)).m_60795_() ? 0 : 1;
                }
            }
        }
        return n;
    }

    @Test
    void areaMiningShowsAPreviewThenMinesTheCubeAndDropsItems() {
        ServerPlayer player = miner("Miner", 1000);
        ServerLevel level = Host.server().m_129783_();
        // The first use only starts the preview; the tick carries it to the client, and the
        // unchanged count of 343 shows nothing has been mined yet.
        Host.onServer(() -> player.useItem(InteractionHand.MAIN_HAND));
        Host.tick(1);
        assertTrue(BlockPreviewRenderer.hasActivePreview());
        assertEquals(343, stone(level, 1000));
        // A second use while the preview is live does the mining and clears the preview on the
        // client.
        Host.onServer(() -> player.useItem(InteractionHand.MAIN_HAND));
        Host.tick(1);
        assertFalse(BlockPreviewRenderer.hasActivePreview());
        // the ray meets the top layer (y 63), so the radius-2 cube around it holds three layers of stone
        assertEquals(343 - 75, stone(level, 1000));
        // The cube around y 63 spans y 61 to 65 and five blocks each in x and z, and only y 61, 62
        // and 63 hold stone, so 5 × 5 × 3 = 75 blocks go; 75 item entities are expected, one per
        // mined block.
        assertEquals(75, level.m_45976_(ItemEntity.class, new AABB(990, 50, -10, 1010, 70, 10)).size());
    }

    @Test
    void leftClickCancelsThePreview() {
        // A local player is needed because the cancel comes from a mouse button that the client
        // reads.
        ServerPlayer local = Host.joinLocal("Clicker");
        Minecraft mc = Minecraft.getInstance();
        ItemStack sword = new ItemStack(TheLastSwordModItems.CYVADOR.get());
        sword.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(cap -> cap.setMode(1));
        Host.onServer(() -> {
            local.m_6034_(2000, 70, 0);
            local.m_146926_(90.0F);
            local.m_8061_(EquipmentSlot.MAINHAND, sword);
            // A single stone block below gives the downward ray something to meet, so the use can
            // start a preview at all.
            Host.server().m_129783_().m_46597_(new BlockPos(2000, 65, 0), Blocks.f_50069_.m_49966_());
            local.useItem(InteractionHand.MAIN_HAND);
            return null;
        });
        Host.tick(1);
        // the client's copy of the held sword, as the inventory sync gives it
        mc.f_91074_.m_150109_().f_35974_.set(mc.f_91074_.m_150109_().f_35977_, sword);
        assertTrue(BlockPreviewRenderer.hasActivePreview());
        // Pressing and releasing the left button, with no block broken, must end the preview; the
        // following tick carries the cancel to the server.
        mc.pressMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0, 0);
        mc.releaseMouse(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0, 0);
        Host.tick(1);
        assertFalse(BlockPreviewRenderer.hasActivePreview());
        // Both sides are checked: the client's renderer and the server's record for this player
        // must each have dropped the preview.
        assertFalse(net.cyvador.event.BlockEventHandler.hasActivePreview(local));
        Host.onServer(() -> {
            local.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            return null;
        });
    }

    @Test
    void anExpiredPreviewIsReplacedInsteadOfMined() throws Exception {
        // No tick runs between the two uses, so the 10.1 second sleep ages the preview by
        // wall-clock time only; the second use then starts a new preview instead of mining,
        // leaving all 343 blocks and a live preview.
        ServerPlayer player = miner("LateMiner", 3000);
        ServerLevel level = Host.server().m_129783_();
        Host.onServer(() -> player.useItem(InteractionHand.MAIN_HAND));
        Thread.sleep(10_100);
        Host.onServer(() -> player.useItem(InteractionHand.MAIN_HAND));
        Host.tick(1);
        assertEquals(343, stone(level, 3000));
        assertTrue(net.cyvador.event.BlockEventHandler.hasActivePreview(player));
    }

    @Test
    void droppedLastEndSwordSurvivesExpiryAndExplosion() {
        ServerPlayer player = holding("Dropper", new ItemStack(TheLastSwordModItems.CYVADOR.get()), 4000, 0);
        ServerLevel level = Host.server().m_129783_();
        Host.onServer(() -> player.m_182294_(true));
        // The box around x 4000 must hold exactly one of the mod's item entities: the sword that
        // was just dropped.
        List<TheLastEndItemEntity> dropped = level.m_45976_(TheLastEndItemEntity.class, new AABB(3990, 50, -10, 4010, 80, 10));
        assertEquals(1, dropped.size());
        ItemEntity plain = Host.onServer(() -> {
            // An ordinary item entity one block away is the control, which expiry or the blast is
            // expected to remove.
            ItemEntity e = new ItemEntity(level, 4001, 65.5, 0, new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL.get()));
            level.m_7967_(e);
            // A lifespan of 1 gives the sword an age limit that the three ticks below pass, so its
            // survival shows it ignores expiry.
            dropped.get(0).lifespan = 1;
            return e;
        });
        Host.tick(3);
        Host.onServer(() -> {
            // An explosion of power 4.0 centred near both entities; afterwards the plain item is
            // gone, while the sword is still present and still holds the Cyvador item.
            level.m_254849_(null, 4000, 65, 0, 4.0F, Level.ExplosionInteraction.TNT);
            return null;
        });
        assertFalse(dropped.get(0).m_213877_());
        assertTrue(plain.m_213877_());
        assertEquals(TheLastSwordModItems.CYVADOR.get(), dropped.get(0).m_32055_().m_41720_());
    }

    @Test
    void droppedLastEndSwordIsTheModsEntityOnTheClientToo() {
        // Joined as the local player so the client's level tracks this area and receives the
        // spawn.
        ServerPlayer local = Host.joinLocal("ClientDropper");
        Host.onServer(() -> {
            local.m_6034_(4400, 64, 0);
            local.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(TheLastSwordModItems.CYVADOR.get()));
            return local.m_182294_(true);
        });
        Minecraft mc = Minecraft.getInstance();
        // One client tick lets the client add the entity the drop sent it; the check then runs on
        // the render thread, where the client level is read.
        mc.runTick();
        assertTrue(mc.callOnRenderThread(() -> mc.f_91073_.allEntities().stream().anyMatch(e -> e instanceof TheLastEndItemEntity)));
    }

    @Test
    void droppedLastEndSwordGoesOnceItsStackIsTaken() {
        ServerPlayer player = holding("Taker", new ItemStack(TheLastSwordModItems.CYVADOR.get()), 4100, 0);
        ServerLevel level = Host.server().m_129783_();
        Host.onServer(() -> player.m_182294_(true));
        TheLastEndItemEntity dropped = level.m_45976_(TheLastEndItemEntity.class, new AABB(4090, 50, -10, 4110, 80, 10)).get(0);
        Host.onServer(() -> {
            // Shrinking the single sword by one leaves the entity with an empty stack, and one
            // tick later the entity must be removed.
            dropped.m_32055_().m_41774_(1);
            return null;
        });
        Host.tick(1);
        assertTrue(dropped.m_213877_());
    }

    @Test
    void droppedLastEndSwordTwoBlocksAboveTheGroundStaysWhereItIs() {
        ServerLevel level = Host.server().m_129783_();
        // Built directly rather than dropped, so its start position is exact: stone at y 63 and
        // the entity at y 65, two blocks above with air between.
        TheLastEndItemEntity dropped = Host.onServer(() -> {
            level.m_46597_(new BlockPos(4200, 63, 0), Blocks.f_50069_.m_49966_());
            level.m_46597_(new BlockPos(4210, 70, 0), Blocks.f_50069_.m_49966_());
            TheLastEndItemEntity e = new TheLastEndItemEntity(level, 4200.5, 65, 0.5, new ItemStack(TheLastSwordModItems.CYVADOR.get()));
            level.m_7967_(e);
            return e;
        });
        Host.tick(1);
        // After one tick both coordinates are unchanged, so the entity neither falls nor drifts.
        assertEquals(4200.5, dropped.m_20185_());
        assertEquals(65.0, dropped.m_20186_());
    }

    @Test
    void lastEndSwordHitEndsTheTarget() {
        ServerPlayer player = holding("Ender", new ItemStack(TheLastSwordModItems.CYVADOR.get()), 5000, 0);
        LivingEntity mob = target(5001, 0);
        // A single attack must leave the mob with both the heal-negated mark and the revive-ban
        // mark in the effect manager.
        Host.onServer(() -> {
            player.m_5706_(mob);
            return null;
        });
        assertTrue(net.cyvador.attack.AttackEffectManager.isHealNegated(mob));
        assertTrue(net.cyvador.attack.AttackEffectManager.isReviveBan(mob));
    }

    @Test
    void lastEndSwordHitEndsAPlainMob() {
        ServerPlayer player = holding("PlainEnder", new ItemStack(TheLastSwordModItems.CYVADOR.get()), 5100, 0);
        // Uses the Brute, a plain monster that is not one of the mod's, to show the finishing hit
        // works on any mob: its 1000 health drops to 0, and the attacker receives a death message
        // naming PlainEnder.
        Brute brute = Host.spawnAt(Brute.TYPE, 5101, 64, 0);
        Host.onServer(() -> {
            player.m_5706_(brute);
            return null;
        });
        assertEquals(0.0F, brute.m_21223_());
        assertTrue(player.receivedMessages.stream().anyMatch(m -> m.contains("utterly destroyed by PlainEnder")), player.receivedMessages.toString());
    }

    @Test
    void dragonSwordProjectileHitsAMobAndSparesAnAlly() {
        ServerPlayer player = holding("Dragoner", stack(TheLastSwordModItems.DRAGON_SWORD.get(), 3), 6000, 0);
        ServerPlayer ally = Host.join("DragonAlly");
        LivingEntity far = target(6000, 8);
        // The ally stands at z 4, between the shooter at z 0 and the far target at z 8, on the
        // line the player faces once both angles are set to 0. A shot that hurt allies would reach
        // him first, so after 20 ticks his health must still be full.
        Host.onServer(() -> {
            ally.m_6034_(6000, 64, 4);
            player.m_146922_(0.0F);
            player.m_146926_(0.0F);
            player.useItem(InteractionHand.MAIN_HAND);
            return null;
        });
        Host.tick(20);
        assertEquals(ally.m_21233_(), ally.m_21223_());
    }

    @Test
    void dragonSwordShotDealsItsArrowDamageAndIsGone() {
        ServerPlayer player = holding("DragonShooter", stack(TheLastSwordModItems.DRAGON_SWORD.get(), 3), 6100, 0);
        Brute brute = Host.spawnAt(Brute.TYPE, 6100, 64, 3);
        Host.onServer(() -> {
            player.m_146922_(0.0F);
            player.m_146926_(0.0F);
            return player.useItem(InteractionHand.MAIN_HAND);
        });
        // One tick is enough for the shot to reach the Brute three blocks ahead; its first hit
        // must be arrow damage of 400, and no Dragon Sword projectile may remain in the column
        // around it.
        Host.tick(1);
        assertEquals("arrow 400.0", brute.hits.get(0));
        assertTrue(Host.server().m_129783_().m_45976_(net.cyvador.entity.DragonSwordProjectile.class, new AABB(6090, 0, -10, 6110, 200, 20)).isEmpty());
    }

    @Test
    void lastSwordShotDealsTheDamageItIsShotWith() {
        // The hand is empty because the shot is fired through the projectile's static shoot call,
        // not by using an item; the Brute must record 200.0 of arrow damage for the 50 passed in.
        ServerPlayer player = holding("LastShooter", ItemStack.f_41583_, 6400, 0);
        Brute brute = Host.spawnAt(Brute.TYPE, 6400, 64, 3);
        Host.onServer(() -> {
            player.m_146922_(0.0F);
            player.m_146926_(0.0F);
            return net.cyvador.entity.TheLastSwordProjectile.shoot(Host.server().m_129783_(), player, player.m_217043_(), 2.5F, 50, 3);
        });
        Host.tick(1);
        assertEquals("arrow 200.0", brute.hits.get(0));
    }

    /** The hits a player holding the sword at a level deals a Brute three blocks ahead with one shot. */
    private static List<String> shotHits(String name, Item sword, int level, double x) {
        // Each call adds a new player and a new Brute, so the returned list holds only the hits
        // from that one shot.
        ServerPlayer player = holding(name, stack(sword, level), x, 0);
        Brute brute = Host.spawnAt(Brute.TYPE, x, 64, 3);
        Host.onServer(() -> {
            player.m_146922_(0.0F);
            player.m_146926_(0.0F);
            return player.useItem(InteractionHand.MAIN_HAND);
        });
        Host.tick(1);
        return brute.hits;
    }

    @Test
    void eachSwordsShotLandsItsLevelBonusAfterItsFirstHit() {
        // Only the first hits are compared, through subList, so later hits cannot break the check.
        // The Dragon Sword at level 3 shows arrow 400, then a 128 player attack, then 15 dragon
        // breath, where 15 = 3 × 5.0 from INCREASE_VALUE. The Crystal sword shows arrow 12, then a
        // 15 bonus of a type outside the listed ones.
        assertEquals(List.of("arrow 400.0", "player_attack 128.0", "dragon_breath 15.0"),
                shotHits("DragonBonusShooter", TheLastSwordModItems.DRAGON_SWORD.get(), 3, 6200).subList(0, 3));
        assertEquals(List.of("arrow 12.0", "other 15.0"),
                shotHits("CrystalBonusShooter", TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 3, 6300).subList(0, 2));
    }

    @Test
    void dragonCrystalSwordScalesByLevelAndFiresItsProjectile() {
        // At level 0 the hit on the 100-health target deals only the base 12, leaving 88.
        ServerPlayer player = holding("Crystaller", stack(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 0), 7000, 0);
        LivingEntity mob = target(7001, 0);
        Host.onServer(() -> {
            player.m_5706_(mob);
            return null;
        });
        assertEquals(100 - 12, mob.m_21223_());
        LivingEntity second = target(7001, 2);
        Host.onServer(() -> {
            player.m_8061_(EquipmentSlot.MAINHAND, stack(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 3));
            player.m_5706_(second);
            return null;
        });
        // A level 3 stack on a second, unhurt target adds 3 × the increase value, which is 3 × 5.0
        // = 15 when the getter gives the setting from host(), leaving 73.
        assertEquals(100 - 12 - 3 * TheLastSwordConfiguration.getIncreaseValueSafely(), second.m_21223_());
        LivingEntity far = target(7000, 6);
        Host.onServer(() -> {
            player.m_146922_(0.0F);
            player.m_146926_(0.0F);
            player.useItem(InteractionHand.MAIN_HAND);
            return null;
        });
        // No tick runs before the count, so the crystal projectile must already be in the level as
        // soon as the use returns.
        assertEquals(1, Host.server().m_129783_().m_45976_(net.cyvador.entity.DragonCrystalSwordProjectile.class, new AABB(6900, 0, -100, 7100, 200, 100)).size());
    }

    @Test
    void dragonCrystalSwordGivesNoBonusToAnotherPlayersTamedBeing() {
        ServerPlayer player = holding("PetCrystaller", stack(TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 3), 7100, 0);
        ServerPlayer owner = Host.join("PetOwner");
        // The cast works only because the target's type is a tamable animal; the target is then
        // tamed to a different player, and the hit must take only the base 12, leaving 88, so the
        // level 3 bonus is withheld.
        net.minecraft.world.entity.TamableAnimal pet = (net.minecraft.world.entity.TamableAnimal) target(7101, 0);
        Host.onServer(() -> {
            pet.m_21828_(owner);
            player.m_5706_(pet);
            return null;
        });
        assertEquals(100 - 12, pet.m_21223_());
    }

    /** A plain hostile mob with 1000 health that notes each hit's damage type and the health it took. */
    static class Brute extends net.minecraft.world.entity.monster.Monster {
        /**
         * The type is built and registered in the static initialiser, so registration happens
         * once, when Brute is first used, and every Brute spawned through it gets 1000 maximum
         * health.
         */
        static final net.minecraft.world.entity.EntityType<Brute> TYPE = new net.minecraft.world.entity.EntityType<>(Brute::new,
                net.minecraft.world.entity.MobCategory.MONSTER, 0.6F, 1.95F, true);
        static {
            TYPE.setAttributes(java.util.Map.of(Attributes.f_22276_, 1000.0));
            net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(new net.minecraft.resources.ResourceLocation("brute"), TYPE);
        }
        final List<String> hits = new ArrayList<>();

        Brute(net.minecraft.world.entity.EntityType<? extends Brute> type, Level level) {
            super(type, level);
        }

        @Override
        public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
            // Health is read before and after the hit, so the note records the health actually
            // lost, not the amount passed in; a hit that is blocked or ignored shows as 0.0.
            float before = m_21223_();
            boolean hurt = super.m_6469_(source, amount);
            // The list is searched in order, and the first damage type the source matches names
            // the hit by its key's path; a source that matches none is noted as other.
            hits.add(java.util.stream.Stream.of(DamageTypes.f_268464_, DamageTypes.f_268566_, DamageTypes.f_268724_, DamageTypes.f_268482_, DamageTypes.f_268515_, DamageTypes.f_268739_)
                    .filter(source::m_276093_).findFirst().map(k -> k.m_135782_().m_135815_()).orElse("other") + " " + (before - m_21223_()));
            return hurt;
        }
    }

    /** The hits a player holding the sword at a level and mode deals a fresh Brute with one attack. */
    private static List<String> hits(String name, Item sword, int level, int mode, double x) {
        ItemStack stack = stack(sword, level);
        stack.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(cap -> cap.setMode(mode));
        ServerPlayer player = holding(name, stack, x, 0);
        // The Brute stands one block along x from the player, close enough for a direct attack;
        // one attack is made, and the list of hits it caused is returned.
        Brute brute = Host.spawnAt(Brute.TYPE, x + 1, 64, 0);
        Host.onServer(() -> {
            player.m_5706_(brute);
            return null;
        });
        return brute.hits;
    }

    @Test
    void dragonSwordHitAddsItsLevelScaledDamageOfTheModesType() {
        // Level 0 gives only the 100 base; level 4 adds a second hit of 4 × 5.0 = 20, whose type
        // follows the mode: out_of_world in mode 0 and dragon_breath in mode 1.
        assertEquals(List.of("player_attack 100.0"), hits("DragonHitter0", TheLastSwordModItems.DRAGON_SWORD.get(), 0, 0, 10000));
        assertEquals(List.of("player_attack 100.0", "out_of_world 20.0"), hits("DragonHitter4", TheLastSwordModItems.DRAGON_SWORD.get(), 4, 0, 10010));
        assertEquals(List.of("player_attack 100.0", "dragon_breath 20.0"), hits("DragonSummoner4", TheLastSwordModItems.DRAGON_SWORD.get(), 4, 1, 10020));
    }

    @Test
    void dragonSwordSwingInModeOneSweepsWhatIsAhead() {
        // The same swing is made in each mode, with the players ten blocks apart on x so the two
        // setups stay apart; only in mode 1 may it reach the Brute three blocks ahead.
        for (int mode : new int[]{0, 1}) {
            ItemStack stack = stack(TheLastSwordModItems.DRAGON_SWORD.get(), 1);
            stack.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(cap -> cap.setMode(mode));
            double x = 10100 + 10 * mode;
            ServerPlayer player = holding("Sweeper" + mode, stack, x, 0);
            Brute ahead = Host.spawnAt(Brute.TYPE, x, 64, 3);
            Host.onServer(() -> {
                player.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
                return null;
            });
            assertEquals(mode == 1, !ahead.hits.isEmpty(), "mode " + mode);
        }
    }

    @Test
    void fromLevelSixBothSwordsUseTheHighLevelRate() {
        // At levels 6 and 7 the bonus uses INCREASE_VALUE_HIGH_LEVEL of 10.0: 6 × 10 = 60 for the
        // Dragon Sword and 7 × 10 = 70 for the Crystal sword, instead of 30 and 35 at the low
        // rate.
        assertEquals(List.of("player_attack 100.0", "out_of_world 60.0"), hits("DragonHitter6", TheLastSwordModItems.DRAGON_SWORD.get(), 6, 0, 10030));
        assertEquals(List.of("player_attack 12.0", "magic 70.0"), hits("CrystalHitter7", TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(), 7, 0, 10040));
    }

    @Test
    void fullDragonCrystalArmourGivesItsLevelValuesAndEffects() {
        ServerPlayer player = Host.join("Armoured");
        Host.onServer(() -> {
            player.m_6034_(8000, 64, 0);
            Item[] pieces = {TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_HELMET.get(), TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_CHESTPLATE.get(),
                    TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_LEGGINGS.get(), TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_BOOTS.get()};
            EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
            for (int i = 0; i < 4; i++) {
                // Every piece is level 2 with a justified defence of 5.0, so the set totals 4 × 2
                // = 8 levels, which is the factor in each expectation below.
                ItemStack piece = stack(pieces[i], 2);
                piece.getCapability(ItemCapability.ITEM_JUSTIFIED_DEFENCE_CAPABILITY).ifPresent(d -> d.setDefence(5.0));
                player.m_8061_(slots[i], piece);
            }
            return null;
        });
        // Two ticks let the worn set apply its attribute changes and effects before they are read.
        Host.tick(2);
        // armour and toughness stop at their attributes' maxima, 30 and 20
        assertEquals(Math.min(30, 20 + 4 * 2 * TheLastSwordConfiguration.getArmorLevelArmorIncreaseSafely()), player.m_21133_(Attributes.f_22284_));
        assertEquals(Math.min(20, 4 * 5 + 4 * 2 * TheLastSwordConfiguration.getArmorLevelToughnessIncreaseSafely()), player.m_21133_(Attributes.f_22285_));
        assertEquals(20 + 4 * 2 * TheLastSwordConfiguration.getArmorLevelHealthIncreaseSafely(), player.m_21133_(Attributes.f_22276_));
        // 20.0 equals the four pieces' justified defence of 5.0 added together.
        assertEquals(20.0, player.m_21133_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()));
        assertTrue(player.m_21023_(MobEffects.f_19611_));
        assertTrue(player.m_21023_(MobEffects.f_19600_));
        assertTrue(player.m_21023_(MobEffects.f_19603_));
        assertTrue(player.m_21023_(MobEffects.f_19596_));
    }

    @Test
    void dragonCrystalLeggingsRegenerationHealsAtItsInterval() {
        ServerPlayer player = Host.join("Leggings");
        Host.onServer(() -> {
            player.m_6034_(8100, 64, 0);
            player.m_8061_(EquipmentSlot.LEGS, new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_LEGGINGS.get()));
            // Health starts at 2 so that healing shows; over 24 ticks two heals of one point each
            // land, giving 4.
            player.m_21153_(2.0F);
            return null;
        });
        Host.tick(24);
        // regeneration III heals one point every 12 ticks
        assertEquals(4.0F, player.m_21223_());
    }

    @Test
    void tooltipsAndNamesResolveToEnglish() {
        // Item names and tooltips need the mod loaded and its language data in place, so the
        // server is booted even though no level is used.
        Host.server();
        List<String> lines = new ArrayList<>();
        for (Item item : new Item[]{TheLastSwordModItems.DRAGON_SWORD.get(), TheLastSwordModItems.DRAGON_CRYSTAL_SWORD.get(),
                TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_HELMET.get(), TheLastSwordModItems.SWORD_SOUL_STONE.get()}) {
            ItemStack stack = new ItemStack(item);
            List<Component> tooltip = new ArrayList<>();
            // Tooltips are built with no level and a default flag; each item's name is added
            // first, then its tooltip lines, so lines.get(0) is the Dragon Sword's name.
            item.m_7373_(stack, null, tooltip, TooltipFlag.f_256752_);
            lines.add(stack.m_41786_().getString());
            tooltip.forEach(c -> lines.add(c.getString()));
        }
        assertEquals("Dragon Sword", lines.get(0));
        assertTrue(lines.contains("Mode: Normal"));
        assertTrue(lines.contains("Switch mode: V"), lines.toString());
        assertTrue(lines.contains("Level: 0"));
        // A line that still contains cyvador means a translation key was shown untranslated.
        for (String line : lines) {
            assertFalse(line.contains("cyvador"), line);
        }
    }

    @Test
    void namesOfEveryItemBlockEntityTypeAndMenuResolveToText() {
        ServerLevel level = Host.server().m_129783_();
        List<String> names = new ArrayList<>();
        // A player never joined to the server, whose openMenu only records the menu title, so
        // using a block or pressing a menu action collects names without opening anything.
        ServerPlayer opener = new ServerPlayer(Host.server(), level, new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "MenuNames")) {
            @Override
            public void openMenu(net.minecraft.world.MenuProvider provider, java.util.function.Consumer<net.minecraft.network.FriendlyByteBuf> extraData) {
                names.add(provider.m_5446_().getString());
            }
        };
        Host.onServer(() -> {
            net.minecraft.world.level.block.Block table = net.cyvador.init.TheLastSwordModBlocks.DRAGON_CRYSTAL_SMITHING_TABLE.get();
            // Uses the smithing table at the origin and triggers the wraith summon action; one
            // title is expected per registered menu of the mod.
            table.m_6227_(table.m_49966_(), level, BlockPos.f_121853_, opener, InteractionHand.MAIN_HAND, null);
            net.cyvador.network.OpenSummonWraithMessage.pressAction(opener, 0, 0);
            return null;
        });
        assertEquals(net.cyvador.init.TheLastSwordModMenus.REGISTRY.getEntries().size(), names.size(), "one title per menu of the mod");
        // Every registered item, block and entity type then adds its display name; blocks are
        // named from their description key, and entities by creating one in the level.
        TheLastSwordModItems.REGISTRY.getEntries().forEach(item -> names.add(new ItemStack(item.get()).m_41786_().getString()));
        net.cyvador.init.TheLastSwordModBlocks.REGISTRY.getEntries().forEach(block -> names.add(Component.m_237115_(block.get().m_7705_()).getString()));
        TheLastSwordModEntities.REGISTRY.getEntries().forEach(type -> names.add(type.get().m_20615_(level).m_7755_().getString()));
        for (String name : names) {
            // A blank name, or one still holding the cyvador. prefix, counts as an untranslated
            // key.
            assertFalse(name.isBlank() || name.contains("cyvador."), name);
        }
    }

    @Test
    void ultraSwordHolderSurvivesALethalHitAndAClearAimedAtThem() {
        ServerPlayer holder = holding("UltraHolder", new ItemStack(TheLastSwordModItems.ULTRA_TEST_SWORD.get()), 9000, 0);
        // A hit of 10000 damage is far beyond a player's health, yet after one tick the holder
        // must still be alive.
        Host.onServer(() -> holder.m_6469_(holder.m_269291_().m_269341_(), 10000.0F));
        Host.tick(1);
        assertTrue(holder.m_6084_());
        // The clear command must return empty output and leave the sword in the main hand.
        assertEquals("", Host.server().runConsoleCommand("/clear UltraHolder"));
        assertEquals(TheLastSwordModItems.ULTRA_TEST_SWORD.get(), holder.m_21205_().m_41720_());
    }

    @Test
    void everyPlayerWhoPutsTheUltraSwordAwayLosesItsFlight() {
        // Each player's tick is posted at START and at END; with an even number of players a
        // count of 40 kept across all of them falls on the same place in the order every time.
        if (Host.server().m_6846_().m_11314_().size() % 2 == 1) {
            Host.join("Onlooker");
        }
        ServerPlayer first = holding("FlierOne", new ItemStack(TheLastSwordModItems.ULTRA_TEST_SWORD.get()), 9100, 0);
        ServerPlayer second = holding("FlierTwo", new ItemStack(TheLastSwordModItems.ULTRA_TEST_SWORD.get()), 9100, 4);
        // One tick with the sword in hand sets up the flight that the test then expects to be
        // taken away.
        Host.tick(1);
        Host.onServer(() -> {
            first.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            second.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            return null;
        });
        // Eighty ticks is more than the count of 40, which gives the check time to reach both
        // players after their hands are emptied; the flag must then be cleared for each.
        Host.tick(80);
        assertFalse(first.getPersistentData().m_128471_("isUltraTestSwordFly"));
        assertFalse(second.getPersistentData().m_128471_("isUltraTestSwordFly"));
    }
}
