package net.cyvador.damagetype;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.network.chat.Component;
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

/**
 * Runs a death sequence on a living entity: death handling, advancement, experience and message
 * always, then dead flag, removal and loot only when the check at the end passes (the loot only
 * when the death handling did not drop it).
 */
public class TheLastEndDead {

	public static void trigger(LivingEntity entity, DamageSource ds) {

		// Does nothing when this flag on the entity's level is set; sendDeathMessage tests the
		// same flag.
		if (entity.m_9236_().f_46443_) return;

		// Run the entity's own death handling; once it sets the dead flag it has dropped the loot
		entity.m_6667_(ds);
		boolean lootDropped = ObfuscationReflectionHelper.getPrivateValue(LivingEntity.class, entity, "f_20890_");

		// Trigger death advancements if killed by player
		triggerKillAdvancement(entity, ds);

		// Drop experience
		dropExperience(entity);

		// Send death message
		sendDeathMessage(entity, ds);

		// Check if entity is still alive
		if (!entity.m_21224_()) {

			// Set dead flag using reflection
			setEntityDead(entity);

			// Remove entity from world
			TheLastEndDeadRemove(entity, Entity.RemovalReason.KILLED);

			// Drop loot manually when the entity's own death handling did not
			if (!lootDropped) dropLoot(entity, ds);
		}
	}

	private static void triggerKillAdvancement(LivingEntity target, DamageSource source) {

		// Only a ServerPlayer source triggers it; any other or null source does nothing.
		if (source.m_7639_() instanceof ServerPlayer player) CriteriaTriggers.f_10568_.m_48104_(player, target, source);
	}

	private static void setEntityDead(LivingEntity entity) {

		// Failures are printed and swallowed, so trigger carries on with the next step.
		try {

			Field deadField = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20890_");
			deadField.setBoolean(entity, true);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private static void dropLoot(LivingEntity entity, DamageSource ds) {

		try {

			Method dropAllDeathLootMethod = ObfuscationReflectionHelper.findMethod(LivingEntity.class, "m_6668_", DamageSource.class);
			dropAllDeathLootMethod.invoke(entity, ds);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private static void dropExperience(LivingEntity entity) {

		try {

			if (entity.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {

				int experiencePoints = entity.m_213860_();

				// Each pass spawns one orb of the m_20782_ size for the remaining amount and
				// subtracts it until none is left; a total of zero or less spawns no orb.
				while (experiencePoints > 0) {

					int xpDrop = ExperienceOrb.m_20782_(experiencePoints);
					experiencePoints -= xpDrop;

					entity.m_9236_().m_7967_(new ExperienceOrb(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), xpDrop));
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private static void sendDeathMessage(LivingEntity entity, DamageSource ds) {

		// The m_7654_ null check keeps the player list lookup below from failing.
		if (!entity.m_9236_().f_46443_ && entity.m_9236_().m_7654_() != null) {

			Level level = entity.m_9236_();
			Component deathMessage;
			ItemStack weapon = (ds instanceof AbsoluteDestruction) ? ((AbsoluteDestruction) ds).getWeapon() : ItemStack.f_41583_;

			if (!weapon.m_41619_()) deathMessage = Component.m_237110_("death.attack.absolute_destruction.item", entity.m_5446_(), ds.m_7639_().m_5446_(),  weapon.m_41611_());
			else if (ds.m_7640_() != null) {

				// A direct source that is not a player gets the same plain message as no source.
				if (ds.m_7640_() instanceof Player) deathMessage = Component.m_237110_("death.attack.absolute_destruction.player", entity.m_5446_(), ds.m_7640_().m_5446_());
				else deathMessage = Component.m_237110_("death.attack.absolute_destruction", entity.m_5446_());
			} else deathMessage = Component.m_237110_("death.attack.absolute_destruction", entity.m_5446_());

			// Send death message
			if (level.m_46469_().m_46207_(GameRules.f_46142_)) {

				PlayerList playerList = level.m_7654_().m_6846_();
				playerList.m_240416_(deathMessage, false);
			}
		}
	}

	// Removes the entity by setting its removal reason and calling the level callback's onRemove directly,
	// logging the call stack along the way
	public static void TheLastEndDeadRemove(Entity entity, Entity.RemovalReason reason) {

		// Prints the whole current call stack to standard output on every call.
		System.out.println("TheLastEndDeadRemove invoked for entity: " + entity.m_5446_() + " with reason: " + reason);
		System.out.println("----- Stack Trace Begin -----");

		for (StackTraceElement ste : Thread.currentThread().getStackTrace())
			System.out.println(ste.toString());

		System.out.println("----- Stack Trace End -----");

		try {

			// Initialize removalReason field if null
			Field removalReasonField = ObfuscationReflectionHelper.findField(Entity.class, "f_146795_");

			// An existing removal reason is kept; the given reason still goes to the callback.
			if (removalReasonField.get(entity) == null) removalReasonField.set(entity, reason);

			// Get the private levelCallback field from Entity
			Field levelCallbackField = ObfuscationReflectionHelper.findField(Entity.class, "f_146801_");
			Object levelCallback = levelCallbackField.get(entity);
			// A null callback throws here and is caught below, so onRemove is never invoked.
			System.out.println("[DEBUG] levelCallback instance: " + levelCallback.getClass().getName() + " (identity: " + Integer.toHexString(System.identityHashCode(levelCallback)) + ")");

			// Invoke onRemove on the callback via reflection
			Method onRemoveMethod = ObfuscationReflectionHelper.findMethod(levelCallback.getClass(), "m_142472_", Entity.RemovalReason.class);
			System.out.println("[DEBUG] Invoking callback method: " + onRemoveMethod.getName());
			onRemoveMethod.invoke(levelCallback, reason);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
