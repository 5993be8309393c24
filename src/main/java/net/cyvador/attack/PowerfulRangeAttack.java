/*
 * Wipes out every non-player entity around a point except the caster. On the server, one pass
 * plays two particle bursts on each target, applies a set of calls to living targets and records
 * NoAI as true in each target's Forge persistent data; it then clears the weather, sets the day
 * time and stops music for all players. A second query with the same box and filter then removes
 * each target with reason KILLED. On the server, living targets are also revive-banned first.
 * Targeting and removal run on either side, while particles, weather and bans run only on a
 * ServerLevel.
 */
package net.cyvador.attack;

import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class PowerfulRangeAttack {
    private PowerfulRangeAttack() {
    }

    public static void execute(Level lvl, Entity source, Vec3 center) {
        // Excludes the caster and every Player, so players are never affected, even other players
        // inside the box.
        Predicate<Entity> targetFilter = e -> e != source && !(e instanceof Player);

        boolean isServer = lvl instanceof ServerLevel;

        // Both passes reuse this one box built around the given center, so they query the same
        // region.
        AABB box = new AABB(center, center).m_82400_(1024.0D);

        if (isServer) {
            ServerLevel serverLevel = (ServerLevel) lvl;
            serverLevel.m_6443_(Entity.class, box, targetFilter).forEach((e) -> {
                serverLevel.m_8767_(ParticleTypes.f_123810_, e.m_20185_(), e.m_20186_(), e.m_20189_(), 5, 1.0D, 1.0D, 1.0D, 0.1D);
                serverLevel.m_8767_(ParticleTypes.f_123787_, e.m_20185_(), e.m_20186_(), e.m_20189_(), 5, 1.0D, 1.0D, 1.0D, 0.1D);
                if (e instanceof LivingEntity le) {
                    le.m_21219_();
                    le.m_146917_(Integer.MAX_VALUE);
                    le.m_6842_(true);
                }
                // Runs for every target, living or not, after any living-only calls above.
                e.getPersistentData().m_128379_("NoAI", true);
            });
            // Clear the weather and set the day time
            serverLevel.m_8606_(0, 0, false, false);
            serverLevel.m_8615_(6000L);
            // Stop music for every connected player
            for (ServerPlayer sp : serverLevel.m_7654_().m_6846_().m_11314_()) {
                // A null sound id in the packet names no particular sound, so the client stops
                // everything playing in the MUSIC source.
                sp.f_8906_.m_9829_(new ClientboundStopSoundPacket(null, SoundSource.MUSIC));
            }
        }

        // Re-queries instead of reusing the first pass, so this removal also runs on the client,
        // where the server-only pass above was skipped.
        lvl.m_6443_(Entity.class, box, targetFilter).forEach((t) -> {
            if (isServer && t instanceof LivingEntity) {
                // The ban is added before removal so it is in place when the entity is taken out.
                net.cyvador.util.EntityUtil.addReviveBan((LivingEntity) t);
            }
            net.cyvador.util.EntityUtil.TheLastEndRemove(t, net.minecraft.world.entity.Entity.RemovalReason.KILLED);
        });
    }
}
