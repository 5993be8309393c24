package net.cyvador.mixin;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.cyvador.TheLastSwordMod;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.network.JustifiedDefenceUpdatePacket;
import net.cyvador.util.ItemUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public class MinecraftMixin {

    @Shadow
    @Nullable
    public LocalPlayer f_91074_;

    @Inject(at = @At("HEAD"),
            method = "setScreen",
            cancellable = true)
    private void onSetScreen(@Nullable Screen pScreen, CallbackInfo ci) {

        Player player = this.f_91074_;
        if (player == null) return;

        AttributeInstance shield = player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
        if (shield == null || shield.m_22135_() < 1) return;

        if (ItemUtil.hasItem(player, TheLastSwordModItems.CYVADOR.get())) {
            if (pScreen instanceof DeathScreen) {
                shield.m_22100_(shield.m_22135_() - 1);
                TheLastSwordMod.PACKET_HANDLER.sendToServer(
                        new JustifiedDefenceUpdatePacket(shield.m_22135_())
                );
                ci.cancel();
            }
        }
    }
}
