/*
 * Gets four capability handles from Forge's CapabilityManager, one per interface, so other code
 * can look up an item's data through these shared constants.
 */
package net.cyvador.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/**
 * The item capabilities of the mod's swords and armour.
 */
public class ItemCapability {
    /**
     * The empty {} body makes an anonymous subclass, which keeps the generic type argument at run
     * time. That argument is how each token picks its interface.
     */
    public static final Capability<ILevel> LEVEL_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    public static final Capability<IMode> MODE_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    public static final Capability<IExtraAttackDamage> EXTRA_ATTACK_DAMAGE_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    public static final Capability<IItemJustifiedDefence> ITEM_JUSTIFIED_DEFENCE_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
}
