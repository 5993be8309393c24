/*
 * Lets a client ask the server to fill a dragon crystal smithing table menu with three chosen
 * items from the player's inventory, then recomputes the output slot. The handler first moves one
 * matching item into each of input slots 0, 1 and 2. Only when all three hold items does it look
 * up a configured recipe through a 3x1 grid, copy slot 1's enchantments onto the result and put it
 * in slot 3. Inventory matching needs the same item and the same level, read from NBT or a
 * capability.
 */
package net.cyvador.network;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.TheLastSwordMod;
import net.cyvador.capability.ItemCapability;
import net.cyvador.recipe.ConfigDragonCrystalSmithingManager;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;
import net.cyvador.world.inventory.DragonCrystalSmithingTableGuiMenu;

public class JEISyncPacket {
    /**
     * Block position sent by the client. It only gates the handler through the world check; the
     * menu itself is taken from the sender's open container.
     */
    private final int x, y, z;
    /**
     * Requested items for input slots 0, 1 and 2; an empty stack leaves that slot alone.
     */
    private final ItemStack slot0Item;
    private final ItemStack slot1Item;
    private final ItemStack slot2Item;

    // 构造函数用于发送数据包
    public JEISyncPacket(int x, int y, int z, ItemStack slot0, ItemStack slot1, ItemStack slot2) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.slot0Item = slot0.m_41777_();
        this.slot1Item = slot1.m_41777_();
        this.slot2Item = slot2.m_41777_();
    }

    // 反序列化构造函数
    public JEISyncPacket(FriendlyByteBuf buffer) {
        // Reads the fields in exactly the order buffer writes them: three ints, then the three
        // stacks.
        this.x = buffer.readInt();
        this.y = buffer.readInt();
        this.z = buffer.readInt();
        this.slot0Item = buffer.m_130267_();
        this.slot1Item = buffer.m_130267_();
        this.slot2Item = buffer.m_130267_();
    }

    // 序列化方法
    public static void buffer(JEISyncPacket message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.x);
        buffer.writeInt(message.y);
        buffer.writeInt(message.z);
        buffer.m_130055_(message.slot0Item);
        buffer.m_130055_(message.slot1Item);
        buffer.m_130055_(message.slot2Item);
    }

    // 消息处理方法
    public static void handler(JEISyncPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Player entity = context.getSender();
            Level world = entity.m_9236_();

            // If the check on the sent position fails, nothing moves and the output slot keeps its
            // current content.
            if (!world.m_46805_(new BlockPos(message.x, message.y, message.z))) {
                return;
            }

            AbstractContainerMenu container = entity.f_36096_;
            if (container instanceof DragonCrystalSmithingTableGuiMenu) {
                DragonCrystalSmithingTableGuiMenu menu = (DragonCrystalSmithingTableGuiMenu) container;

                // 从JEI发送的数据包处理物品移动
                moveItemFromInventoryToSlot(entity, menu, message.slot0Item, 0);
                // Slots are filled in order 0, 1, 2. Each call may hand an earlier slot item back
                // to the inventory before the next slot searches it.
                moveItemFromInventoryToSlot(entity, menu, message.slot1Item, 1);
                moveItemFromInventoryToSlot(entity, menu, message.slot2Item, 2);

                // The slots are read again after the moves, because a move that finds no matching
                // item leaves its slot as it was.
                ItemStack slot0Item = menu.m_38853_(0).m_7993_().m_41777_();
                ItemStack slot1Item = menu.m_38853_(1).m_7993_().m_41777_();
                ItemStack slot2Item = menu.m_38853_(2).m_7993_().m_41777_();

                // 确保所有槽位都有物品时才处理配方
                if (!slot0Item.m_41619_() && !slot1Item.m_41619_() && !slot2Item.m_41619_()) {
                    // 查找匹配的配方
                    DragonCrystalSmithingRecipe recipe = findMatchingRecipe(world, slot0Item.m_41777_(), slot1Item.m_41777_(), slot2Item.m_41777_());
                    
                    if (recipe != null) {
                        // 创建临时容器来计算配方结果
                        TransientCraftingContainer tempContainer = new TransientCraftingContainer(new AbstractContainerMenu(null, -1) {
                            @Override
                            public ItemStack m_7648_(Player player, int index) {
                                return ItemStack.f_41583_;
                            }

                            @Override
                            public boolean m_6875_(Player player) {
                                return false;
                            }
                        }, 3, 1);
                        
                        tempContainer.m_6836_(0, slot0Item);
                        tempContainer.m_6836_(1, slot1Item);
                        tempContainer.m_6836_(2, slot2Item);
                        
                        // 获取配方结果
                        ItemStack result = recipe.m_5874_(tempContainer, world.m_9598_());
                        
                        // 复制槽位1中物品的附魔到结果
                        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(menu.m_38853_(1).m_7993_());
                        // Enchantments are read from the live slot 1 stack and applied to the
                        // assembled result, so an enchanted input passes them on to the output.
                        EnchantmentHelper.m_44865_(enchantments, result);

                        // 设置结果到输出槽位
                        menu.m_38853_(3).m_5852_(result);
                        menu.m_38946_();
                    } else {
                        menu.m_38853_(3).m_5852_(ItemStack.f_41583_);
                        menu.m_38946_();
                    }
                } else {
                    // 当输入槽位为空时，清空输出槽位
                    menu.m_38853_(3).m_5852_(ItemStack.f_41583_);
                    menu.m_38946_();
                }
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Parameter order matters: template, input and addition go to grid indices 0, 1 and 2 before
     * ConfigDragonCrystalSmithingManager sees them. The handler treats a null result as no match
     * and clears the output.
     */
    private static DragonCrystalSmithingRecipe findMatchingRecipe(Level world, ItemStack template, ItemStack input, ItemStack addition) {
        // 创建临时容器并填充物品
        TransientCraftingContainer craftingContainer = new TransientCraftingContainer(new AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack m_7648_(Player player, int index) {
                return ItemStack.f_41583_;
            }

            @Override
            public boolean m_6875_(Player player) {
                return false;
            }
        }, 3, 1);
        craftingContainer.m_6836_(0, template);
        craftingContainer.m_6836_(1, input);
        craftingContainer.m_6836_(2, addition);

        // 从ConfigDragonCrystalSmithingManager获取配置配方
        return ConfigDragonCrystalSmithingManager.findMatchingRecipe(craftingContainer, world);
    }

    /**
     * Puts one item matching targetItem into the menu slot, taken from the first inventory index
     * that matches. Nothing changes when targetItem is empty, when the slot already holds an equal
     * stack, or when no inventory stack matches; in that last case a different item already in the
     * slot stays there.
     */
    private static void moveItemFromInventoryToSlot(Player player, DragonCrystalSmithingTableGuiMenu menu, ItemStack targetItem, int slotIndex) {
        if (targetItem.m_41619_()) {
            return;
        }
        
        // 检查目标槽位中是否已经有相同的物品
        ItemStack currentSlotItem = menu.m_38853_(slotIndex).m_7993_();
        if (!currentSlotItem.m_41619_() && ItemStack.m_150942_(currentSlotItem, targetItem)) {
            // 如果物品已经在槽位中且相同，则不需要再次移动
            return;
        }
        
        // 在玩家背包中找到匹配的物品
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack invStack = player.m_150109_().m_8020_(i);
            // Example: the target has NBT level 2. An inventory stack of the same item with no
            // level tag but a capability level of 2 matches, while one at level 1 is skipped and
            // the scan goes on.
            if (!invStack.m_41619_() && ItemStack.m_41656_(invStack, targetItem) && itemsHaveSameLevel(invStack, targetItem)) {
                // 创建要移动的单个物品堆栈
                ItemStack singleItem = invStack.m_41777_();
                singleItem.m_41764_(1); // 只移动一个物品
                
                // 如果槽位中已有物品，先将其返回背包
                if (!currentSlotItem.m_41619_()) {
                    // The displaced stack is handed to the inventory before the slot is
                    // overwritten.
                    player.m_150109_().m_150079_(currentSlotItem);
                    menu.m_38853_(slotIndex).m_5852_(ItemStack.f_41583_);
                }
                
                // 更新菜单中的物品
                menu.m_38853_(slotIndex).m_5852_(singleItem);
                
                // 在背包中减少一个物品数量
                invStack.m_41774_(1);
                
                // 如果背包中的物品已经用完，从背包中移除
                if (invStack.m_41619_()) {
                    // The inventory index is written in both branches, so the reduced count is
                    // stored back in the inventory.
                    player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                } else {
                    // 否则更新背包中物品的数量
                    player.m_150109_().m_6836_(i, invStack);
                }
                
                // Only the first matching inventory stack is used, so at most one item moves per
                // call.
                return;
            }
        }
    }
    
    /**
     * 检查两个物品堆栈是否具有相同的等级
     */
    private static boolean itemsHaveSameLevel(ItemStack stack1, ItemStack stack2) {
        int level1 = getItemLevel(stack1);
        int level2 = getItemLevel(stack2);
        // Two stacks with no level in NBT or capability both read as 0 and so count as the same
        // level.
        return level1 == level2;
    }
    
    /**
     * 获取物品的等级
     */
    private static int getItemLevel(ItemStack itemStack) {
        // 优先从NBT中获取等级
        if (itemStack.m_41782_() && itemStack.m_41783_().m_128441_("level")) {
            // An NBT "level" tag wins over the capability even when both are present.
            return itemStack.m_41783_().m_128451_("level");
        }
        // 如果NBT中没有，则从capability中获取
        if (itemStack.getCapability(ItemCapability.LEVEL_CAPABILITY).isPresent()) {
            return itemStack.getCapability(ItemCapability.LEVEL_CAPABILITY)
                .map(capability -> capability.getLevel()).orElse(0);
        }
        // 默认等级为0
        return 0;
    }

    // 注册网络消息
    public static void registerMessage(FMLCommonSetupEvent event) {
        // 只有在JEI存在时才注册JEI相关的网络包
        if (ModList.get().isLoaded("jei")) {
            // Without the jei mod loaded, this packet type is never registered with the network
            // channel.
            TheLastSwordMod.addNetworkMessage(JEISyncPacket.class, JEISyncPacket::buffer, JEISyncPacket::new, JEISyncPacket::handler);
        }
    }
}
