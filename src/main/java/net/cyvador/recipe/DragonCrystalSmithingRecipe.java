/*
 * Defines a smithing-style recipe that matches on three slot ingredients plus an exact level on
 * the input item, and whose result carries stats derived from that level. Matching reads slots 0
 * to 2 of the container and the input's level capability. Both result methods take a stack from
 * m_41777_ on the stored result, then set level, extra attack damage and defence on it through
 * capabilities. The serializer reads the public level fields and the ingredient getters to write
 * recipes to the network and to JSON, and rebuilds recipes through the constructor.
 */
package net.cyvador.recipe;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.cyvador.TheLastSwordMod;
import net.cyvador.capability.DefaultExtraAttackDamage;
import net.cyvador.capability.IExtraAttackDamage;
import net.cyvador.capability.ILevel;
import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.TheLastSwordConfiguration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Smithing recipe that also requires the input item's level to match and writes the level and
 * derived stats onto the result.
 */
public class DragonCrystalSmithingRecipe implements Recipe<CraftingContainer> {
    private static final Logger LOGGER = LogManager.getLogger(DragonCrystalSmithingRecipe.class);
    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient input;
    /**
     * Exact level the input item must have; an input without the level capability counts as level
     * 0, so only a recipe with inputLevel 0 can match it.
     */
    public final int inputLevel;
    private final Ingredient addition;
    private final ItemStack result;
    public final int resultLevel;

    /**
     * Besides storing the fields, this sets the level once on the stored result stack itself, if
     * that stack has the level capability; the result methods set it again on every stack they
     * return.
     */
    public DragonCrystalSmithingRecipe(ResourceLocation id, Ingredient template, Ingredient input, int inputLevel,
                               Ingredient addition, ItemStack result, int resultLevel) {
        this.id = id;
        this.template = template;
        this.input = input;
        this.inputLevel = inputLevel;
        this.addition = addition;
        this.result = result;
        this.resultLevel = resultLevel;

        // 初始化物品等级
        result.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> cap.setLevel(resultLevel));
    }

    /**
     * registryAccess is never read, which is what lets the serializer call this with null.
     */
    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Changes go to the stack returned by m_41777_, not to the shared result field.
        ItemStack resultStack = result.m_41777_();

        // 在获取结果时更新物品等级
        resultStack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> {
            // Attack damage and defence are updated only inside this block, so a result without
            // the level capability gets none of the three values; the extra attack damage
            // capability must be a DefaultExtraAttackDamage or the cast throws.
            cap.setLevel(resultLevel);
            // 更新攻击伤害
            resultStack.getCapability(ItemCapability.EXTRA_ATTACK_DAMAGE_CAPABILITY).ifPresent(extra -> {
                ((DefaultExtraAttackDamage)extra).updateExtraAttackDamage(resultLevel);
            });
            // 更新防御力
            double per = TheLastSwordConfiguration.ARMOR_LEVEL_JUSTIFIED_DEFENCE_INCREASE.get();
            // Defence grows linearly with level: level 3 at a configured 2.5 per level gives 7.5.
            double total = resultLevel * per;
            // The defence value is replaced outright, not added to whatever the stack already
            // held.
            resultStack.getCapability(ItemCapability.ITEM_JUSTIFIED_DEFENCE_CAPABILITY).ifPresent(def -> {
                def.setDefence(total);
            });
        });

        return resultStack;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        // Slot order is fixed: 0 template, 1 input, 2 addition.
        ItemStack templateStack = container.m_8020_(0);
        ItemStack inputStack = container.m_8020_(1);
        ItemStack additionStack = container.m_8020_(2);

        // 检查输入物品的等级
        int inputStackLevel = inputStack.getCapability(ItemCapability.LEVEL_CAPABILITY)
                .map(ILevel::getLevel)
                .orElse(0);

        // The ingredient tests short-circuit before the level check; with inputLevel 2, an input
        // at level 2 matches, while one at level 3, or one without the level capability (read as
        // 0), does not.
        return template.test(templateStack)
                && input.test(inputStack)
                && addition.test(additionStack)
                && inputLevel == inputStackLevel;
    }

    /**
     * Builds the same stack as m_8043_; the container is not read, so nothing from the input stack
     * carries over to the result.
     */
    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        ItemStack resultStack = result.m_41777_();

        // 在创建结果时更新物品等级
        resultStack.getCapability(ItemCapability.LEVEL_CAPABILITY).ifPresent(cap -> {
            cap.setLevel(resultLevel);
            // 更新攻击伤害
            resultStack.getCapability(ItemCapability.EXTRA_ATTACK_DAMAGE_CAPABILITY).ifPresent(extra -> {
                ((DefaultExtraAttackDamage)extra).updateExtraAttackDamage(resultLevel);
            });
            // 更新防御力
            double per = TheLastSwordConfiguration.ARMOR_LEVEL_JUSTIFIED_DEFENCE_INCREASE.get();
            // The per-level value is read from configuration at crafting time, so a configuration
            // change affects results crafted afterwards.
            double total = resultLevel * per;
            resultStack.getCapability(ItemCapability.ITEM_JUSTIFIED_DEFENCE_CAPABILITY).ifPresent(def -> {
                def.setDefence(total);
            });
        });

        return resultStack;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Any grid size is accepted, because matching reads only slots 0 to 2.
        return true;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    /**
     * Looked up from the mod's registered holder on every call, as is the recipe type below.
     */
    @Override
    public RecipeSerializer<?> m_7707_() {
        return TheLastSwordMod.DRAGON_CRYSTAL_SMITHING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return TheLastSwordMod.DRAGON_CRYSTAL_SMITHING.get();
    }


    /**
     * These getters let the serializer write each ingredient to the network buffer and to JSON.
     */
    public Ingredient getTemplate() {
        return template;
    }

    public Ingredient getInput() {
        return input;
    }

    public Ingredient getAddition() {
        return addition;
    }
}
