/*
 * Carries a request from a client to make a TheLastEndSwordWraithEntity run one action, identified
 * by entity id and MessageType. encode and decode move the two fields in the same order. handle
 * queues the work, looks up the entity in the sender's level, and checks that it is a wraith
 * passing m_21830_ for the sender. It then dispatches on the type, either to a wraith method or to
 * a skill fetched by name from the wraith's skill tree. Any check that fails drops the message
 * silently.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.cyvador.entity.TheLastEndSwordWraithEntity;

public class EndSwordWraithMessage {
    /**
     * This is a network id, resolved against the sender's level only when the message is handled.
     */
    private final int entityId;
    private final MessageType messageType;

    public EndSwordWraithMessage(int entityId, MessageType messageType) {
        this.entityId = entityId;
        this.messageType = messageType;
    }

    /**
     * The write order, an int and then the enum, must match the read order in decode, or every
     * field after it is misread.
     */
    public static void encode(EndSwordWraithMessage message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.entityId);
        buffer.m_130068_(message.messageType);
    }

    public static EndSwordWraithMessage decode(FriendlyByteBuf buffer) {
        int entityId = buffer.readInt();
        MessageType messageType = buffer.m_130066_(MessageType.class);
        return new EndSwordWraithMessage(entityId, messageType);
    }

    public static void handle(EndSwordWraithMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lambda runs later through the context's work queue rather than on the network
        // thread, so the entity lookup and the skill calls happen there.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            // getSender is null when the message is received on the client, so only
            // server-received messages have any effect.
            if (sender != null) {
                Level level = sender.m_9236_();
                Entity entity = level.m_6815_(message.entityId);
                // A missing entity, an entity of another class, or a failed m_21830_ check for
                // this sender all end handling with no action.
                if (entity instanceof TheLastEndSwordWraithEntity wraith && wraith.m_21830_(sender)) {
                    switch (message.messageType) {
                        case START_SPAWN -> wraith.handleStartSpawn();
                        case SHOW_SWORD -> wraith.handleShowSword();
                        case END_SPAWN -> wraith.handleEndSpawn();
                        case DAMAGE_PLAYER -> wraith.applyPlayerDamage();
                        case DAMAGE_MAGIC -> wraith.applyMagicDamage();
                        case START_DASH -> {
                            // 迅疾斩技能控制
                            TheLastEndSwordWraithEntity.SkillTree skillTree = wraith.skillTree;
                            if (skillTree != null) {
                                // Whatever skill is registered as swift_dash must be a
                                // SwiftDashSkill, or this cast throws inside the queued work.
                                var dashSkill = (TheLastEndSwordWraithEntity.SwiftDashSkill)
                                        skillTree.getSkillByName("swift_dash");
                                if (dashSkill != null) {
                                    dashSkill.startDash(wraith);
                                }
                            }
                        }
                        case END_DASH -> {
                            // 迅疾斩技能控制
                            TheLastEndSwordWraithEntity.SkillTree skillTree = wraith.skillTree;
                            if (skillTree != null) {
                                var dashSkill = (TheLastEndSwordWraithEntity.SwiftDashSkill)
                                        skillTree.getSkillByName("swift_dash");
                                if (dashSkill != null) {
                                    dashSkill.endDash(wraith);
                                }
                            }
                        }
                        // START_JUMP, END_JUMP and FIRE all drive the same triple_moonlit_strikes
                        // skill. Each looks it up again on every message, and each skips quietly
                        // when the tree or the skill is absent.
                        case START_JUMP -> {
                            TheLastEndSwordWraithEntity.SkillTree skillTree = wraith.skillTree;
                            if(skillTree != null){
                                // The skill registered under this name must be a
                                // TripleMoonlitStrikesSkill, or the cast throws.
                                var tripleMoonlitStrikesSkill = (TheLastEndSwordWraithEntity.TripleMoonlitStrikesSkill)
                                        skillTree.getSkillByName("triple_moonlit_strikes");
                                if (tripleMoonlitStrikesSkill != null) {
                                    tripleMoonlitStrikesSkill.startJump(wraith);
                                }
                            }
                        }
                        case END_JUMP -> {
                            TheLastEndSwordWraithEntity.SkillTree skillTree = wraith.skillTree;
                            if(skillTree != null){
                                var tripleMoonlitStrikesSkill = (TheLastEndSwordWraithEntity.TripleMoonlitStrikesSkill)
                                        skillTree.getSkillByName("triple_moonlit_strikes");
                                if (tripleMoonlitStrikesSkill != null) {
                                    tripleMoonlitStrikesSkill.endJump(wraith);
                                }
                            }
                        }
                        case FIRE -> {
                            TheLastEndSwordWraithEntity.SkillTree skillTree = wraith.skillTree;
                            if(skillTree != null){
                                var tripleMoonlitStrikesSkill = (TheLastEndSwordWraithEntity.TripleMoonlitStrikesSkill)
                                        skillTree.getSkillByName("triple_moonlit_strikes");
                                if (tripleMoonlitStrikesSkill != null) {
                                    tripleMoonlitStrikesSkill.fireProjectile(wraith);
                                }
                            }
                        }
                        case DAMAGE_ABSOLUTE_DESTRUCTION -> wraith.applyAbsoluteDestructionDamage();
                    }
                }
            }
        });
        // The message is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * Both sides must share this exact enum, because decode rebuilds the value from the
     * MessageType class.
     */
    public enum MessageType {
        START_SPAWN, SHOW_SWORD, END_SPAWN, DAMAGE_PLAYER, DAMAGE_MAGIC,
        START_DASH, END_DASH,START_JUMP,END_JUMP,FIRE,DAMAGE_ABSOLUTE_DESTRUCTION
    }
}
