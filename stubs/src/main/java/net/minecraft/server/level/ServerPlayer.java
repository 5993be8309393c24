// Stand-in for Minecraft's ServerPlayer: a joined player, with its server, connection, op level and open menu.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private int containerCounter;
    /** Messages this player was shown, as plain text; action-bar ones start with "[bar] ". */
    public final List<String> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(server, this);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.m_6846_().opLevel(m_36316_()) >= level;
    }

    @Override
    public void m_213846_(Component message) {
        receivedMessages.add(message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean overlay) {
        receivedMessages.add((overlay ? "[bar] " : "") + message.getString());
    }

    /** ServerPlayerGameMode.useItem: a stack on cooldown passes; otherwise Item.use, and its result goes back to the hand. */
    public net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> useItem(net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_36335_().m_41519_(stack.m_41720_())) {
            return net.minecraft.world.InteractionResultHolder.m_19098_(stack);
        }
        net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> result = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        if (result.m_19095_() != stack) {
            m_21008_(hand, result.m_19095_());
        }
        return result;
    }

    /** drop (the Q key): the selected stack, or one of it, is tossed. */
    public boolean m_182294_(boolean fullStack) {
        net.minecraft.world.item.ItemStack held = m_150109_().m_36056_();
        if (held.m_41619_()) {
            return false;
        }
        net.minecraft.world.item.ItemStack dropped;
        if (fullStack || held.m_41613_() == 1) {
            dropped = held;
            m_150109_().f_35974_.set(m_150109_().f_35977_, net.minecraft.world.item.ItemStack.f_41583_);
        } else {
            dropped = held.m_41777_();
            dropped.m_41764_(1);
            held.m_41774_(1);
        }
        return m_36176_(dropped, true) != null;
    }

    /** isChangingDimension */
    public boolean m_8958_() {
        return false;
    }

    /** closeContainer: the open menu closes here and on the player's client. */
    @Override
    public void m_6915_() {
        toClient(net.minecraft.client.player.LocalPlayer::clientSideCloseContainer);
        m_9230_();
    }

    /** doCloseContainer: the open menu is removed and the inventory menu is open again. */
    public void m_9230_() {
        f_36096_.m_6877_(this);
        super.m_6915_();
    }

    /** resets what was last sent, so the next tick sends everything again. */
    public void m_7583_() {
    }

    /** teleportTo: a player is moved through its connection, as the server does. */
    @Override
    public void m_6021_(double x, double y, double z) {
        f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_());
    }

    /** teleportTo in the same level */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        f_8906_.m_9774_(x, y, z, yRot, xRot);
    }

    /**
     * Opens a menu as Forge's NetworkHooks.openScreen does: an open one is closed first; the client
     * builds its menu of the same type and container id from the extra data and plays with it.
     */
    public void openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (f_36096_ != f_36095_) {
            m_6915_();
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        if (extraData != null) {
            extraData.accept(buf);
        }
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu menu = provider.m_7208_(id, m_150109_(), this);
        if (menu != null) {
            f_36096_ = menu;
            toClient(local -> local.f_36096_ = menu.m_6772_().create(id, local.m_150109_(), buf));
        }
    }

    /** Work for the client that plays this player, run in order on its Render thread as a packet to it would be. */
    private void toClient(Consumer<net.minecraft.client.player.LocalPlayer> work) {
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        if (client.serverPlayer() == this) {
            client.execute(() -> {
                if (client.f_91074_ != null) {
                    work.accept(client.f_91074_);
                }
            });
        }
    }
}
