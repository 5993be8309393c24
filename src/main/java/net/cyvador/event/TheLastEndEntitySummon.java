package net.cyvador.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.defence.DefenceEvent;
import net.cyvador.defence.DefenceManager;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.entity.ai.TheLastEndSwordWraithAI;
import net.cyvador.init.TheLastSwordModEntities;
import net.cyvador.item.DragonSword;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.util.EntityUtil;

/**
 * Manages the summoning and recalling of The Last End Sword Wraith entity.
 * - When recalling The Last End Sword Wraith: Grant a TEMPORARY shield (remaining health × config multiplier)
 * - The temporary shield is removed once neither The Last End Sword nor the Dragon Sword is on cooldown,
 *   or when the player logs out or dies
 * - Temporary shields are NOT added to the player's actual maximum health
 */
@Mod.EventBusSubscriber(modid = "cyvador")
public class TheLastEndEntitySummon {

    // Map<Player UUID, TemporaryShieldValue>
    // Tracks the temporary shield granted to each player, so it can be removed later
    private static final Map<UUID, Double> TEMPORARY_SHIELDS = new ConcurrentHashMap<>();

    /**
     * Summons The Last End Sword Wraith entity near the player.
     *
     * - Max health: base + (level × health per level from config)
     * - Attack damage: base + (level × attack per level from config)
     *
     * @param world The world to summon in
     * @param summoner The entity that summoned The Last End Sword Wraith
     * @param level The level of The Last End Sword Wraith
     * @param extraAttackDamage Extra attack damage (not used)
     */
    public static void summonEntity(Level world, LivingEntity summoner, int level, float extraAttackDamage) {

        // Only summon on the server side
        if (world.f_46443_) {
            // No entity is created and nothing is spawned on the client.
            return;
        }

        double x = summoner.m_20185_();
        double y = summoner.m_20186_();
        double z = summoner.m_20189_();



        // Place the entity one block ahead along the summoner's yaw
        float yaw = summoner.m_146908_();
        // Unit vector from yaw. For yaw 0, dx = 0 and dz = 1, one block along +z. For yaw 90, dx =
        // -1 and dz ≈ 0.
        double dx = -Math.sin(Math.toRadians(yaw));
        double dz = Math.cos(Math.toRadians(yaw));


        TheLastEndSwordWraithEntity entity =
                new TheLastEndSwordWraithEntity(TheLastSwordModEntities.THE_LAST_END_SWORD_WRAITH.get(), world);



        // Only x and z are offset, so the wraith keeps the summoner's y.
        entity.m_6034_(x + dx, y, z + dz);

        entity.setEndLevel(level);

        // Calculate health increase using config values
        float baseMax = (float) entity.m_21051_(Attributes.f_22276_).m_22115_();
        float healthPerLevel = (float) TheLastSwordConfiguration.getWraithHealthPerLevelSafely();
        // For example, base 100 at level 3 with 50 per level gives 250. Level 0 keeps the base
        // value.
        float newMax = baseMax + (level * healthPerLevel);
        entity.m_21051_(Attributes.f_22276_).m_22100_(newMax);
        // The health is set to the raised maximum, so the wraith starts at full health.
        EntityUtil.TheLastEndSetHealth(entity, newMax);


        // Apply attack damage increase using config values
        float baseAtk = (float) entity.m_21051_(Attributes.f_22281_).m_22115_();
        float attackPerLevel = (float) TheLastSwordConfiguration.getWraithAttackPerLevelSafely();
        // Same formula as health, using the attack-per-level config value.
        entity.m_21051_(Attributes.f_22281_).m_22100_(baseAtk + (level * attackPerLevel));

        // Stop any navigation so the entity stays at its spawn position
        entity.m_21573_().m_26573_();

        // Tame the entity to the summoning player and record the owner UUID
        if (summoner instanceof Player player) {
            // Only Player summoners get an owner. Any other LivingEntity summoner spawns an
            // unowned wraith.
            entity.m_21828_(player);
            entity.m_21816_(player.m_20148_());
        }


        // Spawn the entity in the world
        world.m_7967_(entity);

        // Initialize AI after spawning
        TheLastEndSwordWraithAI.initialize(entity);

    }

    /**
     * Recalls The Last End Sword Wraith and grants a temporary shield based on the remaining health.
     *
     * @param player The player who recalls the entity
     */
    public static void recallEntity(Player player) {

        TheLastEndSwordWraithEntity entity = EntityUtil.findSummonedEntity(player);
        // With no summoned wraith there is no shield change, and the tracking map is left as it
        // was.
        if (entity == null) {
            return;
        }

        // Captured before the wraith is removed and its defence tracking cleared, so the shield
        // uses the value it had while alive.
        float remainingHp = DefenceManager.getStoredHealth(entity);
        entity.safeRemove();
        entity.getPersistentData().m_128379_("isShouldDead", true);
        DefenceManager.clear(entity);

        giveJustifiedShield(player, remainingHp);

    }

    /**
     * Gives a TEMPORARY shield to the player based on entity health.
     *
     * **Shield Mechanics**:
     * - Shield value = entity health × multiplier from config
     * - Shield is added to current shield pool (not maximum)
     * - A previously tracked temporary shield is removed first and replaced by the new one
     * - Shield is tracked in TEMPORARY_SHIELDS map for cleanup
     *
     * @param player The player to receive the shield
     * @param entityHealth The remaining health of the entity
     */
    private static void giveJustifiedShield(Player player, float entityHealth) {
        // Get multiplier from config
        double multiplier = TheLastSwordConfiguration.getShieldMultiplierSafely();
        // For example, 40 remaining health with a multiplier of 1.5 gives a 60 shield.
        double shield = entityHealth * multiplier;

        UUID playerId = player.m_20148_();

        // Check if player already has a temporary shield from this source
        Double existingShield = TEMPORARY_SHIELDS.get(playerId);

        // A repeat recall replaces the tracked shield instead of stacking it. With current 100,
        // tracked 60 and new 30, the result is 40 and then 70.
        if (existingShield != null) {
            // Remove the old temporary shield value from current shield
            double currentShield = DefenceEvent.getShieldValue(player);
            // Floored at 0, because part of the tracked shield may already have been used up.
            double adjustedShield = Math.max(0, currentShield - existingShield);
            DefenceEvent.setShieldValue(player, adjustedShield);
        }

        // The new amount is tracked before being added, so the next removal takes off exactly this
        // value.
        TEMPORARY_SHIELDS.put(playerId, shield);

        // Add shield to current shield (NOT to player's maximum health)
        double currentShield = DefenceEvent.getShieldValue(player);
        double newShield = currentShield + shield;
        DefenceEvent.setShieldValue(player, newShield);
    }

    /**
     * Removes the TEMPORARY shield from the player.
     *
     * **Shield Removal Logic**:
     * - Only subtracts the tracked temporary shield amount from the current shield
     * - Clears the player from the temporary shield tracking map
     *
     * @param player The player whose temporary shield should be removed
     */
    public static void removeTemporaryShield(Player player) {
        UUID playerId = player.m_20148_();

        // Get the temporary shield value from this source
        Double tempShield = TEMPORARY_SHIELDS.remove(playerId);

        // The entry is removed even when its value is not positive. In that case the shield value
        // is left unchanged.
        if (tempShield != null && tempShield > 0) {
            // Subtract the temporary shield value from the current shield, not below zero
            double currentShield = DefenceEvent.getShieldValue(player);
            // For example, current 25 with tracked 60 gives 0, not a negative shield.
            double newShield = Math.max(0, currentShield - tempShield);

            // Update the defense system shield value
            DefenceEvent.setShieldValue(player, newShield);
        }
    }

    /**
     * Checks if the player currently has a tracked temporary shield.
     *
     * @param player The player to check
     * @return true if the player has a temporary shield
     */
    public static boolean hasTemporaryShield(Player player) {
        return TEMPORARY_SHIELDS.containsKey(player.m_20148_());
    }

    /**
     * Handle player tick event to manage the temporary shield.
     * Removes the temporary shield when no The Last End Sword or Dragon Sword
     * in the player's inventory is on cooldown.
     *
     * @param event The player tick event
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only handle server-side tick
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) {
            // Runs once per tick, server side only.
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        // Check if player has a temporary shield
        if (!hasTemporaryShield(player)) {
            // Players without a tracked shield skip the inventory scan.
            return;
        }

        // Both flags start false. A player holding neither sword loses the shield on the next
        // tick.
        boolean hasTheLastEndSwordCooldown = false;
        boolean hasDragonSwordCooldown = false;

        // Check inventory for The Last End Sword and Dragon Sword items and their cooldowns
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Every slot is checked. One matching sword on cooldown in any slot keeps the shield.
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof TheLastEndSword) {
                // Check if the item is on cooldown
                if (player.m_36335_().m_41519_(stack.m_41720_())) {
                    hasTheLastEndSwordCooldown = true;
                }
            }
            else if (stack.m_41720_() instanceof DragonSword) {
                if (player.m_36335_().m_41519_(stack.m_41720_())) {
                    hasDragonSwordCooldown = true;
                }
            }
        }
        // If neither sword is on cooldown, remove the temporary shield
        if (!hasTheLastEndSwordCooldown && !hasDragonSwordCooldown) {
            // Also untracks the player, so later ticks return early until the next recall.
            removeTemporaryShield(player);
        }
    }

    /**
     * Handle player logout event to clean up temporary shield tracking.
     * Removes the player from the shield tracking map when they log out.
     *
     * @param event The player logged out event
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Subtracts the tracked shield as well as dropping the map entry.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Remove the player from the shield tracking map
            // This ensures the temporary shield map doesn't contain stale entries for logged out players
            removeTemporaryShield(player);
        }
    }

    /**
     * Handle player death event to clean up temporary shield tracking.
     * Removes the player from the shield tracking map when they die.
     * This ensures that temporary shields are properly cleaned up when players die,
     * preventing the tracking map from containing stale entries for dead players.
     *
     * @param event The player death event
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Same cleanup as logout, so a shield is never carried past death.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Remove the player from the shield tracking map
            // This ensures the temporary shield map doesn't contain stale entries for dead players
            removeTemporaryShield(player);
        }
    }


    private TheLastEndEntitySummon() {
        // Private constructor to prevent instantiation - this is a utility class with only static methods
    }
}
