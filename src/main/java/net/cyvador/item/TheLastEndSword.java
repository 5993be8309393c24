package net.cyvador.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.cyvador.attack.AttackEffectManager;
import net.cyvador.attack.PowerfulRangeAttack;
import net.cyvador.attack.TheLastEndDeath;
import net.cyvador.capability.ItemCapability;
import net.cyvador.entity.TheLastEndItemEntity;
import net.cyvador.entity.TheLastSwordProjectile;
import net.cyvador.event.BlockEventHandler;
import net.cyvador.util.EntityUtil;

/**
 * The Last End Sword, item "cyvador:cyvador", the last step of the smithing chain. Its mode key
 * switches between the normal mode and area mining (mode 1).
 */
public class TheLastEndSword extends TheLastEndSwordItems {
    /** The tier of the mod's strongest swords. */
    public static final Tier TIER = new Tier() {
        @Override
        public int m_6609_() {
            return 0;
        }

        @Override
        public float m_6624_() {
            return 100.0F;
        }

        @Override
        public float m_6631_() {
            return 1024.0F;
        }

        @Override
        public int m_6604_() {
            return 10;
        }

        @Override
        public int m_6601_() {
            return 100;
        }

        @Override
        public Ingredient m_6282_() {
            return Ingredient.m_43927_(new ItemStack(Items.f_42104_));
        }
    };

    public TheLastEndSword() {
        super(TIER, 3, -2.4F, new Item.Properties().m_41486_().m_41497_(Rarity.EPIC), 1024.0F, 1024);
    }

    /** The sword's model is drawn by its own renderer, with the cosmic shader. */
    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            private final net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer renderer = new net.cyvador.client.renderer.TheLastSwordRenderer();

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }

    @Override
    protected String[] getModeTextKeys() {
        return new String[]{"item_tooltip.cyvador.normal_mode", "item_tooltip.cyvador.mining_mode"};
    }

    /**
     * Right click: in mode 1 the area mining of BlockEventHandler (preview, then mine), as
     * ClientKeyHandler's mode-1 preview cancel expects; in mode 0 the sword's projectile, which reads
     * this held sword for its damage, or, sneaking, the range attack around the player.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        int mode = stack.getCapability(ItemCapability.MODE_CAPABILITY).map(cap -> cap.getMode()).orElse(0);
        if (!world.f_46443_) {
            if (mode == 1) {
                BlockEventHandler.performMining(player, world);
            } else if (player.m_6144_()) {
                PowerfulRangeAttack.execute(world, player, player.m_20182_());
            } else {
                TheLastSwordProjectile.shoot(world, player, player.m_217043_());
            }
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * A hit ends the target: its health is held at zero against healing, then the terminal death
     * runs. Owners, allies and pets, and targets shouldAttack refuses, are spared.
     */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (EntityUtil.isOwnerOrAllyOrPet(target, attacker.m_20148_(), attacker) || !EntityUtil.shouldAttack(target)) {
            return false;
        }
        boolean attackedSuccessfully = super.m_7579_(stack, target, attacker);
        if (!attacker.m_9236_().f_46443_) {
            DamageSource source = attacker instanceof Player player ? target.m_269291_().m_269075_(player) : target.m_269291_().m_269333_(attacker);
            AttackEffectManager.setHealNegation(target, 0.0F);
            TheLastEndDeath.trigger(target, source);
        }
        return attackedSuccessfully;
    }

    /** Forge: a dropped sword becomes a TheLastEndItemEntity, which cannot be destroyed. */
    @Override
    public boolean hasCustomEntity(ItemStack stack) {
        return true;
    }

    @Override
    public Entity createEntity(Level level, Entity location, ItemStack stack) {
        TheLastEndItemEntity entity = new TheLastEndItemEntity(level, location.m_20185_(), location.m_20186_(), location.m_20189_(), stack);
        entity.m_20256_(location.m_20184_());
        return entity;
    }
}
