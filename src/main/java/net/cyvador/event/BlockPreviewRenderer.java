package net.cyvador.event;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

/**
 * The client's copy of the area-mining preview the server sent. It lapses after 10 seconds, as
 * the server's own copy does, since no clear packet is sent when that one expires.
 */
public class BlockPreviewRenderer {
    private static final long PREVIEW_LIFETIME_MS = 10000;
    private static Set<BlockPos> previewBlocks = Collections.emptySet();
    private static long previewTime;

    public static synchronized void setPreviewBlocks(Set<BlockPos> blocks) {
        previewBlocks = new HashSet<>(blocks);
        previewTime = System.currentTimeMillis();
    }

    public static synchronized void clearPreview() {
        previewBlocks = Collections.emptySet();
    }

    public static synchronized boolean hasActivePreview() {
        return !previewBlocks.isEmpty() && System.currentTimeMillis() - previewTime <= PREVIEW_LIFETIME_MS;
    }
}
