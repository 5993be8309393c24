/*
 * Cancels a player's teleport at the start of both teleport overloads in two cases: when
 * DefenceManager tracks the player at exactly level three, or when
 * UltraTestSwordItem.hasDefenseSword holds and TestUtil.isPlayerInput returns false. Both handlers
 * carry the same checks, so a change to one needs the same change in the other.
 */
package net.cyvador.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.cyvador.defence.DefenceManager;
import net.cyvador.test.TestUtil;
import net.cyvador.test.UltraTestSwordItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerGamePacketListenerImpl.class, priority = 1024)
public class ServerGamePacketListenerImplMixin {
    /**
     * The player this connection serves, shadowed from the listener.
     */
    @Shadow public ServerPlayer f_9743_;
    @Inject(
        method = {"teleport(DDDFF)V"},
        at = {@At("HEAD")},
        cancellable = true
    )

    public void teleport(CallbackInfo ci) {
        // This is an exact match on level three, unlike the section-manager mixins, which act on
        // any level of three or more.
        if (DefenceManager.isTracked(f_9743_) && DefenceManager.getLevel(f_9743_) == 3) {
            ci.cancel();
        }
        // 检查玩家是否拥有防御之剑，并且不是由玩家输入触发
        if (UltraTestSwordItem.hasDefenseSword(this.f_9743_) && !TestUtil.isPlayerInput()) {
            ci.cancel(); // 取消传送
        }
    }

    @Inject(
        method = {"teleport(DDDFFLjava/util/Set;)V"},
        at = {@At("HEAD")},
        cancellable = true
    )
    public void teleport2(CallbackInfo ci) {
        if (DefenceManager.isTracked(f_9743_) && DefenceManager.getLevel(f_9743_) == 3) {
            ci.cancel();
        }
        // 检查玩家是否拥有防御之剑，并且不是由玩家输入触发
        if (UltraTestSwordItem.hasDefenseSword(this.f_9743_) && !TestUtil.isPlayerInput()) {
            ci.cancel(); // 取消传送
        }
    }
}
