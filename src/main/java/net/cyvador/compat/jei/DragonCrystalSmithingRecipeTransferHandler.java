/*
 * Lets JEI move the ingredients of a dragon crystal smithing recipe from the player's inventory
 * into the smithing table menu. transferRecipe first validates the template, input and addition in
 * that order, returning a translated user error for the first one missing. Only when doTransfer is
 * set does it fill the empty slots 0, 1 and 2, then call the menu's checkRecipe. The input must
 * also carry exactly the recipe's inputLevel, which getItemLevel reads from the stack's "level"
 * tag or from the level capability. After any placement attempt on the client path, a
 * JEISyncPacket with the menu position and all three slot stacks is sent to the server.
 */
package net.cyvador.compat.jei;

import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.cyvador.TheLastSwordMod;
import net.cyvador.capability.ItemCapability;
import net.cyvador.init.TheLastSwordModMenus;
import net.cyvador.network.JEISyncPacket;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;
import net.cyvador.world.inventory.DragonCrystalSmithingTableGuiMenu;

public class DragonCrystalSmithingRecipeTransferHandler implements IRecipeTransferHandler<DragonCrystalSmithingTableGuiMenu, DragonCrystalSmithingRecipe> {
    /**
     * Used only to build the error objects returned to JEI.
     */
    private IRecipeTransferHandlerHelper transferHelper;

    /**
     * These three accessors return the same menu class, menu type and recipe type as
     * DragonCrystalSmithingRecipeTransferInfo.
     */
    public Class<? extends DragonCrystalSmithingTableGuiMenu> getContainerClass() {
        return DragonCrystalSmithingTableGuiMenu.class;
    }

    public Optional<MenuType<DragonCrystalSmithingTableGuiMenu>> getMenuType() {
        return Optional.of(TheLastSwordModMenus.DRAGON_CRYSTAL_SMITHING_TABLE_GUI.get());
    }

    public RecipeType<DragonCrystalSmithingRecipe> getRecipeType() {
        return TheLastSwordJeiPlugin.DRAGON_CRYSTAL_SMITHING_TYPE;
    }

    public DragonCrystalSmithingRecipeTransferHandler(IRecipeTransferHandlerHelper transferHelper) {
        this.transferHelper = transferHelper;
    }

    /**
     * Validation runs on every call, including calls where doTransfer is false, so a missing
     * ingredient is reported without moving anything. maxTransfer is not read, and at most one
     * item per slot is moved. Returning null means success.
     */
    @Override
    public IRecipeTransferError transferRecipe(DragonCrystalSmithingTableGuiMenu container, DragonCrystalSmithingRecipe recipe, IRecipeSlotsView recipeSlots, Player player, boolean maxTransfer, boolean doTransfer) {
        IRecipeTransferError error = checkRequiredItems(container, player, recipe);

        if (error != null) {
            return error;
        }

        if (doTransfer) {
            transferItems(container, recipe, player);
            // checkRecipe runs only after all three placements, so it sees the final slot
            // contents.
            container.checkRecipe();
            container.m_38946_();
        }

        return null; // 成功
    }

    /**
     * Order decides which error is shown: a missing template wins over a missing input or
     * addition. The input error key ends in ".level" and receives inputLevel as its argument, so a
     * recipe with inputLevel 3 passes 3 into the message.
     */
    private IRecipeTransferError checkRequiredItems(DragonCrystalSmithingTableGuiMenu container, Player player, DragonCrystalSmithingRecipe recipe) {
        // 检查模板
        if (!hasItemInContainerOrInventory(container, player, recipe.getTemplate().m_43908_(), 0, -1)) {
            return transferHelper.createUserErrorWithTooltip(Component.m_237115_("jei.tooltip.error.recipe.transfer.missing.template"));
        }

        // 检查基础 - 特殊处理等级检测
        if (!hasItemWithLevelInContainerOrInventory(container, player, recipe.getInput().m_43908_(), 1, recipe.inputLevel)) {
            return transferHelper.createUserErrorWithTooltip(Component.m_237110_("jei.tooltip.error.recipe.transfer.missing." + "input" + ".level", recipe.inputLevel));
        }

        // 检查添加物品
        if (!hasItemInContainerOrInventory(container, player, recipe.getAddition().m_43908_(), 2, -1)) {
            return transferHelper.createUserErrorWithTooltip(Component.m_237115_("jei.tooltip.error.recipe.transfer.missing." + "addition"));
        }

        return null;
    }

    private boolean hasRequiredItems(DragonCrystalSmithingTableGuiMenu container, Player player, DragonCrystalSmithingRecipe recipe) {
        return checkRequiredItems(container, player, recipe) == null;
    }

    /**
     * Checks the slot first: a matching stack already in containerSlot satisfies the check without
     * touching the inventory. A negative requiredLevel means any level is accepted. Otherwise the
     * level must be equal, so a level-4 sword does not meet inputLevel 3. A slot holding the wrong
     * item or wrong level falls through to the inventory search rather than failing.
     */
    private boolean hasItemInContainerOrInventory(DragonCrystalSmithingTableGuiMenu container, Player player, ItemStack[] possibleItems, int containerSlot, int requiredLevel) {
        // 先检查容器槽位
        ItemStack containerStack = container.m_38853_(containerSlot).m_7993_();
        if (!containerStack.m_41619_()) {
            for (ItemStack possibleItem : possibleItems) {
                if (ItemStack.m_41656_(containerStack, possibleItem)) {
                    if (requiredLevel < 0) {
                        return true; // 不检查等级
                    }
                    int itemLevel = getItemLevel(containerStack);
                    if (itemLevel == requiredLevel) {
                        return true;
                    }
                }
            }
        }

        // 再检查玩家背包
        if (requiredLevel < 0) {
            return hasItem(player, possibleItems);
        } else {
            return hasItemWithLevel(player, possibleItems, requiredLevel);
        }
    }

    private boolean hasItemWithLevelInContainerOrInventory(DragonCrystalSmithingTableGuiMenu container, Player player, ItemStack[] possibleItems, int containerSlot, int requiredLevel) {
        return hasItemInContainerOrInventory(container, player, possibleItems, containerSlot, requiredLevel);
    }

    /**
     * Returns true at the first matching non-empty stack. An empty possibleItems array gives
     * false.
     */
    private boolean hasItem(Player player, ItemStack[] possibleItems) {
        for (ItemStack possibleItem : possibleItems) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack invStack = player.m_150109_().m_8020_(i);
                if (!invStack.m_41619_() && ItemStack.m_41656_(invStack, possibleItem) && invStack.m_41613_() >= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps scanning past stacks of the right item with the wrong level, so any one stack at the
     * exact level is enough.
     */
    private boolean hasItemWithLevel(Player player, ItemStack[] possibleItems, int requiredLevel) {
        for (ItemStack possibleItem : possibleItems) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack invStack = player.m_150109_().m_8020_(i);
                if (!invStack.m_41619_() && ItemStack.m_41656_(invStack, possibleItem)) {
                    // 检查物品的等级
                    int itemLevel = getItemLevel(invStack);
                    if (itemLevel == requiredLevel) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The "level" tag takes precedence, and the capability is consulted only when that key is
     * absent. A stack with neither reports 0, so a requiredLevel of 0 would match stacks that
     * carry no level data.
     */
    private int getItemLevel(ItemStack itemStack) {
        // 检查NBT中的等级数据
        if (itemStack.m_41782_() && itemStack.m_41783_().m_128441_("level")) {
            return itemStack.m_41783_().m_128451_("level");
        }

        // 检查Forge能力系统中的等级
        if (itemStack.getCapability(ItemCapability.LEVEL_CAPABILITY).isPresent()) {
            return itemStack.getCapability(ItemCapability.LEVEL_CAPABILITY).map(cap -> cap.getLevel()).orElse(0);
        }

        return 0; // 默认等级
    }

    private void transferItems(DragonCrystalSmithingTableGuiMenu container, DragonCrystalSmithingRecipe recipe, Player player) {
        // A flag is set whenever its slot was empty and a placement was attempted, even if
        // findAndPlaceItem found nothing to place.
        boolean[] slotsChanged = new boolean[3]; // 0:模板, 1:基础, 2:添加物品

        // 只对每个槽位检查是否为空
        ItemStack slot0Item = container.m_38853_(0).m_7993_();
        // Occupied slots are left as they are; nothing in them is swapped out or returned to the
        // inventory.
        if (slot0Item.m_41619_()) {
            findAndPlaceItem(container, player, recipe.getTemplate().m_43908_(), 0, -1);
            slotsChanged[0] = true;
        }

        ItemStack slot1Item = container.m_38853_(1).m_7993_();
        if (slot1Item.m_41619_()) {
            findAndPlaceItemWithLevel(container, player, recipe.getInput().m_43908_(), 1, recipe.inputLevel);
            slotsChanged[1] = true;
        }

        ItemStack slot2Item = container.m_38853_(2).m_7993_();
        if (slot2Item.m_41619_()) {
            findAndPlaceItem(container, player, recipe.getAddition().m_43908_(), 2, -1);
            slotsChanged[2] = true;
        }

        // 强制彻底更新
        container.m_38946_();

        // 检查是否任何槽位物品发生变化
        boolean anySlotChanged = slotsChanged[0] || slotsChanged[1] || slotsChanged[2];

        if (anySlotChanged) {
            // 在客户端发送同步包
            if (container.world != null && container.world.m_5776_()) {
                // 获取当前所有槽位的物品用于同步
                ItemStack syncSlot0 = container.m_38853_(0).m_7993_();
                // All three current stacks are sent, including ones that were already in place,
                // not only the slots just filled.
                ItemStack syncSlot1 = container.m_38853_(1).m_7993_();
                ItemStack syncSlot2 = container.m_38853_(2).m_7993_();

                TheLastSwordMod.PACKET_HANDLER.sendToServer(new JEISyncPacket(
                        container.x, container.y, container.z,
                        syncSlot0, syncSlot1, syncSlot2
                ));
            }
        }
    }

    /**
     * Searches possibleItems first and inventory index second, so an earlier alternative anywhere
     * in the inventory wins over a later one in a lower slot. A level mismatch skips that stack
     * and the search continues. If nothing matches, the slot stays empty and no error is raised;
     * reporting missing items is left to checkRequiredItems.
     */
    private void findAndPlaceItem(DragonCrystalSmithingTableGuiMenu container, Player player, ItemStack[] possibleItems, int targetSlot, int requiredLevel) {
        for (ItemStack possibleItem : possibleItems) {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack invStack = player.m_150109_().m_8020_(i);
                if (!invStack.m_41619_() && ItemStack.m_41656_(invStack, possibleItem)) {
                    // 如果需要检查等级
                    if (requiredLevel >= 0) {
                        int itemLevel = getItemLevel(invStack);
                        if (itemLevel != requiredLevel) {
                            continue;
                        }
                    }

                    // 找到匹配物品，将其放入目标槽位
                    ItemStack singleItem = invStack.m_41777_();
                    singleItem.m_41764_(1); // 只取一个
                    container.m_38853_(targetSlot).m_269060_(singleItem);

                    // 强制单独更新这个槽位
                    container.m_38853_(targetSlot).m_6654_();

                    invStack.m_41774_(1); // 从背包中减少一个
                    if (invStack.m_41619_()) {
                        player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                    }

                    return; // 找到一个就退出
                }
            }
        }
    }

    /**
     * Behaves exactly like findAndPlaceItem; the level arrives only through requiredLevel.
     */
    private void findAndPlaceItemWithLevel(DragonCrystalSmithingTableGuiMenu container, Player player, ItemStack[] possibleItems, int targetSlot, int requiredLevel) {
        findAndPlaceItem(container, player, possibleItems, targetSlot, requiredLevel);
    }
}
