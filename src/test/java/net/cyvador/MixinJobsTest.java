/*
 * Checks on a live host that the mod's mixins are applied and that their effects show up. One test
 * reads the mixin config, collects each listed mixin's targets from its @Mixin annotation through
 * targetsOf, and then looks for a method on each loaded target whose MixinMerged mark names that
 * mixin. The other tests drive players and entities through Host, making world changes inside
 * Host.onServer and then asserting on server or client state. Several tests first give a player
 * PHASING through phasingPlayer, which requires DefenceManager to report level 3 before the
 * behaviour under test is exercised.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import net.cyvador.attack.AttackEffectManager;
import net.cyvador.defence.DefenceManager;
import net.cyvador.entity.GuardianArcherEntity;
import net.cyvador.entity.GuardianBerserkerEntity;
import net.cyvador.entity.LostWraithEntity;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.entity.health.TheEndEntityHealthManager;
import net.cyvador.event.TheLastEndEntitySummon;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.init.TheLastSwordModMobEffects;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** J35 and the mixin parts of J10: the host loads with every listed mixin applied at its target. */
class MixinJobsTest {
    private static List<String> targetsOf(String mixin) throws Exception {
        List<String> targets = new ArrayList<>();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    // Returning null makes ASM skip this annotation, so only @Mixin contributes
                    // names.
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                        return null;
                    }
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    targets.add(value instanceof Type t ? t.getClassName() : value.toString().replace('/', '.'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    @Test
    void everyListedMixinIsMergedIntoItsTarget() throws Exception {
        // Host.server() is called first so that the host is running before any target class is
        // loaded below.
        Host.server();
        JsonObject config;
        try (InputStream in = ClassLoader.getSystemResourceAsStream("cyvador.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<String> mixins = new ArrayList<>();
        // Both the common "mixins" list and the "client" list are checked, and each entry is
        // relative to the config's package: entry X under package p becomes p.X.
        for (String section : new String[]{"mixins", "client"}) {
            for (JsonElement e : config.getAsJsonArray(section)) {
                mixins.add(config.get("package").getAsString() + "." + e.getAsString());
            }
        }
        for (String mixin : mixins) {
            List<String> targets = targetsOf(mixin);
            assertFalse(targets.isEmpty(), mixin);
            for (String target : targets) {
                boolean merged = false;
                // Class.forName with initialize true resolves the target through the system class
                // loader used by the host. The target counts as merged when any of its declared
                // methods carries a MixinMerged mark whose mixin value equals the full mixin name.
                for (Method m : Class.forName(target, true, ClassLoader.getSystemClassLoader()).getDeclaredMethods()) {
                    MixinMerged mark = m.getAnnotation(MixinMerged.class);
                    // The |= keeps scanning after a match, and a single marked method is enough.
                    merged |= mark != null && mark.mixin().equals(mixin);
                }
                assertTrue(merged, mixin + " is not applied to " + target);
            }
        }
    }

    /**
     * Gives the player 200 ticks of PHASING on the server thread and asserts level 3 before
     * returning, so every caller starts from a guarded player.
     */
    private static ServerPlayer phasingPlayer(String name) {
        ServerPlayer player = Host.join(name);
        Host.onServer(() -> player.m_7292_(new MobEffectInstance(TheLastSwordModMobEffects.PHASING.get(), 200)));
        assertEquals(3, DefenceManager.getLevel(player));
        return player;
    }

    @Test
    void levelThreeRecordIsNotRemovedByDiscardOrKill() {
        // The guarded player receives both calls and the plain player only the first. A lookup of
        // each player's id through the server level must then still find the guarded player but
        // not the plain one.
        ServerPlayer guarded = phasingPlayer("Guarded");
        ServerPlayer plain = Host.join("Plain");
        Host.onServer(() -> {
            guarded.m_146870_();
            guarded.m_6074_();
            plain.m_146870_();
            return null;
        });
        assertNotNull(Host.server().m_129783_().m_8791_(guarded.m_20148_()));
        assertNull(Host.server().m_129783_().m_8791_(plain.m_20148_()));
    }

    @Test
    void teleportOfLevelThreePlayerIsCancelled() {
        ServerPlayer guarded = phasingPlayer("Anchored");
        ServerPlayer plain = Host.join("Walker");
        Host.onServer(() -> {
            // Both players are sent to the same point. The guarded player's x must still read 0.5,
            // while the plain player's x must become 100.
            guarded.m_6021_(100, 70, 100);
            plain.m_6021_(100, 70, 100);
            return null;
        });
        assertEquals(0.5, guarded.m_20185_());
        assertEquals(100, plain.m_20185_());
    }

    @Test
    void serverTeleportOfAnUltraSwordHolderIsCancelled() {
        ServerPlayer holder = Host.join("Rooted");
        Host.onServer(() -> {
            // Slot 5 of f_35974_ receives the sword, then a move to y 300 is requested. The test
            // passes only if y ends below 300.
            holder.m_150109_().f_35974_.set(5, new net.minecraft.world.item.ItemStack(net.cyvador.init.TheLastSwordModItems.ULTRA_TEST_SWORD.get()));
            holder.m_6021_(0.5, 300, 0.5);
            return null;
        });
        assertTrue(holder.m_20186_() < 300);
    }

    @Test
    void deathScreenIsDroppedForATrackedLocalPlayer() {
        ServerPlayer local = Host.joinLocal("Local");
        Minecraft mc = Minecraft.getInstance();
        Host.onServer(() -> local.m_7292_(new MobEffectInstance(TheLastSwordModMobEffects.PHASING.get(), 200)));
        // The first DeathScreen is opened while PHASING is active and must leave no screen open.
        // After the effect is removed, the same call must show the screen.
        mc.openScreen(new DeathScreen(Component.m_237113_("fell"), false));
        assertNull(mc.f_91080_);
        Host.onServer(() -> local.m_21195_(TheLastSwordModMobEffects.PHASING.get()));
        mc.openScreen(new DeathScreen(Component.m_237113_("fell"), false));
        assertTrue(mc.f_91080_ instanceof DeathScreen);
        // Closes the screen so that later tests begin with none open.
        mc.openScreen(null);
    }

    @Test
    void deathScreenOfADeadSwordHolderSpendsNoPointWhileItTicks() {
        ServerPlayer holder = Host.joinLocal("Bearer");
        Minecraft mc = Minecraft.getInstance();
        Host.onServer(() -> {
            holder.m_21051_(TheLastSwordModAttributes.MAX_JUSTIFIED_DEFENCE.get()).m_22100_(3);
            holder.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get()).m_22100_(3);
            holder.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(TheLastSwordModItems.CYVADOR.get()));
            return null;
        });
        // The client ticks on while the server, busy, has not yet answered its revival request.
        double points = Host.onServer(() -> {
            // The health value is set to 0 and the client runs four ticks inside the same server
            // task, so no server reply can arrive in between. JUSTIFIED_DEFENCE read on the client
            // player must still be 3, the value set above.
            holder.m_20088_().m_135381_(LivingEntity.f_20961_, 0.0F);
            mc.runTicks(4);
            return mc.f_91074_.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get()).m_22135_();
        });
        assertEquals(3.0, points);
        // Runs an empty server task, then flushes the client and clears the holder's defence
        // record so that nothing carries over into other tests.
        Host.onServer(() -> null);
        mc.flush();
        DefenceManager.clear(holder);
    }

    @Test
    void lastEndEntityHealthIsReadAndWrittenThroughTheManager() {
        Host.server();
        LostWraithEntity wraith = Host.spawn(TheLastSwordModEntities.LOST_WRAITH.get(), 10, 64, 10);
        Host.onServer(() -> {
            // Health is written through the manager as 123, then the raw data value is overwritten
            // with 1. The read must still return 123, which shows that reads go through the
            // manager rather than the data value.
            TheEndEntityHealthManager.setHealth(wraith, 123.0F);
            wraith.m_20088_().m_135381_(LivingEntity.f_20961_, 1.0F);
            return null;
        });
        assertEquals(123.0F, wraith.m_21223_());
        Host.onServer(() -> {
            // Removes the wraith so that it does not stay in the shared world.
            wraith.safeRemove();
            return null;
        });
    }

    @Test
    void tamedWraithAnswersItsOwnerFromTheRecords() {
        ServerPlayer owner = Host.join("Summoner");
        TheLastEndSwordWraithEntity wraith = Host.onServer(() -> {
            // The first TheLastEndSwordWraithEntity found within 16 blocks of the owner's bounding
            // box is taken as the summoned one.
            TheLastEndEntitySummon.summonEntity(owner.m_9236_(), owner, 1, 0.0F);
            return owner.m_9236_().m_6443_(TheLastEndSwordWraithEntity.class, owner.m_20191_().m_82400_(16), e -> true).get(0);
        });
        Host.tick(1);
        Host.onServer(() -> {
            // After one tick, null and false are passed to two calls on the wraith. The checks
            // below expect the owner id, the owner match and the tamed flag to be unaffected by
            // them.
            wraith.m_21816_(null);
            wraith.m_7105_(false);
            return null;
        });
        assertEquals(owner.m_20148_(), wraith.m_21805_());
        assertTrue(wraith.m_21830_(owner));
        assertTrue(wraith.m_21824_());
    }

    @Test
    void droppedSwordIsAnnouncedToTheNearestPlayerOnce() {
        ServerPlayer finder = Host.join("Finder");
        Host.onServer(() -> {
            // The finder is moved far from the other test players, and the sword is dropped 3
            // blocks from the finder so that the finder is the nearest player. After 5 ticks
            // exactly one matching message must have arrived, so repeat announcements across ticks
            // fail the test.
            finder.m_6021_(-6000.5, 64, 0.5);
            finder.m_9236_().m_7967_(new net.minecraft.world.entity.item.ItemEntity(finder.m_9236_(), -6003, 64, 0,
                    new net.minecraft.world.item.ItemStack(net.cyvador.init.TheLastSwordModItems.DRAGON_SWORD.get())));
            return null;
        });
        Host.tick(5);
        assertEquals(1, finder.receivedMessages.stream().filter("检测到自定义掉落物实体！"::equals).count());
    }

    @Test
    void reviveBannedClassIsNotAddedToTheClientLevel() {
        Host.join("Watcher");
        GuardianBerserkerEntity banned = Host.spawn(TheLastSwordModEntities.GUARDIAN_BERSERKER.get(), 20, 64, 20);
        Host.onServer(() -> {
            // Banning revival for one berserker must keep a berserker spawned later out of the
            // client level. An archer spawned the same way must still appear after one client
            // tick, and each entity's id is used to query the client level.
            AttackEffectManager.addReviveBan(banned);
            return null;
        });
        GuardianBerserkerEntity second = Host.spawn(TheLastSwordModEntities.GUARDIAN_BERSERKER.get(), 22, 64, 20);
        GuardianArcherEntity allowed = Host.spawn(TheLastSwordModEntities.GUARDIAN_ARCHER.get(), 24, 64, 20);
        Minecraft mc = Minecraft.getInstance();
        mc.runTick();
        assertNull(mc.f_91073_.m_6815_(second.m_19879_()));
        assertNotNull(mc.f_91073_.m_6815_(allowed.m_19879_()));
    }
}
