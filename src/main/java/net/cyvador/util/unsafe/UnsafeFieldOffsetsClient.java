/*
 * Resolves, once at class load, Unsafe offsets for fields inside ClientLevel and
 * TransientEntitySectionManager. Each field is located by its declared type through
 * UnsafeFieldOffsets.findFieldByType and turned into an offset with objectFieldOffset. Any failure
 * is rethrown from the static initializer, so the class fails to initialize and every offset is
 * set or none is. The remaining methods only report on these offsets for debugging: a text summary
 * and a boolean check.
 */
package net.cyvador.util.unsafe;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.entity.EntityLookup;
import net.minecraft.world.level.entity.EntitySectionStorage;
import net.minecraft.world.level.entity.EntityTickList;
import net.minecraft.world.level.entity.TransientEntitySectionManager;
import net.cyvador.util.TheLastSwordLogger;

/**
 * Client-specific ASM field offsets for Unsafe access.
 * All field offsets are stored as final constants in this class.
 */
public final class UnsafeFieldOffsetsClient {

    // ---------- ClientLevel ----------
    public static final long OFF_CLIENT_TICKING_ENTITIES;
    public static final long OFF_CLIENT_ENTITY_STORAGE;
    public static final long OFF_CLIENT_PLAYERS;
    public static final long OFF_CLIENT_PART_ENTITIES;

    // ---------- TransientEntitySectionManager (client) ----------
    public static final long OFF_TESM_ENTITY_STORAGE;
    public static final long OFF_TESM_SECTION_STORAGE;

    static {
        try {
            logDebug("Initializing client-side ASM field offsets...");

            logDebug("Initializing ClientLevel field offsets...");
            Class<?> clientLevelClass = ClientLevel.class;
            // The index 0 argument takes the first match findFieldByType returns for that type.
            // The lookup therefore depends on the target class declaring a field of each type, for
            // example a List field in ClientLevel.
            OFF_CLIENT_TICKING_ENTITIES = UnsafeFieldOffsets.UNSAFE.objectFieldOffset(
                UnsafeFieldOffsets.findFieldByType(clientLevelClass, EntityTickList.class, 0));
            OFF_CLIENT_ENTITY_STORAGE = UnsafeFieldOffsets.UNSAFE.objectFieldOffset(
                UnsafeFieldOffsets.findFieldByType(clientLevelClass, TransientEntitySectionManager.class, 0));
            OFF_CLIENT_PLAYERS = UnsafeFieldOffsets.UNSAFE.objectFieldOffset(
                UnsafeFieldOffsets.findFieldByType(clientLevelClass, List.class, 0));
            OFF_CLIENT_PART_ENTITIES = UnsafeFieldOffsets.UNSAFE.objectFieldOffset(
                UnsafeFieldOffsets.findFieldByType(clientLevelClass, Int2ObjectMap.class, 0));

            // TransientEntitySectionManager
            logDebug("Initializing TransientEntitySectionManager field offsets...");
            Class<?> sectionManagerClass = TransientEntitySectionManager.class;
            OFF_TESM_ENTITY_STORAGE = UnsafeFieldOffsets.UNSAFE.objectFieldOffset(
                UnsafeFieldOffsets.findFieldByType(sectionManagerClass, EntityLookup.class, 0));
            OFF_TESM_SECTION_STORAGE = UnsafeFieldOffsets.UNSAFE.objectFieldOffset(
                UnsafeFieldOffsets.findFieldByType(sectionManagerClass, EntitySectionStorage.class, 0));

            logDebug("Client-side ASM field offsets initialization completed successfully!");

        } catch (Throwable t) {
            // Wrapping as RuntimeException makes the first access fail with
            // ExceptionInInitializerError. Later accesses to this class then fail with
            // NoClassDefFoundError.
            throw new RuntimeException("Failed to initialize client-side ASM field offsets", t);
        }
    }

    /**
     * The body is empty, so every debug message passed here is discarded.
     */
    private static void logDebug(String message) {
    }

    // ===== 유틸리티 메서드 =====

    /**
     * Check if offset is valid (greater than 0)
     */
    public static boolean isValidOffset(long offset) {
        // Only strictly positive offsets pass, so both 0 and -1 report as invalid.
        return offset > 0 && offset != -1;
    }

    /**
     * Get offset statistics for debugging
     */
    public static String getOffsetStatistics() {
        StringBuilder stats = new StringBuilder();
        stats.append("Client-side ASM Field Offsets Statistics:\n");

        // These counts are written by hand to match the four OFF_CLIENT_ and two OFF_TESM_ fields
        // above, giving a total of 6. Adding or removing a field needs these updated.
        int clientOffsets = 4; // OFF_CLIENT_*
        int tesmOffsets = 2; // OFF_TESM_*
        int totalOffsets = clientOffsets + tesmOffsets;

        stats.append("- Client level related: ").append(clientOffsets).append(" offsets\n");
        stats.append("- TESM related: ").append(tesmOffsets).append(" offsets\n");
        stats.append("- Total: ").append(totalOffsets).append(" offsets\n");

        // 키 오프셋들의 상태 확인
        stats.append("Key offsets status:\n");
        // Only three of the six offsets appear in the status section: OFF_CLIENT_PLAYERS,
        // OFF_CLIENT_PART_ENTITIES and OFF_TESM_SECTION_STORAGE are not shown.
        stats.append("- Client ticking entities: ").append(isValidOffset(OFF_CLIENT_TICKING_ENTITIES) ? "Valid" : "Invalid").append("\n");
        stats.append("- Client entity storage: ").append(isValidOffset(OFF_CLIENT_ENTITY_STORAGE) ? "Valid" : "Invalid").append("\n");
        stats.append("- TESM entity storage: ").append(isValidOffset(OFF_TESM_ENTITY_STORAGE) ? "Valid" : "Invalid").append("\n");

        return stats.toString();
    }

    /**
     * Validate all critical offsets at runtime
     */
    public static boolean validateOffsets() {
        try {
            boolean valid = true;

            // 기본 ASM 오프셋들 검증
            valid &= isValidOffset(OFF_CLIENT_TICKING_ENTITIES);
            valid &= isValidOffset(OFF_CLIENT_ENTITY_STORAGE);
            valid &= isValidOffset(OFF_TESM_ENTITY_STORAGE);

            return valid;

        } catch (Exception e) {
            TheLastSwordLogger.error("Client offset validation error: " + e.getMessage());
            return false;
        }
    }

    /**
     * A private constructor leaves the class usable only through its static members.
     */
    private UnsafeFieldOffsetsClient() {
    }
}
