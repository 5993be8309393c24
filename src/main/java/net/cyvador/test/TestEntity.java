/*
 * Defines a mob whose damage, death, movement and removal hooks are overridden to do nothing or
 * return false. Each tick on the server it resets its health and passes each nearby living entity
 * that is not a player or of its own kind to TheLastEndDeath.trigger. Its display name is the
 * translated name drawn as bold text shading from purple to black, built by gradientBold and
 * blend. A boss bar created with that name follows the player add and remove hooks. Its value is
 * current over maximum health, which stays at 1.0 because both report Float.MAX_VALUE.
 */
package net.cyvador.test;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.damagetype.AbsoluteDestruction;
import net.cyvador.damagetype.TheLastEndDeath;
import net.cyvador.init.TheLastSwordModEntities;

public class TestEntity extends PathfinderMob {
    /**
     * Start and end colours are packed as 0xRRGGBB.
     */
    private static final int GRADIENT_START = 0x800080;
    private static final int GRADIENT_END   = 0x000000;

    private static MutableComponent gradientBold(String txt) {
        MutableComponent result = Component.m_237113_("");
        int length = txt.length();

        for (int i = 0; i < length; ++i) {
            // factor runs from 0 to 1 across the text. A single character uses 0 because length -
            // 1 would be zero. For "Test", i = 1 gives 1/3.
            float factor = length == 1 ? 0.0F : (float) i / (length - 1);
            int color = blend(GRADIENT_START, GRADIENT_END, factor);

            MutableComponent charComp = Component.m_237113_(String.valueOf(txt.charAt(i)))
                    .m_130938_(style -> style.m_131136_(true)
                            .m_131148_(TextColor.m_131266_(color)));

            result = result.m_7220_(charComp);
        }
        return result;
    }

    private static int blend(int c1, int c2, float factor) {
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = c1 & 0xFF;

        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = c2 & 0xFF;

        // Linear mix per channel, truncated by the cast: going from 0x80 to 0 at 1/3 gives 128 -
        // 42.67 = 85.33, so 85 (0x55), which makes 0x550055 for purple to black.
        int r = (int) (r1 + (r2 - r1) * factor);
        int g = (int) (g1 + (g2 - g1) * factor);
        int b = (int) (b1 + (b2 - b1) * factor);

        // Each channel goes through Mth.m_14045_ with bounds 0 and 255 before being repacked.
        r = Mth.m_14045_(r, 0, 255);
        g = Mth.m_14045_(g, 0, 255);
        b = Mth.m_14045_(b, 0, 255);

        return (r << 16) | (g << 8) | b;
    }

    private final ServerBossEvent bossInfo = new ServerBossEvent(Component.m_237119_(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_20);
    private static final ConcurrentHashMap<EntityType<?>, Long> bannedEntities = new ConcurrentHashMap<>();
    private boolean isSelfMoving = false;

    /**
     * Builds from the registered TEST_ENTITY type and ignores the contents of the spawn packet.
     */
    public TestEntity(PlayMessages.SpawnEntity packet, Level world) {
        this(TheLastSwordModEntities.TEST_ENTITY.get(), world);
    }

    public TestEntity(EntityType<TestEntity> type, Level world) {
        super(type, world);
        m_274367_(2.0F);
        f_21364_ = 100;
        m_21557_(false);
        m_21530_();
        // The boss bar takes the gradient name once, at construction.
        bossInfo.m_6456_(m_5446_());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public Component m_5446_() {
        // The translation is turned into a plain string first, so the gradient spreads over the
        // characters actually shown.
        String rawName = Component.m_237115_("entity.cyvador.test_entity").getString();
        return gradientBold(rawName);
    }

    @Override
    protected void m_8099_() {
        this.m_21573_().m_26575_().m_77355_(true);
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }


    @Override
    public SoundEvent m_7975_(DamageSource ds) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.ender_dragon.hurt"));
    }

    @Override
    public SoundEvent m_5592_() {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("entity.ender_dragon.death"));
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bossInfo.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossInfo.m_6539_(player);
    }

    @Override
    public void m_8024_() {
        super.m_8024_();
        // Always 1.0, since m_21223_ returns m_21233_ and Float.MAX_VALUE / Float.MAX_VALUE is 1.
        this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
    }

    // 服务端每 tick 回满血量并清除周围实体
    @Override
    public void m_6075_() {
        if (!this.f_19853_.f_46443_) {
            // The argument does not matter, because the m_21153_ override always passes m_21233_
            // to super.
            m_21153_(this.m_21233_());
            // Both the health reset and the sweep run before super.m_6075_().
            triggerEndDeathEvent();
        }
        super.m_6075_();
    }

    private void triggerEndDeathEvent() {
        // Skips itself, every Player and any entity whose m_6095_() equals this one's; results
        // that are not living are ignored below.
        List<Entity> nearby = this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(64), e -> e != this && !(e instanceof Player) && e.m_6095_() != this.m_6095_());
        nearby.forEach(target -> {
            if (target instanceof LivingEntity living) {
                // Each target gets its own damage source built from this entity and
                // ItemStack.f_41583_.
                TheLastEndDeath.trigger(living, AbsoluteDestruction.absoluteDestruction(this, ItemStack.f_41583_));
            }
        });
    }

    @Override
    public void m_6667_(DamageSource source) {}

    @Override
    public void m_6074_() {}

    @Override
    public boolean m_21224_() {return false;}

    @Override
    protected void m_6153_() {}

    @Override
    protected void m_21226_() {}

    /**
     * Refuses damage from any source and of any amount.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {return false;}

    @Override
    public void m_142687_(Entity.RemovalReason reason) {}

    /**
     * Float.MAX_VALUE is about 3.4e38. Current health below reports the same value, so any ratio
     * or threshold built from the two stays fixed.
     */
    @Override
    public float m_21233_() {return Float.MAX_VALUE;}

    @Override
    public float m_21223_() {return this.m_21233_();}

    /**
     * Ignores health: setting 0 still stores Float.MAX_VALUE.
     */
    @Override
    public void m_21153_(float health) {super.m_21153_(this.m_21233_());}

    /**
     * Any amount, even 0, resets health to the maximum.
     */
    @Override
    public void m_5634_(float health) {m_21153_(m_21233_());}

    @Override
    public void m_142467_(Entity.RemovalReason reason) {}

    @Override
    public void m_6842_(boolean invisible) {}

    @Override
    public boolean m_21525_() {return false;}

    @Override
    public void m_21557_(boolean noAi) {}

    @Override
    public void m_6475_(DamageSource source, float damage) {}

    @Override
    protected boolean m_8028_() {return false;}

    @Override
    public void m_6043_() {}

    @Override
    public boolean m_6785_(double distance) {return false;}

    @Override
    public double m_6049_() {return -0.35;}

    @Override
    public boolean m_6094_() {return false;}

    @Override
    protected void m_7324_(Entity entityIn) {}

    @Override
    protected void m_6138_() {}

    @Override
    public boolean m_6072_() {return false;}

    @Override
    public void m_147240_(double strength, double ratioX, double ratioZ) {}

    @Override
    public void m_7023_(Vec3 dir) {}

    @Override
    public void m_20256_(Vec3 deltaMovementIn) {}

    @Override
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        // Placed where it is spawned; once in the level it is not moved.
        if (!this.isAddedToWorld()) {
            super.m_7678_(x, y, z, yaw, pitch);
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Float.MAX_VALUE is widened from float to double for these attribute values.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, Float.MAX_VALUE)
                .m_22268_(Attributes.f_22284_, Float.MAX_VALUE)
                .m_22268_(Attributes.f_22281_, Float.MAX_VALUE)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22278_, Float.MAX_VALUE)
                .m_22268_(Attributes.f_22282_, Float.MAX_VALUE);
    }

    public static void init() {
    }
}
