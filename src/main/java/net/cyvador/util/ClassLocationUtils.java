/*
 * Decides whether a class was loaded from a location whose path contains a given sequence of
 * folders. Three probes run in order: the protection domain's code source, the class loader's
 * resource URL for the class file, and the class's own resource lookup. A null answer passes
 * control to the next probe, while true or false ends the search. Every probe compares paths
 * through containsNormalizedPath.
 */
package net.cyvador.util;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;

public class ClassLocationUtils {

    public static boolean isClassFromDirectory(Class<?> clazz, String targetDir) {
        Boolean result = tryDetectByProtectionDomain(clazz, targetDir);
        if (result != null) return result;

        result = tryDetectByClassLoader(clazz, targetDir);
        if (result != null) return result;

        return tryDetectByFilePath(clazz, targetDir);
    }

    private static Boolean tryDetectByProtectionDomain(Class<?> clazz, String targetDir) {
        try {
            ProtectionDomain protectionDomain = clazz.getProtectionDomain();
            if (protectionDomain == null) {
                return null;
            }

            CodeSource codeSource = protectionDomain.getCodeSource();
            // Bootstrap classes such as java.lang.String usually have no code source, so the next
            // probe runs.
            if (codeSource == null || codeSource.getLocation() == null) {
                return null;
            }

            // URL.getPath does not decode escapes ("%20" for a space); containsNormalizedPath does.
            String classLocation = codeSource.getLocation().getPath();
            return containsNormalizedPath(classLocation, targetDir);

        } catch (SecurityException e) {
            return null;
        }
    }

    private static Boolean tryDetectByClassLoader(Class<?> clazz, String targetDir) {
        try {
            // For example, a.b.C becomes a/b/C.class, a loader resource name with no leading
            // slash.
            String className = clazz.getName().replace('.', '/') + ".class";

            ClassLoader loader = clazz.getClassLoader();
            // Returning false rather than null ends the search here. tryDetectByFilePath therefore
            // runs only when this probe throws.
            if (loader == null) {
                return false;
            }

            URL classUrl = loader.getResource(className);
            if (classUrl == null) {
                return false;
            }

            String classPath = classUrl.getPath();
            return containsNormalizedPath(classPath, targetDir);

        } catch (Exception e) {
            return null;
        }
    }

    private static boolean tryDetectByFilePath(Class<?> clazz, String targetDir) {
        try {
            // A relative name is resolved against the class's package, so for a.b.C this looks up
            // a/b/C.class.
            String resourcePath = clazz.getSimpleName() + ".class";
            URL url = clazz.getResource(resourcePath);
            if (url == null) {
                return false;
            }

            String filePath = url.getPath();
            return containsNormalizedPath(filePath, targetDir);

        } catch (Exception e) {
            return false;
        }
    }

    private static boolean containsNormalizedPath(String fullPath, String targetSegment) {
        // The URL path is decoded ('+' stays '+'), and backslashes become forward slashes on both
        // sides; the target must then be whole folders of the path, so "C:\game\mods" contains the
        // target "game/mods" but "C:\game\mods2" does not.
        String normalizedFull = "/" + URLDecoder.decode(fullPath.replace("+", "%2B"), StandardCharsets.UTF_8).replace('\\', '/') + "/";
        // Slashes are trimmed at both ends and one is added back on each side, so "/game/mods/"
        // and "game/mods" both become "/game/mods/".
        String normalizedTarget = "/" + targetSegment.replace('\\', '/').replaceAll("^/+|/+$", "") + "/";
        return normalizedFull.contains(normalizedTarget);
    }
}
