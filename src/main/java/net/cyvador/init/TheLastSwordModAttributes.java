/*
 * Defines two numeric attributes under the "cyvador" namespace, attaches them to entity types, and
 * carries their base values over to a player's new entity when it is cloned. The registry must be
 * attached through register before the attribute modification event fires, since that handler and
 * the clone handler both resolve the attributes through get().
 */
package net.cyvador.init;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TheLastSwordModAttributes {
    /**
     * Entries are only created once register hooks this register to a bus.
     */
    public static final DeferredRegister<Attribute> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "cyvador");

    /**
     * Default 0 with bounds 0 to Double.MAX_VALUE, so neither attribute can start negative.
     */
    public static final RegistryObject<Attribute> JUSTIFIED_DEFENCE = REGISTRY.register("justified_defence", () -> new RangedAttribute("attribute.cyvador.justified_defence", 0.0, 0.0, Double.MAX_VALUE).m_22084_(true));
    public static final RegistryObject<Attribute> MAX_JUSTIFIED_DEFENCE = REGISTRY.register("max_justified_defence", () -> new RangedAttribute("attribute.cyvador.max_justified_defence", 0.0, 0.0, Double.MAX_VALUE).m_22084_(true));

    @SubscribeEvent
    public static void onEntityAttributeModification(EntityAttributeModificationEvent event) {
        // Every entity type the event lists receives both attributes with base 0.
        event.getTypes().forEach(type -> {
            event.add(type, JUSTIFIED_DEFENCE.get(), 0);
            event.add(type, MAX_JUSTIFIED_DEFENCE.get(), 0);
        });
    }

    @Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class PlayerAttributesSync {
        @SubscribeEvent
        public static void onPlayerClone(PlayerEvent.Clone event) {
            if (!event.isWasDeath() && !FMLEnvironment.dist.isClient()) {
            }

            LivingEntity original = event.getOriginal();
            LivingEntity clone = event.getEntity();

            // Both lookups must be non-null before chaining calls on them; either side can lack
            // the attribute.
            if (original.m_21051_(JUSTIFIED_DEFENCE.get()) != null && clone.m_21051_(JUSTIFIED_DEFENCE.get()) != null) {
                double base = original.m_21051_(JUSTIFIED_DEFENCE.get()).m_22115_();
                // Only positive values are copied; for example, an original base of 4.5 is passed
                // to m_22100_ on the clone, while 0 leaves the clone at its default.
                if (base > 0) {
                    clone.m_21051_(JUSTIFIED_DEFENCE.get()).m_22100_(base);
                }
            }

            // Same copy rule, applied to the maximum attribute.
            if (original.m_21051_(MAX_JUSTIFIED_DEFENCE.get()) != null && clone.m_21051_(MAX_JUSTIFIED_DEFENCE.get()) != null) {
                double baseMax = original.m_21051_(MAX_JUSTIFIED_DEFENCE.get()).m_22115_();
                if (baseMax > 0) {
                    clone.m_21051_(MAX_JUSTIFIED_DEFENCE.get()).m_22100_(baseMax);
                }
            }
        }
    }

    /**
     * Pass the mod event bus here during setup.
     */
    public static void register(IEventBus bus) {
        REGISTRY.register(bus);
    }
}
