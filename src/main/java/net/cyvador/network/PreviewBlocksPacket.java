package net.cyvador.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.event.BlockPreviewRenderer;

/**
 * Server → client: the blocks an area-mining use of The Last End Sword would break, sent by
 * BlockEventHandler when it stores a new preview. The client shows them until a ClearPreviewPacket
 * arrives or the preview expires.
 */
public class PreviewBlocksPacket {
    private final Set<BlockPos> blocks;

    public PreviewBlocksPacket(Set<BlockPos> blocks) {
        // A copy, so later changes to the server's preview set do not reach a packet already built.
        this.blocks = new HashSet<>(blocks);
    }

    /**
     * Reads back what encode writes: the count, then each position.
     */
    public PreviewBlocksPacket(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        Set<BlockPos> read = new HashSet<>();
        for (int i = 0; i < count; i++) {
            read.add(buf.m_130135_());
        }
        this.blocks = read;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(blocks.size());
        for (BlockPos pos : blocks) {
            buf.m_130064_(pos);
        }
    }

    public static void handle(PreviewBlocksPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Only the client shows previews; a copy that a client sends to the server is dropped.
        if (context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() ->
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BlockPreviewRenderer.setPreviewBlocks(msg.blocks)));
        }
        context.setPacketHandled(true);
    }
}
