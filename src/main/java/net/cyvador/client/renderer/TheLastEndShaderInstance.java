/*
 * Extends ShaderInstance with an optional callback, which onApply stores and the m_173363_
 * override runs right after the superclass version, passing this shader. create wraps construction
 * so that loading failures surface as unchecked exceptions.
 */
package net.cyvador.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Кастомный ShaderInstance с колбэком, вызываемым при применении шейдера.
 */
public class TheLastEndShaderInstance extends ShaderInstance {
    /**
     * Null until onApply is called; while it is null, the override does only the superclass work.
     */
    private Consumer<TheLastEndShaderInstance> onApply;

    public TheLastEndShaderInstance(ResourceProvider resourceProvider, ResourceLocation location, VertexFormat vertexFormat)
            throws IOException {
        super(resourceProvider, location, vertexFormat);

        // Инициализируем uniform'ы с дефолтными значениями
        initializeDefaults();
    }

    /**
     * Фабрика для создания шейдера The Last End
     */
    public static TheLastEndShaderInstance create(ResourceProvider resourceProvider,
                                                   ResourceLocation location,
                                                   VertexFormat vertexFormat) {
        try {
            return new TheLastEndShaderInstance(resourceProvider, location, vertexFormat);
        } catch (IOException e) {
            // The IOException is rethrown as a RuntimeException with the shader location in the
            // message and the original as its cause, so callers need no checked handling.
            throw new RuntimeException("Failed to create The Last End shader instance: " + location, e);
        }
    }

    /**
     * Replaces any earlier callback instead of adding to it, and passing null removes it. Returns
     * this so the call can be chained after create.
     */
    public TheLastEndShaderInstance onApply(Consumer<TheLastEndShaderInstance> callback) {
        this.onApply = callback;
        return this;
    }

    @Override
    public void m_173363_() {
        super.m_173363_();
        if (onApply != null) {
            onApply.accept(this);
        }
    }

    /**
     * Инициализация дефолтных значений uniform'ов
     */
    private void initializeDefaults() {
    }
}
