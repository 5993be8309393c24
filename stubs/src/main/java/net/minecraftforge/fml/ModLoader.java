// Stand-in for Forge's mod loading: finds @Mod and @Mod.EventBusSubscriber classes, builds the mod, fires registry, config and setup events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.Items;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final List<Object> MODS = new ArrayList<>();
    private static final List<String> REPORT = new ArrayList<>();

    /** Loads every mod on the class path once; later calls return what the first one loaded. */
    public static synchronized List<Object> loadMods() {
        if (!MODS.isEmpty()) {
            return MODS;
        }
        try {
            // FML makes the game folder's mods folder at launch, before any mod loads.
            Files.createDirectories(net.minecraftforge.fml.loading.FMLPaths.MODSDIR.get());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Vanilla content is in place before any mod registers.
        Items.f_42104_.getClass();
        EntityType.f_20532_.getClass();
        List<Class<?>> classes = modClasses(loader);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            ModLoadingContext.get().setActiveModId(mod.value());
            try {
                MODS.add(c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to build mod " + mod.value(), e);
            }
            ModList.get().add(mod.value());
            REPORT.add("mod " + mod.value() + " (" + c.getName() + ")");
            for (Class<?> s : classes) {
                Mod.EventBusSubscriber sub = s.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(mod.value()))
                        || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                    continue;
                }
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(s);
                REPORT.add("subscriber " + s.getName() + " on the " + sub.bus() + " bus");
            }
        }
        // Blocks, then items, then the rest, as Forge orders its registries.
        List<IForgeRegistry<?>> order = new ArrayList<>(List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS));
        for (IForgeRegistry<?> r : List.of(ForgeRegistries.ATTRIBUTES, ForgeRegistries.MOB_EFFECTS, ForgeRegistries.SOUND_EVENTS,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES,
                ForgeRegistries.RECIPE_TYPES, ForgeRegistries.RECIPE_SERIALIZERS,
                ForgeRegistries.byKey(net.minecraft.core.registries.Registries.f_279569_))) {
            order.add(r);
        }
        for (IForgeRegistry<?> registry : order) {
            int before = registry.getKeys().size();
            modBus.post(new RegisterEvent(registry));
            registry.getKeys().stream().skip(before).forEach(k -> REPORT.add("registered " + registry.getRegistryKey().m_135782_().m_135815_() + " " + k));
        }
        // JEI is served by its stand-in (mezz.jei.JeiStandIn), loaded as the mod "jei".
        ModList.get().add("jei");
        REPORT.add("mod jei (mezz.jei.JeiStandIn)");
        ConfigTracker.INSTANCE.loadConfigs();
        ConfigTracker.INSTANCE.configs().forEach(c -> REPORT.add("config " + c.getFullPath()));
        modBus.post(new net.minecraftforge.event.entity.EntityAttributeCreationEvent());
        modBus.post(new EntityAttributeModificationEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent());
        // JEI starts on the client after setup and calls the @JeiPlugin classes it finds.
        if (FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            mezz.jei.JeiStandIn.loadPlugins(loader);
        }
        return MODS;
    }

    /** What loading did, one line each: mods, subscribers, registry entries, config files. */
    public static List<String> report() {
        return Collections.unmodifiableList(REPORT);
    }

    /** What is done with one class-path root that holds a mod. */
    public interface RootAction {
        void accept(Path root) throws IOException;
    }

    /** Runs the action on every class-path root of the loader that holds META-INF/mods.toml (a folder or a jar). */
    public static void forEachModRoot(ClassLoader loader, RootAction action) {
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URI uri = tomls.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    try (FileSystem fs = FileSystems.newFileSystem(uri, Collections.emptyMap())) {
                        action.accept(fs.getPath("/"));
                    }
                } else {
                    action.accept(Paths.get(uri).getParent().getParent());
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read the mods on the class path", e);
        }
    }

    private static List<Class<?>> modClasses;

    /** Every class under the mod roots, in the order the roots are walked, unloaded until used; found once per JVM. */
    public static synchronized List<Class<?>> modClasses(ClassLoader loader) {
        if (modClasses == null) {
            List<Class<?>> out = new ArrayList<>();
            forEachModRoot(loader, root -> {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                        if (rel.endsWith(".class") && !rel.contains("module-info") && !rel.contains("package-info")) {
                            String name = rel.substring(0, rel.length() - 6).replace('/', '.');
                            try {
                                out.add(Class.forName(name, false, loader));
                            } catch (ClassNotFoundException | LinkageError e) {
                                // A class that cannot be linked holds no mod, subscriber or plugin.
                            }
                        }
                    }
                }
            });
            modClasses = Collections.unmodifiableList(out);
        }
        return modClasses;
    }
}
