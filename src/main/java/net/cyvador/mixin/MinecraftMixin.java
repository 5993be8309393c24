/*
 * Keeps the client from opening a death screen while the local player is tracked by DefenceManager
 * at defence level one or higher; any other screen, or any untracked or lower-level player, passes
 * on to Minecraft's own setScreen.
 */
package net.cyvador.mixin;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.cyvador.defence.DefenceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Minecraft.class, priority = 1024)
public class MinecraftMixin {
    /**
     * The client's local player, shadowed from Minecraft; when it is null, onSetScreen returns
     * without cancelling anything.
     */
    @Shadow public @Nullable LocalPlayer f_91074_;

    // Auto-respawn: avoid showing DeathScreen for protected players
    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void onSetScreen(Screen screen, CallbackInfo ci) {
        Player plr = f_91074_;
        if (plr == null) return;
        // isTracked is checked first, so getLevel is only called for players that DefenceManager
        // tracks.
        if (DefenceManager.isTracked(plr) && DefenceManager.getLevel(plr) >= 1) {
            if (screen instanceof DeathScreen) {
                // Cancel showing death screen
                ci.cancel();
            }
        }
    }
}
