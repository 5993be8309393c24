package net.cyvador.entity.ai;

import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.cyvador.entity.TheLastEndSwordWraithEntity;

/**
 * AI handler for The Last End Sword Wraith, after the pattern of GuardianOfSealedSpireAI: it
 * guards its owner, picks a target, closes in and starts the skills of the wraith's skill tree,
 * and follows its owner when there is nothing to fight. The skills then run on by themselves
 * (TheLastEndSwordWraithEntity.SkillTree).
 */
public final class TheLastEndSwordWraithAI {

    /**
     * State lives here per wraith UUID until cleanupRemovedEntity removes it.
     */
    private static final Map<UUID, AIState> AI_STATES = new ConcurrentHashMap<>();

    // AI Configuration
    private static final double MAX_SEARCH_DISTANCE = 32.0;
    private static final double GUARD_RADIUS = 16.0;
    private static final double FOLLOW_START_DISTANCE = 6.0;
    private static final double FOLLOW_TELEPORT_DISTANCE = 24.0;

    /**
     * Skills in the order they are tried; the first that is ready and fits the target's
     * distance starts.
     */
    private static final String[] SKILL_PRIORITY = {"all_things_end", "triple_moonlit_strikes", "swift_dash", "sword_strike"};

    private TheLastEndSwordWraithAI() {
    } // Prevent instantiation

    private static class AIState {
        // Path recalculation
        int ticksUntilNextPathRecalculation = 0;
        // Target search, every 10 ticks while there is no target
        int ticksUntilNextTargetSearch = 0;
    }

    /**
     * Initialize AI for a new wraith
     */
    public static void initialize(TheLastEndSwordWraithEntity wraith) {
        UUID id = wraith.m_20148_();
        // Re-initialising throws away any timers left from earlier ticks.
        AI_STATES.remove(id);
        AI_STATES.put(id, new AIState());
    }

    /**
     * Main AI tick, server side, once the wraith has spawned.
     */
    public static void handleTick(TheLastEndSwordWraithEntity wraith) {
        if (wraith.m_9236_().f_46443_)
            return; // Skip on client side

        AIState state = AI_STATES.computeIfAbsent(wraith.m_20148_(), k -> new AIState());

        // Running skills go on and idle ones cool down, whatever else happens this tick.
        wraith.skillTree.tick(wraith);

        updateTarget(wraith, state);
        LivingEntity target = wraith.m_5448_();

        if (wraith.skillTree.getActiveSkill() != null) {
            // A skill moves the wraith itself; it only keeps looking at its target.
            wraith.m_21573_().m_26573_();
            if (target != null) {
                wraith.m_21563_().m_24960_(target, 30.0F, 30.0F);
            }
            wraith.m_21561_(true);
            return;
        }
        wraith.m_21561_(false);

        if (target == null) {
            followOwner(wraith, state);
            return;
        }

        handleCombatAI(wraith, target, state);
    }

    /**
     * Clean up AI state when the wraith is removed
     */
    public static void cleanupRemovedEntity(UUID entityId) {
        AI_STATES.remove(entityId);
    }

    /**
     * Whether the wraith's All Things End is on. It reads the wraith's synced state, so the
     * client's sky renderer gets the same answer as the server.
     */
    public static boolean hasActiveAllThingsEndEffect(TheLastEndSwordWraithEntity wraith) {
        return wraith != null && !wraith.m_213877_() && !wraith.getIsDead() && wraith.isAllThingsEndActive();
    }

    /**
     * Drops a target that is no longer valid and, every 10 ticks without one, looks for the
     * next: whoever last hurt the owner, whoever last hurt the wraith, a mob after either of them,
     * then the nearest monster around the owner (or the wraith).
     */
    private static void updateTarget(TheLastEndSwordWraithEntity wraith, AIState state) {
        LivingEntity current = wraith.m_5448_();
        if (current != null && !isValidTarget(wraith, current)) {
            wraith.m_6710_(null);
            current = null;
        }
        if (current != null) {
            return;
        }
        if (--state.ticksUntilNextTargetSearch > 0) {
            return;
        }
        state.ticksUntilNextTargetSearch = 10;
        LivingEntity found = findTarget(wraith);
        if (found != null) {
            wraith.m_6710_(found);
        }
    }

    private static boolean isValidTarget(TheLastEndSwordWraithEntity wraith, LivingEntity target) {
        if (target.m_9236_() != wraith.m_9236_() || wraith.m_20270_(target) > MAX_SEARCH_DISTANCE) {
            return false;
        }
        if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return false;
        }
        return wraith.isEnemy(target);
    }

    private static LivingEntity findTarget(TheLastEndSwordWraithEntity wraith) {
        LivingEntity owner = wraith.m_269323_();

        if (owner != null && owner.m_9236_() == wraith.m_9236_()) {
            LivingEntity ownerAttacker = owner.m_21188_();
            if (ownerAttacker != null && isValidTarget(wraith, ownerAttacker)) {
                return ownerAttacker;
            }
        }
        LivingEntity selfAttacker = wraith.m_21188_();
        if (selfAttacker != null && isValidTarget(wraith, selfAttacker)) {
            return selfAttacker;
        }

        LivingEntity center = owner != null && owner.m_9236_() == wraith.m_9236_() ? owner : wraith;
        AABB area = center.m_20191_().m_82400_(GUARD_RADIUS);
        LivingEntity hunter = wraith.m_9236_().m_6443_(Mob.class, area,
                        mob -> mob.m_5448_() != null && (mob.m_5448_() == wraith || mob.m_5448_() == owner))
                .stream()
                .filter(mob -> isValidTarget(wraith, mob))
                .min(Comparator.comparingDouble(mob -> mob.m_20280_(wraith)))
                .orElse(null);
        if (hunter != null) {
            return hunter;
        }
        return wraith.m_9236_().m_6443_(Monster.class, area, monster -> true)
                .stream()
                .filter(monster -> isValidTarget(wraith, monster))
                .min(Comparator.comparingDouble(monster -> monster.m_20280_(wraith)))
                .orElse(null);
    }

    /**
     * Starts the first ready skill that fits, or closes in on the target.
     */
    private static void handleCombatAI(TheLastEndSwordWraithEntity wraith, LivingEntity target, AIState state) {
        wraith.m_21563_().m_24960_(target, 30.0F, 30.0F);
        wraith.m_21391_(target, 30.0F, 30.0F);

        for (String name : SKILL_PRIORITY) {
            TheLastEndSwordWraithEntity.Skill skill = wraith.skillTree.getSkillByName(name);
            if (skill != null && skill.isReady(wraith) && skill.canUse(wraith, target)) {
                wraith.m_21573_().m_26573_();
                skill.start(wraith, target);
                wraith.m_21561_(true);
                return;
            }
        }

        // Clamped so the countdown never goes below 0.
        state.ticksUntilNextPathRecalculation = Math.max(state.ticksUntilNextPathRecalculation - 1, 0);
        if (state.ticksUntilNextPathRecalculation <= 0) {
            double distSqr = wraith.m_20280_(target);
            state.ticksUntilNextPathRecalculation = 4 + wraith.m_217043_().m_188503_(7);
            // Farther targets are repathed less often, as the guardians do.
            if (distSqr > 1024.0) {
                state.ticksUntilNextPathRecalculation += 10;
            } else if (distSqr > 256.0) {
                state.ticksUntilNextPathRecalculation += 5;
            }
            if (!wraith.m_21573_().m_5624_(target, 1.2)) {
                state.ticksUntilNextPathRecalculation += 15;
            }
        }
    }

    /**
     * Without a target the wraith walks after its owner from 6 blocks away, and from 24 blocks
     * away it is put just behind the owner. Without an owner in its level it waits.
     */
    private static void followOwner(TheLastEndSwordWraithEntity wraith, AIState state) {
        LivingEntity owner = wraith.m_269323_();
        if (owner == null || owner.m_9236_() != wraith.m_9236_()) {
            wraith.m_21573_().m_26573_();
            return;
        }
        double distSqr = wraith.m_20280_(owner);
        if (distSqr > FOLLOW_TELEPORT_DISTANCE * FOLLOW_TELEPORT_DISTANCE) {
            double yaw = Math.toRadians(owner.m_146908_());
            // One and a half blocks behind the owner, against the way it faces.
            double x = owner.m_20185_() + Math.sin(yaw) * 1.5;
            double z = owner.m_20189_() - Math.cos(yaw) * 1.5;
            wraith.m_21573_().m_26573_();
            wraith.m_6021_(x, owner.m_20186_(), z);
            return;
        }
        if (distSqr > FOLLOW_START_DISTANCE * FOLLOW_START_DISTANCE) {
            state.ticksUntilNextPathRecalculation = Math.max(state.ticksUntilNextPathRecalculation - 1, 0);
            if (state.ticksUntilNextPathRecalculation <= 0) {
                state.ticksUntilNextPathRecalculation = 10;
                wraith.m_21573_().m_5624_(owner, 1.0);
            }
            return;
        }
        wraith.m_21573_().m_26573_();
    }
}
