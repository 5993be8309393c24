package net.cyvador.event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.network.ClearPreviewPacket;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.PreviewBlocksPacket;

/**
 * block event handler class
 * handles area mining previews and their execution
 * collects all blocks in a cube of the configured radius around the target block
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlockEventHandler {

    // store mining preview data per player: center position, blocks to destroy, and timestamp
    private static final Map<UUID, MiningPreview> playerPreviews = new HashMap<>();

    /**
     * handle server tick events to cleanup expired previews
     * automatically removes previews older than 10 seconds
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            cleanupExpiredPreviews();
        }
    }

    /**
     * perform mining action - handles preview and execution
     */
    public static void performMining(Player player, Level world) {
        // Everything below runs only when f_46443_ is false, and the preview map and packets are
        // handled from that side alone.
        if (world.f_46443_) {
            return;
        }

        UUID playerId = player.m_20148_();
        MiningPreview existingPreview = playerPreviews.get(playerId);

        // A first call stores a preview and a second call within 10 seconds mines exactly that
        // stored set of positions, wherever the player is looking by then. An expired preview is
        // replaced by a fresh one instead of being mined.
        if (existingPreview != null && !existingPreview.isExpired()) {
            // execute mining for existing preview
            executeMining(world, player, existingPreview);
            // The entry is removed before the clear, so the next call starts a new preview instead
            // of mining again.
            playerPreviews.remove(playerId);
            // clear client preview display
            clearClientPreview(player);
        } else {
            // create new preview
            createPreview(world, player);
        }
    }

    /**
     * create a preview of blocks that would be mined and send it to the client
     */
    private static void createPreview(Level world, Player player) {
        // get the block player is looking at
        BlockHitResult hitResult = (BlockHitResult) player.m_19907_(20.0D, 0.0F, false);
        // A miss has no block to mine around.
        if (hitResult.m_6662_() == HitResult.Type.MISS) {
            return;
        }
        BlockPos targetPos = hitResult.m_82425_();
        BlockState targetState = world.m_8055_(targetPos);

        // skip if target can't be destroyed
        if (targetState.m_60800_(world, targetPos) < 0) {
            // No preview is stored here, so an expired entry for this player stays in the map
            // until the next tick cleanup.
            return;
        }

        // collect blocks based on mining radius
        Set<BlockPos> blocksToDestroy = new HashSet<>();
        // The scanned cube has 2*radius+1 positions per side. For example, radius 2 gives 5×5×5 =
        // 125 positions and radius 0 gives the target alone. A negative radius runs no loop, so an
        // empty set is stored and sent.
        int radius = TheLastSwordConfiguration.MINING_RADIUS.get();

        // collect blocks in radius around target position
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos currentPos = targetPos.m_7918_(x, y, z);
                    BlockState currentState = world.m_8055_(currentPos);

                    // skip air blocks
                    if (currentState.m_60795_()) {
                        continue;
                    }

                    // check destruction rules based on super_destroy config
                    if (!TheLastSwordConfiguration.SUPER_DESTROY.get()) {
                        // destroy everything except undestroyable
                        if (currentState.m_60800_(world, currentPos) >= 0) {
                            blocksToDestroy.add(currentPos);
                        }
                    } else {
                        // super destroy - add every non-air block
                        blocksToDestroy.add(currentPos);
                    }
                }
            }
        }

        // create and store the preview
        MiningPreview preview = new MiningPreview(targetPos, blocksToDestroy);
        // This replaces any earlier preview for the same player and restarts its 10-second window.
        playerPreviews.put(player.m_20148_(), preview);

        // send preview to client for rendering
        sendPreviewToClient(player, blocksToDestroy);
    }

    /**
     * clean expired previews
     */
    public static void cleanupExpiredPreviews() {
        // This runs every tick, and dropped previews send no clear packet to the client.
        playerPreviews.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }

    /**
     * execute mining for all blocks in the preview
     */
    private static void executeMining(Level world, Player player, MiningPreview preview) {
        // Block states and SUPER_DESTROY are read again here, so blocks changed since the preview
        // are judged by their current state and mode. The iteration order over the HashSet is
        // unspecified.
        for (BlockPos pos : preview.blocksToDestroy) {
            BlockState state = world.m_8055_(pos);

            if (!TheLastSwordConfiguration.SUPER_DESTROY.get()) {
                // normal mode - use vanilla destruction
                if (state.m_60800_(world, pos) >= 0) {
                    world.m_46953_(pos, true, player);
                }
            } else {
                // super destroy mode - force destroy everything
                forceDropBlock(world, pos, player);
            }
        }
    }

    /**
     * force drop block
     */
    private static void forceDropBlock(Level world, BlockPos pos, Player player) {
        BlockState state = world.m_8055_(pos);
        Block block = state.m_60734_();

        if (block == Blocks.f_50016_ || block.m_49966_().m_60795_()) {
            return; // skip air
        }

        ItemStack dropStack = new ItemStack(block);

        // get actual drops for blocks with special loot tables
        if (block instanceof DropExperienceBlock || block.m_60589_() != null) {
            // The first stack of the computed list is spawned below and any further stacks
            // right here. The ServerLevel cast relies on the f_46443_ return in performMining.
            List<ItemStack> drops = Block.m_49874_(
                    state,
                    (ServerLevel) world,
                    pos,
                    world.m_7702_(pos),
                    player,
                    player.m_21205_()
            );

            if (!drops.isEmpty()) {
                dropStack = drops.get(0);
                for (ItemStack extra : drops.subList(1, drops.size())) {
                    world.m_7967_(new ItemEntity(world, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, extra));
                }
            }
        }

        // An empty stack spawns no item, but the block is still removed below.
        if (!dropStack.m_41619_()) {
            // The item spawns at the block centre, so pos (10, 64, -3) gives (10.5, 64.5, -2.5).
            ItemEntity itemEntity = new ItemEntity(world,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 0.5,
                    pos.m_123343_() + 0.5,
                    dropStack);
            world.m_7967_(itemEntity);
        }

        // remove the block
        world.m_7471_(pos, false);
    }

    /**
     * send preview data to client for rendering
     */
    private static void sendPreviewToClient(Player player, Set<BlockPos> blocks) {
        // Non-ServerPlayer players get no packet, but their preview is still stored and can be
        // executed.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHandler.sendToPlayer(
                    new PreviewBlocksPacket(blocks),
                    serverPlayer
            );
        }
    }

    /**
     * clear preview from client
     */
    private static void clearClientPreview(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHandler.sendToPlayer(
                    new ClearPreviewPacket(),
                    serverPlayer
            );
        }
    }

    /**
     * check if the player have an active preview
     */
    public static boolean hasActivePreview(Player player) {
        UUID playerId = player.m_20148_();
        MiningPreview preview = playerPreviews.get(playerId);
        return preview != null && !preview.isExpired();
    }

    /**
     * cancel the preview
     */
    public static boolean cancelPreview(Player player) {
        UUID playerId = player.m_20148_();
        // This removes even an expired entry, but returns true and clears the client only when the
        // removed preview was still live.
        MiningPreview preview = playerPreviews.remove(playerId);
        if (preview != null && !preview.isExpired()) {
            clearClientPreview(player);
            return true;
        }
        return false;
    }

    /**
     * miningPreview class to store preview data
     */
    public static class MiningPreview {
        public final BlockPos centerPos;
        public final Set<BlockPos> blocksToDestroy;
        public final long timestamp;

        public MiningPreview(BlockPos centerPos, Set<BlockPos> blocksToDestroy) {
            this.centerPos = centerPos;
            this.blocksToDestroy = blocksToDestroy;
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isExpired() {
            // The comparison is strict, so a preview exactly 10000 ms old is still live. Age is
            // measured in wall-clock milliseconds, not game ticks.
            return System.currentTimeMillis() - timestamp > 10000; // 10 seconds
        }
    }
}
