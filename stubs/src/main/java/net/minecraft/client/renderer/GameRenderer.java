// Stand-in for Minecraft's GameRenderer: its shaders, the camera, and a frame: the level, the HUD between Forge's GUI events, then the open screen.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;

import org.joml.Matrix4f;

public class GameRenderer {
    private static final Map<String, ShaderInstance> BUILTIN = new ConcurrentHashMap<>();

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final List<ShaderInstance> registeredShaders = new ArrayList<>();
    private GuiGraphics lastGui;
    private int renderTick;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** One of the game's own shaders, by name. */
    public static ShaderInstance builtinShader(String name) {
        return BUILTIN.computeIfAbsent(name, n -> new ShaderInstance(n, n.startsWith("position_tex") ? DefaultVertexFormat.f_85817_ : DefaultVertexFormat.f_85811_));
    }

    /** getPositionTexShader */
    public static ShaderInstance m_172817_() {
        return builtinShader("position_tex");
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** The shader reload: mods register their shaders, then each one's callback runs. */
    public void reloadShaders(ResourceProvider provider, IEventBus modBus) {
        List<Map.Entry<ShaderInstance, Consumer<ShaderInstance>>> list = new ArrayList<>();
        modBus.post(new RegisterShadersEvent(provider, list));
        registeredShaders.clear();
        for (Map.Entry<ShaderInstance, Consumer<ShaderInstance>> entry : list) {
            registeredShaders.add(entry.getKey());
            entry.getValue().accept(entry.getKey());
        }
    }

    /** The shaders mods registered at the last reload. */
    public List<ShaderInstance> registeredShaders() {
        return List.copyOf(registeredShaders);
    }

    /**
     * render: one frame. With a level and a player: the level (see LevelRenderer), then the HUD
     * (RenderGuiEvent.Pre, cancelable; the HUD; RenderGuiEvent.Post). Then the open screen, as Forge
     * draws it: ScreenEvent.Render.Pre (cancelable), the screen's render, ScreenEvent.Render.Post.
     */
    public void m_109093_(float partialTick, long nanoTime, boolean renderLevel) {
        renderTick++;
        boolean inGame = minecraft.f_91073_ != null && minecraft.f_91074_ != null;
        if (renderLevel && inGame) {
            mainCamera.setup(minecraft.f_91074_, partialTick);
            float aspect = (float) minecraft.m_91268_().m_85445_() / Math.max(1, minecraft.m_91268_().m_85446_());
            Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0), aspect, 0.05F, 1024.0F);
            minecraft.f_91060_.renderLevel(new PoseStack(), partialTick, renderTick, mainCamera, projection);
        }
        GuiGraphics gui = new GuiGraphics(minecraft, minecraft.m_91269_().m_110104_());
        lastGui = gui;
        if (inGame && !MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(minecraft.m_91268_(), gui, partialTick))) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(minecraft.m_91268_(), gui, partialTick));
        }
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            int mouseX = (int) minecraft.mouseX();
            int mouseY = (int) minecraft.mouseY();
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, gui, mouseX, mouseY, partialTick))) {
                screen.m_88315_(gui, mouseX, mouseY, partialTick);
            }
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, gui, mouseX, mouseY, partialTick));
        }
        gui.m_280262_();
    }

    /** The GUI draws of the last frame. */
    public GuiGraphics lastGui() {
        return lastGui;
    }
}
