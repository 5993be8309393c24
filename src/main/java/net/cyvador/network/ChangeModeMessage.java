/*
 * Cycles the mode of a held sword on the server when a client sends this empty request, then shows
 * the new mode to the player and plays a sound. The message carries no data, so the handler acts
 * only on the sender's current state. handler queues its work on the main thread and marks the
 * packet handled at once. The queued task checks the sender, the item class and the capability
 * before changing anything.
 */
package net.cyvador.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.capability.ItemCapability;
import net.cyvador.item.DragonSword;
import net.cyvador.item.TheLastEndSword;
import net.cyvador.test.UltraTestSwordItem;

public class ChangeModeMessage {
    public ChangeModeMessage() {
    }

    /**
     * Reads nothing, matching buffer, which writes nothing; both must stay in step if fields are
     * ever added.
     */
    public ChangeModeMessage(FriendlyByteBuf buffer) {

    }

    public static void buffer(ChangeModeMessage message, FriendlyByteBuf buffer) {
    }

    public static void handler(ChangeModeMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Player player = context.getSender();
            if (player == null)
                return;

            ItemStack itemStack = player.m_21205_();
            // Only these three sword classes qualify; any other item leaves the mode unchanged and
            // sends nothing.
            if (!(itemStack.m_41720_() instanceof TheLastEndSword) &&
                    !(itemStack.m_41720_() instanceof DragonSword) &&
                    !(itemStack.m_41720_() instanceof UltraTestSwordItem))
                return;

            itemStack.getCapability(ItemCapability.MODE_CAPABILITY).ifPresent(cap -> {
                // Wraps round: with 3 modes, mode 2 becomes (2+1)%3 = 0. getMaxModes() must be
                // positive, since a zero makes % throw ArithmeticException.
                int newMode = (cap.getMode() + 1) % cap.getMaxModes();
                cap.setMode(newMode);
                // Also stores the mode under the key "Mode", beside the capability value.
                itemStack.m_41784_().m_128405_("Mode", newMode);
                player.f_36095_.m_38946_();
                player.m_5661_(
                        Component.m_237115_("item_tooltip.cyvador.mode")
                                .m_130946_(" ")
                                .m_7220_(Component.m_237115_(cap.getModeTextKey(newMode))),
                        true
                );

                ResourceLocation soundId = new ResourceLocation("entity.ender_dragon.flap");
                SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);
                player.m_9236_().m_5594_(null, player.m_20183_(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
            });
        });
        context.setPacketHandled(true);
    }
}
