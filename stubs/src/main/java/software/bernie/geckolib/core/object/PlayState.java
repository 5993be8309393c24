// Stand-in for GeckoLib's PlayState: what a controller's predicate answers each tick.
package software.bernie.geckolib.core.object;

public enum PlayState {
    /** Keep playing what the controller has been given. */
    CONTINUE,
    /** Stop the controller; the next animation set on it starts from its beginning. */
    STOP
}
