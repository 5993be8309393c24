// Stand-in for Forge's ForgeRegistries: the game registries the mod registers into and reads.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> BY_KEY = new ConcurrentHashMap<>();

    /**
     * Only these ten registries are made up front; Forge's ForgeRegistries lists many more.
     */
    public static final IForgeRegistry<Block> BLOCKS = make(Registries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = make(Registries.ITEM);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make(Registries.MOB_EFFECT);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make(Registries.SOUND_EVENT);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make(Registries.ENTITY_TYPE);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make(Registries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make(Registries.MENU);
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = make(Registries.RECIPE_TYPE);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make(Registries.RECIPE_SERIALIZER);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = make(Registries.ATTRIBUTE);

    private static <V> IForgeRegistry<V> make(ResourceKey<Registry<V>> key) {
        IForgeRegistry<V> registry = new ForgeRegistry<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    /** The registry under a key; registries the mod only names (such as creative tabs) are made on first use. */
    @SuppressWarnings("unchecked")
    public static <V> IForgeRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        // Any key gets a new registry here on first use; Forge has only the registries the game or
        // mods created.
        return (IForgeRegistry<V>) BY_KEY.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }
}
