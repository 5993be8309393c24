/*
 * Registers one creative tab, cyvador, whose icon is the TheLastSwordModItems.CYVADOR item and
 * whose contents come from that class's item registry.
 */
package net.cyvador.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class TheLastSwordModTabs {
    /**
     * The tab's contents lambda walks every entry of TheLastSwordModItems.REGISTRY and adds each
     * item. Any item registered there lands in this tab without a change to this file.
     */
    public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.f_279569_, "cyvador");

    /** The mod's tab: every item of TheLastSwordModItems. */
    public static final RegistryObject<CreativeModeTab> CYVADOR = REGISTRY.register("cyvador",
            () -> CreativeModeTab.m_257815_()
                    .m_257941_(Component.m_237115_("item_group.cyvador.cyvador"))
                    .m_257737_(() -> new ItemStack(TheLastSwordModItems.CYVADOR.get()))
                    .m_257501_((parameters, output) -> TheLastSwordModItems.REGISTRY.getEntries().forEach(item -> output.m_246326_(item.get())))
                    .m_257652_());
}
