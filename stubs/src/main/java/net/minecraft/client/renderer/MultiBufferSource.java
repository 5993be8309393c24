// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type and draws the batches when they end.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** immediate: every render type shares the one builder; asking for another type draws the last batch. */
    static BufferSource m_109898_(BufferBuilder builder) {
        return m_109900_(Map.of(), builder);
    }

    /** immediateWithBuffers: the given types keep their own builders until endBatch. */
    static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixedBuffers, BufferBuilder builder) {
        return new BufferSource(builder, fixedBuffers);
    }

    /** getBuffer */
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        protected final Map<RenderType, BufferBuilder> f_109905_;
        protected Optional<RenderType> f_109906_ = Optional.empty();
        protected final Set<BufferBuilder> f_109907_ = new HashSet<>();
        private final List<RenderType> requested = new ArrayList<>();

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.f_109904_ = builder;
            // The map is copied here, so later changes to the caller's map go unseen; the game
            // keeps the map it is given.
            this.f_109905_ = new LinkedHashMap<>(fixedBuffers);
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            requested.add(renderType);
            Optional<RenderType> asOptional = renderType.m_110406_();
            BufferBuilder builder = getBuilderRaw(renderType);
            // A type that cannot consolidate consecutive geometry still shares its open batch
            // here; the game ends and restarts the batch for it on each call.
            if (!Objects.equals(f_109906_, asOptional)) {
                if (f_109906_.isPresent()) {
                    RenderType last = f_109906_.get();
                    if (!f_109905_.containsKey(last)) {
                        m_109912_(last);
                    }
                }
                if (f_109907_.add(builder)) {
                    builder.m_166779_(renderType.m_173186_(), renderType.m_110508_());
                }
                f_109906_ = asOptional;
            }
            return builder;
        }

        private BufferBuilder getBuilderRaw(RenderType renderType) {
            return f_109905_.getOrDefault(renderType, f_109904_);
        }

        /** endLastBatch */
        public void m_173043_() {
            if (f_109906_.isPresent()) {
                RenderType last = f_109906_.get();
                if (!f_109905_.containsKey(last)) {
                    m_109912_(last);
                }
                f_109906_ = Optional.empty();
            }
        }

        /** endBatch: draws every open batch. */
        public void m_109911_() {
            f_109906_.ifPresent(this::m_109912_);
            for (RenderType renderType : new ArrayList<>(f_109905_.keySet())) {
                m_109912_(renderType);
            }
        }

        /** endBatch: draws the batch of one render type. */
        public void m_109912_(RenderType renderType) {
            BufferBuilder builder = getBuilderRaw(renderType);
            boolean current = Objects.equals(f_109906_, renderType.m_110406_());
            if (current || builder != f_109904_) {
                if (f_109907_.remove(builder)) {
                    renderType.draw(builder);
                    if (current) {
                        f_109906_ = Optional.empty();
                    }
                }
            }
        }

        /** Every render type asked for through getBuffer, in order. */
        public List<RenderType> requestedTypes() {
            return new ArrayList<>(requested);
        }

        public void clearRequested() {
            requested.clear();
        }
    }
}
