// Stand-in for Minecraft's client: a "Render thread" in SidedThreadGroups.CLIENT that runs client work in order, and ticks, draws and takes input for the client side of the integrated server.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();
    private volatile Thread renderThread;
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(SidedThreadGroups.CLIENT, r, "Render thread");
        t.setDaemon(true);
        renderThread = t;
        return t;
    });
    private final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();
    private final java.util.Queue<Runnable> received = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** gameRenderer */
    public final GameRenderer f_91063_;
    /** levelRenderer */
    public final LevelRenderer f_91060_;

    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ModelManager modelManager = new ModelManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer;
    private final Map<ResourceLocation, TextureAtlas> atlases = new ConcurrentHashMap<>();
    private final ResourceProvider resourceProvider = ResourceProvider.CLASSPATH;
    private ClientPacketListener connection;
    private ServerPlayer linkedPlayer;
    private boolean keyMappingsRegistered;
    private boolean resourcesLoaded;
    private int tickCount;
    private double mouseX;
    private double mouseY;

    private Minecraft() {
        this.itemRenderer = new ItemRenderer(modelManager, new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels));
        this.f_91063_ = new GameRenderer(this);
        this.f_91060_ = new LevelRenderer(this, renderBuffers);
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        pending.incrementAndGet();
        thread.execute(() -> {
            try {
                task.run();
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** Waits until the client has run all the work given to it so far, and the work that work gave it. */
    public void flush() {
        try {
            do {
                CompletableFuture.runAsync(() -> { }, thread).get(30, TimeUnit.SECONDS);
            } while (pending.get() > 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The server end of this client's player: the first player of the integrated server. */
    public ServerPlayer serverPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }

    // ---- what the mod calls ----

    /**
     * setScreen, as Forge's client does it: null while the player is dead means the death screen;
     * a new screen goes through ScreenEvent.Opening (cancelling keeps the current one); the old
     * screen gets ScreenEvent.Closing and removed(); the new one is sized to the GUI and inited.
     */
    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ != null && f_91074_ != null && f_91074_.m_21224_()) {
            screen = new DeathScreen(null, false);
        }
        Screen old = f_91080_;
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(old, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return;
            }
            screen = event.getNewScreen();
        }
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90847_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /** getModelManager */
    public ModelManager m_91304_() {
        return modelManager;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getTextureAtlas: the sprite lookup of an atlas. */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return atlases.computeIfAbsent(atlas, TextureAtlas::new)::m_118316_;
    }

    /**
     * tick: the server's news first (player, level and entities brought in line, as packets would)
     * and the packets received since the last tick, then ClientTickEvent START; a dead player with
     * no screen gets the death screen; the open screen ticks; the level's entities tick;
     * ClientTickEvent END.
     */
    public void m_91398_() {
        syncWithServer();
        for (Runnable packet; (packet = received.poll()) != null; ) {
            packet.run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ == null && f_91074_ != null && f_91074_.m_21224_()) {
            m_91152_(null);
        }
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        if (f_91073_ != null) {
            f_91073_.tickEntities();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        tickCount++;
    }

    /**
     * Joins, follows or leaves the integrated server's first player: a client level for its
     * dimension, a new LocalPlayer whenever the server player object or its dimension changes, then
     * the level's entities mirrored from the server level; on a join, JEI's recipes are registered again.
     */
    private void syncWithServer() {
        ServerPlayer player = serverPlayer();
        if (player == null) {
            if (f_91074_ != null || f_91073_ != null) {
                f_91074_ = null;
                f_91073_ = null;
                linkedPlayer = null;
                connection = null;
                f_91080_ = null;
            }
            return;
        }
        Level serverLevel = player.m_9236_();
        if (f_91073_ == null || !f_91073_.m_46472_().equals(serverLevel.m_46472_())) {
            f_91073_ = new ClientLevel(serverLevel.m_46472_(), serverLevel.m_9598_());
            linkedPlayer = null;
        }
        boolean joined = false;
        if (linkedPlayer != player || f_91074_ == null) {
            // a respawn or a change of dimension keeps the player; another one (or none before) is a join
            joined = f_91074_ == null || !f_91074_.m_20148_().equals(player.m_20148_());
            if (connection == null) {
                connection = new ClientPacketListener(this);
            }
            LocalPlayer local = new LocalPlayer(f_91073_, player.m_36316_(), connection);
            local.m_20234_(player.m_19879_());
            local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
            f_91074_ = local;
            linkedPlayer = player;
            f_91073_.addEntity(local);
        }
        f_91073_.mirror(serverLevel, player, f_91074_);
        // The joining client has the server's recipes now (its level reads them); JEI registers the plugins' recipes again.
        if (joined && mezz.jei.JeiStandIn.last() != null) {
            mezz.jei.JeiStandIn.last().reloadRecipes();
        }
    }

    // ---- what the host calls ----

    /** A packet from the server for this client: handled in the next tick, after the server's news. */
    public void receive(Runnable handle) {
        received.add(handle);
    }

    /**
     * The client's resource load, on the Render thread: key mappings are registered (the first
     * time), then layer definitions, shaders (with their callbacks), geometry loaders and models,
     * and entity renderers, each through its Forge event on the mod bus.
     */
    public void loadResources() {
        callOnRenderThread(() -> {
            doLoadResources();
            return null;
        });
    }

    private void doLoadResources() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        if (!keyMappingsRegistered) {
            modBus.post(new RegisterKeyMappingsEvent(f_91066_));
            keyMappingsRegistered = true;
        }
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        entityModels.setLayers(layers);
        f_91063_.reloadShaders(resourceProvider, modBus);
        modelManager.reload(modBus);
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        entityRenderDispatcher.createRenderers(providers, new EntityRendererProvider.Context(entityRenderDispatcher, itemRenderer, entityModels, f_91062_));
        resourcesLoaded = true;
    }

    /** Runs one client tick on the Render thread and waits for it. */
    public void runTick() {
        callOnRenderThread(() -> {
            m_91398_();
            return null;
        });
    }

    public void runTicks(int n) {
        for (int i = 0; i < n; i++) {
            runTick();
        }
    }

    /** Client ticks run so far. */
    public int tickCount() {
        return tickCount;
    }

    /** Draws one frame on the Render thread (loading resources first if they never were). */
    public void renderFrame(float partialTick) {
        callOnRenderThread(() -> {
            if (!resourcesLoaded) {
                doLoadResources();
            }
            f_91063_.m_109093_(partialTick, System.nanoTime(), true);
            return null;
        });
    }

    /** Opens (or, with null, closes) a screen on the Render thread. */
    public void openScreen(Screen screen) {
        callOnRenderThread(() -> {
            m_91152_(screen);
            return null;
        });
    }

    /** A key goes down: held for InputConstants; to the open screen, or else its key mappings are set and clicked; then InputEvent.Key. */
    public void pressKey(int keyCode) {
        callOnRenderThread(() -> {
            keyboard(keyCode, 1);
            return null;
        });
    }

    /** A key comes up: no longer held; its key mappings are released; then InputEvent.Key. */
    public void releaseKey(int keyCode) {
        callOnRenderThread(() -> {
            keyboard(keyCode, 0);
            return null;
        });
    }

    private void keyboard(int keyCode, int action) {
        InputConstants.setKeyHeld(keyCode, action != 0);
        InputConstants.Key key = InputConstants.m_84827_(keyCode, 0);
        if (action == 0) {
            KeyMapping.m_90837_(key, false);
        } else if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, 0);
        } else {
            KeyMapping.m_90837_(key, true);
            KeyMapping.m_90835_(key);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(keyCode, 0, action, 0));
    }

    /**
     * A mouse button goes down at (x, y) in GUI pixels: InputEvent.MouseButton.Pre (cancelling stops
     * the rest), then the open screen's mouseClicked, or else the button's key mappings, then Post.
     */
    public void pressMouse(int button, double x, double y) {
        callOnRenderThread(() -> {
            mouseButton(button, 1, x, y);
            return null;
        });
    }

    /** A mouse button comes up at (x, y): as pressMouse, with the screen's mouseReleased. */
    public void releaseMouse(int button, double x, double y) {
        callOnRenderThread(() -> {
            mouseButton(button, 0, x, y);
            return null;
        });
    }

    /** The mouse moves to (x, y) with a button held: the open screen's mouseDragged. */
    public void dragMouse(int button, double x, double y) {
        callOnRenderThread(() -> {
            double dx = x - mouseX;
            double dy = y - mouseY;
            mouseX = x;
            mouseY = y;
            if (f_91080_ != null) {
                f_91080_.m_7979_(x, y, button, dx, dy);
            }
            return null;
        });
    }

    private void mouseButton(int button, int action, double x, double y) {
        mouseX = x;
        mouseY = y;
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, 0))) {
            return;
        }
        if (f_91080_ != null) {
            if (action == 1) {
                f_91080_.m_6375_(x, y, button);
            } else {
                f_91080_.m_6348_(x, y, button);
            }
        } else {
            InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
            KeyMapping.m_90837_(key, action == 1);
            if (action == 1) {
                KeyMapping.m_90835_(key);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, 0));
    }

    public double mouseX() {
        return mouseX;
    }

    public double mouseY() {
        return mouseY;
    }

    /** Runs the call on the Render thread (at once if already on it) and returns its result; its exception is rethrown. */
    public <T> T callOnRenderThread(Callable<T> call) {
        try {
            if (Thread.currentThread() == renderThread) {
                return call.call();
            }
            Future<T> future = thread.submit(call);
            return future.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) {
                throw r;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
