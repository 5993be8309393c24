// Stand-in for Forge's IClientItemExtensions: client-side hooks of an item, such as the renderer that draws it.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() { };

    /** The renderer for items whose model is a custom renderer; the game's own by default. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return Minecraft.m_91087_().m_91291_().blockEntityRenderer();
    }

    static IClientItemExtensions of(ItemStack stack) {
        return of(stack.m_41720_());
    }

    /** What the item gave through Item.initializeClient (asked once per item), or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        synchronized (Holder.BY_ITEM) {
            return Holder.BY_ITEM.computeIfAbsent(item, i -> {
                IClientItemExtensions[] given = {DEFAULT};
                i.initializeClient(extensions -> given[0] = extensions);
                return given[0];
            });
        }
    }

    final class Holder {
        private static final Map<Item, IClientItemExtensions> BY_ITEM = new WeakHashMap<>();

        private Holder() {
        }
    }
}
