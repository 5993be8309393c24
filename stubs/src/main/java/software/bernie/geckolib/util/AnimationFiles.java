// Stand-in for GeckoLib's animation file cache: lengths and loop modes read from assets/<modid>/animations/*.animation.json.
package software.bernie.geckolib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import software.bernie.geckolib.core.animation.Animation;

/**
 * Reads every file named assets/NAMESPACE/animations/*.animation.json that the class loader can
 * see (folders and jars), in path order, once per class loader. An animation is found by its exact
 * name under "animations"; the first file that has it wins.
 * <ul>
 * <li>length: "animation_length" in seconds; without it, the latest keyframe time in "bones",
 * "sound_effects", "particle_effects", "custom_instructions" or "timeline"; with neither,
 * DEFAULT_LENGTH;</li>
 * <li>loop: true is LOOP, "hold_on_last_frame" is HOLD_ON_LAST_FRAME, anything else PLAY_ONCE.</li>
 * </ul>
 * An animation no file has (the mod ships no animation files) plays for DEFAULT_LENGTH ticks, once.
 */
public final class AnimationFiles {
    /** Length in ticks of an animation no file describes: one second. */
    public static final double DEFAULT_LENGTH = 20;

    private static final String[] KEYFRAME_GROUPS = {"sound_effects", "particle_effects", "custom_instructions", "timeline"};
    private static final Map<ClassLoader, Map<String, Animation>> BY_LOADER = new WeakHashMap<>();

    private AnimationFiles() {
    }

    /** The animation with this name in the loader's animation files, or null if none has it. */
    public static Animation find(ClassLoader loader, String name) {
        Map<String, Animation> animations;
        synchronized (BY_LOADER) {
            animations = BY_LOADER.computeIfAbsent(loader, AnimationFiles::load);
        }
        return animations.get(name);
    }

    private static Map<String, Animation> load(ClassLoader loader) {
        List<String> paths = new ArrayList<>();
        Map<String, URL> urls = new HashMap<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                collect(roots.nextElement(), paths, urls);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not list the animation files", e);
        }
        Collections.sort(paths);
        Map<String, Animation> out = new HashMap<>();
        for (String path : paths) {
            try (InputStream in = urls.get(path).openStream()) {
                read(new InputStreamReader(in, StandardCharsets.UTF_8), out);
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Could not read the animation file " + path, e);
            }
        }
        return out;
    }

    /** Adds each animation file under one "assets" root, by its path from the root's parent. */
    private static void collect(URL assets, List<String> paths, Map<String, URL> urls) throws IOException {
        if (assets.getProtocol().equals("jar")) {
            URLConnection connection = assets.openConnection();
            if (!(connection instanceof JarURLConnection jarConnection)) {
                return;
            }
            JarFile jar = jarConnection.getJarFile();
            String base = jarConnection.getJarFileURL().toString();
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (isAnimationFile(entry.getName()) && !urls.containsKey(entry.getName())) {
                    paths.add(entry.getName());
                    urls.put(entry.getName(), new URL("jar:" + base + "!/" + entry.getName()));
                }
            }
        } else if (assets.getProtocol().equals("file")) {
            Path dir;
            try {
                dir = Paths.get(assets.toURI());
            } catch (URISyntaxException e) {
                return;
            }
            Path root = dir.getParent();
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    if (isAnimationFile(rel) && !urls.containsKey(rel)) {
                        paths.add(rel);
                        urls.put(rel, p.toUri().toURL());
                    }
                }
            }
        }
    }

    /** assets/NAMESPACE/animations/...animation.json */
    private static boolean isAnimationFile(String path) {
        String[] parts = path.split("/");
        return parts.length >= 4 && parts[0].equals("assets") && parts[2].equals("animations")
                && path.endsWith(".animation.json");
    }

    /** Adds the animations of one file that are not in the map yet. */
    static void read(Reader reader, Map<String, Animation> out) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        if (!root.has("animations")) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("animations").entrySet()) {
            if (out.containsKey(entry.getKey()) || !entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject json = entry.getValue().getAsJsonObject();
            double seconds;
            if (json.has("animation_length")) {
                seconds = json.get("animation_length").getAsDouble();
            } else {
                seconds = lastKeyframe(json);
            }
            double length = seconds < 0 ? DEFAULT_LENGTH : seconds * 20.0;
            java.util.List<Animation.Instruction> instructions = new java.util.ArrayList<>();
            if (json.has("custom_instructions") && json.get("custom_instructions").isJsonObject()) {
                for (Map.Entry<String, JsonElement> k : json.getAsJsonObject("custom_instructions").entrySet()) {
                    instructions.add(new Animation.Instruction(Double.parseDouble(k.getKey()) * 20.0, k.getValue().getAsString()));
                }
                instructions.sort(java.util.Comparator.comparingDouble(Animation.Instruction::tick));
            }
            out.put(entry.getKey(), new Animation(entry.getKey(), length, loopType(json.get("loop")), instructions));
        }
    }

    private static Animation.LoopType loopType(JsonElement loop) {
        if (loop == null || !loop.isJsonPrimitive()) {
            return Animation.LoopType.PLAY_ONCE;
        }
        if (loop.getAsJsonPrimitive().isBoolean()) {
            return loop.getAsBoolean() ? Animation.LoopType.LOOP : Animation.LoopType.PLAY_ONCE;
        }
        return loop.getAsString().equals("hold_on_last_frame") ? Animation.LoopType.HOLD_ON_LAST_FRAME : Animation.LoopType.PLAY_ONCE;
    }

    /** Latest keyframe time in seconds, or -1 if the animation has no timed keyframe. */
    private static double lastKeyframe(JsonObject json) {
        double last = -1;
        if (json.has("bones") && json.get("bones").isJsonObject()) {
            for (Map.Entry<String, JsonElement> bone : json.getAsJsonObject("bones").entrySet()) {
                if (!bone.getValue().isJsonObject()) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> channel : bone.getValue().getAsJsonObject().entrySet()) {
                    last = Math.max(last, lastTime(channel.getValue()));
                }
            }
        }
        for (String group : KEYFRAME_GROUPS) {
            last = Math.max(last, lastTime(json.get(group)));
        }
        return last;
    }

    /** Latest time key of an object keyed by seconds ("0.5": ...); anything else is a single frame at 0. */
    private static double lastTime(JsonElement keyframes) {
        if (keyframes == null) {
            return -1;
        }
        if (!keyframes.isJsonObject()) {
            return 0;
        }
        double last = 0;
        for (String key : keyframes.getAsJsonObject().keySet()) {
            try {
                last = Math.max(last, Double.parseDouble(key));
            } catch (NumberFormatException e) {
                // "vector", "easing" and the like are not times: a single frame at 0.
            }
        }
        return last;
    }
}
