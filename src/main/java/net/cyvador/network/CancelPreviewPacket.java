package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.event.BlockEventHandler;

/**
 * Client → server: the player left-clicked with The Last End Sword in mining mode while a preview
 * was shown (ClientKeyHandler), so the stored preview is dropped instead of mined. It carries no
 * data; the preview is found by the sender.
 */
public class CancelPreviewPacket {
    public CancelPreviewPacket() {
    }

    public CancelPreviewPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public static void handle(CancelPreviewPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // Without a sender (a copy that reached a client) there is no preview to cancel.
            if (sender == null) {
                return;
            }
            // cancelPreview clears the client itself when a live preview was removed. When the
            // server had none left (expired, or already mined), the client still shows one, so it
            // is told to drop it here.
            if (!BlockEventHandler.cancelPreview(sender)) {
                NetworkHandler.sendToPlayer(new ClearPreviewPacket(), sender);
            }
        });
        context.setPacketHandled(true);
    }
}
