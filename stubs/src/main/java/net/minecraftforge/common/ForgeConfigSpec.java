// Stand-in for Forge's ForgeConfigSpec: sections, commented values with ranges, kept in a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final Map<String, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    @Override
    public boolean isLoaded() {
        return file != null;
    }

    @Override
    public synchronized void load(Path path) {
        Map<String, String> read = new HashMap<>();
        if (Files.exists(path)) {
            try {
                read = Toml.read(Files.readAllLines(path));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean rewrite = !Files.exists(path);
        for (ConfigValue<?> value : values) {
            String raw = read.get(value.key());
            // A value that is missing, fails to parse or is out of range is reset to its default
            // and the file is rewritten; Forge instead clamps an out-of-range number to the nearer
            // bound, so with range 0 to 10 and default 5, a stored 20 becomes 5 here but 10 in
            // Forge.
            if (raw == null || !value.accept(raw)) {
                value.reset();
                rewrite = true;
            }
        }
        this.file = path;
        if (rewrite) {
            save();
        }
    }

    public synchronized void save() {
        if (file == null) {
            return;
        }
        StringBuilder out = new StringBuilder();
        String section = null;
        for (ConfigValue<?> value : values) {
            String path = String.join(".", value.path.subList(0, value.path.size() - 1));
            String indent = "\t".repeat(value.path.size() - 1);
            if (!path.equals(section)) {
                section = path;
                out.append('\n');
                if (sectionComments.containsKey(path)) {
                    out.append(indent.isEmpty() ? "" : indent.substring(1)).append('#').append(sectionComments.get(path)).append('\n');
                }
                if (!path.isEmpty()) {
                    out.append(indent.substring(1)).append('[').append(Toml.quotedPath(value.path.subList(0, value.path.size() - 1))).append("]\n");
                }
            }
            if (value.comment != null) {
                for (String line : value.comment.split("\n")) {
                    out.append(indent).append('#').append(line).append('\n');
                }
            }
            if (value.range != null) {
                out.append(indent).append("#Range: ").append(value.range[0]).append(" ~ ").append(value.range[1]).append('\n');
            }
            out.append(indent).append(Toml.quote(value.path.get(value.path.size() - 1))).append(" = ").append(Toml.format(value.value)).append('\n');
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString().substring(1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> sectionComments = new HashMap<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.add(path);
            if (comment != null) {
                sectionComments.put(Toml.quotedPath(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue) {
            if (defaultValue instanceof Boolean b) {
                return (ConfigValue<T>) add(new BooleanValue(this, path, b));
            }
            return add(new ConfigValue<>(this, path, defaultValue, null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(this, path, defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(this, path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, path, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) {
                    throw new IllegalArgumentException("Config value " + value.key() + " defined twice");
                }
            }
            values.add(value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values), new HashMap<>(sectionComments));
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final String comment;
        final Object[] range;
        private final T defaultValue;
        ForgeConfigSpec spec;
        private volatile T value;

        ConfigValue(Builder builder, String name, T defaultValue, Object[] range) {
            this.path = new ArrayList<>(builder.currentPath);
            this.path.add(name);
            this.comment = builder.comment;
            this.defaultValue = defaultValue;
            this.range = range;
        }

        String key() {
            return Toml.quotedPath(path);
        }

        public List<String> getPath() {
            return path;
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Changes the value in memory; save() writes it to the file. */
        public void set(T value) {
            this.value = value;
        }

        public void save() {
            spec.save();
        }

        void reset() {
            this.value = defaultValue;
        }

        /**
         * Only String defaults parse here, besides the Boolean and number subclasses, so values of
         * other types, such as lists or enums, never read back and take their default on every
         * load; Forge reads those types too.
         */
        T parse(String raw) {
            if (defaultValue instanceof String) {
                // Only double-quoted strings are read: a TOML literal string such as 'abc' gives
                // null here, so the default is kept, though TOML allows that form.
                return raw.startsWith("\"") ? cast(Toml.unquote(raw)) : null;
            }
            return null;
        }

        boolean accept(String raw) {
            T parsed;
            try {
                parsed = parse(raw);
            } catch (RuntimeException e) {
                return false;
            }
            if (parsed == null || !inRange(parsed)) {
                return false;
            }
            this.value = parsed;
            return true;
        }

        boolean inRange(T parsed) {
            return true;
        }

        @SuppressWarnings("unchecked")
        static <T> T cast(Object o) {
            return (T) o;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue, null);
        }

        @Override
        Boolean parse(String raw) {
            return raw.equals("true") ? Boolean.TRUE : raw.equals("false") ? Boolean.FALSE : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, int defaultValue, int min, int max) {
            super(builder, name, defaultValue, new Object[]{min, max});
        }

        @Override
        Integer parse(String raw) {
            // Integer.parseInt rejects TOML forms such as 1_000 or 0x10, so such values count as
            // invalid and are reset; a trailing comment, as in 5 #note, fails the same way.
            return Integer.parseInt(raw);
        }

        @Override
        boolean inRange(Integer v) {
            return v >= (Integer) range[0] && v <= (Integer) range[1];
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Builder builder, String name, long defaultValue, long min, long max) {
            super(builder, name, defaultValue, new Object[]{min, max});
        }

        @Override
        Long parse(String raw) {
            return Long.parseLong(raw);
        }

        @Override
        boolean inRange(Long v) {
            return v >= (Long) range[0] && v <= (Long) range[1];
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, String name, double defaultValue, double min, double max) {
            super(builder, name, defaultValue, new Object[]{min, max});
        }

        @Override
        Double parse(String raw) {
            return Double.parseDouble(raw);
        }

        @Override
        boolean inRange(Double v) {
            return v >= (Double) range[0] && v <= (Double) range[1];
        }
    }

    /** The small part of TOML the config files use: [sections], "quoted keys", # comments, plain values. */
    static final class Toml {
        static Map<String, String> read(List<String> lines) {
            Map<String, String> out = new HashMap<>();
            String section = "";
            // One key and plain value per line is all this reader understands; arrays, inline
            // tables and multi-line strings, which full TOML reading in Forge handles, are not
            // parsed.
            for (String line : lines) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                if (t.startsWith("[")) {
                    section = t.substring(1, t.lastIndexOf(']')).trim();
                    continue;
                }
                int eq = keyEnd(t);
                if (eq < 0) {
                    continue;
                }
                String key = t.substring(0, eq).trim();
                String value = t.substring(eq + 1).trim();
                out.put(section.isEmpty() ? key : section + "." + key, value);
            }
            return out;
        }

        private static int keyEnd(String t) {
            boolean quoted = false;
            for (int i = 0; i < t.length(); i++) {
                char c = t.charAt(i);
                if (c == '"') {
                    quoted = !quoted;
                } else if (c == '=' && !quoted) {
                    return i;
                }
            }
            return -1;
        }

        static String quote(String s) {
            return s.matches("[A-Za-z0-9_-]+") ? s : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }

        static String unquote(String s) {
            return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }

        static String quotedPath(List<String> path) {
            List<String> parts = new ArrayList<>();
            path.forEach(p -> parts.add(quote(p)));
            return String.join(".", parts);
        }

        static String format(Object value) {
            return value instanceof String s ? "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" : String.valueOf(value);
        }
    }
}
