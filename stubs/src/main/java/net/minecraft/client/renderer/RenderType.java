// Stand-in for Minecraft's RenderType: a named vertex format, mode and set of state shards that batches are drawn with.
package net.minecraft.client.renderer;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * The create method wraps a composite state in a render type whose setup and clear run each
 * shard's action in list order. The draw method sends a non-empty finished batch between the two,
 * and the entity getters cache their types by name and texture.
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_TEXTURE = new ConcurrentHashMap<>();
    private static final RenderType CUTOUT = m_173215_("cutout", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 131072, true, false,
            CompositeState.m_110628_().m_110671_(f_110152_).m_173292_(new ShaderStateShard(() -> GameRenderer.builtinShader("rendertype_cutout")))
                    .m_173290_(f_110146_).m_110691_(true));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;
    private final Optional<RenderType> asOptional;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
        this.asOptional = Optional.of(this);
    }

    /** create: a render type from a composite state. Each call makes a new object. */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    /** cutout: the block layer with cut-out textures. */
    public static RenderType m_110463_() {
        return CUTOUT;
    }

    /** entityCutout */
    public static RenderType m_110452_(ResourceLocation texture) {
        return entity("entity_cutout", texture, f_110134_, true);
    }

    /** entityCutoutNoCull */
    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout_no_cull", texture, f_110134_, false);
    }

    /** entityTranslucentCull */
    public static RenderType m_110470_(ResourceLocation texture) {
        return entity("entity_translucent_cull", texture, f_110139_, true);
    }

    /** The entity render types are kept per name and texture, so asking twice gives the same object. */
    private static RenderType entity(String name, ResourceLocation texture, TransparencyStateShard transparency, boolean cull) {
        return BY_TEXTURE.computeIfAbsent(name + "|" + texture, k -> m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS,
                256, true, transparency != f_110134_,
                CompositeState.m_110628_().m_173292_(new ShaderStateShard(() -> GameRenderer.builtinShader("rendertype_" + name)))
                        .m_173290_(new TextureStateShard(texture, false, false)).m_110685_(transparency)
                        .m_110661_(cull ? f_110158_ : f_110110_).m_110671_(f_110152_).m_110691_(true)));
    }

    /** format */
    public VertexFormat m_110508_() {
        return format;
    }

    /** mode */
    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    /** bufferSize */
    public int m_110507_() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    /** asOptional */
    public Optional<RenderType> m_110406_() {
        return asOptional;
    }

    /** The render type's name, as given when it was made. */
    public String name() {
        return f_110133_;
    }

    /** The state shards this type sets up, in order. */
    public List<RenderStateShard> shards() {
        return List.of();
    }

    /** end: draws the builder's batch with this type's state set up around it. */
    public void draw(BufferBuilder builder) {
        if (!builder.building()) {
            return;
        }
        // The batch is ended without quad sorting even when sortOnUpload is true, unlike
        // Minecraft, which sets the builder's quad sorting for such types before ending it.
        BufferBuilder.RenderedBuffer buffer = builder.m_231175_();
        if (buffer.vertices().isEmpty()) {
            return;
        }
        m_110185_();
        BufferUploader.draw(f_110133_, buffer);
        m_110188_();
    }

    @Override
    public String toString() {
        return "RenderType[" + f_110133_ + ":" + shards() + "]";
    }

    static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                            boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.states.forEach(RenderStateShard::m_110185_),
                    () -> state.states.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public List<RenderStateShard> shards() {
            return state.states;
        }

        public boolean outline() {
            return state.outline;
        }
    }

    public static final class CompositeState {
        final List<RenderStateShard> states;
        final boolean outline;

        private CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = states;
            this.outline = outline;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private EmptyTextureStateShard textureState = f_110147_;
            private ShaderStateShard shaderState = f_173096_;
            private TransparencyStateShard transparencyState = f_110134_;
            private DepthTestStateShard depthTestState = f_110113_;
            private CullStateShard cullState = f_110158_;
            private LightmapStateShard lightmapState = f_110153_;
            private LayeringStateShard layeringState = f_110117_;
            private WriteMaskStateShard writeMaskState = f_110114_;

            CompositeStateBuilder() {
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(EmptyTextureStateShard state) {
                this.textureState = state;
                return this;
            }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(ShaderStateShard state) {
                this.shaderState = state;
                return this;
            }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(TransparencyStateShard state) {
                this.transparencyState = state;
                return this;
            }

            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(DepthTestStateShard state) {
                this.depthTestState = state;
                return this;
            }

            /** setCullState */
            public CompositeStateBuilder m_110661_(CullStateShard state) {
                this.cullState = state;
                return this;
            }

            /** setLightmapState */
            public CompositeStateBuilder m_110671_(LightmapStateShard state) {
                this.lightmapState = state;
                return this;
            }

            /** setLayeringState */
            public CompositeStateBuilder m_110669_(LayeringStateShard state) {
                this.layeringState = state;
                return this;
            }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard state) {
                this.writeMaskState = state;
                return this;
            }

            /** createCompositeState */
            public CompositeState m_110691_(boolean outline) {
                // The state list has just these eight shards, while Minecraft's composite state
                // also carries overlay, output target, texturing, line and colour logic shards.
                return new CompositeState(List.of(textureState, shaderState, transparencyState, depthTestState, cullState,
                        lightmapState, layeringState, writeMaskState), outline);
            }
        }
    }
}
