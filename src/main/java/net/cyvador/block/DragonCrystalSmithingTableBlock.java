package net.cyvador.block;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;
import net.cyvador.world.inventory.DragonCrystalSmithingTableGuiMenu;

/**
 * The Dragon Crystal Smithing Table, block "cyvador:dragon_crystal_smithing_table": using it opens
 * the smithing menu, which is bound to the table's position.
 */
public class DragonCrystalSmithingTableBlock extends Block {
    public DragonCrystalSmithingTableBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(5.0F, 1200.0F));
    }

    /**
     * The menu opens on the server, which sends the table's position with it so the client's menu
     * is bound to the same table. The client only reports the use as handled.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!world.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237115_("container.cyvador.dragon_crystal_smithing_table");
                }

                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player menuPlayer) {
                    return new DragonCrystalSmithingTableGuiMenu(id, inventory, new FriendlyByteBuf(Unpooled.buffer()).m_130064_(pos));
                }
            }, buf -> buf.m_130064_(pos));
        }
        return InteractionResult.m_19078_(world.f_46443_);
    }
}
