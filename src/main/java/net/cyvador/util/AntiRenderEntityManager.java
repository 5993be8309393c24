/*
 * Keeps a timed, config-gated window during which rendering reached from code outside a fixed list
 * of package prefixes is intercepted. startPowerfulAttackBlock opens a 5000 ms window; shouldBlock
 * and isActive report it and close it lazily once it ends. shouldInterceptRender combines that
 * with a stack walk for the first non-whitelisted class, with verdicts cached per class name. A
 * separate per-thread flag marks sky rendering and is read by shouldInterceptSkyRender.
 */
package net.cyvador.util;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.cyvador.configuration.TheLastSwordConfiguration;

/**
 * 防渲染实体管理器
 *
 * 工作原理：
 * 1. CD时间内激活拦截
 * 2. 定向拦截：仅拦截非白名单来源的渲染
 */
public final class AntiRenderEntityManager {

    /** CD结束时间戳（毫秒），0表示未激活 */
    private static volatile long blockEndTime = 0;

    /** CD时长（毫秒） */
    private static final long BLOCK_DURATION = 5000L;

    /**
     * 当前线程是否正在天空渲染环境中
     */
    private static final ThreadLocal<Boolean> IN_SKY_RENDER_CONTEXT = ThreadLocal.withInitial(() -> false);

    /**
     * 渲染调用来源的白名单（通过包名前缀识别）
     */
    private static final Set<String> WHITELIST_PACKAGES = new HashSet<>();

    // 缓存类名的白名单判定结果
    private static final ConcurrentHashMap<String, Boolean> PACKAGE_CACHE = new ConcurrentHashMap<>();

    static {
        // Java/JDK基础库
        WHITELIST_PACKAGES.add("java.");
        // A class counts as whitelisted when its full name starts with any of these prefixes;
        // because a single match is enough, the HashSet's iteration order never changes a result.
        WHITELIST_PACKAGES.add("javax.");
        WHITELIST_PACKAGES.add("sun.");
        WHITELIST_PACKAGES.add("jdk.");
        WHITELIST_PACKAGES.add("org.lwjgl.");
        WHITELIST_PACKAGES.add("org.spongepowered.");
        WHITELIST_PACKAGES.add("net.minecraft.");
        WHITELIST_PACKAGES.add("com.mojang.");
        WHITELIST_PACKAGES.add("net.minecraftforge.");
        WHITELIST_PACKAGES.add("cpw.mods.");
        WHITELIST_PACKAGES.add("com.google.");
        WHITELIST_PACKAGES.add("org.apache.");
        WHITELIST_PACKAGES.add("org.slf4j.");
        // JEI 白名单
        WHITELIST_PACKAGES.add("mezz.jei.");
        WHITELIST_PACKAGES.add("snownee.jade.");
        WHITELIST_PACKAGES.add("software.bernie.geckolib.");
        WHITELIST_PACKAGES.add("top.theillusivec4.curios.");
        WHITELIST_PACKAGES.add("net.cyvador.");
    }

    private AntiRenderEntityManager() {}

    // ==================== 公开API ====================

    /**
     * 启动CD
     */
    public static void startPowerfulAttackBlock() {
        // A running window is never extended: a call at 1000 ms sets the end to 6000, a call at
        // 3000 is ignored, and a call at 6000 starts a new window ending at 11000.
        if (!isRadicalLogicEnabled()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime < blockEndTime) {
            return;
        }
        blockEndTime = currentTime + BLOCK_DURATION;
    }

    /**
     * 停用
     */
    public static void deactivate() {
        blockEndTime = 0;
    }

    /**
     * 检查是否应该阻止渲染
     */
    public static boolean shouldBlock() {
        // Besides answering, this resets blockEndTime to 0 once the window has passed; turning the
        // config off makes this false without clearing the stored end time.
        if (!isRadicalLogicEnabled()) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        boolean shouldBlock = currentTime < blockEndTime;
        if (!shouldBlock && blockEndTime > 0) {
            blockEndTime = 0;
        }
        return shouldBlock;
    }

    /**
     * 检查是否应该拦截渲染
     */
    public static boolean isActive() {
        return shouldBlock();
    }

    /**
     * 获取剩余CD时间
     */
    public static long getRemainingTime() {
        long currentTime = System.currentTimeMillis();
        // Not gated by the config; when blockEndTime is 0 or already past, the negative difference
        // is clamped to 0.
        return Math.max(0, blockEndTime - currentTime);
    }

    // ==================== 判定逻辑 ====================

    /**
     * 检查是否应该拦截渲染
     */
    public static boolean shouldInterceptRender() {
        if (!isActive()) {
            return false;
        }

        // Only whether a non-whitelisted class was found matters, not which one; a stack made only
        // of whitelisted frames yields false.
        String callerClassName = getDirectCaller();
        return callerClassName != null;
    }

    /**
     * 检查类名是否在白名单中。
     */
    private static boolean isWhitelistedClass(String className) {
        return PACKAGE_CACHE.computeIfAbsent(className, AntiRenderEntityManager::computeWhitelistStatus);
    }

    /**
     * 计算类名的白名单状态
     */
    private static boolean computeWhitelistStatus(String className) {
        for (String whitelistPackage : WHITELIST_PACKAGES) {
            if (className.startsWith(whitelistPackage)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取导致当前拦截的直接调用者类名
     */
    private static String getDirectCaller() {
        // Frames 0 to 3 are skipped, so only indices 4 through 14 are scanned; a non-whitelisted
        // class deeper than that is not seen and null is returned.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 跳过getStackTrace()、getDirectCaller()、shouldInterceptRender()及其调用者
        for (int i = 4; i < Math.min(stack.length, 15); i++) {
            String className = stack[i].getClassName();
            if (!isWhitelistedClass(className)) {
                return className;
            }
        }
        return null;
    }

    /**
     * 检查是否启用了激进模式
     */
    private static boolean isRadicalLogicEnabled() {
        // Any exception while reading ENABLE_RADICAL_LOGIC counts as disabled, so no window opens
        // and shouldBlock stays false.
        try {
            return TheLastSwordConfiguration.ENABLE_RADICAL_LOGIC.get();
        } catch (Exception e) {
            return false;
        }
    }

    // ==================== 天空渲染上下文管理 ====================

    /**
     * 设置当前是否处于天空渲染环境中
     */
    public static void setSkyRenderContext(boolean inSkyRender) {
        IN_SKY_RENDER_CONTEXT.set(inSkyRender);
    }

    /**
     * 检查当前是否处于天空渲染环境中
     */
    public static boolean isInSkyRenderContext() {
        return IN_SKY_RENDER_CONTEXT.get();
    }

    /**
     * 检查是否应该在天空渲染时拦截
     */
    public static boolean shouldInterceptSkyRender() {
        return isActive() && isInSkyRenderContext();
    }

    /**
     * Empties the shared class cache but removes the sky flag only for the calling thread; other
     * threads keep their values.
     */
    public static void clearCache() {
        PACKAGE_CACHE.clear();
        IN_SKY_RENDER_CONTEXT.remove();
    }
}
