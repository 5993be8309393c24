/*
 * Client-only handler on the mod event bus that prepares the item's two-model display in two
 * steps. It first registers the extra "full" model so that it gets baked. After baking, it looks
 * up both baked models and replaces the item's inventory model with a DragonCrystalSoulStoneModel
 * that chooses between them. The swap depends on that earlier registration.
 */
package net.cyvador.client.model;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class DragonCrystalSoulStoneModelHandler {
    
    @SubscribeEvent
    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        // Without this registration the full model is not baked, so the later lookup returns null
        // and no swap happens.
        event.register(new ResourceLocation("cyvador", "item/dragon_crystal_soul_stone_full"));
    }

    @SubscribeEvent
    public static void onModelBake(ModelEvent.ModifyBakingResult event) {
        ResourceLocation emptyLocation = new ModelResourceLocation(new ResourceLocation("cyvador", "dragon_crystal_soul_stone"), "inventory");
        ResourceLocation fullLocation = new ResourceLocation("cyvador", "item/dragon_crystal_soul_stone_full");
        
        BakedModel emptyModel = event.getModels().get(emptyLocation);
        BakedModel fullModel = event.getModels().get(fullLocation);
        
        // If either model is missing, the original inventory model stays in place and the item
        // always renders as empty.
        if (emptyModel != null && fullModel != null) {
            DragonCrystalSoulStoneModel dynamicModel = new DragonCrystalSoulStoneModel(emptyModel, fullModel);
            // The wrapper is stored under the same key it replaced, so every inventory render of
            // the item now goes through it.
            event.getModels().put(emptyLocation, dynamicModel);
        }
    }
}
