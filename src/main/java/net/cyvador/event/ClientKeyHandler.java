package net.cyvador.event;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.capability.ItemCapability;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.network.CancelPreviewPacket;
import net.cyvador.network.NetworkHandler;

/**
 * handle client-side input for canceling preview with left click
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientKeyHandler {

    /**
     * handle mouse input to cancel preview with left click when holding TheLastEndSword
     */
    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        Minecraft minecraft = Minecraft.m_91087_();
        Player player = minecraft.f_91074_;

        // Clicks before a player and world exist are ignored.
        if (player == null || minecraft.f_91073_ == null) {
            return;
        }

        // only handle input when screen is closed
        if (minecraft.f_91080_ != null) {
            return;
        }

        // only handle left click
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }

        // check if player holding TheLastEndSword
        ItemStack mainHand = player.m_21205_();
        // Only the main-hand item at click time is checked, and an off-hand sword is ignored.
        if (!(mainHand.m_41720_() instanceof TheLastEndSword)) {
            return;
        }

        // read the sword's mode, defaulting to 2 when the capability is missing
        int mode = mainHand.getCapability(ItemCapability.MODE_CAPABILITY)
                .map(cap -> cap.getMode()).orElse(2);

        // A sword without the capability falls back to 2, so it never triggers a cancel.
        if (mode != 1) { // only act in mode 1
            return;
        }

        // check if there is active preview on the client side
        if (hasClientPreview()) {
            // send packet to server to cancel preview
            NetworkHandler.sendToServer(
                    new CancelPreviewPacket()
            );
            // cancel the left click event to prevent normal block breaking
            event.setCanceled(true);
        }
    }

    /**
     * check if there is active preview on the client side
     */
    private static boolean hasClientPreview() {
        // check if client currently has active preview
        try {
            // Any exception counts as no preview, so the click then passes through uncancelled.
            return BlockPreviewRenderer.hasActivePreview();
        } catch (Exception e) {
            return false;
        }
    }
}
