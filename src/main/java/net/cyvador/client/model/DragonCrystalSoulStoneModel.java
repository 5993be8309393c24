/*
 * Makes one item show either of two baked models depending on whether its stack holds a stored
 * entity, as reported by DragonCrystalSoulStone.hasStoredEntity. The empty model is wrapped as the
 * base, and only the model choice per stack is replaced.
 */
package net.cyvador.client.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.cyvador.item.DragonCrystalSoulStone;

import org.jetbrains.annotations.Nullable;

public class DragonCrystalSoulStoneModel extends BakedModelWrapper<BakedModel> {
    private final BakedModel emptyModel;
    private final BakedModel fullModel;
    
    public DragonCrystalSoulStoneModel(BakedModel emptyModel, BakedModel fullModel) {
        // Passing the empty model to super makes it the fallback for everything this class does
        // not override, such as quads and transforms.
        super(emptyModel);
        this.emptyModel = emptyModel;
        this.fullModel = fullModel;
    }
    
    @Override
    public ItemOverrides m_7343_() {
        // A new ItemOverrides is built on each call. It ignores the incoming model, level, entity
        // and seed, and decides from the stack alone.
        return new ItemOverrides() {
            @Override
            public BakedModel m_173464_(BakedModel model, ItemStack stack, @Nullable ClientLevel level, 
                                    @Nullable LivingEntity entity, int seed) {
                if (DragonCrystalSoulStone.hasStoredEntity(stack)) {
                    return fullModel;
                } else {
                    return emptyModel;
                }
            }
        };
    }
}
