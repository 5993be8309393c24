// Stand-in for Minecraft's ItemStack: item, count and tag, with Forge's capabilities made by the item.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private final ICapabilityProvider capabilities;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, null);
    }

    private ItemStack(ItemLike item, int count, CompoundTag capNBT) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        this.capabilities = this.item == null ? null : this.item.initCapabilities(this, capNBT);
        if (capNBT != null && capabilities instanceof INBTSerializable<?> s) {
            deserialize(s, capNBT.m_128423_("Parent"));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Tag> void deserialize(INBTSerializable<T> s, Tag tag) {
        if (tag != null) {
            s.deserializeNBT((T) tag);
        }
    }

    /** of(CompoundTag): a stack saved by m_41739_. */
    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id")));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"), saved.m_128441_("ForgeCaps") ? saved.m_128469_("ForgeCaps") : null);
        if (saved.m_128441_("tag")) {
            stack.tag = saved.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128344_("Count", (byte) count);
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        if (capabilities instanceof INBTSerializable<?> s) {
            CompoundTag caps = new CompoundTag();
            caps.m_128365_("Parent", s.serializeNBT());
            out.m_128365_("ForgeCaps", caps);
        }
        return out;
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        // Capabilities are not compared; Forge also requires compatible capabilities.
        return a.m_41720_() == b.m_41720_() && java.util.Objects.equals(a.tag, b.tag);
    }

    /** isSameItem */
    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_();
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return m_150942_(a, b) && a.m_41613_() == b.m_41613_();
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        // Copies by saving and reloading through ForgeRegistries.ITEMS, so an unregistered item
        // copies as empty; Minecraft copies without the registry.
        return m_41712_(m_41739_(new CompoundTag()));
    }

    public boolean m_41782_() {
        return tag != null && !tag.m_128456_();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    /** getDisplayName */
    public Component m_41611_() {
        // Plain brackets only; Minecraft also colours by rarity, italicises custom names and adds
        // a hover tooltip.
        return Component.m_237113_("[").m_7220_(m_41786_()).m_130946_("]");
    }

    public Component m_41786_() {
        // Custom names in the tag are ignored; Minecraft shows them instead of the item's name.
        return m_41720_().m_7626_(this);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return capabilities == null || m_41619_() ? LazyOptional.empty() : capabilities.getCapability(cap, side);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
