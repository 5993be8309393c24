/*
 * Kills a living entity without the normal damage path by writing private fields through
 * reflection and notifying the entity's level callback, and separately spawns its death loot and
 * experience orbs. trigger first marks the entity dead, which may already discard it when m_21224_
 * stays false, then removes it as KILLED. The removal reason is only written while still null, so
 * the first reason stored wins. Exceptions in each reflective step are printed, not thrown.
 */
package net.cyvador.event;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public class TheLastEndDead {
    // 死亡触发逻辑
    public static void trigger(LivingEntity entity, float expectedHealth) {
        setEntityDead(entity);
        // Passes KILLED to the level callback even when setEntityDead already stored DISCARDED,
        // because the stored field keeps its first value.
        TheLastEndDeadRemove(entity, Entity.RemovalReason.KILLED);
    }

    // 设置实体为死亡状态
    static void setEntityDead(LivingEntity entity) {
        try {
            // The field is found by its runtime name and forced to true before m_21224_ is
            // checked.
            Field deadField = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20890_");
            deadField.setAccessible(true);
            deadField.setBoolean(entity, true);
            // Only when m_21224_ still returns false after the flag is set is the entity discarded
            // and m_6842_(true) applied.
            if (!entity.m_21224_()) {
                // 设置移除原因为被丢弃
                TheLastEndDeadRemove(entity, Entity.RemovalReason.DISCARDED);

                entity.m_6842_(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 实体移除（使用实体移除机制）
    private static void TheLastEndDeadRemove(Entity entity, Entity.RemovalReason reason) {
        try {
            // 使用Forge反射API直接访问字段
            Field removalReasonField = ObfuscationReflectionHelper.findField(Entity.class, "f_146795_");
            removalReasonField.setAccessible(true);
            // Writing only when null keeps an earlier reason, so DISCARDED set from setEntityDead
            // survives the later KILLED call.
            if (removalReasonField.get(entity) == null) {
                removalReasonField.set(entity, reason);
            }

            Field levelCallbackField = ObfuscationReflectionHelper.findField(Entity.class, "f_146801_");
            levelCallbackField.setAccessible(true);
            Object levelCallback = levelCallbackField.get(entity);

            // The method is looked up on the callback's runtime class; if the callback field is
            // null, getClass throws and the notification is skipped.
            Method onRemoveMethod = ObfuscationReflectionHelper.findMethod(levelCallback.getClass(), "m_142472_", Entity.RemovalReason.class);
            onRemoveMethod.setAccessible(true);
            onRemoveMethod.invoke(levelCallback, reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 掉落物品和经验
    public static void dropLootAndXP(LivingEntity entity) {
        try {
            // 使用Forge的反射API获取dropAllDeathLoot方法 (m_6668_)
            Method dropAllDeathLootMethod = ObfuscationReflectionHelper.findMethod(
                    LivingEntity.class, "m_6668_", DamageSource.class);
            dropAllDeathLootMethod.setAccessible(true);

            // 获取玩家攻击伤害类型
            Holder<DamageType> playerAttackDamageType = entity.m_9236_()
                    .m_9598_().m_175515_(Registries.f_268580_)
                    .m_246971_(DamageTypes.f_268464_);

            // Built from the damage type alone, this source carries no attacking entity.
            DamageSource playerAttackDamageSource = new DamageSource(playerAttackDamageType);

            // 调用掉落物品方法
            dropAllDeathLootMethod.invoke(entity, playerAttackDamageSource);

            // 如果游戏规则允许，生成经验球
            if (entity.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {
                int experiencePoints = entity.m_213860_();
                while (experiencePoints > 0) {
                    // Each pass spawns one orb of the size m_20782_ picks for the remaining total,
                    // at the entity's position, so the orbs add up to the m_213860_ value.
                    int xpDrop = ExperienceOrb.m_20782_(experiencePoints);
                    experiencePoints -= xpDrop;

                    entity.m_9236_().m_7967_(
                            new ExperienceOrb(entity.m_9236_(),
                                    entity.m_20185_(), entity.m_20186_(),
                                    entity.m_20189_(), xpDrop)
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
