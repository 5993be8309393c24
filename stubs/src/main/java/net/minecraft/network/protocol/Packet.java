// Stand-in for Minecraft's Packet: a message for one side's listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    /** handle: what the receiving side's listener does with it. */
    default void m_5797_(T listener) {
    }
}
