package net.cyvador.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.cyvador.test.TestUtil;
import net.cyvador.test.UltraTestSwordItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public class ServerGamePacketListenerImplMixin {
    @Shadow public ServerPlayer f_9743_;

    @Inject(
            method = "teleport(DDDFF)V",
            at = @At(value = "HEAD"),
            cancellable = true
    )
    public void teleport(CallbackInfo ci) {
        // 检查玩家是否拥有防御之剑，并且不是由玩家输入触发
        if (UltraTestSwordItem.hasDefenseSword(this.f_9743_) && !TestUtil.isPlayerInput()) {
            ci.cancel(); // 取消传送
        }
    }

    @Inject(
            method = "teleport(DDDFFLjava/util/Set;)V",
            at = @At(value = "HEAD"),
            cancellable = true
    )
    public void teleport2(CallbackInfo ci) {
        // 检查玩家是否拥有防御之剑，并且不是由玩家输入触发
        if (UltraTestSwordItem.hasDefenseSword(this.f_9743_) && !TestUtil.isPlayerInput()) {
            ci.cancel(); // 取消传送
        }
    }
}
