package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.event.BlockPreviewRenderer;

/**
 * Server → client: drop the area-mining preview shown on the client. Sent by BlockEventHandler
 * after the previewed blocks were mined or the preview was cancelled. It carries no data.
 */
public class ClearPreviewPacket {
    public ClearPreviewPacket() {
    }

    public ClearPreviewPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public static void handle(ClearPreviewPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Only the client holds a preview to clear; a copy that reaches the server is ignored.
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() ->
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> BlockPreviewRenderer::clearPreview));
        }
        context.setPacketHandled(true);
    }
}
