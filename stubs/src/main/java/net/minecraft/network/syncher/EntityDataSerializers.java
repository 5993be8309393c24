// Stand-in for Minecraft's EntityDataSerializers.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Only these five serializers exist here and none is registered with an id, while Minecraft
 * registers each of its serializers and writes that id with every synched value.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = of((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte);
    public static final EntityDataSerializer<Integer> f_135028_ = of((b, v) -> b.m_130130_(v), FriendlyByteBuf::m_130242_);
    public static final EntityDataSerializer<Float> f_135029_ = of((b, v) -> b.writeFloat(v), FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<String> f_135030_ = of((b, v) -> b.m_130070_(v), FriendlyByteBuf::m_130277_);
    public static final EntityDataSerializer<Boolean> f_135035_ = of((b, v) -> b.writeBoolean(v), FriendlyByteBuf::readBoolean);

    private interface Writer<T> {
        void write(FriendlyByteBuf buf, T value);
    }

    private static <T> EntityDataSerializer<T> of(Writer<T> writer, java.util.function.Function<FriendlyByteBuf, T> reader) {
        return new EntityDataSerializer<>() {
            @Override
            public void m_6856_(FriendlyByteBuf buf, T value) {
                writer.write(buf, value);
            }

            @Override
            public T m_6709_(FriendlyByteBuf buf) {
                return reader.apply(buf);
            }
        };
    }
}
