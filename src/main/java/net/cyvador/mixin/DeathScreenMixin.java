/*
 * On the client, at the start of each death-screen tick, spends one point of the player's
 * JUSTIFIED_DEFENCE attribute to clear the death screen. This happens only when ItemUtil.hasItem
 * finds the CYVADOR item. The new value is then reported to the server in a
 * JustifiedDefenceUpdatePacket.
 */
package net.cyvador.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.cyvador.TheLastSwordMod;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.init.TheLastSwordModItems;
import net.cyvador.network.JustifiedDefenceUpdatePacket;
import net.cyvador.util.ItemUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DeathScreen.class)
public class DeathScreenMixin {

    @Inject(at = @At("HEAD"), method = "tick")
    private void tick(CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;

        if (player != null) {
            // The attribute can be absent, which gives null. A value below 1, such as 0 or 0.5,
            // has no whole point left to spend.
            AttributeInstance shield = player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
            // While the player is dead, clearing the screen only opens a new death screen, and a
            // point would go on every tick: only a death screen over a living player is cleared.
            if (shield == null || shield.m_22135_() < 1 || player.m_21224_()) return;

            if (ItemUtil.hasItem(player, TheLastSwordModItems.CYVADOR.get())) {
                if (mc.f_91080_ instanceof DeathScreen) {
                    // Lowers the value by one, for example from 3 to 2, before the packet is
                    // built, so the server receives the reduced value. The screen is cleared last.
                    shield.m_22100_(shield.m_22135_() - 1);
                    TheLastSwordMod.PACKET_HANDLER.sendToServer(
                            new JustifiedDefenceUpdatePacket(shield.m_22135_())
                    );
                    mc.m_91152_(null);
                }
            }
        }
    }
}
