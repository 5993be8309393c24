/*
 * Registers, on the client only, a renderer factory for each of the mod's entity types and the
 * model layer that the sword-qi model needs. Forge fires both events on the mod bus during client
 * setup. Each entity type is read through its registry object, so each .get() call only succeeds
 * once the entity registry has been filled. Several types share one renderer class.
 */
package net.cyvador.init;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.cyvador.client.model.SwordQiModel;
import net.cyvador.client.renderer.EndPortalRenderer;
import net.cyvador.client.renderer.GuardianOfSealedSpireRenderer;
import net.cyvador.client.renderer.PurpleLightingRenderer;
import net.cyvador.client.renderer.SwordQiRenderer;
import net.cyvador.client.renderer.TestEntityRenderer;
import net.cyvador.client.renderer.TheLastEndItemEntityRenderer;
import net.cyvador.client.renderer.TheLastEndSwordWraithRenderer;

/**
 * Client-only, so renderer classes are never loaded on a dedicated server.
 */
@Mod.EventBusSubscriber(value = {Dist.CLIENT}, bus = Mod.EventBusSubscriber.Bus.MOD)
public class TheLastSwordModEntityRenderers {
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // ThrownItemRenderer draws the entity as a flat item sprite.
        event.registerEntityRenderer(TheLastSwordModEntities.DRAGON_CRYSTAL_SWORD_PROJECTILE.get(), ThrownItemRenderer::new);
        // ThrownItemRenderer needs the entity class to supply the item it draws, so each
        // projectile type given it here must implement that contract.
        event.registerEntityRenderer(TheLastSwordModEntities.DRAGON_SWORD_PROJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.CYVADOR_POJECTILE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.TEST_ENTITY.get(), TestEntityRenderer::new);
        // Each entity type needs its own renderer factory here, because the client has none for
        // mod entities.
        event.registerEntityRenderer(TheLastSwordModEntities.THE_LAST_END_SWORD_WRAITH.get(), TheLastEndSwordWraithRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.PURPLE_LIGHTING.get(), PurpleLightingRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.END_PORTAL_LIGHTING.get(), EndPortalRenderer::new);
        // The wraith renderer is reused here. Forge calls the factory once per registered type, so
        // each type gets its own renderer instance rather than a shared one.
        event.registerEntityRenderer(TheLastSwordModEntities.LOST_WRAITH.get(), TheLastEndSwordWraithRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.SWORD_QI.get(), SwordQiRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.THE_LAST_END_ITEM_ENTITY.get(), TheLastEndItemEntityRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.GUARDIAN_OF_SEALED_SPIRE.get(), GuardianOfSealedSpireRenderer::new);
        // These three guardian variants use the same renderer as GUARDIAN_OF_SEALED_SPIRE, so they
        // look the same unless that renderer tells them apart.
        event.registerEntityRenderer(TheLastSwordModEntities.GUARDIAN_ARCHER.get(), GuardianOfSealedSpireRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.GUARDIAN_BERSERKER.get(), GuardianOfSealedSpireRenderer::new);
        event.registerEntityRenderer(TheLastSwordModEntities.GUARDIAN_SABER.get(), GuardianOfSealedSpireRenderer::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // This binds the layer location to its definition. Without it, baking
        // SwordQiModel.LAYER_LOCATION from the model set fails when a renderer is created.
        event.registerLayerDefinition(SwordQiModel.LAYER_LOCATION, SwordQiModel::createBodyLayer);
    }
}
