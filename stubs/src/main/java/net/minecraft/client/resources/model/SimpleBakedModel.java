// Stand-in for Minecraft's SimpleBakedModel: quads baked from a JSON model, by side.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds one model's quads: a null side gives the faces that are never culled, and a named side
 * gives its culled faces or an empty list.
 */
public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculledFaces;
    private final Map<Direction, List<BakedQuad>> culledFaces;
    private final boolean hasAmbientOcclusion;
    private final boolean isGui3d;
    private final boolean usesBlockLight;
    private final TextureAtlasSprite particleIcon;
    private final ItemOverrides overrides;

    /**
     * usesBlockLight comes before isGui3d here. Unlike Minecraft's constructor, this one takes no
     * ItemTransforms.
     */
    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces, boolean hasAmbientOcclusion,
                            boolean usesBlockLight, boolean isGui3d, TextureAtlasSprite particleIcon, ItemOverrides overrides) {
        this.unculledFaces = List.copyOf(unculledFaces);
        this.culledFaces = new EnumMap<>(Direction.class);
        culledFaces.forEach((side, quads) -> this.culledFaces.put(side, List.copyOf(quads)));
        this.hasAmbientOcclusion = hasAmbientOcclusion;
        this.isGui3d = isGui3d;
        this.usesBlockLight = usesBlockLight;
        this.particleIcon = particleIcon;
        this.overrides = overrides;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculledFaces : culledFaces.getOrDefault(side, List.of());
    }

    @Override
    public boolean m_7541_() {
        return hasAmbientOcclusion;
    }

    @Override
    public boolean m_7539_() {
        return isGui3d;
    }

    @Override
    public boolean m_7547_() {
        return usesBlockLight;
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return particleIcon;
    }

    @Override
    public ItemOverrides m_7343_() {
        return overrides;
    }
}
