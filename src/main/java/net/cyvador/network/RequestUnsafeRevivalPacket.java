/*
 * Carries a client's revival request, with a reason and the sender's name, to the server, which
 * decides and performs the revival itself. The client builds it with the two-argument constructor
 * and encodes it with buffer; the server decodes it with the buffer constructor and runs handler.
 * handler checks the sender, picks a protection source by reason, spends a shield where one is
 * used, calls UnsafeUtil and JustifiedDefenceUtil, and replies with a ServerRevivalSyncPacket of
 * success or failure. Shields live in the JUSTIFIED_DEFENCE attribute, and the defence level is
 * read from DefenceManager.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.defence.DefenceManager;
import net.cyvador.defence.JustifiedDefenceUtil;
import net.cyvador.init.TheLastSwordModAttributes;
import net.cyvador.util.unsafe.UnsafeUtil;

/**
 * Client request for a revival, checked and performed on the server.
 * Server-side authoritative revival system
 */
public class RequestUnsafeRevivalPacket {
    
    /**
     * Chooses which sources handler tries: SHIELD_PROTECTION only the shield attribute,
     * DEFENSE_LEVEL only the tracked defence level, and the other two the shield first, then the
     * defence level.
     */
    public enum RevivalReason {
        SHIELD_PROTECTION,
        DEFENSE_LEVEL,
        AUTO_RESPAWN_CLIENT,
        MANUAL_REQUEST
    }
    
    private final RevivalReason reason;
    /**
     * Compared in handler against the sender's name string; a mismatch drops the request with no
     * reply to the client.
     */
    private final String playerName; // For verification
    
    public RequestUnsafeRevivalPacket(RevivalReason reason, String playerName) {
        this.reason = reason;
        this.playerName = playerName;
    }
    
    /**
     * Writes the reason, then the name; the buffer constructor must read them in this same order,
     * or both fields decode wrong.
     */
    public void buffer(FriendlyByteBuf buf) {
        buf.m_130068_(this.reason);
        buf.m_130070_(this.playerName);
    }
    
    public RequestUnsafeRevivalPacket(FriendlyByteBuf buf) {
        this.reason = buf.m_130066_(RevivalReason.class);
        this.playerName = buf.m_130277_();
    }
    
    /**
     * The checks run inside enqueueWork, so player and attribute state are read and changed in the
     * queued task, while the packet is marked handled at once, before that task runs.
     */
    public void handler(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender(); // the client that sent this packet
            
            // With no sender there is no player to reply to, so the request ends here without a
            // failure packet.
            if (player == null) {
                System.err.println("[RequestUnsafeRevival] No sender found for revival request");
                return;
            }
            
            // Verify player name matches
            if (!player.m_7755_().getString().equals(this.playerName)) {
                System.err.println("[RequestUnsafeRevival] Player name mismatch: " + 
                    player.m_7755_().getString() + " vs " + this.playerName);
                return;
            }
            
            // Only a death the server holds is revived: a request from a player the server has
            // alive (one already revived, or never dead) is dropped, spending and healing nothing.
            if (player.m_6084_()) return;

            System.out.println("[RequestUnsafeRevival] Processing revival request from " + this.playerName + " (Reason: " + this.reason + ")");
            
            // Server-side authority check
            boolean canRevive = false;
            String revivalSource = "Unknown";
            
            switch (this.reason) {
                case SHIELD_PROTECTION:
                    // The shield count is a numeric attribute value, and at least 1.0 pays for one
                    // revival. Example: 2.5 passes and drops to 1.5, while 0.9 fails and nothing
                    // is spent.
                    AttributeInstance shieldAttr = player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                    if (shieldAttr != null && shieldAttr.m_22135_() >= 1.0) {
                        // Consume 1 shield
                        shieldAttr.m_22100_(shieldAttr.m_22135_() - 1.0);
                        canRevive = true;
                        revivalSource = "Shield Protection";
                        System.out.println("[RequestUnsafeRevival] Shield consumed, remaining: " + shieldAttr.m_22135_());
                    }
                    break;
                    
                // This path spends nothing here; any change to the level is left to
                // manageDefenseLevel after the revival.
                case DEFENSE_LEVEL:
                    if (DefenceManager.isTracked(player) && DefenceManager.getLevel(player) > 0) {
                        canRevive = true;
                        revivalSource = "Defense Level " + DefenceManager.getLevel(player);
                    }
                    break;
                    
                // The shield is spent before the defence level is looked at, so the else branch
                // runs only when the attribute is missing or below 1.0.
                case AUTO_RESPAWN_CLIENT:
                    // Client-triggered request - verify on server, shield first, then defense level
                    AttributeInstance autoShieldAttr = player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                    if (autoShieldAttr != null && autoShieldAttr.m_22135_() >= 1.0) {
                        autoShieldAttr.m_22100_(autoShieldAttr.m_22135_() - 1.0);
                        canRevive = true;
                        revivalSource = "AutoRespawn (Shield)";
                    } else if (DefenceManager.isTracked(player) && DefenceManager.getLevel(player) > 0) {
                        canRevive = true;
                        revivalSource = "AutoRespawn (Defense Level " + DefenceManager.getLevel(player) + ")";
                    }
                    break;
                    
                // Same order and the same rules as AUTO_RESPAWN_CLIENT; only the source labels
                // differ.
                case MANUAL_REQUEST:
                    // For manual revival requests
                    AttributeInstance manualShieldAttr = player.m_21051_(TheLastSwordModAttributes.JUSTIFIED_DEFENCE.get());
                    if (manualShieldAttr != null && manualShieldAttr.m_22135_() >= 1.0) {
                        manualShieldAttr.m_22100_(manualShieldAttr.m_22135_() - 1.0);
                        canRevive = true;
                        revivalSource = "Manual (Shield)";
                    } else if (DefenceManager.isTracked(player) && DefenceManager.getLevel(player) > 0) {
                        canRevive = true;
                        revivalSource = "Manual (Defense Level " + DefenceManager.getLevel(player) + ")";
                    }
                    break;
            }
            
            // The revival runs before manageDefenseLevel, and the success packet is built after
            // both, so the health it sends is read after the revival.
            if (canRevive) {
                // Perform the revival using UnsafeUtil
                UnsafeUtil.UnsafeRevive(player, revivalSource);
                
                // Update defense level after revival
                JustifiedDefenceUtil.manageDefenseLevel(player);
                
                System.out.println("[RequestUnsafeRevival] Revival successful for " + this.playerName + " via " + revivalSource);
                
                // Send success notification to client
                NetworkHandler.sendToPlayer(
                    new ServerRevivalSyncPacket(ServerRevivalSyncPacket.SyncType.REVIVAL_SUCCESS, revivalSource, player.m_21223_(), false),
                    player);
                    
            } else {
                // The failure reply carries health 0.0 and showMessage false, as does the success
                // reply's flag, so the client logs the result without showing text.
                System.out.println("[RequestUnsafeRevival] Revival denied for " + this.playerName + " - No valid protection found");
                
                // Send failure notification to client
                NetworkHandler.sendToPlayer(
                    new ServerRevivalSyncPacket(ServerRevivalSyncPacket.SyncType.REVIVAL_FAILED, "No Protection Available", 0.0f, false),
                    player);
            }
        });
        context.setPacketHandled(true);
    }
}
