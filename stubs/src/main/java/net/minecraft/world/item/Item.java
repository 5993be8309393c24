// Stand-in for Minecraft's Item with Forge's capability and swing hooks.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    public static final java.util.Map<net.minecraft.world.level.block.Block, Item> f_41373_ = new java.util.HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.fireResistant;
        this.rarity = properties.rarity;
    }

    /** byBlock */
    public static Item m_41439_(net.minecraft.world.level.block.Block block) {
        // An unknown block gives null; Minecraft returns Items.AIR.
        return f_41373_.get(block);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public boolean m_41475_() {
        return fireResistant;
    }

    public Rarity m_41460_(ItemStack stack) {
        // Ignores enchantments; Minecraft raises common and uncommon enchanted items to rare.
        return rarity;
    }

    public String m_5524_() {
        // Slashes in the path stay; Minecraft turns them into dots too.
        return "item." + ForgeRegistries.ITEMS.getKey(this).toString().replace(':', '.');
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    /** hurtEnemy: true when the hit counts. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** inventoryTick */
    public void m_6883_(ItemStack stack, Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
    }

    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        return false;
    }

    /** Forge: the attribute modifiers the stack gives in a slot. */
    public com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> getAttributeModifiers(net.minecraft.world.entity.EquipmentSlot slot, ItemStack stack) {
        return com.google.common.collect.ImmutableMultimap.of();
    }

    /** Forge: hands the item's client extensions (renderer and so on) to the client. */
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
    }

    /** Forge: whether a dropped stack of this item is replaced by createEntity's entity. */
    public boolean hasCustomEntity(ItemStack stack) {
        return false;
    }

    /** Forge: the entity that replaces the dropped ItemEntity location. */
    public net.minecraft.world.entity.Entity createEntity(Level level, net.minecraft.world.entity.Entity location, ItemStack stack) {
        return null;
    }

    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
        return null;
    }

    @Override
    public String toString() {
        // Keeps the namespace; Minecraft prints only the path.
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) {
            // No check against durability; Minecraft throws when maxDamage is already set.
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
