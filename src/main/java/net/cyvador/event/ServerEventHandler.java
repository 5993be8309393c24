package net.cyvador.event;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.cyvador.attack.AttackEffectManager;
import net.cyvador.command.AttackManagerCommand;
import net.cyvador.command.DefenceManagerCommand;
import net.cyvador.defence.DefenceManager;
import net.cyvador.util.EntityUtil;
import net.cyvador.util.TheLastSwordLogger;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Server-side event handler.
 * Handles mod source scanning, player events, and manager ticks.
 *
 * - Caches EntityData accessor ids found in mod jars, using IntOpenHashSet for external ids
 * - Initializes the cache once, on demand, guarded by double-checked locking
 * - Scans jars with the NIO file system API
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerEventHandler {

    /**
     * Ids 0 to 15 are never added here, whatever their source. Filled only by the scan.
     */
    private static final IntSet EXTERNAL_IDS = new IntOpenHashSet();
    /**
     * Keyed by accessor id. If two scanned fields share an id, the last one scanned replaces the
     * earlier entry.
     */
    private static final Map<Integer, String> SOURCE_MAPPING = new HashMap<>();
    /**
     * Volatile, so a thread that reads true also sees the set and map contents written before the
     * flag was set.
     */
    private static volatile boolean INITIALIZED = false;

    private static final String ACCESSOR_DESC = "Lnet/minecraft/network/syncher/EntityDataAccessor;";

    public static boolean isExternalId(int id) {
        // Until a scan has completed, this is always false. It stays false even if a failed scan
        // left some ids in the set.
        return INITIALIZED && EXTERNAL_IDS.contains(id);
    }

    /**
     * Triggers cache initialization if it hasn't been initialized yet.
     * This ensures the cache is ready when needed.
     */
    public static void ensureCacheInitialized() {
        // Double-checked: the unsynchronized read keeps later calls lock-free, and the inner check
        // stops a second thread from rescanning.
        if (!INITIALIZED) {
            synchronized (ServerEventHandler.class) {
                if (!INITIALIZED) {
                    try {
                        TheLastSwordLogger.info("[TheLastSword] Performing on-demand EntityData cache initialization...");
                        scanAllModJars();
                        // The flag is set only after the cache is handed over, so other threads
                        // never see true before that.
                        EntityUtil.setEntityDataSourceCache(SOURCE_MAPPING);
                        INITIALIZED = true;
                        TheLastSwordLogger.info("[TheLastSword] On-demand EntityData cache initialization completed successfully");
                    } catch (Throwable t) {
                        // The flag stays false, so the next call runs the full scan again. Ids
                        // already added stay in the set, and duplicates are harmless.
                        TheLastSwordLogger.error("[TheLastSword] Critical error during on-demand EntityData cache initialization", t);
                        // Continue operation in fallback mode if cache initialization fails
                    }
                }
            }
        }
    }

    /**
     * Every button of both manager trees runs "/cyvador ...", so both hang under one root.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("cyvador")
                .then(DefenceManagerCommand.register())
                .then(AttackManagerCommand.register()));
    }

    /**
     * Load completion is posted on the mod event bus, so TheLastSwordMod attaches this there.
     */
    public static void onLoadComplete(FMLLoadCompleteEvent event) {
        EntityUtil.initializeProtectedDataIds();
        // Never throws, because all failures are caught inside. The log line below therefore
        // always runs and reports whether the cache is ready.
        ensureCacheInitialized();
        TheLastSwordLogger.info("[TheLastSword] EntityData scanning completed. Cache ready: {}",
                EntityUtil.isCacheReady());
    }
    /**
     * Handles player respawn event to clear defense and attack systems.
     * This ensures a clean state for the respawned player.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        try {
            Player player = event.getEntity();

            // Clear attack system tracking
            clearAttackSystemOnRespawn(player);
            // Reset defense system tracking
            resetDefenseSystemOnRespawn(player);

        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Error handling player respawn event", e);
        }
    }

    /**
     * Clears attack system tracking for respawned player.
     */
    private static void clearAttackSystemOnRespawn(Player player) {
        try {
            // Clear any heal negation
            if (AttackEffectManager.isHealNegated(player)) {
                AttackEffectManager.clearHealNegation(player);
            }

            // Clear all attack effects and tracking
            if (AttackEffectManager.isTracked(player)) {
                AttackEffectManager.clearAll(player);
            }

        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Error clearing attack system for respawned player", e);
        }
    }

    /**
     * Restores the defense system health to the player's maximum health on respawn,
     * or clears defense tracking when the player has no defense level.
     */
    private static void resetDefenseSystemOnRespawn(Player player) {
        try {
            // The stored health is read but both branches below restore the player to maximum
            // health.
            int defenseLevel = DefenceManager.getLevel(player);
            float realHealth = DefenceManager.getStoredHealth(player);
            if (defenseLevel >= 1) {
                if (realHealth < 0.0f || Float.isNaN(realHealth) || Float.isInfinite(realHealth)) {
                    float maxHealth = player.m_21233_();
                    DefenceManager.modifyHealth(player.m_20148_(), maxHealth);
                } else {
                    float maxHealth = player.m_21233_();
                    DefenceManager.modifyHealth(player.m_20148_(), maxHealth);
                }

            } else {
                // Players with no defense level lose any leftover tracking from before death.
                if (DefenceManager.isTracked(player)) {
                    DefenceManager.clear(player);
                }
            }

        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Error resetting defense system for respawned player", e);
        }
    }

    /**
     * Handles player death event to clear all related systems.
     * This ensures clean state after death. */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Non-player deaths are ignored.
        if (!(event.getEntity() instanceof Player player)) return;
        try {
            // Clear attack and defense systems completely
            clearPlayerSystemsOnDeath(player);
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Error handling player death event", e);
        }
    }

    /**
     * Clears all player systems on death.
     */
    private static void clearPlayerSystemsOnDeath(Player player) {
        try {
            // Clear all attack system data
            if (AttackEffectManager.isTracked(player)) {
                AttackEffectManager.clearAll(player);
            }
            // Clear all defense system data
            if (DefenceManager.isTracked(player)) {
                DefenceManager.clear(player);
            }
        } catch (Exception e) {
            TheLastSwordLogger.error("[TheLastSword] Error clearing player systems on death", e);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only run on the end phase
        if (event.phase != TickEvent.Phase.END) return;
        try {
            // Get the current server instance
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

            // The server can be null outside a running server lifecycle, and then the tick does
            // nothing.
            if (server != null) {
                // Process world ticks for all loaded worlds
                for (ServerLevel level : server.m_129785_()) {
                    // Process defense system world tick
                    DefenceManager.worldTick(level);

                    // Process attack system world tick
                    AttackEffectManager.worldTick(level);
                }

                // Process revive ban system, once a second: its times are seconds
                if (server.m_129921_() % 20 == 0) AttackEffectManager.tickReviveBanSystem();
            }
        } catch (Exception e) {
            // Catching here means one failing manager does not stop later server ticks.
            TheLastSwordLogger.error("[TheLastSword] Error in manager tick processing", e);
        }
    }

    /**
     * The source is "className.fieldName". Vanilla and this mod's own fields never count as
     * external.
     */
    private static boolean isExternalModSource(String source) {
        // Filter out Minecraft vanilla classes
        if (source.startsWith("net.minecraft.")) return false;

        // Filter out this mod's classes
        if (source.startsWith("net.cyvador.")) return false;

        // Filter out Citadel classes
        if (source.contains("citadel") || source.contains("CITADEL")) return false;

        return true;
    }

    /**
     * Scan all mod jars using the NIO API.
     *
     * @throws IOException if file system operations fail
     */
    private static void scanAllModJars() throws IOException {
        // Files.walk is recursive, so jars in subfolders of the mods directory are scanned too.
        // The ".jar" match is case-sensitive.
        Path modsDir = FMLPaths.MODSDIR.get();

        // The walk stream is closed by try-with-resources
        try (Stream<Path> jars = Files.walk(modsDir)
                .filter(p -> p.toString().endsWith(".jar"))) {
            // An IOException from walking the directory reaches ensureCacheInitialized and fails
            // the whole scan. Failures inside one jar are absorbed by scanJar.
            jars.forEach(ServerEventHandler::scanJar);
        }
    }

    /**
     * Scan a JAR file for EntityDataAccessor declarations.
     * Uses the NIO FileSystem API to read the JAR contents.
     *
     * @param jarPath path to the JAR file
     */
    private static void scanJar(Path jarPath) {
        // The null cast selects the Path/ClassLoader overload of newFileSystem. Without it, a bare
        // null would not pick one overload.
        try (FileSystem fs = FileSystems.newFileSystem(jarPath, (ClassLoader) null)) {
            // Process root directories of the JAR
            for (Path root : fs.getRootDirectories()) {
                // Every class file in the jar is checked, at any depth.
                Files.walk(root)
                        .filter(p -> p.toString().endsWith(".class"))
                        .forEach(ServerEventHandler::scanClassFile);
            }
        } catch (Exception ignored) {
            // JAR might be corrupted or inaccessible, skip silently
            // This prevents one bad JAR from stopping the entire scanning process
        }
    }

    /**
     * Scan a class file for static EntityDataAccessor field declarations.
     * Reads the bytecode with ASM, then loads the owning class (without initializing it)
     * to read the accessor ids of matching fields.
     *
     * @param classFile path to the class file
     */
    private static void scanClassFile(Path classFile) {
        try (InputStream in = Files.newInputStream(classFile)) {
            // The bytes are only parsed here. No class is loaded at this point.
            ClassReader cr = new ClassReader(in);
            String internalName = cr.getClassName();

            // Skip Mixin classes
            if (internalName.contains("/mixin/") || internalName.endsWith("Mixin")) {
                // Classes matching these names are never loaded or inspected.
                return;
            }

            // Visit field declarations to find EntityDataAccessor fields
            cr.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String name, String desc,
                                               String sig, Object value) {
                    // Only process static fields
                    if ((access & Opcodes.ACC_STATIC) == 0) return null;

                    // Filter for EntityDataAccessor fields only
                    if (!ACCESSOR_DESC.equals(desc)) return null;

                    // visitEnd runs once per matching field, after ASM has finished visiting it.
                    return new FieldVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitEnd() {
                            try {
                                // Load the class to inspect field values
                                String className = internalName.replace('/', '.');
                                // The class is resolved through this mod's class loader. Classes
                                // it cannot see throw and are skipped.
                                Class<?> owner = Class.forName(className, false,
                                                              ServerEventHandler.class.getClassLoader());

                                // Access the field
                                Field f = owner.getDeclaredField(name);
                                // setAccessible allows private fields to be read. Reading a static
                                // field with f.get initializes its owner class, so that class's
                                // static initializers run during the scan.
                                f.setAccessible(true);

                                // Get the EntityDataAccessor value
                                EntityDataAccessor<?> accessor = (EntityDataAccessor<?>) f.get(null);
                                int id = accessor.m_135015_();

                                // Store the mapping
                                SOURCE_MAPPING.put(id, className + "." + name);

                                // Identify external mod IDs (ID > 15)
                                if (id > 15 && isExternalModSource(className + "." + name)) {
                                    // A null field value, a failed cast or an inaccessible field
                                    // all land in the catch below, and that field is skipped.
                                    EXTERNAL_IDS.add(id);
                                }
                            } catch (Throwable ignored) {
                                // Ignore errors loading classes or accessing fields
                                // This can happen for various reasons like missing dependencies
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        } catch (Throwable ignored) {
            // ASM library errors, corrupted class files, etc.
            // Skipped so that problematic classes don't stop the scanning process
        }
    }

    private ServerEventHandler() {
        // Utility class - prevent instantiation
    }
}
