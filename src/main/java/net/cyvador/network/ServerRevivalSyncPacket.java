/*
 * Carries the server's verdict on a revival, or a state correction, to the client: a sync type, a
 * message, a health value and a flag for showing text. buffer encodes it, and the buffer
 * constructor decodes it in the same field order. handler queues handleClientSide to run only on
 * the client. handleClientSide acts by type: it closes an open screen whose class name contains
 * DeathScreen, shows a coloured message when the flag is set, or pushes the health value through
 * UnsafeUtil.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.util.unsafe.UnsafeUtil;

/**
 * Sent from the server to the client to sync the result of a revival.
 * Server-side authoritative revival system (Client sync only)
 */
public class ServerRevivalSyncPacket {
    
    /**
     * RequestUnsafeRevivalPacket sends REVIVAL_SUCCESS and REVIVAL_FAILED. FORCE_STATE_SYNC is the
     * only type that uses health, and DEATH_PREVENTED only closes the death screen.
     */
    public enum SyncType {
        REVIVAL_SUCCESS,
        REVIVAL_FAILED,
        FORCE_STATE_SYNC,
        DEATH_PREVENTED
    }
    
    private final SyncType syncType;
    private final String message;
    private final float health;
    private final boolean showMessage;
    
    public ServerRevivalSyncPacket(SyncType syncType, String message, float health, boolean showMessage) {
        this.syncType = syncType;
        this.message = message;
        this.health = health;
        this.showMessage = showMessage;
    }
    
    /**
     * The field order here must match the buffer constructor: type, message, health, flag.
     */
    public void buffer(FriendlyByteBuf buf) {
        buf.m_130068_(this.syncType);
        buf.m_130070_(this.message);
        buf.writeFloat(this.health);
        buf.writeBoolean(this.showMessage);
    }
    
    public ServerRevivalSyncPacket(FriendlyByteBuf buf) {
        this.syncType = buf.m_130066_(SyncType.class);
        this.message = buf.m_130277_();
        this.health = buf.readFloat();
        this.showMessage = buf.readBoolean();
    }
    
    /**
     * DistExecutor keeps the client-only code, which touches Minecraft, from running on a
     * dedicated server; there the queued work does nothing.
     */
    public void handler(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> 
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> handleClientSide()));
        context.setPacketHandled(true);
    }
    
    private void handleClientSide() {
        Minecraft mc = Minecraft.m_91087_();
        // While mc.f_91074_ is null every type is ignored, even the log line, since the message
        // and health steps use that field.
        if (mc.f_91074_ == null) return; // Extra null safety
        
        System.out.println("[ServerRevivalSync] Received sync: " + this.syncType + " - " + this.message);
        
        switch (this.syncType) {
            case REVIVAL_SUCCESS:
                System.out.println("[ServerRevivalSync] Revival successful via " + this.message);
                // Close death screen if open
                if (mc.f_91080_ != null && mc.f_91080_.getClass().getSimpleName().contains("DeathScreen")) {
                    mc.m_91152_(null);
                }
                
                if (this.showMessage) {
                    // The prefix uses a section-sign colour code, green here and red for failures.
                    mc.f_91074_.m_5661_(Component.m_237113_("§a[Defense System] Revival successful via " + this.message), true);
                }
                break;
                
            case REVIVAL_FAILED:
                System.out.println("[ServerRevivalSync] Revival failed: " + this.message);
                
                if (this.showMessage) {
                    mc.f_91074_.m_5661_(Component.m_237113_("§c[Defense System] Revival failed: " + this.message), true);
                }
                break;
                
            case FORCE_STATE_SYNC:
                System.out.println("[ServerRevivalSync] Force syncing client state");
                
                // Force health sync using UnsafeUtil
                if (this.health > 0) {
                    UnsafeUtil.UnsafeSetHealth(mc.f_91074_, this.health);
                }
                
                // Close death screen
                if (mc.f_91080_ != null && mc.f_91080_.getClass().getSimpleName().contains("DeathScreen")) {
                    mc.m_91152_(null);
                }
                break;
                
            case DEATH_PREVENTED:
                System.out.println("[ServerRevivalSync] Death prevented: " + this.message);
                
                // Force close any death screens
                if (mc.f_91080_ != null && mc.f_91080_.getClass().getSimpleName().contains("DeathScreen")) {
                    mc.m_91152_(null);
                }
                break;
        }
    }
}
