package othermod;

import java.util.function.Supplier;

/** Render calls made from inside a class outside the anti-render whitelist, as another mod makes them. */
public final class OtherModRenderCalls {
    private OtherModRenderCalls() {
    }

    public static <T> T call(Supplier<T> render) {
        return render.get();
    }

    /** Named as the game's sky pass is. */
    public static void renderSky(Runnable draw) {
        draw.run();
    }
}
