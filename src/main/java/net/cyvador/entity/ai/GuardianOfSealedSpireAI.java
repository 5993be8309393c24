/*
 * Drives a guardian's combat once per server tick as a small per-entity state machine. handleTick
 * first drops a target that has become invalid. With no live target left, it ends any draw or
 * swing in progress; otherwise it runs the bow or melee branch, chosen by whether the main-hand
 * item is a BowItem. Counters for drawing, sight, strafing, swinging and repathing live in an
 * AIState held in one static concurrent map keyed by each guardian's UUID, so they persist between
 * ticks. initialize resets an entry, handleTick creates one if absent, and cleanupRemovedEntity
 * deletes it.
 */
package net.cyvador.entity.ai;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.cyvador.entity.GuardianOfSealedSpireEntity;

/**
 * AI handler for Guardian of Sealed Spire using state machine approach
 */
public final class GuardianOfSealedSpireAI {

    /**
     * Entries leave this map only through cleanupRemovedEntity; initialize replaces an entry
     * rather than dropping it.
     */
    private static final Map<UUID, AIState> AI_STATES = new ConcurrentHashMap<>();

    // AI Configuration
    private static final double MAX_SEARCH_DISTANCE = 32.0;
    /**
     * Used squared (1024) as the radius inside which the bow branch stops to strafe and fire, and
     * beyond which it walks toward the target.
     */
    private static final double BOW_ATTACK_RANGE = 32.0;
    private static final double MELEE_ATTACK_RANGE = 3.0;

    private GuardianOfSealedSpireAI() {
    } // Prevent instantiation

    /**
     * Tick counters for one guardian; -1 in bowAttackTime, meleeAttackTime or strafingTime means
     * no draw, swing or strafing is under way.
     */
    private static class AIState {
        // Bow attack state
        int bowAttackTime = -1;
        /**
         * A signed run length: positive counts consecutive ticks with the target in sight,
         * negative counts consecutive ticks without it.
         */
        int bowSeeTime = 0;

        // Movement state
        boolean strafingClockwise = false;
        boolean strafingBackwards = false;
        int strafingTime = -1;

        // Melee attack state
        int meleeAttackTime = -1;

        // Path recalculation
        int ticksUntilNextPathRecalculation = 0;
        /**
         * Cooldown between swings; it counts down only while no swing runs and is set to 20 when
         * one ends.
         */
        int ticksUntilNextMeleeAttack = 0;
    }

    /**
     * Initialize AI for a new entity
     */
    public static void initialize(GuardianOfSealedSpireEntity guardian) {
        UUID id = guardian.m_20148_();
        AI_STATES.remove(id); // Clean up existing state if any
        // Any counters left under the same id are discarded, so the guardian starts idle.
        AI_STATES.put(id, new AIState());
    }

    /**
     * Main AI tick - handles all combat logic
     */
    public static void handleTick(GuardianOfSealedSpireEntity guardian) {
        if (guardian.m_9236_().f_46443_)
            return; // Skip on client side

        UUID id = guardian.m_20148_();
        // computeIfAbsent covers a guardian that never went through initialize, so handleTick can
        // run first.
        AIState state = AI_STATES.computeIfAbsent(id, k -> new AIState());

        // Update target
        updateTarget(guardian, state);

        // Read after updateTarget, so a target that updateTarget cleared shows up as null here.
        LivingEntity target = guardian.m_5448_();
        if (target == null || !target.m_6084_()) {
            // A draw or swing whose target is gone is ended, so nothing of it is left for the next.
            if (state.bowAttackTime > -1 || state.meleeAttackTime > -1) {
                guardian.m_5810_();
                guardian.setAnimation("empty");
                guardian.m_21561_(false);
                state.bowAttackTime = -1;
                state.meleeAttackTime = -1;
            }
            return;
        }

        // Handle combat AI
        handleCombatAI(guardian, target, state);
    }

    /**
     * Clean up AI state when entity is removed
     */
    public static void cleanupRemovedEntity(UUID entityId) {
        AI_STATES.remove(entityId);
    }

    private static void updateTarget(GuardianOfSealedSpireEntity guardian, AIState state) {
        LivingEntity currentTarget = guardian.m_5448_();

        if (currentTarget != null) {
            // The value from m_20270_ is compared with 32 directly, not squared like the bow range
            // checks.
            boolean invalid = currentTarget.m_213877_() ||
                    !currentTarget.m_6084_() ||
                    guardian.m_20270_(currentTarget) > MAX_SEARCH_DISTANCE;

            // Check player-specific invalidation
            if (currentTarget instanceof Player player) {
                // The || keeps any earlier invalid result, so players also fail every general
                // check.
                invalid = invalid || player.m_7500_() || player.m_5833_();
            }

            if (invalid) {
                // Clearing the target here sends handleTick down its no-target path on this same
                // tick.
                guardian.m_6710_(null);
            }
        }
    }

    private static void handleCombatAI(GuardianOfSealedSpireEntity guardian, LivingEntity target, AIState state) {
        // Check if holding bow
        boolean usingBow = guardian.m_21120_(InteractionHand.MAIN_HAND)
                .m_41720_() instanceof BowItem;

        // The branch is chosen again every tick, so swapping the held item mid-fight switches
        // behavior while the other branch's counters stay where they were.
        if (usingBow) {
            handleBowAttack(guardian, target, state);
        } else {
            handleMeleeAttack(guardian, target, state);
        }
    }

    private static void handleBowAttack(GuardianOfSealedSpireEntity guardian, LivingEntity target, AIState state) {
        double distSqr = guardian.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        boolean canSee = guardian.m_21574_().m_148306_(target);
        boolean wasSeeing = state.bowSeeTime > 0;

        // On a change of sight the run restarts: after 25 ticks in sight, the first tick out of
        // sight resets to 0 and then decrements to -1.
        if (canSee != wasSeeing) {
            state.bowSeeTime = 0;
        }

        if (canSee) {
            state.bowSeeTime++;
        } else {
            state.bowSeeTime--;
        }

        double attackRadiusSqr = BOW_ATTACK_RANGE * BOW_ATTACK_RANGE;

        // Holding position needs at least 20 consecutive ticks in sight and distSqr within 1024;
        // otherwise strafingTime returns to -1, which turns strafing off below.
        if (distSqr > attackRadiusSqr || state.bowSeeTime < 20) {
            // Move closer when out of range or can't see target
            guardian.m_21573_().m_5624_(target, 1.0);
            state.strafingTime = -1;
        } else {
            // Stop and enter combat strafing mode
            guardian.m_21573_().m_26573_();
            // Counts from 0 on the first tick in position, so the direction check fires every 20
            // ticks of holding.
            ++state.strafingTime;
        }

        // Update strafing direction
        if (state.strafingTime >= 20) {
            // Each direction flips independently with 30% chance, then the counter restarts.
            if (guardian.m_217043_().m_188501_() < 0.3) {
                state.strafingClockwise = !state.strafingClockwise;
            }
            if (guardian.m_217043_().m_188501_() < 0.3) {
                state.strafingBackwards = !state.strafingBackwards;
            }
            state.strafingTime = 0;
        }

        // Handle combat strafing movement
        if (state.strafingTime > -1) {
            // Bands on the squared radius: beyond 768 (about 27.7 blocks) it strafes forward,
            // inside 256 (16 blocks) it backs off, and in between it keeps its last choice.
            if (distSqr > attackRadiusSqr * 0.75) {
                state.strafingBackwards = false;
            } else if (distSqr < attackRadiusSqr * 0.25) {
                state.strafingBackwards = true;
            }

            guardian.m_21566_().m_24988_(
                    state.strafingBackwards ? -0.5F : 0.5F,
                    state.strafingClockwise ? 0.5F : -0.5F);
            guardian.m_21391_(target, 30.0F, 30.0F);
        } else {
            guardian.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }

        // Handle shooting using animation system
        if (state.bowAttackTime == -1) {
            if (canSee && distSqr <= attackRadiusSqr) {
                state.bowAttackTime = 0;
                guardian.m_6672_(InteractionHand.MAIN_HAND);
                guardian.setAnimation("shoot");
            }
        } else {
            ++state.bowAttackTime;

            // Fire the arrow partway through the shooting animation
            if (state.bowAttackTime == 25) {
                performBowAttack(guardian, target);
            }
            if (state.bowAttackTime >= 30) { // Animation is complete after 30 ticks
                guardian.m_5810_();
                guardian.setAnimation("empty");

                state.bowAttackTime = -1;
            }
        }

        if (state.bowAttackTime > -1) {
            guardian.m_21561_(true);
        } else {
            guardian.m_21561_(false);
        }
    }

    private static void performBowAttack(GuardianOfSealedSpireEntity guardian, LivingEntity target) {
        ItemStack bowStack = guardian.m_21120_(InteractionHand.MAIN_HAND);
        // The hand is read again because the item may have changed during the 25 ticks of drawing.
        if (!(bowStack.m_41720_() instanceof BowItem)) {
            return;
        }

        // Create arrow
        ItemStack arrowStack = new ItemStack(Items.f_42412_);
        AbstractArrow arrow = ProjectileUtil.m_37300_(guardian, arrowStack, 1.0F);

        double dx = target.m_20185_() - guardian.m_20185_();
        // dy is measured from the arrow's spawn height, while dx and dz are measured from the
        // guardian's position.
        double dy = target.m_20227_(0.3333333333333333) - arrow.m_20186_();
        double dz = target.m_20189_() - guardian.m_20189_();
        double distHorizontal = Math.sqrt(dx * dx + dz * dz);

        // Inaccuracy shrinks with higher difficulty
        arrow.m_6686_(dx, dy + distHorizontal * 0.2F, dz, 1.6F,
                14 - guardian.m_9236_().m_46791_().m_19028_() * 4);

        // With a random value r in [0,1), pitch is 1/(0.4r+0.8), ranging from 1.25 down to just
        // above 0.83.
        guardian.m_5496_(SoundEvents.f_11687_, 1.0F,
                1.0F / (guardian.m_217043_().m_188501_() * 0.4F + 0.8F));
        guardian.m_9236_().m_7967_(arrow);
    }

    private static void handleMeleeAttack(GuardianOfSealedSpireEntity guardian, LivingEntity target, AIState state) {
        // Look at target
        guardian.m_21563_().m_24960_(target, 30.0F, 30.0F);

        double distSqr = guardian.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        // Floored at zero, so the countdown never goes negative between repaths.
        state.ticksUntilNextPathRecalculation = Math.max(state.ticksUntilNextPathRecalculation - 1, 0);

        // Handle movement
        if (guardian.m_21574_().m_148306_(target) &&
                state.ticksUntilNextPathRecalculation <= 0 &&
                (target.m_20185_() != 0.0 || target.m_20186_() != 0.0 || target.m_20189_() != 0.0)) {

            // Repathing skips a target at exactly 0,0,0. The delay is 4 to 10 ticks, plus 10
            // beyond distSqr 1024 (32 blocks) or 5 beyond 256 (16 blocks), plus 15 when the path
            // request returns false.
            state.ticksUntilNextPathRecalculation = 4 + guardian.m_217043_().m_188503_(7);

            if (distSqr > 1024.0) {
                state.ticksUntilNextPathRecalculation += 10;
            } else if (distSqr > 256.0) {
                state.ticksUntilNextPathRecalculation += 5;
            }

            if (!guardian.m_21573_().m_5624_(target, 1.0)) {
                state.ticksUntilNextPathRecalculation += 15;
            }
        }

        // Handle attack using animation system
        // Check if close enough for melee attack
        double attackReachSqr = guardian.m_20205_() * 2.0F * guardian.m_20205_() * 2.0F + target.m_20205_();

        // Initiate attack
        if (state.meleeAttackTime == -1) {

            // Counting down only while idle means the 20-tick cooldown starts after a swing ends.
            state.ticksUntilNextMeleeAttack = Math.max(state.ticksUntilNextMeleeAttack - 1, 0);

            // attackReachSqr is 4 times the square of the guardian's m_20205_ value, plus the
            // target's. For example, 0.6 for each gives 1.44 + 0.6 = 2.04, about 1.43 blocks.
            if (distSqr <= attackReachSqr && state.ticksUntilNextMeleeAttack <= 0) {

                state.meleeAttackTime = 0;
                guardian.setAnimation("attack"); // Trigger animation
                // The stop lasts only until the next repath, since the movement step above still
                // runs during the swing.
                guardian.m_21573_().m_26573_(); // Stop moving during attack
            }
        }
        // Perform attack mid-animation
        else {
            state.meleeAttackTime++;

            // Execute damage, on a target still within reach
            if (state.meleeAttackTime == 15 && distSqr <= attackReachSqr) { // Adjust based on animation duration
                performMeleeAttack(guardian, target);
            }

            // Reset after animation completes
            if (state.meleeAttackTime >= 20) { // Adjust based on animation length
                guardian.setAnimation("empty");
                state.meleeAttackTime = -1;
                // A swing starting at tick 0 resets at 20, and the cooldown reaches 0 at tick 40,
                // so swings start at most once every 40 ticks.
                state.ticksUntilNextMeleeAttack = 20;
            }
        }

        if (state.meleeAttackTime > -1) {
            guardian.m_21561_(true);
        } else {
            guardian.m_21561_(false);
        }
    }

    private static void performMeleeAttack(GuardianOfSealedSpireEntity guardian, LivingEntity target) {
        // Reach has already been checked by the caller, so this only applies the hit.
        guardian.m_7327_(target);
    }
}
