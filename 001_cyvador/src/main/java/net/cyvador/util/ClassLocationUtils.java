package net.cyvador.util;

import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

public class ClassLocationUtils {

    /**
     * Tries three lookups in order; null from the first two means no answer and falls through,
     * while the last always decides.
     */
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
            if (codeSource == null || codeSource.getLocation() == null) {
                return null;
            }

            // URL.getPath does not decode escapes, so a space in a folder name appears as "%20"
            // and will not match a target that contains a plain space.
            String classLocation = codeSource.getLocation().getPath();
            return containsNormalizedPath(classLocation, targetDir);

        } catch (SecurityException e) {
            return null;
        }
    }

    private static Boolean tryDetectByClassLoader(Class<?> clazz, String targetDir) {
        try {
            String className = clazz.getName().replace('.', '/') + ".class";

            ClassLoader loader = clazz.getClassLoader();
            if (loader == null) {
                // No class loader gives false here, not null, so the file path check is never
                // reached.
                return false;
            }

            URL classUrl = loader.getResource(className);
            if (classUrl == null) {
                return false;
            }

            String classPath = classUrl.getPath();
            return containsNormalizedPath(classPath, targetDir);

        } catch (Exception e) {
            // Any failure yields null, which sends the check on to the file path lookup.
            return null;
        }
    }

    private static boolean tryDetectByFilePath(Class<?> clazz, String targetDir) {
        try {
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
        // Backslashes become forward slashes on both sides before a plain substring test, so
        // "C:\game\mods" contains the target "game/mods".
        String normalizedFull = fullPath.replace('\\', '/');
        String normalizedTarget = targetSegment.replace('\\', '/');
        return normalizedFull.contains(normalizedTarget);
    }
}
