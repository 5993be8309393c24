package net.cyvador.entity.ai;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.entity.LostWraithEntity;
import net.cyvador.entity.SwordQiProjectile;

/**
 * AI handler for the Lost Wraith once it has spawned, using the state machine approach of
 * GuardianOfSealedSpireAI: it fights whoever hurt it or the nearest player, striking in melee
 * and casting a sword qi at a target kept at a distance. Each action plays its one-shot through
 * the wraith's synced animation.
 */
public final class LostWraithAI {

    /**
     * State lives here per entity UUID until cleanupRemovedEntity removes it.
     */
    private static final Map<UUID, AIState> AI_STATES = new ConcurrentHashMap<>();

    // AI Configuration
    private static final double MAX_SEARCH_DISTANCE = 32.0;
    private static final double MELEE_ATTACK_RANGE = 3.0;
    private static final double CAST_MIN_RANGE = 6.0;
    private static final double CAST_MAX_RANGE = 24.0;

    // Attack timeline (ticks)
    private static final int MELEE_HIT_TICK = 10;
    private static final int MELEE_END_TICK = 20;
    private static final int MELEE_COOLDOWN = 20;
    private static final int CAST_FIRE_TICK = 15;
    private static final int CAST_END_TICK = 25;
    private static final int CAST_COOLDOWN = 80;

    private LostWraithAI() {
    } // Prevent instantiation

    /**
     * A value of -1 in meleeAttackTime or castTime means that action is idle, and 0 or more means
     * it is running. Only one runs at a time.
     */
    private static class AIState {
        int meleeAttackTime = -1;
        int ticksUntilNextMeleeAttack = 0;

        int castTime = -1;
        int ticksUntilNextCast = 40;

        int ticksUntilNextPathRecalculation = 0;
    }

    /**
     * Main AI tick - handles all combat logic
     */
    public static void handleTick(LostWraithEntity wraith) {
        if (wraith.m_9236_().f_46443_)
            return; // Skip on client side

        // Created on demand: the wraith spawns long after it was made.
        AIState state = AI_STATES.computeIfAbsent(wraith.m_20148_(), k -> new AIState());

        updateTarget(wraith);

        LivingEntity target = wraith.m_5448_();
        if (target == null || !target.m_6084_()) {
            // An action cut short by a lost target ends here, so its animation does not hang.
            if (state.meleeAttackTime > -1 || state.castTime > -1) {
                finishAction(wraith, state);
            }
            wraith.m_21561_(false);
            return;
        }

        handleCombatAI(wraith, target, state);
    }

    /**
     * Clean up AI state when entity is removed
     */
    public static void cleanupRemovedEntity(UUID entityId) {
        AI_STATES.remove(entityId);
    }

    /**
     * Drops an invalid target; without one it takes whoever last hurt it, or else the nearest
     * player within MAX_SEARCH_DISTANCE who is neither in creative nor a spectator.
     */
    private static void updateTarget(LostWraithEntity wraith) {
        LivingEntity currentTarget = wraith.m_5448_();
        if (currentTarget != null && !isValidTarget(wraith, currentTarget)) {
            wraith.m_6710_(null);
            currentTarget = null;
        }
        if (currentTarget != null) {
            return;
        }

        LivingEntity attacker = wraith.m_21188_();
        if (attacker != null && isValidTarget(wraith, attacker)) {
            wraith.m_6710_(attacker);
            return;
        }

        Player nearest = wraith.m_9236_().m_45930_(wraith, MAX_SEARCH_DISTANCE);
        if (nearest != null && isValidTarget(wraith, nearest)) {
            wraith.m_6710_(nearest);
        }
    }

    private static boolean isValidTarget(LostWraithEntity wraith, LivingEntity target) {
        if (target == wraith || target.m_213877_() || !target.m_6084_()
                || target.m_9236_() != wraith.m_9236_()
                || wraith.m_20270_(target) > MAX_SEARCH_DISTANCE) {
            return false;
        }
        // Another Lost Wraith is never its enemy.
        if (target instanceof LostWraithEntity) {
            return false;
        }
        if (target instanceof Player player) {
            return !player.m_7500_() && !player.m_5833_();
        }
        return true;
    }

    private static void handleCombatAI(LostWraithEntity wraith, LivingEntity target, AIState state) {
        wraith.m_21563_().m_24960_(target, 30.0F, 30.0F);
        wraith.m_21391_(target, 30.0F, 30.0F);

        double distSqr = wraith.m_20280_(target);

        // A running action plays out first.
        if (state.meleeAttackTime > -1) {
            tickMelee(wraith, target, state);
            wraith.m_21561_(true);
            return;
        }
        if (state.castTime > -1) {
            tickCast(wraith, target, state);
            wraith.m_21561_(true);
            return;
        }
        wraith.m_21561_(false);

        // The cooldowns count down only while no action is running.
        state.ticksUntilNextMeleeAttack = Math.max(state.ticksUntilNextMeleeAttack - 1, 0);
        state.ticksUntilNextCast = Math.max(state.ticksUntilNextCast - 1, 0);

        double attackReachSqr = MELEE_ATTACK_RANGE * MELEE_ATTACK_RANGE + target.m_20205_();
        if (distSqr <= attackReachSqr && state.ticksUntilNextMeleeAttack <= 0) {
            state.meleeAttackTime = 0;
            wraith.setAnimation("attack");
            wraith.m_21573_().m_26573_(); // Stop moving during attack
            return;
        }

        boolean canSee = wraith.m_21574_().m_148306_(target);
        if (canSee && distSqr >= CAST_MIN_RANGE * CAST_MIN_RANGE && distSqr <= CAST_MAX_RANGE * CAST_MAX_RANGE
                && state.ticksUntilNextCast <= 0) {
            state.castTime = 0;
            wraith.setAnimation("cast");
            wraith.m_21573_().m_26573_();
            return;
        }

        // Otherwise close in, repathing every 4 to 10 ticks, less often when far.
        state.ticksUntilNextPathRecalculation = Math.max(state.ticksUntilNextPathRecalculation - 1, 0);
        if (state.ticksUntilNextPathRecalculation <= 0) {
            state.ticksUntilNextPathRecalculation = 4 + wraith.m_217043_().m_188503_(7);
            if (distSqr > 256.0) {
                state.ticksUntilNextPathRecalculation += 5;
            }
            if (!wraith.m_21573_().m_5624_(target, 1.0)) {
                state.ticksUntilNextPathRecalculation += 15;
            }
        }
    }

    /**
     * The hit lands on the 10th tick if the target is still within reach (with one block of
     * slack); the swing ends on the 20th.
     */
    private static void tickMelee(LostWraithEntity wraith, LivingEntity target, AIState state) {
        state.meleeAttackTime++;
        if (state.meleeAttackTime == MELEE_HIT_TICK) {
            double reach = MELEE_ATTACK_RANGE + 1.0;
            if (wraith.m_20280_(target) <= reach * reach + target.m_20205_()) {
                wraith.m_6674_(InteractionHand.MAIN_HAND);
                wraith.m_7327_(target);
            }
        }
        if (state.meleeAttackTime >= MELEE_END_TICK) {
            finishAction(wraith, state);
        }
    }

    /**
     * The sword qi leaves on the 15th tick; the cast ends on the 25th.
     */
    private static void tickCast(LostWraithEntity wraith, LivingEntity target, AIState state) {
        state.castTime++;
        if (state.castTime == CAST_FIRE_TICK) {
            SwordQiProjectile.shootFromSkill(wraith, target);
            wraith.m_9236_().m_6263_(null, wraith.m_20185_(), wraith.m_20186_(), wraith.m_20189_(),
                    ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.wither.shoot")),
                    SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        if (state.castTime >= CAST_END_TICK) {
            finishAction(wraith, state);
        }
    }

    private static void finishAction(LostWraithEntity wraith, AIState state) {
        if (state.meleeAttackTime > -1) {
            state.meleeAttackTime = -1;
            state.ticksUntilNextMeleeAttack = MELEE_COOLDOWN;
        }
        if (state.castTime > -1) {
            state.castTime = -1;
            state.ticksUntilNextCast = CAST_COOLDOWN;
        }
        wraith.setAnimation("empty");
    }
}
