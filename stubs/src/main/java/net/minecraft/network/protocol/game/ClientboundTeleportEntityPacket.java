// Stand-in for Minecraft's ClientboundTeleportEntityPacket: the entity's id and position when sent.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/**
 * Only the id and position are copied here, while Minecraft's packet also carries the entity's
 * rotation and whether it is on the ground.
 */
public class ClientboundTeleportEntityPacket implements Packet<ClientGamePacketListener> {
    public final int id;
    public final double x;
    public final double y;
    public final double z;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
    }
}
