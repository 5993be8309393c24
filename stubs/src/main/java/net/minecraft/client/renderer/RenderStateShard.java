// Stand-in for Minecraft's RenderStateShard: one named piece of render state a render type sets up before it draws and clears after.
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * Each shard keeps a name and two actions that setup and clear simply run. Render types set shards
 * up and clear them in pairs. Several shard kinds here set up less render state than Minecraft's
 * do.
 */
public abstract class RenderStateShard {
    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    /** NO_TRANSPARENCY */
    public static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency", RenderSystem::disableBlend, () -> { });
    /** ADDITIVE_TRANSPARENCY */
    public static final TransparencyStateShard f_110135_ = new TransparencyStateShard("additive_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(1, 1);
    }, () -> {
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    });
    /** TRANSLUCENT_TRANSPARENCY */
    public static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(770, 771, 1, 771);
    }, () -> {
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    });
    /** NO_SHADER */
    public static final ShaderStateShard f_173096_ = new ShaderStateShard();
    /** POSITION_COLOR_TEX_LIGHTMAP_SHADER */
    public static final ShaderStateShard f_173101_ = new ShaderStateShard(() -> GameRenderer.builtinShader("position_color_tex_lightmap"));
    /** RENDERTYPE_SOLID_SHADER */
    public static final ShaderStateShard f_173103_ = new ShaderStateShard(() -> GameRenderer.builtinShader("rendertype_solid"));
    /** BLOCK_SHEET_MIPPED */
    public static final TextureStateShard f_110145_ = new TextureStateShard(TextureAtlas.f_118259_, false, true);
    /** BLOCK_SHEET */
    public static final TextureStateShard f_110146_ = new TextureStateShard(TextureAtlas.f_118259_, false, false);
    /** NO_TEXTURE */
    public static final EmptyTextureStateShard f_110147_ = new EmptyTextureStateShard();
    /** LIGHTMAP */
    public static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    /** NO_LIGHTMAP */
    public static final LightmapStateShard f_110153_ = new LightmapStateShard(false);
    /** NO_CULL */
    public static final CullStateShard f_110110_ = new CullStateShard(false);
    /** CULL */
    public static final CullStateShard f_110158_ = new CullStateShard(true);
    /** EQUAL_DEPTH_TEST */
    public static final DepthTestStateShard f_110112_ = new DepthTestStateShard("==", 514);
    /** LEQUAL_DEPTH_TEST */
    public static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    /** COLOR_DEPTH_WRITE */
    public static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    public static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** NO_LAYERING */
    public static final LayeringStateShard f_110117_ = new LayeringStateShard("no_layering", () -> { }, () -> { });
    /** POLYGON_OFFSET_LAYERING */
    public static final LayeringStateShard f_110118_ = new LayeringStateShard("polygon_offset_layering", () -> { }, () -> { });
    /** VIEW_OFFSET_Z_LAYERING */
    public static final LayeringStateShard f_110119_ = new LayeringStateShard("view_offset_z_layering", () -> { }, () -> { });

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** setupRenderState */
    public void m_110185_() {
        setupState.run();
    }

    /** clearRenderState */
    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return f_110133_;
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;

        /** The shader is fetched from the supplier each time the state is set up. */
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
            this.shader = Optional.of(shader);
        }

        public ShaderStateShard() {
            super("shader", () -> RenderSystem.setShader(() -> null), () -> { });
            this.shader = Optional.empty();
        }

        @Override
        public String toString() {
            return f_110133_ + "[" + shader.map(s -> String.valueOf(s.get())).orElse("no shader") + "]";
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
            super("texture", setupState, clearState);
        }

        EmptyTextureStateShard() {
            super("texture", () -> { }, () -> { });
        }

        /** The texture this state binds, if any. */
        protected Optional<ResourceLocation> m_142706_() {
            return Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final Optional<ResourceLocation> texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // The blur and mipmap flags are ignored and only the texture is set on slot 0, unlike
            // Minecraft, which also sets the texture's filtering from them.
            super(() -> RenderSystem.setShaderTexture(0, texture), () -> { });
            this.texture = Optional.of(texture);
        }

        @Override
        protected Optional<ResourceLocation> m_142706_() {
            return texture;
        }

        @Override
        public String toString() {
            return f_110133_ + "[" + texture.get() + "]";
        }
    }

    public static class BooleanStateShard extends RenderStateShard {
        private final boolean enabled;

        public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
            super(name, setupState, clearState);
            this.enabled = enabled;
        }

        @Override
        public String toString() {
            return f_110133_ + "[" + enabled + "]";
        }
    }

    public static class LightmapStateShard extends BooleanStateShard {
        public LightmapStateShard(boolean enabled) {
            // Both actions are empty, so enabling changes nothing, unlike Minecraft, which turns
            // the lightmap on for the draw.
            super("lightmap", () -> { }, () -> { }, enabled);
        }
    }

    public static class CullStateShard extends BooleanStateShard {
        public CullStateShard(boolean enabled) {
            // Both actions are empty, so a disabled shard leaves face culling as it was, unlike
            // Minecraft, which disables culling for the draw.
            super("cull", () -> { }, () -> { }, enabled);
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        private final String functionName;

        public DepthTestStateShard(String functionName, int depthFunction) {
            // Only the depth test is enabled and disabled; the depth function is never passed on,
            // unlike Minecraft, which sets it in setup and resets it on clear.
            super("depth_test", () -> {
                if (depthFunction != 519) {
                    RenderSystem.enableDepthTest();
                }
            }, () -> {
                if (depthFunction != 519) {
                    RenderSystem.disableDepthTest();
                }
            });
            this.functionName = functionName;
        }

        @Override
        public String toString() {
            return f_110133_ + "[" + functionName + "]";
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        private final boolean writeColor;
        private final boolean writeDepth;

        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            // writeColor is ignored, so the colour mask never changes, unlike Minecraft, which
            // turns colour writes off when it is false.
            super("write_mask_state", () -> {
                if (!writeDepth) {
                    RenderSystem.depthMask(false);
                }
            }, () -> {
                if (!writeDepth) {
                    RenderSystem.depthMask(true);
                }
            });
            this.writeColor = writeColor;
            this.writeDepth = writeDepth;
        }

        @Override
        public String toString() {
            return f_110133_ + "[writeColor=" + writeColor + ", writeDepth=" + writeDepth + "]";
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}
