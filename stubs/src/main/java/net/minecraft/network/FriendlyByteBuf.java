// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer with Minecraft's var-ints, strings, UUIDs, NBT and item stacks.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf unwrap() {
        return source;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public int readableBytes() { return source.readableBytes(); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    /**
     * There is no length cap here; Minecraft's writeUtf and readUtf throw past 32767 characters.
     */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130277_() {
        int len = m_130242_();
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Writes three ints (12 bytes), whereas Minecraft packs the position into one long.
     */
    public FriendlyByteBuf m_130064_(net.minecraft.core.BlockPos pos) {
        source.writeInt(pos.m_123341_());
        source.writeInt(pos.m_123342_());
        source.writeInt(pos.m_123343_());
        return this;
    }

    public net.minecraft.core.BlockPos m_130135_() {
        return new net.minecraft.core.BlockPos(source.readInt(), source.readInt(), source.readInt());
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    public <T extends Enum<T>> FriendlyByteBuf m_130068_(Enum<T> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /**
     * The body is framed with a presence boolean and a var-int length; Minecraft writes the tag
     * stream directly, with a zero byte for null.
     */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            tag.write(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        m_130130_(bytes.size());
        source.writeBytes(bytes.toByteArray());
        return this;
    }

    /**
     * Reads without a size limit, whereas Minecraft's readNbt caps the bytes read.
     */
    public CompoundTag m_130260_() {
        if (!source.readBoolean()) {
            return null;
        }
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            return (CompoundTag) Tag.read((byte) 10, in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem: the item's id, the count and the stack's tag with its capabilities. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        // Writes the id as a string and the whole saved stack; Minecraft writes a numeric registry
        // id and only the stack's tag.
        if (stack.m_41619_()) {
            source.writeBoolean(false);
            return this;
        }
        source.writeBoolean(true);
        m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        source.writeByte(stack.m_41613_());
        m_130079_(stack.m_41739_(new CompoundTag()));
        return this;
    }

    public ItemStack m_130267_() {
        if (!source.readBoolean()) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(m_130281_());
        int count = source.readByte();
        CompoundTag saved = m_130260_();
        ItemStack stack = ItemStack.m_41712_(saved);
        // Minecraft rebuilds the stack from the id and count, with no such check.
        if (stack.m_41720_() != item) {
            throw new IllegalStateException("Item stack decoded as " + stack.m_41720_() + " instead of " + item);
        }
        stack.m_41764_(count);
        return stack;
    }
}
