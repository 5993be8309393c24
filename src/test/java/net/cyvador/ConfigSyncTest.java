/*
 * Checks the config sync by reading the channel's delivery log. syncsTo keeps only
 * ConfigSyncPacket messages sent to one given player from server to client. The tests count these
 * before and after an action, so packets from earlier tests do not affect the result. Packet
 * contents are read through reflection because the checked fields are not reached otherwise.
 */
package net.cyvador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.cyvador.configuration.TheLastSwordConfiguration;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

/** J2, config part: a joining player gets the server's config one tick later; only op 4 may push it to all. */
class ConfigSyncTest {
    private static List<SimpleChannel.Delivery> syncsTo(ServerPlayer player) {
        return Host.channel().deliveries().stream()
                .filter(d -> d.message() instanceof TheLastSwordMod.ConfigSyncPacket && d.player() == player
                        && d.direction() == NetworkDirection.PLAY_TO_CLIENT)
                .toList();
    }

    /**
     * Reads a declared field of the packet's own class by name, after lifting access checks.
     */
    private static Object field(Object packet, String name) throws Exception {
        Field f = packet.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(packet);
    }

    @Test
    void joiningPlayerReceivesServerConfigOneTickLater() throws Exception {
        Host.server();
        TheLastSwordConfiguration.INCREASE_VALUE.set(7.25);
        TheLastSwordConfiguration.MINING_RADIUS.set(5);
        ServerPlayer player = Host.join("Joiner");
        // The login itself must queue no packet; the sync only shows up after one server tick.
        assertTrue(syncsTo(player).isEmpty(), "nothing is sent inside the login event");

        Host.tick(1);
        List<SimpleChannel.Delivery> syncs = syncsTo(player);
        assertEquals(1, syncs.size());
        Object received = syncs.get(0).message();
        assertEquals(7.25, field(received, "increaseValue"));
        assertEquals(5, field(received, "miningRadius"));
        // Sending the values must leave the server's own config unchanged.
        assertEquals(7.25, TheLastSwordConfiguration.INCREASE_VALUE.get());
    }

    @Test
    void adminSyncNeedsOpLevelFour() {
        ServerPlayer admin = Host.join("Admin");
        Host.tick(1);
        int before = syncsTo(admin).size();
        // adminSyncConfig runs on the server thread and returns false for a non-op, then true once
        // the player has op level 4.
        assertFalse(Host.server().callOnServerThread(() -> TheLastSwordMod.adminSyncConfig(admin)));
        Host.server().m_6846_().setOpLevel(admin.m_20148_(), 4);
        assertTrue(Host.server().callOnServerThread(() -> TheLastSwordMod.adminSyncConfig(admin)));
        // A zero-tick step is enough for the queued sync to be delivered: exactly one more than
        // before.
        Host.tick(0);
        assertEquals(before + 1, syncsTo(admin).size());
    }

    @Test
    void serverSideReloadPushesToAllPlayersAndAClientReloadDoesNot() {
        ServerPlayer a = Host.join("ReloadA");
        ServerPlayer b = Host.join("ReloadB");
        Host.tick(1);
        int beforeA = syncsTo(a).size();
        int beforeB = syncsTo(b).size();
        net.minecraftforge.fml.config.ModConfig common = net.minecraftforge.fml.config.ConfigTracker.INSTANCE.configs().stream()
                .filter(c -> c.getSpec() == TheLastSwordConfiguration.SPEC).findFirst().orElseThrow();
        // A reload of the same common config on the client thread must send nothing.
        net.minecraft.client.Minecraft.getInstance().execute(() -> net.minecraftforge.fml.config.ConfigTracker.INSTANCE.reload(common));
        Host.tick(0);
        assertEquals(beforeA, syncsTo(a).size());
        Host.onServer(() -> {
            // The same reload on the server thread must send exactly one packet to each joined
            // player.
            net.minecraftforge.fml.config.ConfigTracker.INSTANCE.reload(common);
            return null;
        });
        Host.tick(0);
        assertEquals(beforeA + 1, syncsTo(a).size());
        assertEquals(beforeB + 1, syncsTo(b).size());
    }
}
