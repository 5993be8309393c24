// Stand-in for Minecraft's Options: the game settings the mod reads (GUI hidden) and the registered key mappings.
package net.minecraft.client;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    /** keyMappings */
    public KeyMapping[] f_92059_ = new KeyMapping[0];
}
