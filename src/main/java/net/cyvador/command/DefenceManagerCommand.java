/*
 * Runs a "defence_manager" command subtree for reading and editing the records that DefenceManager
 * keeps for players and other entities. Tab completion offers each record as a labelled UUID
 * string. Every handler that takes a UUID first strips that label with extractUuidFromArgument and
 * then parses it with parseUuid before it calls DefenceManager. show_all prints the records with
 * clickable UUIDs that open modify_entity, whose buttons in turn run the level, health,
 * max_health, sync, clear and show_all subcommands, so the chat output drives the same command
 * tree. The class keeps no mutable state of its own: every read and change goes through
 * DefenceManager's static methods.
 */
package net.cyvador.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.cyvador.defence.DefenceManager;

public class DefenceManagerCommand {

    /**
     * UUID 自动补全提供者 - 显示所有有记录的实体
     */
    private static final SuggestionProvider<CommandSourceStack> UUID_SUGGESTIONS = (context, builder) -> {
        // The record map is fetched again on each suggestion request, so completions reflect
        // records added or cleared since the previous request.
        Map<UUID, DefenceManager.RecordInfo> allRecords = DefenceManager.getAllRecordsForCommand();

        // 格式: "UUID # [entityName] L<level>"
        Stream<String> suggestions = allRecords.entrySet().stream()
                .map(entry -> {
                    UUID uuid = entry.getKey();
                    DefenceManager.RecordInfo info = entry.getValue();
                    // Name and level follow " # ", which extractUuidFromArgument cuts off before
                    // parsing. Changing this separator means changing that method too. Quoted, so
                    // the string argument reads the label with the UUID.
                    return StringArgumentType.escapeIfRequired(uuid.toString() + " # [" + info.getEntityName() + "] L" + info.getLevel());
                });

        return SharedSuggestionProvider.m_82981_(suggestions, builder);
    };

    /**
     * Returns the subtree without attaching it to a root. Brigadier enforces the argument bounds
     * before any handler runs: new_level must be 0 to 3, new_health at least 0.1 and
     * new_max_health at least 1.0. Giving modify_entity only a UUID shows the option menu, and the
     * three uuid arguments share one suggestion provider.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        // The click events built in this class run "/cyvador defence_manager ..." as
        // literal text. Renaming any literal here, or attaching this tree under a different root,
        // breaks those buttons.
        return Commands.m_82127_("defence_manager")
                .then(Commands.m_82127_("show_all")
                        .executes(DefenceManagerCommand::showAll))
                .then(Commands.m_82127_("clear_all")
                        .executes(DefenceManagerCommand::clearAll))
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("uuid", StringArgumentType.string())
                                .suggests(UUID_SUGGESTIONS)
                                .executes(DefenceManagerCommand::clearRecord)))
                .then(Commands.m_82127_("sync")
                        .then(Commands.m_82129_("uuid", StringArgumentType.string())
                                .suggests(UUID_SUGGESTIONS)
                                .executes(DefenceManagerCommand::syncEntity)))
                .then(Commands.m_82127_("modify_entity")
                        .then(Commands.m_82129_("uuid", StringArgumentType.string())
                                .suggests(UUID_SUGGESTIONS)
                                .executes(DefenceManagerCommand::showEntityModifyOptions)
                                .then(Commands.m_82127_("level")
                                        .then(Commands.m_82129_("new_level", IntegerArgumentType.integer(0, 3))
                                                .executes(DefenceManagerCommand::modifyLevel)))
                                .then(Commands.m_82127_("health")
                                        .then(Commands.m_82129_("new_health", FloatArgumentType.floatArg(0.1f))
                                                .executes(DefenceManagerCommand::modifyHealth)))
                                .then(Commands.m_82127_("max_health")
                                        .then(Commands.m_82129_("new_max_health", FloatArgumentType.floatArg(1.0f))
                                                .executes(DefenceManagerCommand::modifyMaxHealth)))
                        ));
    }

    public static int showAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.m_243053_(Component.m_237113_("=== DefenceManager Records ===")
                .m_130940_(ChatFormatting.GOLD));

        Map<UUID, DefenceManager.RecordInfo> allRecords = DefenceManager.getAllRecordsForCommand();

        // With no records, the header is still printed, then this notice, and the method returns
        // before the statistics line and the quick actions.
        if (allRecords.isEmpty()) {
            source.m_243053_(Component.m_237113_("No records found")
                    .m_130940_(ChatFormatting.GRAY));
            return 1;
        }

        // 统计信息
        int total = DefenceManager.getTotalRecordCount();
        int playerCount = DefenceManager.getPlayerRecords();
        int entityCount = DefenceManager.getEntityRecords();
        // The four level buckets 0 to 3 match the range accepted by the new_level argument.
        int l0 = DefenceManager.getRecordsByLevel(0);
        int l1 = DefenceManager.getRecordsByLevel(1);
        int l2 = DefenceManager.getRecordsByLevel(2);
        int l3 = DefenceManager.getRecordsByLevel(3);

        source.m_243053_(Component.m_237113_(
                        String.format("Total: %d (Players: %d, Entities: %d) | L0:%d L1:%d L2:%d L3:%d",
                                total, playerCount, entityCount, l0, l1, l2, l3))
                .m_130940_(ChatFormatting.AQUA));

        // 列出每条记录
        int index = 1;
        // The numbering starts at 1 and follows the iteration order of the returned map; the
        // numbers are for display only and no subcommand accepts them.
        for (Map.Entry<UUID, DefenceManager.RecordInfo> entry : allRecords.entrySet()) {
            UUID uuid = entry.getKey();
            DefenceManager.RecordInfo info = entry.getValue();

            // 构建显示文本
            String displayText = String.format("[%d] %s", index, info.getEntityName());

            // 构建详细信息
            MutableComponent line = Component.m_237113_(displayText)
                    .m_130940_(info.isPlayer() ? ChatFormatting.GREEN : ChatFormatting.WHITE);

            // 添加等级标签
            ChatFormatting levelColor = switch (info.getLevel()) {
                // Level 0, and any stored value outside 1 to 3, falls through to gray.
                case 1 -> ChatFormatting.GREEN;
                case 2 -> ChatFormatting.YELLOW;
                case 3 -> ChatFormatting.RED;
                default -> ChatFormatting.GRAY;
            };
            line.m_7220_(Component.m_237113_(" [L" + info.getLevel() + "]")
                    .m_130944_(levelColor, ChatFormatting.BOLD));

            // 添加血量信息（如果不是玩家）
            if (!info.isPlayer()) {
                // One decimal place is shown here, so a health of 18.5 out of 20 prints as "
                // 18.5/20.0"; the hover text further down prints the raw float values instead.
                String healthText = String.format(" %.1f/%.1f",
                        info.getHealth(), info.getMaxHealth());
                line.m_7220_(Component.m_237113_(healthText).m_130940_(ChatFormatting.AQUA));
            }

            // 添加维度信息
            line.m_7220_(Component.m_237113_(" [" + info.getDimensionName() + "]")
                    .m_130940_(ChatFormatting.DARK_PURPLE));

            // 添加最后活跃时间
            long timeAgo = System.currentTimeMillis() - info.getLastActiveTime();
            // timeAgo is in milliseconds. For example, 400000 ms becomes "6m" through formatTime
            // and is shown in red because it exceeds 300000 ms, which is five minutes.
            String timeText = formatTime(timeAgo);
            line.m_7220_(Component.m_237113_(" (" + timeText + ")")
                    .m_130940_(timeAgo > 300000 ? ChatFormatting.RED : ChatFormatting.GREEN));

            // 添加快照指示
            if (info.hasSnapshot()) {
                line.m_7220_(Component.m_237113_(" [S]")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }

            // 添加 UUID（截取显示，可点击修改）
            String shortUuid = uuid.toString().substring(0, 8) + "...";
            // The click command carries the full UUID without a label, so extractUuidFromArgument
            // passes it through unchanged.
            line.m_7220_(Component.m_237113_(" [" + shortUuid + "]")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.UNDERLINE)
                    .m_130938_(style -> style
                            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                    "/cyvador defence_manager modify_entity " + uuid))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Click to modify " + info.getEntityName())))));

            // 悬浮提示
            MutableComponent hoverText = Component.m_237113_("UUID: " + uuid.toString())
                    .m_6881_()
                    .m_7220_(Component.m_237113_("\nType: " + info.getEntityType()))
                    .m_6881_()
                    .m_7220_(Component.m_237113_("\nLevel: " + info.getLevel()));

            if (!info.isPlayer()) {
                hoverText = hoverText.m_6881_()
                        .m_7220_(Component.m_237113_("\nHP: " + info.getHealth() + "/" + info.getMaxHealth()));
            }
            // A copy is needed because hoverText is reassigned above, and the lambda may capture
            // only an effectively final variable.
            final MutableComponent finalHoverText = hoverText;
            line.m_130938_(style -> style.m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, finalHoverText)));

            source.m_243053_(line);
            index++;
        }

        // 添加快捷操作
        source.m_243053_(Component.m_237113_("─".repeat(50))
                .m_130940_(ChatFormatting.GRAY));

        MutableComponent actions = Component.m_237113_("Quick Actions: ")
                .m_130940_(ChatFormatting.YELLOW);

        actions.m_7220_(Component.m_237113_("[Clear All] ")
                .m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE)
                .m_130938_(style -> style.m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                        "/cyvador defence_manager clear_all"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_("⚠ Clear all records (WARNING: This cannot be undone!)")))));

        source.m_243053_(actions);

        return 1;
    }

    public static int clearAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // 获取统计信息
        int total = DefenceManager.getTotalRecordCount();

        // An empty store ends here, so clearAllRecords is never called with nothing to clear.
        if (total == 0) {
            source.m_243053_(Component.m_237113_("No records to clear")
                    .m_130940_(ChatFormatting.GRAY));
            return 1;
        }

        // The player and entity counts are read before clearAllRecords so the breakdown describes
        // what was removed; read afterwards, they would describe the emptied store.
        int playerCount = DefenceManager.getPlayerRecords();
        int entityCount = DefenceManager.getEntityRecords();

        // 清空所有记录
        int clearedCount = DefenceManager.clearAllRecords();

        source.m_243053_(Component.m_237113_("=== Clear All Records ===")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

        source.m_243053_(Component.m_237113_("Successfully cleared " + clearedCount + " records:")
                .m_130940_(ChatFormatting.GREEN));

        source.m_243053_(Component.m_237113_("  - Players: " + playerCount)
                .m_130940_(ChatFormatting.WHITE));

        source.m_243053_(Component.m_237113_("  - Entities: " + entityCount)
                .m_130940_(ChatFormatting.WHITE));

        source.m_243053_(Component.m_237113_("All DefenceManager data has been reset!")
                .m_130940_(ChatFormatting.YELLOW));

        return 1;
    }

    public static int showEntityModifyOptions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // Returns 0 when the text does not parse as a UUID or no record exists, and 1 once the
        // menu is printed.
        String uuidStr = extractUuidFromArgument(StringArgumentType.getString(context, "uuid"));
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        // The existence check comes before getRecordInfo, so info below is read from a record that
        // was present at that moment.
        if (!DefenceManager.hasRecord(uuid)) {
            source.m_81352_(Component.m_237113_("Record not found"));
            return 0;
        }

        DefenceManager.RecordInfo info = DefenceManager.getRecordInfo(uuid);

        source.m_243053_(Component.m_237113_("=== Modify " + info.getEntityName() + " ===")
                .m_130940_(ChatFormatting.GOLD));

        source.m_243053_(Component.m_237113_("Current: Level " + info.getLevel())
                .m_130940_(ChatFormatting.AQUA));

        if (!info.isPlayer()) {
            source.m_243053_(Component.m_237113_("HP: " + info.getHealth() + "/" + info.getMaxHealth())
                    .m_130940_(ChatFormatting.GREEN));
        }

        // ==================== 修改等级按钮 ====================
        source.m_243053_(Component.m_237113_("Modify Level:")
                .m_130940_(ChatFormatting.YELLOW));

        // The empty component serves as a container, so all four level buttons are appended to it
        // and sent as a single chat line.
        MutableComponent levelButtons = Component.m_237113_("");
        for (int i = 0; i <= 3; i++) {
            // The current level is drawn gray with no click event. If the stored level lies
            // outside 0 to 3, all four buttons are clickable.
            if (i == info.getLevel()) {
                // 当前等级，灰色显示
                levelButtons.m_7220_(Component.m_237113_("[" + i + "] ")
                        .m_130940_(ChatFormatting.GRAY));
            } else {
                // 其他等级，可点击
                int level = i; // lambda 需要 final
                MutableComponent btn = Component.m_237113_("[" + i + "] ")
                        .m_130944_(ChatFormatting.GREEN, ChatFormatting.UNDERLINE)
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                        "/cyvador defence_manager modify_entity " + uuidStr + " level " + level))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Set level to " + level))));
                levelButtons.m_7220_(btn);
            }
        }
        source.m_243053_(levelButtons);

        // ==================== 非玩家实体的血量修改 ====================
        if (!info.isPlayer()) {
            // 修改血量
            source.m_243053_(Component.m_237113_("Modify Health:")
                    .m_130940_(ChatFormatting.YELLOW));

            MutableComponent healthButtons = Component.m_237113_("");
            // Each float is concatenated as "1.0", "10.0" and so on, which FloatArgumentType
            // parses and which clears the 0.1 minimum; the (int) cast only shortens the button
            // label to "[1]".
            float[] healthValues = {1, 10, 20, 50, 100};
            for (float hp : healthValues) {
                MutableComponent btn = Component.m_237113_("[" + (int)hp + "] ")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE)
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                        "/cyvador defence_manager modify_entity " + uuidStr + " health " + hp))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Set health to " + hp))));
                healthButtons.m_7220_(btn);
            }
            source.m_243053_(healthButtons);

            // 修改最大血量
            source.m_243053_(Component.m_237113_("Modify Max Health:")
                    .m_130940_(ChatFormatting.YELLOW));

            MutableComponent maxHealthButtons = Component.m_237113_("");
            // Every preset is at least 20, above the 1.0 minimum that the max_health argument
            // enforces.
            float[] maxHealthValues = {20, 50, 100, 200, 500};
            for (float maxHp : maxHealthValues) {
                MutableComponent btn = Component.m_237113_("[" + (int)maxHp + "] ")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.UNDERLINE)
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                        "/cyvador defence_manager modify_entity " + uuidStr + " max_health " + maxHp))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Set max health to " + maxHp))));
                maxHealthButtons.m_7220_(btn);
            }
            source.m_243053_(maxHealthButtons);
        }

        // ==================== 其他操作 ====================
        source.m_243053_(Component.m_237113_("Actions:")
                .m_130940_(ChatFormatting.YELLOW));

        MutableComponent otherActions = Component.m_237113_("");
        // Sync and Clear rerun this command tree with the same UUID text, and Back reruns show_all
        // to return to the list.
        otherActions.m_7220_(Component.m_237113_("[Sync] ")
                .m_130944_(ChatFormatting.BLUE, ChatFormatting.UNDERLINE)
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/cyvador defence_manager sync " + uuidStr))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_("Sync from entity")))));

        otherActions.m_7220_(Component.m_237113_("[Clear] ")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.UNDERLINE)
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/cyvador defence_manager clear " + uuidStr))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_("Remove record")))));

        otherActions.m_7220_(Component.m_237113_("[Back] ")
                .m_130944_(ChatFormatting.GRAY, ChatFormatting.UNDERLINE)
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/cyvador defence_manager show_all"))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                Component.m_237113_("Back to list")))));

        source.m_243053_(otherActions);

        return 1;
    }

    /**
     * new_level has already been limited to 0 to 3 by its argument type. The boolean from
     * DefenceManager.modifyLevel chooses between the success and failure messages. The method
     * returns 0 only for an unparsable UUID, and 1 otherwise.
     */
    public static int modifyLevel(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidStr = extractUuidFromArgument(StringArgumentType.getString(context, "uuid"));
        int newLevel = IntegerArgumentType.getInteger(context, "new_level");
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        if (DefenceManager.modifyLevel(uuid, newLevel)) {
            source.m_288197_(() -> Component.m_237113_("Level set to " + newLevel)
                    .m_130940_(ChatFormatting.GREEN), false);
        } else {
            source.m_81352_(Component.m_237113_("Failed to modify level"));
        }
        return 1;
    }

    /**
     * Follows the same flow as modifyLevel; Brigadier has already rejected any health below 0.1.
     */
    public static int modifyHealth(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidStr = extractUuidFromArgument(StringArgumentType.getString(context, "uuid"));
        float newHealth = FloatArgumentType.getFloat(context, "new_health");
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        if (DefenceManager.modifyHealth(uuid, newHealth)) {
            source.m_288197_(() -> Component.m_237113_("Health set to " + newHealth)
                    .m_130940_(ChatFormatting.GREEN), false);
        } else {
            source.m_81352_(Component.m_237113_("Failed to modify health"));
        }
        return 1;
    }

    /**
     * Follows the same flow as modifyLevel; Brigadier has already rejected any maximum below 1.0.
     */
    public static int modifyMaxHealth(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidStr = extractUuidFromArgument(StringArgumentType.getString(context, "uuid"));
        float newMaxHealth = FloatArgumentType.getFloat(context, "new_max_health");
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        if (DefenceManager.modifyMaxHealth(uuid, newMaxHealth)) {
            source.m_288197_(() -> Component.m_237113_("Max health set to " + newMaxHealth)
                    .m_130940_(ChatFormatting.GREEN), false);
        } else {
            source.m_81352_(Component.m_237113_("Failed to modify max health"));
        }
        return 1;
    }

    public static int clearRecord(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidStr = extractUuidFromArgument(StringArgumentType.getString(context, "uuid"));
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        // The name is read before clear is called, while the record it comes from is still
        // present.
        String entityName = DefenceManager.getEntityNameForCommand(uuid);
        DefenceManager.clear(uuid);

        source.m_288197_(() -> Component.m_237113_("Cleared record for " + entityName)
                .m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    public static int syncEntity(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidStr = extractUuidFromArgument(StringArgumentType.getString(context, "uuid"));
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        // Syncing needs the live entity, so the UUID must belong to a living entity loaded in one
        // of the server's levels.
        LivingEntity entity = findLivingEntityByUuid(uuid, source);
        if (entity == null) {
            source.m_81352_(Component.m_237113_("Entity not found"));
            return 0;
        }

        // The level read from the entity is passed straight back into pullFromEntity together with
        // that same entity.
        int level = DefenceManager.getLevel(entity);
        DefenceManager.pullFromEntity(entity, level);

        // The confirmation uses the entity's own name, not the name stored in the record.
        String name = entity.m_7755_().getString();
        source.m_288197_(() -> Component.m_237113_("Synced data for " + name)
                .m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    // ==================== 辅助方法 ====================

    /**
     * 从参数中提取 UUID（处理 "UUID # [name] L#" 格式）
     */
    private static String extractUuidFromArgument(String argument) {
        // "xxxxxxxx-... # [Zombie] L2" becomes "xxxxxxxx-...". A "#" inside the entity name does
        // not matter, because only the part before the first "#" is kept. Text without "#", such
        // as a typed bare UUID, is returned as is.
        if (argument.contains("#")) {
            return argument.split("#")[0].trim();
        }
        return argument;
    }

    private static UUID parseUuid(CommandSourceStack source, String uuidStr) {
        try {
            // Malformed text makes UUID.fromString throw IllegalArgumentException. It is caught
            // here, reported to the source, and turned into null, which every caller answers by
            // returning 0.
            return UUID.fromString(uuidStr);
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("Invalid UUID"));
            return null;
        }
    }

    private static LivingEntity findLivingEntityByUuid(UUID uuid, CommandSourceStack source) {
        // The search goes through the server's levels in turn and returns the first LivingEntity
        // with this UUID. A match that is not a LivingEntity is skipped, and the search continues
        // in the remaining levels.
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity) {
                return (LivingEntity) entity;
            }
        }
        return null;
    }

    private static String formatTime(long millis) {
        // Integer division truncates at every step. For example, 59999 ms gives "59s", 125000 ms
        // gives 125 s and then "2m", and 7300000 ms gives 7300 s and then "2h". A negative gap
        // falls into the seconds branch.
        long seconds = millis / 1000;
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return seconds / 60 + "m";
        return seconds / 3600 + "h";
    }
}
