// Stand-in for Minecraft's CriteriaTriggers: the player-killed-entity trigger, which records what it was told.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class CriteriaTriggers {
    public static final KilledTrigger f_10568_ = new KilledTrigger();

    public static class KilledTrigger {
        /** Kills reported, as "player killed entity-type". */
        public final List<String> triggered = new ArrayList<>();

        public void m_48104_(ServerPlayer player, Entity entity, DamageSource source) {
            triggered.add(player.m_36316_().getName() + " killed " + entity.m_6095_());
        }
    }
}
