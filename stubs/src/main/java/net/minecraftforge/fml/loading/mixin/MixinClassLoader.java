// Stand-in for Forge's transforming class loader: the host's and the mod's classes are defined here after passing through the mixin transformer.
package net.minecraftforge.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Used as the JVM's system class loader (-Djava.system.class.loader), so the start and the tests
 * load the host through it. Classes of the packages below are read from the class path, passed
 * through Mixin and defined here; all others come from the parent.
 */
public class MixinClassLoader extends ClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    private static final List<String> TRANSFORMED = List.of("net.minecraft.", "net.minecraftforge.", "net.cyvador.", "com.mojang.", "software.bernie.", "mezz.jei.");
    private static final List<String> PASSED_THROUGH = List.of("net.minecraftforge.fml.loading.mixin.", "net.cyvador.mixin.");
    private volatile IMixinTransformer transformer;
    private boolean bootstrapping;

    public MixinClassLoader(ClassLoader parent) {
        super(parent);
    }

    private static boolean transformed(String name) {
        return TRANSFORMED.stream().anyMatch(name::startsWith) && PASSED_THROUGH.stream().noneMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!transformed(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = defineTransformed(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private Class<?> defineTransformed(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = getParent().getResource(path);
        if (url == null) {
            // Classes Mixin makes itself, such as the copies of anonymous classes inside a mixin.
            IMixinTransformer t = transformer();
            byte[] generated = t == null ? null : t.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
            if (generated == null) {
                throw new ClassNotFoundException(name);
            }
            return defineClass(name, generated, 0, generated.length);
        }
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        IMixinTransformer t = transformer();
        if (t != null) {
            bytes = t.transformClassBytes(name, name, bytes);
        }
        CodeSource source = new CodeSource(codeBase(url, path), (Certificate[]) null);
        return defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(source, null, this, null));
    }

    private static URL codeBase(URL url, String path) {
        try {
            String s = url.toString();
            return new URL(s.substring(0, s.length() - path.length()));
        } catch (IOException e) {
            return url;
        }
    }

    /** Boots Mixin on first use, with the mod's mixin config, and moves it to the default phase. */
    private synchronized IMixinTransformer transformer() {
        if (transformer != null || bootstrapping) {
            return transformer;
        }
        bootstrapping = true;
        try {
            MixinBootstrap.init();
            Mixins.addConfiguration("cyvador.mixins.json");
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = StandInMixinService.factory().createTransformer();
            return transformer;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin could not be started", e);
        } finally {
            bootstrapping = false;
        }
    }
}
