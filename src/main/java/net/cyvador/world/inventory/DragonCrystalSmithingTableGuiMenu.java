package net.cyvador.world.inventory;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.cyvador.init.TheLastSwordModBlocks;
import net.cyvador.init.TheLastSwordModMenus;
import net.cyvador.recipe.ConfigDragonCrystalSmithingManager;
import net.cyvador.recipe.DragonCrystalSmithingRecipe;

/**
 * The menu of the Dragon Crystal Smithing Table. Slot 0 holds the template, 1 the item to upgrade,
 * 2 the addition and 3 the result; slots 4 to 30 are the player's main inventory and 31 to 39 the
 * hotbar (the JEI transfer classes index them so). Whenever an input changes, checkRecipe looks up
 * the matching config recipe and shows its result; taking the result uses up one of each input.
 */
public class DragonCrystalSmithingTableGuiMenu extends AbstractContainerMenu {
    public static final int TEMPLATE_SLOT = 0;
    public static final int INPUT_SLOT = 1;
    public static final int ADDITION_SLOT = 2;
    public static final int RESULT_SLOT = 3;
    private static final int INVENTORY_START = 4;
    private static final int HOTBAR_START = 31;
    private static final int INVENTORY_END = 40;

    public final Level world;
    public final Player entity;
    public int x, y, z;
    /**
     * False when the menu was built without a table position; it then stays valid wherever the
     * player goes.
     */
    private final boolean boundToBlock;

    /**
     * The three inputs in recipe order. The container reports each change to this menu, which then
     * runs checkRecipe.
     */
    private final TransientCraftingContainer inputs = new TransientCraftingContainer(this, 3, 1);
    private final ResultContainer result = new ResultContainer();

    /**
     * Built by the block on the server and by the menu type on the client, both times from a
     * buffer holding the table's position.
     */
    public DragonCrystalSmithingTableGuiMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        super(TheLastSwordModMenus.DRAGON_CRYSTAL_SMITHING_TABLE_GUI.get(), id);
        this.entity = inv.f_35978_;
        this.world = inv.f_35978_.m_9236_();
        if (extraData != null) {
            BlockPos pos = extraData.m_130135_();
            this.x = pos.m_123341_();
            this.y = pos.m_123342_();
            this.z = pos.m_123343_();
            this.boundToBlock = true;
        } else {
            this.boundToBlock = false;
        }

        this.m_38897_(new Slot(inputs, TEMPLATE_SLOT, 8, 48));
        this.m_38897_(new Slot(inputs, INPUT_SLOT, 26, 48));
        this.m_38897_(new Slot(inputs, ADDITION_SLOT, 44, 48));
        this.m_38897_(new Slot(result, 0, 98, 48) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                consumeInputs();
                super.m_142406_(player, stack);
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void m_6199_(Container container) {
        super.m_6199_(container);
        if (container == inputs) {
            checkRecipe();
        }
    }

    /**
     * Puts the result of the config recipe that matches the three inputs into slot 3, with the
     * enchantments of the upgraded item, or empties slot 3 when an input is missing or nothing
     * matches (a wrong addition, or an item of another level than the recipe's).
     */
    public void checkRecipe() {
        ItemStack template = inputs.m_8020_(TEMPLATE_SLOT);
        ItemStack input = inputs.m_8020_(INPUT_SLOT);
        ItemStack addition = inputs.m_8020_(ADDITION_SLOT);

        ItemStack output = ItemStack.f_41583_;
        if (world != null && !template.m_41619_() && !input.m_41619_() && !addition.m_41619_()) {
            DragonCrystalSmithingRecipe recipe = ConfigDragonCrystalSmithingManager.findMatchingRecipe(inputs, world);
            if (recipe != null) {
                output = recipe.m_5874_(inputs, world.m_9598_());
                Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(input);
                EnchantmentHelper.m_44865_(enchantments, output);
            }
        }
        result.m_6836_(0, output);
        this.m_38946_();
    }

    /**
     * One of each input is used up per result taken; emptied slots are cleared.
     */
    private void consumeInputs() {
        for (int i = TEMPLATE_SLOT; i <= ADDITION_SLOT; i++) {
            ItemStack stack = inputs.m_8020_(i);
            if (!stack.m_41619_()) {
                stack.m_41774_(1);
                inputs.m_6836_(i, stack.m_41619_() ? ItemStack.f_41583_ : stack);
            }
        }
    }

    /**
     * The menu stays open while the table stands and the player is within 8 blocks of it.
     */
    @Override
    public boolean m_6875_(Player player) {
        if (!boundToBlock || world == null) {
            return true;
        }
        return world.m_8055_(new BlockPos(x, y, z)).m_60713_(TheLastSwordModBlocks.DRAGON_CRYSTAL_SMITHING_TABLE.get())
                && player.m_20275_(x + 0.5D, y + 0.5D, z + 0.5D) <= 64.0D;
    }

    /**
     * Shift-click: the result goes to the inventory (using up the inputs), an input back to the
     * inventory, and an inventory item to the input slot whose recipe part it fits, or else between
     * the main inventory and the hotbar.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= INVENTORY_END) {
            return ItemStack.f_41583_;
        }
        Slot slot = this.m_38853_(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack moved = stack.m_41777_();

        if (index == RESULT_SLOT) {
            if (!this.m_38903_(stack, INVENTORY_START, INVENTORY_END, true)) {
                return ItemStack.f_41583_;
            }
        } else if (index < RESULT_SLOT) {
            if (!this.m_38903_(stack, INVENTORY_START, INVENTORY_END, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            int target = recipeSlotFor(stack);
            if (target >= 0) {
                if (!this.m_38903_(stack, target, target + 1, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (index < HOTBAR_START) {
                if (!this.m_38903_(stack, HOTBAR_START, INVENTORY_END, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(stack, INVENTORY_START, HOTBAR_START, false)) {
                return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        if (stack.m_41613_() == moved.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, stack);
        return moved;
    }

    /**
     * The input slot a stack belongs in: the template slot if some recipe takes it as template,
     * else the input slot, else the addition slot; -1 when no recipe takes it.
     */
    private int recipeSlotFor(ItemStack stack) {
        List<DragonCrystalSmithingRecipe> recipes = ConfigDragonCrystalSmithingManager.getAllRecipes();
        if (fits(recipes, DragonCrystalSmithingRecipe::getTemplate, stack)) {
            return TEMPLATE_SLOT;
        }
        if (fits(recipes, DragonCrystalSmithingRecipe::getInput, stack)) {
            return INPUT_SLOT;
        }
        if (fits(recipes, DragonCrystalSmithingRecipe::getAddition, stack)) {
            return ADDITION_SLOT;
        }
        return -1;
    }

    private static boolean fits(List<DragonCrystalSmithingRecipe> recipes, Function<DragonCrystalSmithingRecipe, Ingredient> part, ItemStack stack) {
        for (DragonCrystalSmithingRecipe recipe : recipes) {
            if (part.apply(recipe).test(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closing the menu gives the inputs back to the player (or drops them if that is not possible);
     * the result is only a preview and goes with it.
     */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (world != null && !world.f_46443_) {
            this.m_150411_(player, inputs);
        }
    }
}
