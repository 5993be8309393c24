/*
 * Kills a LivingEntity outright and then strips it from its level, rather than relying on the
 * entity's own damage handling. The trigger method drives the sequence: it clears defence state,
 * bans revival, credits a kill criterion to a player, zeroes health, marks the entity dead through
 * UnsafeUtil, drops loot and experience, removes the entity, and broadcasts a death message.
 * Removal runs UnsafeUtil callback removal, then server- or client-side list cleanup, then
 * remove-entity packets sent to players twice, and finally a void teleport. The class holds no
 * state, and most helpers swallow their own exceptions so a failing step does not stop the rest.
 */
package net.cyvador.attack;

import java.lang.reflect.Method;
import java.util.Iterator;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.cyvador.defence.DefenceManager;
import net.cyvador.util.EntityUtil;
import net.cyvador.util.unsafe.UnsafeUtil;

public class TheLastEndDeath {

    /**
     * A null entity returns at once. Calls not wrapped by a helper's own try, such as
     * DefenceManager.clear, the health set and UnsafeSetDead, jump to the catch below when they
     * throw, which skips every later step including removal.
     */
    public static void trigger(LivingEntity entity, DamageSource ds) {
        if (entity == null) return;

        try {
            // A hit that already killed the entity ran its own death, which set the dead flag and dropped the loot.
            boolean lootDropped = ObfuscationReflectionHelper.getPrivateValue(LivingEntity.class, entity, "f_20890_");
            // Defence state is cleared and the revive ban is recorded before health reaches zero,
            // so both are in place before the entity is marked dead.
            DefenceManager.clear(entity);
            addReviveBan(entity);
            triggerKillAdvancement(entity, ds);

            EntityUtil.TheLastEndSetHealth(entity, 0.0f);
            UnsafeUtil.UnsafeSetDead(entity, ds);
            // Loot and experience are dropped before the removal call because dropExperience reads
            // the entity's coordinates, and removal ends with UnsafeTeleportToVoid. The loot only
            // when the entity's own death did not drop it.
            if (!lootDropped) dropLoot(entity, ds);
            dropExperience(entity);
            TheLastEndDeathRemove(entity, Entity.RemovalReason.KILLED);
            // The message is sent last, after removal, so it still goes out even though the entity
            // has already left its level's lists.
            sendDeathMessage(entity, ds);

        } catch (Exception e) {
            System.err.println("Terminal death process failed for entity " + entity.m_19879_() + ": " + e.getMessage());
        }
    }

    /**
     * Removal failures from the first two stages are only logged, and the packets and the teleport
     * still run. An exception thrown from inside UnsafeCallbackRemoveUniversal reaches the outer
     * catch instead and skips the remaining stages.
     */
    public static void TheLastEndDeathRemove(Entity entity, Entity.RemovalReason reason) {
        try {
            if (entity == null) return;

            boolean callbackSuccess = UnsafeUtil.UnsafeCallbackRemoveUniversal(entity, reason);
            if (!callbackSuccess) {
                System.err.println("Warning: Unsafe callback removal failed for entity " + entity.m_19879_());
            }

            boolean listCleanupSuccess = performASMDeepListCleanup(entity);
            if (!listCleanupSuccess) {
                System.err.println("Warning: Unsafe deep list cleanup failed for entity " + entity.m_19879_());
            }

            // Packets are sent only when the level flag is false and the level is a ServerLevel; a
            // client-side level gets list cleanup alone.
            if (!entity.m_9236_().f_46443_ && entity.m_9236_() instanceof ServerLevel serverLevel) {
                sendForceRemovePackets(entity, serverLevel);
            }

            UnsafeUtil.UnsafeTeleportToVoid(entity);

        } catch (Exception e) {
            System.err.println("Terminal removal failed: " + e.getMessage());
        }
    }

    /**
     * Picks the cleanup routine from the same level flag used for packets. A false flag with a
     * level that is not a ServerLevel falls through to the final false, as does any exception.
     */
    private static boolean performASMDeepListCleanup(Entity entity) {
        try {
            if (!entity.m_9236_().f_46443_) {
                if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                    return UnsafeUtil.UnsafeDeepListCleanupServer(entity, serverLevel);
                }
            } else {
                if (entity.m_9236_() instanceof ClientLevel clientLevel) {
                    return UnsafeUtil.UnsafeDeepListCleanupClient(entity, clientLevel);
                } else {
                    try {
                        // The double cast compiles for any level but throws ClassCastException at
                        // run time unless the level really is a ClientLevel, and that case returns
                        // false.
                        return UnsafeUtil.UnsafeRemoveFromClientLevelGeneric(entity, (ClientLevel)(Object)entity.m_9236_());
                    } catch (ClassCastException e) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * One packet object is built and reused for every player and for the delayed resend.
     */
    private static void sendForceRemovePackets(Entity entity, ServerLevel serverLevel) {
        try {
            int entityId = entity.m_19879_();
            ClientboundRemoveEntitiesPacket removePacket = new ClientboundRemoveEntitiesPacket(entityId);

            for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                if (player.f_8906_ != null) {
                    player.f_8906_.m_9829_(removePacket);
                    // Resend on the next tick in case the first packet was missed
                    serverLevel.m_7654_().m_6937_(new TickTask(
                            serverLevel.m_7654_().m_129921_() + 1,
                            () -> {
                                // The delayed task checks again, because by the next tick the
                                // player may fail m_6084_ or have lost its f_8906_ connection.
                                if (player.m_6084_() && player.f_8906_ != null) {
                                    player.f_8906_.m_9829_(removePacket);
                                }
                            }
                    ));
                }
            }
        } catch (Exception e) {
            System.err.println("Failed to send force remove packets: " + e.getMessage());
        }
    }

    /**
     * Only a ServerPlayer can be credited. A ServerPlayer source counts directly, while any other
     * living source is mapped to an allied player. If no player is found, no criterion fires, and
     * any exception is ignored so the death continues.
     */
    public static void triggerKillAdvancement(LivingEntity target, DamageSource source) {
        ServerPlayer killerPlayer = null;

        try {
            if (source.m_7639_() instanceof ServerPlayer player) {
                killerPlayer = player;
            }
            else if (source.m_7639_() instanceof LivingEntity sourceEntity) {
                killerPlayer = findOwnerOrAllyPlayer(sourceEntity);
            }

            if (killerPlayer != null) {
                CriteriaTriggers.f_10568_.m_48104_(killerPlayer, target, source);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first player, in the order the list yields them, for which EntityUtil.areAllies
     * is true. It returns null when the level is not a ServerLevel, when no player matches, or on
     * an exception.
     */
    private static ServerPlayer findOwnerOrAllyPlayer(LivingEntity entity) {
        try {
            if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
                    if (EntityUtil.areAllies(entity, player)) {
                        return player;
                    }
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Nothing drops unless the game rule checked first is on.
     */
    private static void dropExperience(LivingEntity entity) {
        try {
            if (entity.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {
                int experiencePoints = entity.m_213860_();
                // Each pass spawns one orb worth the value split off by m_20782_ and subtracts
                // that value, so the loop ends once the remaining total reaches zero or less. The
                // orbs spawn at the entity's current position.
                while (experiencePoints > 0) {
                    int xpDrop = ExperienceOrb.m_20782_(experiencePoints);
                    experiencePoints -= xpDrop;
                    entity.m_9236_().m_7967_(
                            new ExperienceOrb(entity.m_9236_(),
                                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                                    xpDrop)
                    );
                }
            }
        } catch (Exception e) {
        }
    }

    private static void sendDeathMessage(LivingEntity entity, DamageSource ds) {
        try {
            if (!entity.m_9236_().f_46443_ && entity.m_9236_().m_7654_() != null) {
                Level level = entity.m_9236_();
                Component deathMessage;

                ItemStack weapon = ItemStack.f_41583_;
                if (ds.m_7639_() instanceof LivingEntity attacker) {
                    weapon = attacker.m_21205_();
                }

                // Key choice runs in order: the item key when the attacker's held stack passes the
                // check, then the player key naming the direct entity when it is a Player, then
                // the player key naming the causing entity even when it is not a player, and
                // finally the bare key with the victim alone.
                if (!weapon.m_41619_()) {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction.item",
                            entity.m_5446_(),
                            ds.m_7639_() != null ? ds.m_7639_().m_5446_() : Component.m_237113_("Unknown"),
                            weapon.m_41611_());
                } else if (ds.m_7640_() instanceof Player) {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction.player",
                            entity.m_5446_(),
                            ds.m_7640_().m_5446_());
                } else if (ds.m_7639_() != null) {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction.player",
                            entity.m_5446_(),
                            ds.m_7639_().m_5446_());
                } else {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction",
                            entity.m_5446_());
                }

                // The broadcast depends on a second game rule. The message is built even when that
                // rule suppresses it.
                if (level.m_46469_().m_46207_(GameRules.f_46142_)) {
                    PlayerList playerList = level.m_7654_().m_6846_();
                    playerList.m_240416_(deathMessage, false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any exception from AttackEffectManager is reported as no ban.
     */
    public static boolean isReviveBan(Entity entity) {
        try {
            return AttackEffectManager.isReviveBan(entity);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A failure to record the ban is ignored, so trigger goes on with the kill.
     */
    public static void addReviveBan(Entity entity) {
        try {
            AttackEffectManager.addReviveBan(entity);
        } catch (Exception e) {
        }
    }

    /**
     * The method is looked up reflectively by its m_6668_ name on every call and invoked with the
     * damage source. A failed lookup or invocation only prints a stack trace and is not rethrown,
     * so trigger still drops experience and removes the entity.
     */
    public static void dropLoot(LivingEntity entity, DamageSource ds) {
        try {
            Method dropAllDeathLootMethod = ObfuscationReflectionHelper.findMethod(
                    LivingEntity.class,
                    "m_6668_",
                    DamageSource.class
            );
            dropAllDeathLootMethod.invoke(entity, ds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
