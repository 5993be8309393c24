/*
 * Forces a server-side death of a living entity. It runs the base death call, credits a kill
 * advancement to a player killer, spawns experience orbs and can broadcast a custom death message.
 * When m_21224_ is false, it also marks the entity dead, removes it through its level callback and
 * sends removal packets to every player. Each such death then bans the entity's class from
 * reviving for a number of seconds, kept in a shared concurrent map. The counters only fall while
 * startAutoDecrease's scheduler runs, and isReviveBan reports whether a class is still banned.
 */
package net.cyvador.damagetype;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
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
import net.cyvador.configuration.EntitiesConfiguration;
import net.cyvador.configuration.ItemsConfiguration;

public class TheLastEndDeath {
    /**
     * The map is keyed by runtime class, so one kill bans every entity of that exact class, not
     * just one instance. Each value is the number of seconds left, lowered by the scheduler.
     */
    private static final Map<Class<?>, AtomicInteger> reviveBans = new ConcurrentHashMap<>();
    /**
     * The volatile flag, together with the synchronized start and stop methods, keeps at most one
     * scheduler alive at a time.
     */
    private static volatile boolean isRunning = false;
    private static ScheduledExecutorService scheduler;

    public static void trigger(LivingEntity entity, DamageSource ds) {
        // Returns at once when the level's f_46443_ flag is set, so everything below runs only
        // with that flag clear.
        if (entity.m_9236_().f_46443_) return;

        // 基础死亡处理: once it sets the dead flag it has dropped the loot
        entity.m_6667_(ds);
        // Read right after the base death call and before setEntityDead writes the same field, so
        // it reflects only what that call did.
        boolean lootDropped = ObfuscationReflectionHelper.getPrivateValue(LivingEntity.class, entity, "f_20890_");

        // 触发击杀成就
        triggerKillAdvancement(entity, ds);

        // 处理经验
        dropExperience(entity);

        // 发送死亡消息
        if(EntitiesConfiguration.DIE_MESSAGE.get())
            sendDeathMessage(entity, ds);

        // 判断基本死亡
        if(!entity.m_21224_()){
            // These three steps run only when m_21224_ is false, but the revive ban below is added
            // either way. The loot drops here only when the base death call did not drop it.
            setEntityDead(entity);
            TheLastEndDeadRemove(entity, Entity.RemovalReason.KILLED);
            if (!lootDropped) dropLoot(entity, ds);
        }

        // Runs whether or not the branch above ran; addReviveBan itself does nothing when
        // REVIVE_BAN_TIME is zero or less.
        addReviveBan(entity);
    }

    /**
     * 触发击杀成就
     */
    public static void triggerKillAdvancement(LivingEntity target, DamageSource source) {
        // Only a ServerPlayer returned by m_7639_ is credited; any other entity or null fails the
        // pattern match and no trigger fires.
        if (source.m_7639_() instanceof ServerPlayer player) CriteriaTriggers.f_10568_.m_48104_(player, target, source);
    }

    /**
     * 设置实体死亡标记
     */
    public static void setEntityDead(LivingEntity entity) {
        try {
            // The field is looked up on every call; any reflection failure is printed and
            // swallowed, leaving the flag unchanged.
            Field deadField = ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20890_");
            deadField.setBoolean(entity, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 掉落表
     */
    public static void dropLoot(LivingEntity entity, DamageSource ds) {
        try {
            // Calls m_6668_ reflectively with the damage source; on failure the stack trace is
            // printed and nothing drops by this path.
            Method dropAllDeathLootMethod = ObfuscationReflectionHelper.findMethod(LivingEntity.class, "m_6668_", DamageSource.class);
            dropAllDeathLootMethod.invoke(entity, ds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 掉落经验球
     */
    private static void dropExperience(LivingEntity entity) {
        try {
            // 判断是否允许掉落经验
            if (entity.m_9236_().m_46469_().m_46207_(GameRules.f_46135_)) {
                int experiencePoints = entity.m_213860_();
                while (experiencePoints > 0) {
                    // m_20782_ chooses the size of the next orb from the remaining total. The loop
                    // subtracts that size and spawns one orb at the entity's position until
                    // nothing is left, so a total of zero or less spawns no orb.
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
        // Needs f_46443_ clear and a non-null m_7654_, because the broadcast below reaches players
        // through it.
        if (!entity.m_9236_().f_46443_ && entity.m_9236_().m_7654_() != null) {
            Level level = entity.m_9236_();
            Component deathMessage;
            // Only an AbsoluteDestruction source carries a weapon; every other source falls back
            // to ItemStack.f_41583_.
            ItemStack weapon = ds instanceof AbsoluteDestruction ? ((AbsoluteDestruction) ds).getWeapon() : ItemStack.f_41583_;

            // 根据武器类型生成不同的死亡消息
            if (!weapon.m_41619_()) {
                // Chooses one of three translation keys. The ".item" key takes the victim, the
                // m_7639_ entity and the weapon name. The ".player" key is used when m_7640_ is a
                // Player. The bare key, with only the victim, covers the rest.
                deathMessage = Component.m_237110_("death.attack.absolute_destruction.item",
                        entity.m_5446_(), ds.m_7639_().m_5446_(), weapon.m_41611_());
            } else if (ds.m_7640_() != null) {
                if (ds.m_7640_() instanceof Player) {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction.player",
                            entity.m_5446_(), ds.m_7640_().m_5446_());
                } else {
                    deathMessage = Component.m_237110_("death.attack.absolute_destruction", entity.m_5446_());
                }
            } else {
                deathMessage = Component.m_237110_("death.attack.absolute_destruction", entity.m_5446_());
            }

            // 广播死亡消息
            if (level.m_46469_().m_46207_(GameRules.f_46142_)) {
                PlayerList playerList = level.m_7654_().m_6846_();
                playerList.m_240416_(deathMessage, false);
            }
        }
    }

    /**
     * 移除实体（死亡移除）
     */
    public static void TheLastEndDeadRemove(Entity entity, Entity.RemovalReason reason) {
        if (entity == null || entity.m_9236_().f_46443_) return;

        try {
            // 设置移除原因
            Field removalReasonField = ObfuscationReflectionHelper.findField(Entity.class, "f_146795_");
            // Keeps any removal reason already set; only a null reason is replaced by the given
            // one.
            if (removalReasonField.get(entity) == null) {
                removalReasonField.set(entity, reason);
            }

            // 处理移除回调
            Field levelCallbackField = ObfuscationReflectionHelper.findField(Entity.class, "f_146801_");
            Object levelCallback = levelCallbackField.get(entity);
            // The method is looked up on the callback's runtime class. If the callback is null,
            // getClass throws and the catch prints it, so the callback is skipped but the packets
            // below still go out.
            Method onRemove = ObfuscationReflectionHelper.findMethod(levelCallback.getClass(), "m_142472_", Entity.RemovalReason.class);
            onRemove.invoke(levelCallback, reason);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 发送客户端移除包
        ServerLevel level = (ServerLevel) entity.m_9236_();
        ClientboundRemoveEntitiesPacket removePkt = new ClientboundRemoveEntitiesPacket(entity.m_19879_());
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            sp.f_8906_.m_9829_(removePkt);
        }
    }

    /**
     * 检测是否处于复活实体禁止期
     */
    public static boolean isReviveBan(Entity entity) {
        if (entity == null) return false;
        AtomicInteger timer = reviveBans.get(entity.getClass());
        if(timer == null) return false;
        int time = timer.get();
        // A count at or below zero removes the entry and the method returns false. For example,
        // with 3 seconds left it returns true; after three ticks the count is 0 and the next call
        // clears the entry.
        if (time <= 0) reviveBans.remove(entity.getClass());
        return reviveBans.containsKey(entity.getClass()) && time > 0;
    }

    /**
     * 添加复活实体禁止期
     */
    public static void addReviveBan(Entity entity) {
        if (entity == null) return;
        if (ItemsConfiguration.REVIVE_BAN_TIME.get() <= 0) return;
        // put replaces any running count, so a repeat kill restarts the ban at the full
        // REVIVE_BAN_TIME.
        reviveBans.put(entity.getClass(), new AtomicInteger(ItemsConfiguration.REVIVE_BAN_TIME.get()));
    }

    /**
     * 启动线程池，每秒执行一遍
     */
    public static synchronized void startAutoDecrease() {
        if (isRunning) return;
        isRunning = true;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Lowers every entry once per second, with the first tick running at once. The guard stops
        // a count from wrapping past Integer.MIN_VALUE when no isReviveBan call removes it at
        // zero.
        scheduler.scheduleAtFixedRate(() -> reviveBans.forEach(
                (k, v) -> v.updateAndGet(prev -> prev > Integer.MIN_VALUE ? prev - 1 : prev)),
                0, 1, TimeUnit.SECONDS);
    }

    /**
     * 停止自动递减任务
     */
    public static synchronized void stopAutoDecrease() {
        if (scheduler != null) {
            scheduler.shutdown();
            try {
                // Waits up to one second for a running tick before forcing shutdown; an interrupt
                // also forces it and restores the thread's interrupt flag.
                if (!scheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                scheduler.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        // Cleared even when no scheduler existed, so a later startAutoDecrease creates a fresh
        // one.
        isRunning = false;
    }
}
