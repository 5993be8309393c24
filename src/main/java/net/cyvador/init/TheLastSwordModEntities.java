/*
 * Builds and registers the mod's entity types in one deferred register, then supplies starting
 * attributes for the living ones. Each field passes a configured EntityType.Builder to register(),
 * which wraps it in a supplier so the type is built only when the register fires. Living types use
 * category MONSTER or CREATURE with update interval 3, projectiles use MISC with interval 1, and
 * the lightning and item types use MISC with intervals 3 and 20. registerAttributes reads the
 * registered types back through get(), so it depends on registration having filled them first.
 */
package net.cyvador.init;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.cyvador.entity.DragonCrystalSwordProjectile;
import net.cyvador.entity.DragonSwordProjectile;
import net.cyvador.entity.GuardianArcherEntity;
import net.cyvador.entity.GuardianBerserkerEntity;
import net.cyvador.entity.GuardianOfSealedSpireEntity;
import net.cyvador.entity.GuardianSaberEntity;
import net.cyvador.entity.LostWraithEntity;
import net.cyvador.entity.PurpleLightingEntity;
import net.cyvador.entity.SwordQiProjectile;
import net.cyvador.entity.TheLastEndItemEntity;
import net.cyvador.entity.TheLastEndSwordWraithEntity;
import net.cyvador.entity.TheLastSwordProjectile;
import net.cyvador.test.TestEntity;

/**
 * Every entity type of the mod, registered under the lower_snake_case of its field. Each type's
 * client factory builds the entity from its spawn message, and each living type gets its
 * attributes from its own createAttributes() on the mod bus.
 */
@Mod.EventBusSubscriber(modid = "cyvador", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TheLastSwordModEntities {
    /**
     * A RegistryObject's get() fails until this register has fired, so no type may be resolved
     * while the fields are being initialised, only later or inside suppliers such as the
     * END_PORTAL_LIGHTING client factory.
     */
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "cyvador");

    /* -------------------- 生物 -------------------- */
    public static final RegistryObject<EntityType<TheLastEndSwordWraithEntity>> THE_LAST_END_SWORD_WRAITH = register("the_last_end_sword_wraith",
            EntityType.Builder.<TheLastEndSwordWraithEntity>m_20704_(TheLastEndSwordWraithEntity::new, MobCategory.CREATURE)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .setCustomClientFactory(TheLastEndSwordWraithEntity::new).m_20719_().m_20699_(0.7F, 2.2F));

    /**
     * Same tracking range, interval, m_20719_ call and m_20699_ values as the sword wraith; only
     * the category differs, MONSTER instead of CREATURE.
     */
    public static final RegistryObject<EntityType<LostWraithEntity>> LOST_WRAITH = register("lost_wraith",
            EntityType.Builder.<LostWraithEntity>m_20704_(LostWraithEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .setCustomClientFactory(LostWraithEntity::new).m_20719_().m_20699_(0.7F, 2.2F));

    /**
     * The four guardian types share one setup: MONSTER, tracking range 64, interval 3,
     * m_20699_(0.6F, 1.95F), and unlike the wraiths no m_20719_ call.
     */
    public static final RegistryObject<EntityType<GuardianOfSealedSpireEntity>> GUARDIAN_OF_SEALED_SPIRE = register("guardian_of_sealed_spire",
            EntityType.Builder.<GuardianOfSealedSpireEntity>m_20704_(GuardianOfSealedSpireEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .setCustomClientFactory(GuardianOfSealedSpireEntity::new).m_20699_(0.6F, 1.95F));

    /**
     * Differs from the other guardians only in its entity class and factories.
     */
    public static final RegistryObject<EntityType<GuardianArcherEntity>> GUARDIAN_ARCHER = register("guardian_archer",
            EntityType.Builder.<GuardianArcherEntity>m_20704_(GuardianArcherEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .setCustomClientFactory(GuardianArcherEntity::new).m_20699_(0.6F, 1.95F));

    /**
     * The spawn factory must match the builder's (type, level) factory and the client factory the
     * Forge (spawn message, level) function, so the entity class needs both constructors.
     */
    public static final RegistryObject<EntityType<GuardianBerserkerEntity>> GUARDIAN_BERSERKER = register("guardian_berserker",
            EntityType.Builder.<GuardianBerserkerEntity>m_20704_(GuardianBerserkerEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .setCustomClientFactory(GuardianBerserkerEntity::new).m_20699_(0.6F, 1.95F));

    /**
     * A new guardian type also needs its own line in registerAttributes.
     */
    public static final RegistryObject<EntityType<GuardianSaberEntity>> GUARDIAN_SABER = register("guardian_saber",
            EntityType.Builder.<GuardianSaberEntity>m_20704_(GuardianSaberEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(3)
                    .setCustomClientFactory(GuardianSaberEntity::new).m_20699_(0.6F, 1.95F));

    /**
     * Tracking range 128 is double that of every other living type here, and the size pair 1.0F,
     * 3.0F is the largest among them.
     */
    public static final RegistryObject<EntityType<TestEntity>> TEST_ENTITY = register("test_entity",
            EntityType.Builder.<TestEntity>m_20704_(TestEntity::new, MobCategory.MONSTER)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(128).setUpdateInterval(3)
                    .setCustomClientFactory(TestEntity::new).m_20719_().m_20699_(1.0F, 3.0F));

    /* -------------------- 投射物 -------------------- */
    public static final RegistryObject<EntityType<DragonSwordProjectile>> DRAGON_SWORD_PROJECTILE = register("dragon_sword_projectile",
            EntityType.Builder.<DragonSwordProjectile>m_20704_(DragonSwordProjectile::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1)
                    .setCustomClientFactory(DragonSwordProjectile::new).m_20699_(0.5F, 0.5F));

    /**
     * Projectiles use update interval 1, so position updates go out every tick instead of every
     * third; none of them call m_20719_.
     */
    public static final RegistryObject<EntityType<DragonCrystalSwordProjectile>> DRAGON_CRYSTAL_SWORD_PROJECTILE = register("dragon_crystal_sword_projectile",
            EntityType.Builder.<DragonCrystalSwordProjectile>m_20704_(DragonCrystalSwordProjectile::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1)
                    .setCustomClientFactory(DragonCrystalSwordProjectile::new).m_20699_(0.5F, 0.5F));

    /**
     * The registry name follows the field rather than the class name, giving the id
     * cyvador:sword_qi.
     */
    public static final RegistryObject<EntityType<SwordQiProjectile>> SWORD_QI = register("sword_qi",
            EntityType.Builder.<SwordQiProjectile>m_20704_(SwordQiProjectile::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1)
                    .setCustomClientFactory(SwordQiProjectile::new).m_20699_(0.5F, 0.5F));

    // "POJECTILE" is the name the code uses for The Last Sword's projectile.
    public static final RegistryObject<EntityType<TheLastSwordProjectile>> CYVADOR_POJECTILE = register("cyvador_pojectile",
            EntityType.Builder.<TheLastSwordProjectile>m_20704_(TheLastSwordProjectile::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(1)
                    .setCustomClientFactory(TheLastSwordProjectile::new).m_20699_(0.5F, 0.5F));

    /* -------------------- 闪电与掉落物 -------------------- */
    public static final RegistryObject<EntityType<PurpleLightingEntity>> PURPLE_LIGHTING = register("purple_lighting",
            EntityType.Builder.<PurpleLightingEntity>m_20704_(PurpleLightingEntity::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(256).setUpdateInterval(3)
                    .setCustomClientFactory(PurpleLightingEntity::new).m_20719_().m_20699_(0.0F, 0.0F));

    // The same class as the purple lightning; the client factory keeps this type, since the
    // class's spawn-message constructor would give it PURPLE_LIGHTING.
    public static final RegistryObject<EntityType<PurpleLightingEntity>> END_PORTAL_LIGHTING = register("end_portal_lighting",
            EntityType.Builder.<PurpleLightingEntity>m_20704_(PurpleLightingEntity::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(256).setUpdateInterval(3)
                    .setCustomClientFactory((packet, world) -> new PurpleLightingEntity(TheLastSwordModEntities.END_PORTAL_LIGHTING.get(), world))
                    .m_20719_().m_20699_(0.0F, 0.0F));

    /**
     * Interval 20 sends updates once every 20 ticks, the slowest here, and 0.25F, 0.25F is the
     * smallest non-zero size pair.
     */
    public static final RegistryObject<EntityType<TheLastEndItemEntity>> THE_LAST_END_ITEM_ENTITY = register("the_last_end_item_entity",
            EntityType.Builder.<TheLastEndItemEntity>m_20704_(TheLastEndItemEntity::new, MobCategory.MISC)
                    .setShouldReceiveVelocityUpdates(true).setTrackingRange(64).setUpdateInterval(20)
                    .setCustomClientFactory(TheLastEndItemEntity::new).m_20719_().m_20699_(0.25F, 0.25F));

    /**
     * The builder is captured and built inside the supplier, so m_20712_ runs when the register
     * fires, not at field initialisation. The same string is both the register key and the
     * argument to m_20712_, so "lost_wraith" yields the id cyvador:lost_wraith.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
        return REGISTRY.register(registryname, () -> entityTypeBuilder.m_20712_(registryname));
    }

    /**
     * Living types start with the attributes their own createAttributes() lists; a type left out
     * here would have only the living defaults.
     */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // Each createAttributes() result is built with m_22265_ on the spot; get() resolves the
        // registered type, which is filled by the time this mod-bus event is posted.
        event.put(THE_LAST_END_SWORD_WRAITH.get(), TheLastEndSwordWraithEntity.createAttributes().m_22265_());
        event.put(LOST_WRAITH.get(), LostWraithEntity.createAttributes().m_22265_());
        event.put(GUARDIAN_OF_SEALED_SPIRE.get(), GuardianOfSealedSpireEntity.createAttributes().m_22265_());
        event.put(GUARDIAN_ARCHER.get(), GuardianArcherEntity.createAttributes().m_22265_());
        event.put(GUARDIAN_BERSERKER.get(), GuardianBerserkerEntity.createAttributes().m_22265_());
        event.put(GUARDIAN_SABER.get(), GuardianSaberEntity.createAttributes().m_22265_());
        // Only these seven types are given attributes; the other types declared above are not
        // listed.
        event.put(TEST_ENTITY.get(), TestEntity.createAttributes().m_22265_());
    }
}
