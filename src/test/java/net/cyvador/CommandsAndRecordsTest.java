/*
 * Runs the mod's command trees against a running server and checks the results against
 * DefenceManager and AttackEffectManager. Commands are issued as console lines through run, or as
 * a player through runPlayerCommand. The output text is matched by substring. Several tests create
 * records, then stop and start the server with a callback that clears the in-memory records.
 * Whatever the checks read afterwards must therefore have been stored and reloaded. Tests clear
 * the records they create so later tests start without them.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.cyvador.attack.AttackEffectManager;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.defence.DefenceManager;
import net.cyvador.entity.GuardianSaberEntity;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.init.TheLastSwordModMobEffects;
import net.cyvador.util.EntityUtil;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/** J4, J5, J6 and J7: both command trees over real records, the records across a restart, the command guard. */
class CommandsAndRecordsTest {
    /**
     * Returns the text the console received for the line, which the tests search by substring.
     */
    private static String run(String line) {
        return Host.server().runConsoleCommand(line);
    }

    /**
     * Joins a player and gives them PHASING for 100000 ticks, long enough not to end during a
     * test. The tests expect this effect alone to give the player a DefenceManager record.
     */
    private static ServerPlayer phasing(String name) {
        ServerPlayer player = Host.join(name);
        Host.onServer(() -> player.m_7292_(new MobEffectInstance(TheLastSwordModMobEffects.PHASING.get(), 100000)));
        return player;
    }

    @Test
    void defenceManagerTreeRunsOverTheRecords() {
        ServerPlayer player = phasing("Keeper");
        String id = player.m_20148_().toString();
        assertTrue(run("/cyvador defence_manager show_all").contains("Keeper"));
        // The UUID string is the entity selector the modify_entity subcommands take.
        run("/cyvador defence_manager modify_entity " + id + " level 2");
        assertEquals(2, DefenceManager.getLevel(player));
        run("/cyvador defence_manager modify_entity " + id + " max_health 40");
        run("/cyvador defence_manager modify_entity " + id + " health 12.5");
        assertEquals(12.5F, DefenceManager.getStoredHealth(player));
        assertEquals(40.0F, DefenceManager.getStoredMax(player));
        // The level argument is capped at 3, so 7 is rejected with Brigadier's integer-bound
        // message and the stored level stays 2.
        assertTrue(run("/cyvador defence_manager modify_entity " + id + " level 7").contains("Integer must not be more than 3"));
        // A malformed id must be rejected by parsing before any record is touched.
        assertTrue(run("/cyvador defence_manager clear not-a-uuid").contains("Invalid UUID"));
        run("/cyvador defence_manager clear " + id);
        assertFalse(DefenceManager.isTracked(player));
    }

    /** The line a user gets by typing this and taking the suggestion that names the id. */
    private static String accept(String typed, java.util.UUID id) {
        // Parses the partial line as the console and asks for completions. It takes the first
        // suggestion whose text contains the id, and fails if none does. The result keeps the
        // typed text up to the suggestion's range start, adds the suggestion text and a leading
        // slash. For "cyvador defence_manager modify_entity " with a suggestion starting at its
        // end, this gives "/cyvador defence_manager modify_entity <id>".
        com.mojang.brigadier.CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher = Host.server().getCommands().getDispatcher();
        com.mojang.brigadier.suggestion.Suggestion pick = dispatcher.getCompletionSuggestions(dispatcher.parse(typed, net.minecraft.commands.CommandSourceStack.console(Host.server())))
                .join().getList().stream().filter(s -> s.getText().contains(id.toString())).findFirst().orElseThrow();
        return "/" + typed.substring(0, pick.getRange().getStart()) + pick.getText();
    }

    @Test
    void anAcceptedUuidSuggestionRunsInBothTrees() {
        ServerPlayer player = phasing("Picked");
        run(accept("cyvador defence_manager modify_entity ", player.m_20148_()) + " level 2");
        assertEquals(2, DefenceManager.getLevel(player));
        GuardianSaberEntity saber = Host.spawnAt(TheLastSwordModEntities.GUARDIAN_SABER.get(), 80, 64, 40);
        Host.onServer(() -> {
            AttackEffectManager.setHealNegation(saber, 5.0F);
            return null;
        });
        // The attack_manager tree must accept the same suggested form for a non-player entity.
        run(accept("cyvador attack_manager modify_entity ", saber.m_20148_()) + " clear_heal_negation");
        assertFalse(AttackEffectManager.isHealNegated(saber));
    }

    @Test
    void aJoinedPlayerRunsTheTreeAndSeesItsOutput() {
        ServerPlayer player = Host.join("Asker");
        // A player-run command returns 1 on success, and its output lands in the player's
        // receivedMessages instead of the console.
        assertEquals(1, Host.server().runPlayerCommand(player, "/cyvador defence_manager show_all"));
        assertTrue(player.receivedMessages.stream().anyMatch(m -> m.contains("DefenceManager Records")));
    }

    @Test
    void attackManagerTreeListsAndClearsReviveBans() {
        // Makes sure the server is running before anything is spawned.
        Host.server();
        GuardianSaberEntity saber = Host.spawn(TheLastSwordModEntities.GUARDIAN_SABER.get(), 40, 64, 40);
        Host.onServer(() -> {
            EntityUtil.addReviveBan(saber);
            return null;
        });
        assertTrue(AttackEffectManager.isReviveBan(saber));
        assertTrue(run("/cyvador attack_manager revive_ban list").contains("GuardianSaberEntity"));
        run("/cyvador attack_manager revive_ban clear_all");
        assertFalse(AttackEffectManager.isReviveBan(saber));
    }

    @Test
    void recordsSurviveAStopAndANewStart() {
        ServerPlayer player = phasing("Survivor");
        GuardianSaberEntity struck = Host.spawnAt(TheLastSwordModEntities.GUARDIAN_SABER.get(), 60, 64, 40);
        // ATTACK_ANIMALS is saved, set true for the strike and restored right after, before any
        // assertion can fail.
        boolean attackAnimals = TheLastSwordConfiguration.ATTACK_ANIMALS.get();
        TheLastSwordConfiguration.ATTACK_ANIMALS.set(true);
        Host.onServer(() -> {
            DefenceManager.modifyHealth(player.m_20148_(), 7.0F);
            player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(TheLastSwordModItems.CYVADOR.get()));
            // With the sword in the main hand, m_5706_ is called with the saber; the test expects
            // this to leave a heal-negation record.
            player.m_5706_(struck);
            return null;
        });
        TheLastSwordConfiguration.ATTACK_ANIMALS.set(attackAnimals);
        assertTrue(AttackEffectManager.isHealNegated(struck));
        // The callback empties both managers' records in memory during the restart. The checks
        // after it can only pass if the records were stored and read back.
        Host.restart(() -> {
            DefenceManager.clearAllRecords();
            AttackEffectManager.clearAllRecords();
        });
        assertTrue(DefenceManager.hasRecord(player.m_20148_()));
        // The record keeps level 3, the level the PHASING effect gave it before the restart.
        assertEquals(3, DefenceManager.getRecordInfo(player.m_20148_()).getLevel());
        assertTrue(AttackEffectManager.isHealNegated(struck));
        run("/cyvador attack_manager clear_all");
        assertFalse(AttackEffectManager.isHealNegated(struck));
    }

    @Test
    void recordsChangedBeforeALogoutAreBackAfterAStopAndANewStart() {
        ServerPlayer player = phasing("Pia");
        run("/cyvador defence_manager modify_entity " + player.m_20148_() + " health 9");
        // The player is passed to m_11286_ before the restart, so the health of 9 set by command
        // must outlast this step as well as the restart.
        Host.server().m_6846_().m_11286_(player);
        Host.restart(DefenceManager::clearAllRecords);
        assertEquals(9.0F, DefenceManager.getRecordInfo(player.m_20148_()).getHealth());
    }

    @Test
    void recordsOfPlayersWhoLoggedOutOutlastTheCleanup() {
        ServerPlayer phasing = phasing("Away");
        ServerPlayer guarded = Host.join("Gone");
        Host.onServer(() -> {
            DefenceManager.register(guarded, 2);
            return null;
        });
        Host.server().m_6846_().m_11286_(phasing);
        Host.server().m_6846_().m_11286_(guarded);
        // Both records must still be there after 601 ticks with neither player online. They are
        // cleared by hand afterwards so they do not leak into other tests.
        Host.tick(601);
        assertTrue(DefenceManager.hasRecord(phasing.m_20148_()));
        assertTrue(DefenceManager.hasRecord(guarded.m_20148_()));
        DefenceManager.clear(phasing.m_20148_());
        DefenceManager.clear(guarded.m_20148_());
    }

    @Test
    void commandGuardCancelsADataCommandOnALevelThreeEntity() {
        ServerPlayer player = phasing("Veiled");
        // An empty output means the command was cancelled before it could produce any reply.
        assertEquals("", run("/data get entity " + player.m_20148_()));
    }

    @Test
    void commandGuardCancelsAKickOfAnUltraSwordHolder() {
        ServerPlayer holder = Host.join("Holder");
        // Before the sword is given, /kick runs normally and its output contains "Unknown". With
        // ULTRA_TEST_SWORD in slot 5 of f_35974_, the same command returns nothing.
        assertTrue(run("/kick Holder").contains("Unknown"));
        Host.onServer(() -> holder.m_150109_().f_35974_.set(5, new ItemStack(TheLastSwordModItems.ULTRA_TEST_SWORD.get())));
        assertEquals("", run("/kick Holder"));
    }
}
