// Stand-in for Minecraft's InventoryMenu of a player.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public static final net.minecraft.resources.ResourceLocation f_39692_ = new net.minecraft.resources.ResourceLocation("textures/atlas/blocks.png");

    public InventoryMenu() {
        super(null, 0);
    }
}
