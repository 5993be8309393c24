// Stand-in for Minecraft's TextureAtlas: sprites by name; a texture with no image on the class path is the missing sprite.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    /** LOCATION_BLOCKS */
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation MISSING = new ResourceLocation("minecraft", "missingno");

    private final ResourceLocation location;
    private final TextureAtlasSprite missing;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new ConcurrentHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        this.missing = new TextureAtlasSprite(location, MISSING);
    }

    /** location */
    public ResourceLocation m_118330_() {
        return location;
    }

    /**
     * getSprite: names are read as atlas sprites are ("ns:item/x" is assets/ns/textures/item/x.png);
     * a full path ending in .png is taken as it is.
     */
    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        if (name.equals(MISSING)) {
            return missing;
        }
        return sprites.computeIfAbsent(name, n -> {
            String path = n.m_135815_().endsWith(".png") ? n.m_135815_() : "textures/" + n.m_135815_() + ".png";
            boolean present = TextureAtlas.class.getClassLoader().getResource("assets/" + n.m_135827_() + "/" + path) != null;
            return present ? new TextureAtlasSprite(location, n) : missing;
        });
    }
}
