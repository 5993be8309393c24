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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.network.ClearPreviewPacket;
import net.cyvador.network.NetworkHandler;
import net.cyvador.network.PreviewBlocksPacket;

/**
 * Registered on the Forge bus, so the static methods below receive game events without an
 * instance.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlockEventHandler {
    
    // 存储玩家预览状态的地图
    private static final Map<UUID, MiningPreview> playerPreviews = new HashMap<>();
    
    /**
     * 服务器端Tick事件 - 用于清理过期的预览
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in more than one phase, so cleanup runs only on END to happen once
        // per tick.
        if (event.phase == TickEvent.Phase.END) {
            cleanupExpiredPreviews();
        }
    }
    
    /**
     * Works in two steps: the first call builds and shows a preview, and a second call within 10
     * seconds mines exactly that stored set. It returns without effect when world.f_46443_ is set.
     */
    public static void performMining(Player player, Level world) {
        if (world.f_46443_)
            return;
        
        UUID playerId = player.m_20148_();
        MiningPreview existingPreview = playerPreviews.get(playerId);

        if (existingPreview != null && !existingPreview.isExpired()) {
            // 已有未过期的预览，执行挖掘
            executeMining(world, player, existingPreview);
            // The preview is dropped right after use so the next call starts a fresh preview
            // instead of mining the same set again.
            playerPreviews.remove(playerId);
            // 发送清除预览包给客户端
            clearClientPreview(player);
        } else {
            // 没有有效预览，生成预览
            createPreview(world, player);
        }
    }
    
    private static void createPreview(Level world, Player player) {
        BlockHitResult hitResult = (BlockHitResult) player.m_19907_(20.0d, 0.0F, false);
        BlockPos targetPos = hitResult.m_82425_();

        BlockState targetState = world.m_8055_(targetPos);
        // Only the targeted block is checked here. A negative value cancels the whole preview even
        // when SUPER_DESTROY is on.
        if (targetState.m_60800_(world, targetPos) < 0.0F) {
            return; // 不处理基岩等不可破坏方块
        }
        
        Set<BlockPos> blocksToDestroy = new HashSet<>();
        // Scans a cube with side 2*radius+1. For example, radius 2 gives 5*5*5 = 125 positions. A
        // negative radius yields an empty set, which is still stored and sent.
        int radius = TheLastSwordConfiguration.MINING_RADIUS.get();
        
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos currentPos = targetPos.m_7918_(x, y, z);
                    BlockState currentState = world.m_8055_(currentPos);
                    
                    if (!currentState.m_60795_()) {
                        // 根据超级破坏配置决定是否包含基岩
                        if (!TheLastSwordConfiguration.SUPER_DESTROY.get()) {
                            if (currentState.m_60800_(world, currentPos) >= 0.0F) {
                                blocksToDestroy.add(currentPos);
                            }
                        } else {
                            blocksToDestroy.add(currentPos);
                        }
                    }
                }
            }
        }
        
        // 存储预览状态
        MiningPreview preview = new MiningPreview(targetPos, blocksToDestroy);
        playerPreviews.put(player.m_20148_(), preview);
        
        // 发送预览给客户端
        sendPreviewToClient(player, blocksToDestroy);
    }
    
    /**
     * 清理过期的预览
     */
    public static void cleanupExpiredPreviews() {
        playerPreviews.entrySet().removeIf(entry -> entry.getValue().isExpired());
    }
    
    /**
     * State and SUPER_DESTROY are read again here, so blocks changed since the preview, or a
     * toggled setting, change what gets removed.
     */
    private static void executeMining(Level world, Player player, MiningPreview preview) {
        for (BlockPos pos : preview.blocksToDestroy) {
            BlockState state = world.m_8055_(pos);

            if (!TheLastSwordConfiguration.SUPER_DESTROY.get()) {
                // 普通模式 - 跳过基岩等不可破坏方块
                if (state.m_60800_(world, pos) >= 0.0F) {
                    world.m_46953_(pos, true, player);
                }
            } else {
                // 超级破坏模式 - 强制掉落所有方块包括基岩
                forceDropBlock(world, pos, player);
            }
        }
    }
    
    /**
     * Spawns at most one stack. It is the block's own item unless the loot lookup returns entries,
     * in which case only the first entry is kept.
     */
    private static void forceDropBlock(Level world, BlockPos pos, Player player) {
        BlockState state = world.m_8055_(pos);
        Block block = state.m_60734_();
        
        // 如果是空气，跳过
        if (block == Blocks.f_50016_ ||
                block.m_49966_().m_60795_()) {
            return;
        }
        
        // 获取掉落物
        ItemStack dropStack = new ItemStack(block);
        if (block instanceof DropExperienceBlock || block.m_60589_() != null) {
            // 使用战利品表获取掉落物
            List<ItemStack> drops = Block.m_49874_(state, (ServerLevel) world, pos,
                    world.m_7702_(pos), player,
                    player.m_21205_());
            if (!drops.isEmpty()) {
                dropStack = drops.get(0);
            }
        }
        
        // 生成掉落物
        if (!dropStack.m_41619_()) {
            // The +0.5 offsets place the drop at the block's centre.
            ItemEntity itemEntity = new ItemEntity(world,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, dropStack);
            world.m_7967_(itemEntity);
        }
        
        // 移除方块
        world.m_7471_(pos, false);
    }
    
    private static void sendPreviewToClient(Player player, Set<BlockPos> blocks) {
        // Only ServerPlayer instances get packets. Other Player types silently see no preview.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHandler.sendToPlayer(new PreviewBlocksPacket(blocks), serverPlayer);
        }
    }
    
    private static void clearClientPreview(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHandler.sendToPlayer(new ClearPreviewPacket(), serverPlayer);
        }
    }
    
    public static class MiningPreview {
        public final BlockPos centerPos;
        public final Set<BlockPos> blocksToDestroy;
        public final long timestamp;
        
        public MiningPreview(BlockPos centerPos, Set<BlockPos> blocksToDestroy) {
            this.centerPos = centerPos;
            // The set is stored by reference, and createPreview always passes a newly built set.
            this.blocksToDestroy = blocksToDestroy;
            this.timestamp = System.currentTimeMillis();
        }
        
        // 预览是否已过期
        public boolean isExpired() {
            // The comparison is strict, so a preview exactly 10000 ms old is still valid. It uses
            // wall-clock time, so system clock changes shift expiry.
            return System.currentTimeMillis() - timestamp > 10000L; // 10秒过期
        }
    }
}
