package net.cyvador.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.cyvador.item.TheLastEndSwordItems;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {

    // Set once this item entity has been announced.
    @Unique
    private boolean cyvador$announced;

    // 每刻检查掉落物是否为本模组的剑，并提示附近的玩家
    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        // The double cast compiles because the mixin is not an ItemEntity subtype; at runtime this
        // is the ItemEntity.
        ItemEntity itemEntity = (ItemEntity)(Object)this;
        ItemStack stack = itemEntity.m_32055_();

        // Checked at the start of every tick until it first matches, so the message or log line
        // comes once for each dropped sword.
        if (!cyvador$announced && stack.m_41720_() instanceof TheLastEndSwordItems) {
            cyvador$announced = true;
            Level level = itemEntity.m_9236_();
            Player nearestPlayer = level.m_45930_(itemEntity, 32);

            if (nearestPlayer != null) {
                nearestPlayer.m_213846_(Component.m_237113_("检测到自定义掉落物实体！"));
                System.out.println("已向玩家 " + nearestPlayer.m_7755_().getString() + " 发送提示消息！");
            } else {
                System.out.println("未找到附近的玩家，无法发送提示消息。");
            }
        }
    }
}
