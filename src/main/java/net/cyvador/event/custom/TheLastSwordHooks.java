/*
 * Posts custom Forge events where an entity's health is set or an entity is discarded. It turns
 * each result into a boolean telling the caller whether to go ahead with its own operation. When
 * the health event is canceled or its amount is changed, the hook applies the health itself and
 * pushes it to clients.
 */
package net.cyvador.event.custom;

import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;
import net.cyvador.TheLastSwordMod;
import net.cyvador.network.ForceSetHealthPacket;
import net.cyvador.util.EntityUtil;

public class TheLastSwordHooks {

    /**
     * 触发 LivingSetHealthEvent 并处理事件结果。
     */
    public static boolean onLivingSetHealth(LivingEntity entity, float newHealth) {
        // 仅在服务器端触发事件
        if (entity.m_9236_().f_46443_) {
            // A client-side entity is left to the caller, and no event is posted for it.
            return true; // 客户端不触发事件
        }

        // 创建事件
        LivingSetHealthEvent event = new LivingSetHealthEvent(entity, newHealth);
        boolean isCanceled = MinecraftForge.EVENT_BUS.post(event);

        // A canceled post re-applies the current m_21223_ value instead of newHealth, so the
        // entity keeps its old health and clients are sent that value again.
        if (isCanceled) {
            // 如果事件被取消，阻止血量更改并同步客户端
            EntityUtil.TheLastEndSetHealth(entity, entity.m_21223_());
            if (!entity.m_9236_().f_46443_) {
                syncHealthToClient(entity, entity.m_21223_());
            }
            return false; // 取消操作
        }

        // 如果事件未被取消，应用新的血量
        if (event.getAmount() != newHealth) {
            // A listener changed the amount; for example, a newHealth of 5 is edited to 10. Here
            // 10 is set and synced, and false tells the caller to skip setting 5.
            EntityUtil.TheLastEndSetHealth(entity, event.getAmount());
            if (!entity.m_9236_().f_46443_) {
                syncHealthToClient(entity, event.getAmount());
            }
            return false; // 阻止原操作，手动应用
        }

        return true; // 允许原操作
    }


    /**
     * Returns false when a listener, such as LivingEventHandle.onEntityDiscard, canceled the
     * discard, and true otherwise.
     */
    public static boolean onEntityDiscard(Entity entity) {
        // 创建事件实例
        EntityDiscardEvent event = new EntityDiscardEvent(entity);

        // 触发事件
        boolean isCanceled = MinecraftForge.EVENT_BUS.post(event);

        // 如果事件被取消，返回 false 表示移除被取消
        return !isCanceled;
    }

    /**
     * 将实体血量同步到客户端。
     *
     * @param entity     目标实体
     * @param healthValue 新的血量值
     */
    private static void syncHealthToClient(LivingEntity entity, float healthValue) {
        // Players get the standard health packet, built with two values read from m_36324_. Any
        // other entity's health goes to every client as a ForceSetHealthPacket carrying its
        // m_19879_.
        if (entity instanceof ServerPlayer serverPlayer) {
            // 如果是玩家，发送标准的 ClientboundSetHealthPacket
            serverPlayer.f_8906_.m_9829_(new ClientboundSetHealthPacket(
                    healthValue,
                    serverPlayer.m_36324_().m_38702_(),
                    serverPlayer.m_36324_().m_38722_()
            ));
        } else {
            // 如果不是玩家，发送自定义数据包，通知客户端更新实体血量
            TheLastSwordMod.PACKET_HANDLER.send(
                    PacketDistributor.ALL.noArg(),
                    new ForceSetHealthPacket(healthValue, entity.m_19879_())
            );
        }
    }
}
