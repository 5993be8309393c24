// Stand-in for Minecraft's MinecraftServer: three levels ticked 20 times a second on a thread of SidedThreadGroups.SERVER.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final boolean dedicated;
    private final boolean autoTick;
    private final RegistryAccess registryAccess;
    private Thread serverThread;
    private volatile boolean running;
    private int tickCount;
    private net.minecraft.commands.Commands commands;

    /**
     * @param dedicated whether this is a dedicated server rather than a client's integrated one
     * @param autoTick  tick on its own 20 times a second; otherwise only runTicks advances time
     */
    public MinecraftServer(boolean dedicated, boolean autoTick) {
        this.dedicated = dedicated;
        this.autoTick = autoTick;
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.f_268580_);
        for (String name : new String[]{"generic", "magic", "player_attack", "mob_attack", "out_of_world", "arrow", "indirect_magic", "explosion", "lightning_bolt", "dragon_breath", "generic_kill"}) {
            damageTypes.put(new ResourceLocation(name), new DamageType(name, 0.1F));
        }
        net.minecraft.server.packs.resources.DataPacks.read(Thread.currentThread().getContextClassLoader(), "damage_type").forEach((id, json) ->
                damageTypes.put(id, new DamageType(json.getAsJsonObject().get("message_id").getAsString(), json.getAsJsonObject().get("exhaustion").getAsFloat())));
        this.registryAccess = new RegistryAccess() {
            @SuppressWarnings("unchecked")
            @Override
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                if ((Object) key == Registries.f_268580_) {
                    return (Registry<E>) damageTypes;
                }
                // Only the damage type registry can be looked up here, and any other key throws,
                // while Minecraft's server holds all of its registries.
                throw new IllegalStateException("Missing registry: " + key);
            }
        };
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key, registryAccess, net.minecraftforge.fml.loading.FMLPaths.GAMEDIR.get().resolve("world").toFile()));
        }
    }

    private final net.minecraft.world.item.crafting.RecipeManager recipeManager = new net.minecraft.world.item.crafting.RecipeManager();

    /** getRecipeManager */
    public net.minecraft.world.item.crafting.RecipeManager m_129894_() {
        return recipeManager;
    }

    /** What /reload does: the data is read again and sent to every player. */
    public void reloadResources() {
        callOnServerThread(() -> {
            recipeManager.loadFromClassPath(Thread.currentThread().getContextClassLoader());
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.OnDatapackSyncEvent(playerList, null));
            return null;
        });
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public boolean m_6982_() {
        return dedicated;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> m_129785_() {
        return new ArrayList<>(levels.values());
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    public boolean m_129848_() {
        return running;
    }

    /** Starts the server thread and posts the start events on it. */
    public void start() {
        running = true;
        serverThread = new Thread(SidedThreadGroups.SERVER, this::runServer, "Server thread");
        serverThread.setDaemon(true);
        serverThread.start();
        callOnServerThread(() -> {
            ServerLifecycleHooks.setCurrentServer(this);
            recipeManager.loadFromClassPath(Thread.currentThread().getContextClassLoader());
            commands = new net.minecraft.commands.Commands();
            for (ServerLevel level : levels.values()) {
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Load(level));
                level.loadEntities();
            }
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
            MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
            return null;
        });
    }

    private void runServer() {
        long next = System.nanoTime();
        while (running) {
            try {
                Runnable task = tasks.poll(5, TimeUnit.MILLISECONDS);
                if (task != null) {
                    task.run();
                }
                if (autoTick && System.nanoTime() >= next) {
                    tickServer();
                    next += 50_000_000L;
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // An exception from a task or a tick is logged here and the loop goes on, while
                // Minecraft's server thread writes a crash report and stops.
                org.apache.logging.log4j.LogManager.getLogger("Server").error("Exception on the server thread", e);
            }
        }
    }

    /** One game tick: START, the levels, END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        // The count goes up after the levels tick here, so during a level tick it reads one lower
        // than in Minecraft, whose tickServer adds one before ticking the levels.
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** tell: runs the task on the server thread. */
    public void m_6937_(TickTask task) {
        // The task's tick is ignored here and it runs at the next poll, while Minecraft's server
        // may hold a TickTask back until a later tick has time to spare.
        tasks.add(task);
    }

    /** Runs n ticks on the server thread and waits for them. */
    public void runTicks(int n) {
        callOnServerThread(() -> {
            for (int i = 0; i < n; i++) {
                tickServer();
            }
            return null;
        });
    }

    @Override
    public void execute(Runnable task) {
        if (m_18695_()) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Runs a call on the server thread and waits for its answer. */
    public <T> T callOnServerThread(Callable<T> call) {
        if (m_18695_()) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        CompletableFuture<T> future = new CompletableFuture<>();
        tasks.add(() -> {
            try {
                future.complete(call.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(60, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs one console line as a command at permission level 4 and answers its output. */
    public String runConsoleCommand(String line) {
        StringBuilder out = new StringBuilder();
        callOnServerThread(() -> commands.performPrefixedCommand(net.minecraft.commands.CommandSourceStack.console(this, m -> out.append(m).append('\n')), line));
        return out.toString().strip();
    }

    /** Runs a line as the given player typed it, as the mod's chat buttons do. */
    public int runPlayerCommand(net.minecraft.server.level.ServerPlayer player, String line) {
        return callOnServerThread(() -> commands.performPrefixedCommand(net.minecraft.commands.CommandSourceStack.player(player), line));
    }

    public net.minecraft.commands.Commands getCommands() {
        return commands;
    }

    /** halt: posts the stopping event, logs everyone out and ends the server thread. */
    public void m_7570_(boolean wait) {
        callOnServerThread(() -> {
            MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
            for (var p : new ArrayList<>(playerList.m_11314_())) {
                playerList.m_11286_(p);
            }
            for (ServerLevel level : levels.values()) {
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Save(level));
                level.save();
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(level));
            }
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppedEvent(this));
            return null;
        });
        // The wait flag is ignored here: the shutdown always runs on the server thread and the
        // caller then joins it for up to five seconds, while Minecraft's halt only joins the
        // server thread when asked to wait.
        running = false;
        try {
            serverThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
