/*
 * Defines the four dragon crystal armor pieces as one abstract ArmorItem, with Helmet, Chestplate,
 * Leggings and Boots subclasses that fix the slot and tooltip key. Each stack carries a level
 * capability, and getAttributeModifiers multiplies that level by config values to build armor,
 * toughness and health modifiers. Static Forge handlers run on the server side. Every player tick
 * re-adds per-slot potion effects and, when all four pieces are worn, starts the crystal guard
 * cycle, whose pending flag per entity lives in the shared CRYSTAL_GUARD_TIMERS map. Equipment
 * changes queue a health clamp one tick later, and server stop empties the map.
 */
package net.cyvador.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.cyvador.TheLastSwordMod;
import net.cyvador.capability.DefaultLevel;
import net.cyvador.capability.ILevel;
import net.cyvador.capability.ItemJustifiedDefenceProvider;
import net.cyvador.capability.LevelProvider;
import net.cyvador.capability.ItemCapability;
import net.cyvador.configuration.TheLastSwordConfiguration;
import net.cyvador.init.TheLastSwordModItems;

@Mod.EventBusSubscriber(modid = "cyvador")
public abstract class DragonCrystalArmor extends ArmorItem implements ICapabilityProvider {
    /**
     * Holds true for an entity UUID while a 1200-tick guard check is queued for it. onTick calls
     * crystalGuard every tick, so this flag is what limits each entity to one pending check.
     * Missing keys read as false. Entries are only overwritten, never removed one by one; clear()
     * on server stop is the only removal.
     */
    private static final ConcurrentHashMap<UUID, Boolean> CRYSTAL_GUARD_TIMERS = new ConcurrentHashMap<>();
    
    /**
     * Holds one fixed UUID per slot index, the m_20749_ value used in getAttributeModifiers, so a
     * piece reports the same modifier identity on every call while its amount changes with level.
     * The order must follow that index.
     */
    private static final UUID[] ARMOR_MODIFIER_UUIDS = {
            UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"), // 头盔
            UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"), // 胸甲
            UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"), // 护腿
            UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150")  // 靴子
    };

    /**
     * These are the toughness counterparts of ARMOR_MODIFIER_UUIDS and differ only in the last hex
     * digit, so a slot's armor and toughness modifiers never share an identity.
     */
    private static final UUID[] TOUGHNESS_MODIFIER_UUIDS = {
        UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6C"), // 头盔
        UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0E"), // 胸甲
        UUID.fromString("9F3D476D-C118-4544-8365-64846904B48F"), // 护腿
        UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB151")  // 靴子
    };
    
    /**
     * Every piece builds its own anonymous material. Its per-slot tables are indexed by
     * slot.m_266308_().m_20749_(), so that value must be 0 to 3. The given properties get m_41486_
     * and rarity RARE before they reach ArmorItem.
     */
    public DragonCrystalArmor(ArmorItem.Type slot, Properties props) {
        super(new ArmorMaterial() {
            @Override
            public int m_266425_(ArmorItem.Type slot) {
                return new int[]{814, 1184, 1110, 962}[slot.m_266308_().m_20749_()];
            }

            @Override
            public int m_7366_(ArmorItem.Type slot) {
                // The same {4, 6, 6, 4} table is repeated as baseArmor in getAttributeModifiers,
                // so a change here must be mirrored there.
                return new int[]{4, 6, 6, 4}[slot.m_266308_().m_20749_()];
            }

            @Override
            public int m_6646_() {
                return 22;
            }

            @Override
            public SoundEvent m_7344_() {
                return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("item.armor.equip_netherite"));
            }

            @Override
            public Ingredient m_6230_() {
                return Ingredient.m_43927_(new ItemStack(TheLastSwordModItems.DRAGON_CRYSTAL.get()));
            }

            @Override
            public String m_6082_() {
                return "dragon_crystal_armor";
            }

            @Override
            public float m_6651_() {
                // This 5.0F matches the literal 5 used as base toughness in getAttributeModifiers.
                return 5.0F;
            }

            @Override
            public float m_6649_() {
                return 1.0F;
            }
        }, slot, props.m_41486_().m_41497_(Rarity.RARE));
    }
    
    /**
     * Left abstract so each subclass names its own slot; getAttributeModifiers compares the
     * requested slot against it, and only that slot gets the custom modifiers.
     */
    @Override
    public abstract EquipmentSlot m_40402_();

    /**
     * Reads the level through the stack's capability with a null side and falls back to 0 when the
     * capability is absent, so an unlevelled stack acts as level 0.
     */
    private int getLevel(ItemStack s) {
        return s.getCapability(ItemCapability.LEVEL_CAPABILITY, null).map(ILevel::getLevel).orElse(0);
    }
    
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        // 首先检查是否是正确的装备槽
        if (slot != this.m_40402_()) {
            // For other slots the parent's result is returned unchanged, so the level bonuses
            // apply only while the piece sits in its own slot.
            return super.getAttributeModifiers(slot, stack);
        }
        
        // Built fresh on each call. Nothing from super is merged in for the matching slot, so
        // every bonus for that slot comes from the entries added below.
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        
        // 获取物品等级
        int itemLevel = getLevel(stack);
        int slotIndex = slot.m_20749_();
        
        // 基础护甲值
        int baseArmor = new int[]{4, 6, 6, 4}[slotIndex];
        
        // 基础韧性：每个部位 5 点
        
        // 计算最终值
        double finalArmor = baseArmor + (itemLevel) * TheLastSwordConfiguration.getArmorLevelArmorIncreaseSafely();
        // Example, with settings of 1.0 armor and 0.5 toughness per level: a level-3 piece whose
        // slot index picks 6 gets 6 + 3 × 1.0 = 9 armor and 5 + 3 × 0.5 = 6.5 toughness. At level
        // 0 the values fall back to the table entry and 5.
        double finalToughness = 5 + (itemLevel) * TheLastSwordConfiguration.getArmorLevelToughnessIncreaseSafely();
        
        // 添加护甲值修饰符
        modifiers.put(Attributes.f_22284_, new AttributeModifier(ARMOR_MODIFIER_UUIDS[slotIndex], "Armor modifier", finalArmor, AttributeModifier.Operation.ADDITION));
        
        // 添加韧性修饰符
        modifiers.put(Attributes.f_22285_, new AttributeModifier(TOUGHNESS_MODIFIER_UUIDS[slotIndex], "Armor toughness", finalToughness, AttributeModifier.Operation.ADDITION));
        
        // 保留击退抗性（如果材质中有）
        if (this.f_40378_ > 0.0F) {
            // Added only when f_40378_ is positive. The UUID comes from nameUUIDFromBytes over a
            // prefix plus the slot's m_20751_ value, so it is the same on every call for that
            // slot.
            modifiers.put(Attributes.f_22278_, new AttributeModifier(UUID.nameUUIDFromBytes(("DragonCrystalArmor_Knockback_" + slot.m_20751_()).getBytes()), "Armor knockback resistance", this.f_40378_, AttributeModifier.Operation.ADDITION));
        }
        
        // 添加血量加成（每级增加配置中指定的数值）
        if (itemLevel > 0) {
            // Level 0 adds no health modifier at all. Level 4 with a setting of 2.0 adds 8. The
            // UUID is built from the slot like the knockback one, but with its own prefix, so the
            // two never coincide.
            double healthBonus = itemLevel * TheLastSwordConfiguration.getArmorLevelHealthIncreaseSafely();
            modifiers.put(Attributes.f_22276_, new AttributeModifier(
                    UUID.nameUUIDFromBytes(("DragonCrystalArmor_Health_" + slot.m_20751_()).getBytes()),
                    "Dragon Crystal Health Bonus",
                    healthBonus,
                    AttributeModifier.Operation.ADDITION
            ));
        }
        
        // The max-shield bonus of the stack's justified-defence capability is added by
        // JustifiedDefenceHandler, which counts all the gear's capabilities once.

        return modifiers;
    }

    // 检查是否穿戴完整的龙晶套装
    private static boolean fullSet(LivingEntity e) {
        // Each of the four slots must fail the m_41619_ test and match its own registered piece
        // through m_150930_. A piece in the wrong slot or any other item makes the whole check
        // false.
        return !e.m_6844_(EquipmentSlot.HEAD).m_41619_() && e.m_6844_(EquipmentSlot.HEAD).m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_HELMET.get()) &&
               !e.m_6844_(EquipmentSlot.CHEST).m_41619_() && e.m_6844_(EquipmentSlot.CHEST).m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_CHESTPLATE.get()) &&
               !e.m_6844_(EquipmentSlot.LEGS).m_41619_() && e.m_6844_(EquipmentSlot.LEGS).m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_LEGGINGS.get()) &&
               !e.m_6844_(EquipmentSlot.FEET).m_41619_() && e.m_6844_(EquipmentSlot.FEET).m_150930_(TheLastSwordModItems.DRAGON_CRYSTAL_ARMOR_BOOTS.get());
    }
    
    /**
     * If no check is pending, this marks one, calls m_7911_ with max and queues a check for 1200
     * ticks later. If the set is still worn at that point, the check calls m_7911_(max) and plays
     * a chime only when m_6103_ is below max. It then clears the flag and recurses, which starts
     * the next cycle at once with a freshly read max. If the set is gone, the flag is cleared and
     * the chain stops until onTick sees a full set again.
     */
    private void crystalGuard(LivingEntity e) {
        UUID id = e.m_20148_();
        if (fullSet(e)) {
            // The cast truncates, so 24.5 becomes 24. The queued check captures this value and
            // compares against the max read when its cycle began.
            int max = (int) e.m_21233_();
            // getOrDefault: 
            // Key 如果存在的情况下，返回它的值，否则返回defaultValue
            if (!CRYSTAL_GUARD_TIMERS.getOrDefault(id, false)) {
                // Set before queueing, so later ticks inside the same 1200-tick window read true
                // and skip.
                CRYSTAL_GUARD_TIMERS.put(id, true);
                // Applied as soon as a cycle starts, whatever m_6103_ currently is.
                e.m_7911_(max);
                // 1200 tick 后再次检查
                TheLastSwordMod.queueServerWork(1200, () -> {
                    if (fullSet(e)) {
                        if (e.m_6103_() < max) {
                            e.m_7911_(max);
                            Level lvl = e.m_9236_();
                            BlockPos pos = e.m_20183_();
                            lvl.m_5594_(null, pos, ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("block.amethyst_block.chime")), SoundSource.PLAYERS, 2.0F, 1.0F);
                        }
                        // The flag must be cleared before the recursive call, because crystalGuard
                        // only starts a cycle when it reads false.
                        CRYSTAL_GUARD_TIMERS.put(id, false);
                        crystalGuard(e); // Re-apply guard
                    } else {
                        // If not full set, stop scheduling by not re-calling crystalGuard
                        // and set flag to false.
                        CRYSTAL_GUARD_TIMERS.put(id, false);
                    }
                });
            }
        } else {
            // If not full set initially, or became not full set, set flag to false.
            CRYSTAL_GUARD_TIMERS.put(id, false);
        }
    }

    /**
     * 确保血量在移除装备后不会超过最大血量。
     * 注意：血量加成已通过属性修饰符在 getAttributeModifiers 中实现。
     */
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent ev) {
        // Handles players only, and only when the level's m_5776_ is false; all other cases return
        // without scheduling anything.
        if (!(ev.getEntity() instanceof Player p) || p.m_9236_().m_5776_()) {
            return;
        }

        // 检查是否与龙晶护甲相关
        boolean fromDragonCrystal = !ev.getFrom().m_41619_() && ev.getFrom().m_41720_() instanceof DragonCrystalArmor;
        // A change counts if either the old or the new stack is a DragonCrystalArmor piece, so
        // equipping, removing and swapping pieces all queue the clamp.
        boolean toDragonCrystal = !ev.getTo().m_41619_() && ev.getTo().m_41720_() instanceof DragonCrystalArmor;
        
        // 如果穿戴/脱下的都不是龙晶护甲，不处理
        if (!fromDragonCrystal && !toDragonCrystal) {
            return;
        }

        // 延迟一tick执行，确保属性已经更新
        TheLastSwordMod.queueServerWork(1, () -> {
            // 确保当前血量不超过最大血量（防止血量溢出）
            syncHealthToMaxHealth(p);
        });
    }

    /**
     * 确保血量不超过最大血量。
     */
    private static void syncHealthToMaxHealth(Player player) {
        // The value is only ever lowered: anything at or below maxHealth is left alone, so
        // equipping never heals. Example: 30 against a max of 24, after the health modifier is
        // gone, becomes 24.
        float currentHealth = player.m_21223_();
        float maxHealth = player.m_21233_();
        
        // 如果当前血量超过最大血量，调整为最大血量
        if (currentHealth > maxHealth) {
            player.m_21153_(maxHealth);
        }
    }
    
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent ev) {
        // Runs once per player tick, at the END phase and only when m_5776_ is false, so effects
        // and the guard are handled on one side only.
        if (ev.phase == TickEvent.Phase.END && !ev.player.m_9236_().m_5776_()) {
            Player p = ev.player;
            
            if (p.f_19797_ % 20 == 0) {
            }
            
            // 应用护甲效果（包括夜视）
            applyArmorEffects(p);
            
            // fullSet is checked here and again inside crystalGuard. The helmet pattern binding
            // only supplies an instance to call crystalGuard, which itself works on the shared
            // static map.
            if (fullSet(p)) {
                ItemStack helm = p.m_6844_(EquipmentSlot.HEAD);
                if (helm.m_41720_() instanceof DragonCrystalArmor a) {
                    a.crystalGuard(p);
                }
            }
        }
    }

    /**
     * 应用护甲效果，包括夜视效果。
     * 当玩家穿戴龙晶头盔且配置启用时，会获得夜视效果。
     * 效果持续时间设为12秒（240 tick），每 tick 刷新一次，确保持续有效。
     */
    private static void applyArmorEffects(Player p) {
        // 检查所有护甲槽位
        for (EquipmentSlot s : EquipmentSlot.values()) {
            // values() also yields the hand slots; the type filter keeps only armor slots, so held
            // pieces never grant effects.
            if (s.m_20743_() == EquipmentSlot.Type.ARMOR) {
                ItemStack st = p.m_6844_(s);
                // Each worn piece adds its own effects on its own, so a partial set still gets the
                // effects of the pieces it has.
                if (!st.m_41619_() && st.m_41720_() instanceof DragonCrystalArmor) {
                    // 根据护甲槽位应用不同的效果
                    switch (s) {
                        // Effects last 240 ticks and are re-added every tick (regeneration only once
                        // it is gone or weaker, so it heals at its interval). They run out at most
                        // 240 ticks after the piece comes off. The second HEAD effect is added
                        // whether or not the night-vision setting is on.
                        case HEAD:
                            // 头盔：夜视效果
                            if (TheLastSwordConfiguration.getEnableNightVisionSafely()) {
                                // 效果持续12秒（240 tick），amplifier=2（等级3），ambient=false（非环境效果）
                                p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 240, 2, false, false));
                            }
                            // 水下呼吸
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 240, 2, false, false));
                            break;
                            
                        case CHEST:
                            // 胸甲：抗性提升和力量效果
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 240, 2, false, false));
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 240, 2, false, false));
                            break;
                            
                        case LEGS:
                            // 护腿：生命恢复和跳跃提升
                            if (p.m_21124_(MobEffects.f_19605_) == null || p.m_21124_(MobEffects.f_19605_).m_19564_() < 2) {
                                p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 240, 2, false, false));
                            }
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 240, 0, false, false));
                            break;
                            
                        case FEET:
                            // 靴子：速度效果和抗火
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 240, 0, false, false));
                            p.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 240, 2, false, false));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Empties the guard flags, so the next server run starts with none pending.
     */
    @SubscribeEvent
    public static void onServerStop(ServerStoppingEvent e) {
        // 清理静态数据以防内存泄漏
        CRYSTAL_GUARD_TIMERS.clear();
    }
    
    /**
     * Item-level provider. Each LEVEL_CAPABILITY request wraps a new DefaultLevel(0), so nothing
     * written through it is kept, and every other capability is empty. Per-stack data comes from
     * the provider built in initCapabilities.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == ItemCapability.LEVEL_CAPABILITY ?
                LazyOptional.of(() -> new DefaultLevel(0)).cast() : LazyOptional.empty();
    }
    
    /**
     * Each stack carries its level (LevelProvider), which getAttributeModifiers and the tooltip read,
     * and its justified defence (ItemJustifiedDefenceProvider), which the smithing result sets and
     * JustifiedDefenceHandler sums; both start at 0.
     */
    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable net.minecraft.nbt.CompoundTag nbt) {
        // Both providers are created once per stack and shared by the three methods below, so
        // lookups, saves and loads all act on the same objects.
        LevelProvider level = new LevelProvider(0);
        ItemJustifiedDefenceProvider defence = new ItemJustifiedDefenceProvider(0.0);
        return new ICapabilitySerializable<net.minecraft.nbt.CompoundTag>() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
                LazyOptional<T> found = level.getCapability(cap, side);
                // Level is asked first, and defence answers only when level yields nothing, so a
                // capability both could serve comes from level.
                return found.isPresent() ? found : defence.getCapability(cap, side);
            }

            @Override
            public net.minecraft.nbt.CompoundTag serializeNBT() {
                net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
                // Saved under two keys that deserializeNBT reads back by the same names; renaming
                // a key on one side only loses that value on reload.
                tag.m_128365_("Level", level.serializeNBT());
                tag.m_128365_("JustifiedDefence", defence.serializeNBT());
                return tag;
            }

            @Override
            public void deserializeNBT(net.minecraft.nbt.CompoundTag tag) {
                // Level is restored only when the stored entry is an IntTag; a missing or
                // differently typed entry leaves it at its starting 0.
                if (tag.m_128423_("Level") instanceof net.minecraft.nbt.IntTag levelTag) {
                    level.deserializeNBT(levelTag);
                }
                // Unlike Level, this entry is passed on without a type check, whatever the lookup
                // returns.
                defence.deserializeNBT(tag.m_128423_("JustifiedDefence"));
            }
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Lines are added after the parent's: the level (only if the capability is present), then
        // the piece key, then the shared set key.
        super.m_7373_(stack, level, tooltip, flag);
        stack.getCapability(ItemCapability.LEVEL_CAPABILITY)
         .ifPresent(cap -> tooltip.add(Component.m_237115_("item_tooltip.cyvador.level").m_130946_(" " + cap.getLevel())));
        
        tooltip.add(Component.m_237115_(getSpecificTooltipKey()));
        tooltip.add(Component.m_237115_("item_tooltip.cyvador.dragon_crystal_armor"));
    }

    protected abstract String getSpecificTooltipKey();
    
    /* 具体实例 */
    public static class Helmet extends DragonCrystalArmor {
        /**
         * Sets the material type to HELMET; the slot used by getAttributeModifiers comes from
         * m_40402_ below.
         */
        public Helmet() {
            super(ArmorItem.Type.HELMET, new Properties());
        }
        
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "cyvador:textures/models/armor/dragon_crystal_armor_layer_1.png";
        }
        
        @Override
        public EquipmentSlot m_40402_() {
            return EquipmentSlot.HEAD;
        }

        @Override
        protected String getSpecificTooltipKey() {
            return "item_tooltip.cyvador.dragon_crystal_armor_helmet";
        }
    }
    
    public static class Chestplate extends DragonCrystalArmor {
        public Chestplate() {
            super(ArmorItem.Type.CHESTPLATE, new Properties());
        }
        
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "cyvador:textures/models/armor/dragon_crystal_armor_layer_1.png";
        }
        
        @Override
        public EquipmentSlot m_40402_() {
            return EquipmentSlot.CHEST;
        }

        @Override
        protected String getSpecificTooltipKey() {
            return "item_tooltip.cyvador.dragon_crystal_armor_chestplate";
        }
    }
    
    public static class Leggings extends DragonCrystalArmor {
        public Leggings() {
            super(ArmorItem.Type.LEGGINGS, new Properties());
        }
        
        /**
         * Only the leggings use the layer 2 texture; the other three pieces share layer 1.
         */
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "cyvador:textures/models/armor/dragon_crystal_armor_layer_2.png";
        }
        
        @Override
        public EquipmentSlot m_40402_() {
            return EquipmentSlot.LEGS;
        }

        @Override
        protected String getSpecificTooltipKey() {
            return "item_tooltip.cyvador.dragon_crystal_armor_leggings";
        }
    }
    
    public static class Boots extends DragonCrystalArmor {
        public Boots() {
            super(ArmorItem.Type.BOOTS, new Properties());
        }
        
        public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
            return "cyvador:textures/models/armor/dragon_crystal_armor_layer_1.png";
        }
        
        @Override
        public EquipmentSlot m_40402_() {
            return EquipmentSlot.FEET;
        }

        @Override
        protected String getSpecificTooltipKey() {
            return "item_tooltip.cyvador.dragon_crystal_armor_boots";
        }
    }
}
