// Stand-in for Minecraft's ItemEntity: a dropped stack that ages and expires after 6000 ticks unless ItemExpireEvent extends it.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemExpireEvent;

public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE = EntityType.f_20461_;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    public void m_32010_(int delay) {
        this.pickupDelay = delay;
    }

    public boolean m_32063_() {
        return pickupDelay > 0;
    }

    private int health = 5;

    /** hurt: an item has 5 health and is removed when it runs out. */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Every damage source hurts here; Minecraft spares an item from damage its item type
        // resists, such as fire for fire-resistant items.
        if (m_9236_().f_46443_ || m_213877_()) {
            return false;
        }
        health = (int) (health - amount);
        if (health <= 0) {
            m_146870_();
        }
        return true;
    }

    public int getAge() {
        return age;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only age and item are saved; Minecraft also stores health, pickup delay and lifespan.
        tag.m_128405_("Age", age);
        tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        age++;
        if (!m_9236_().f_46443_ && age >= lifespan) {
            // Always 6000 here; Forge passes the item's own entity lifespan.
            ItemExpireEvent event = new ItemExpireEvent(this, 6000);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                lifespan += event.getExtraLife();
            } else {
                m_146870_();
            }
        }
        if (item.m_41619_() && !m_213877_()) {
            m_146870_();
        }
    }
}
