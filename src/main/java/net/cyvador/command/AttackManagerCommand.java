/*
 * Builds the "attack_manager" admin command tree and its handlers for inspecting and editing the
 * heal-negation and revive-ban records held by AttackEffectManager. register() wires each literal
 * to a static handler. Each handler reads the manager's static state, prints formatted chat lines,
 * and returns 1 on success or 0 on failure. Many printed lines carry click events that rerun other
 * branches of the same tree (for example show_all, then modify_entity, then health), so the text
 * menus hand control back and forth between handlers. The UUID argument is shared through
 * extractUuidFromArgument and parseUuid, so a suggested label and a bare UUID both resolve to the
 * same record.
 */
package net.cyvador.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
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
import net.cyvador.attack.AttackEffectManager;

/**
 * All members are static and the class holds no state of its own; every record comes from
 * AttackEffectManager on each call, so output always reflects the manager at the moment the
 * command runs.
 */
public class AttackManagerCommand {
    // UUID建议提供器
    private static final SuggestionProvider<CommandSourceStack> UUID_SUGGESTIONS = (context, builder) -> {
        // Read fresh on every suggestion request, so records added or cleared since the last
        // keystroke show up right away.
        Map<UUID, AttackEffectManager.HealNegationInfo> records = AttackEffectManager.getAllHealNegationRecords();
        Stream<String> suggestions = records.entrySet().stream()
                .map(entry -> {
                    UUID uuid = entry.getKey();
                    String name = AttackEffectManager.getEntityNameByUuid(uuid);
                    AttackEffectManager.HealNegationInfo info = entry.getValue();
                    // Quoted, so the string argument reads the label with the UUID.
                    return StringArgumentType.escapeIfRequired(uuid.toString() + " # [" + name + "] " +
                            info.getControlledHealth() + "HP");
                });

        // The map is consumed once here, and the builder keeps only suggestions that match what
        // the player has typed so far.
        return SharedSuggestionProvider.m_82981_(suggestions, builder);
    };

    /**
     * Returns the subtree without a root prefix; the click commands below all start with "/cyvador
     * attack_manager", so the buttons only work when this tree is mounted under a "cyvador"
     * literal.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        // The modify_entity uuid node is executable on its own and shows the option menu; its
        // health and clear_heal_negation children perform the edits. floatArg(0.1f) rejects any
        // new_health below 0.1 before modifyHealth runs.
        return Commands.m_82127_("attack_manager")
                // 显示所有记录
                .then(Commands.m_82127_("show_all")
                        .executes(AttackManagerCommand::showAll))

                // 清空所有记录
                .then(Commands.m_82127_("clear_all")
                        .executes(AttackManagerCommand::clearAll))

                // 清理单个记录
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("uuid", StringArgumentType.string())
                                .suggests(UUID_SUGGESTIONS)
                                .executes(AttackManagerCommand::clearRecord)))

                // 修改实体记录
                .then(Commands.m_82127_("modify_entity")
                        .then(Commands.m_82129_("uuid", StringArgumentType.string())
                                .suggests(UUID_SUGGESTIONS)
                                .executes(AttackManagerCommand::showEntityModifyOptions)
                                .then(Commands.m_82127_("health")
                                        .then(Commands.m_82129_("new_health", FloatArgumentType.floatArg(0.1f))
                                                .executes(AttackManagerCommand::modifyHealth)))
                                .then(Commands.m_82127_("clear_heal_negation")
                                        .executes(AttackManagerCommand::clearHealNegation))))

                // 复活禁止相关命令
                .then(Commands.m_82127_("revive_ban")
                        .then(Commands.m_82127_("list")
                                .executes(AttackManagerCommand::listReviveBan))
                        .then(Commands.m_82127_("clear_all")
                                .executes(AttackManagerCommand::clearAllReviveBan)));
    }

    /**
     * Prints a header, a count line, one line per heal-negation record, and a row of quick-action
     * buttons.
     */
    public static int showAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.m_243053_(Component.m_237113_("=== AttackEffectManager Records ===")
                .m_130940_(ChatFormatting.GOLD));

        Map<UUID, AttackEffectManager.HealNegationInfo> records = AttackEffectManager.getAllHealNegationRecords();
        // Revive bans are only counted here; their details are left to listReviveBan, reached
        // through the button at the bottom.
        int reviveBanCount = AttackEffectManager.getReviveBanTypeCount();

        // The early exit only happens when both stores are empty, so a server with revive bans but
        // no heal records still gets the summary and buttons. It returns 1 because an empty
        // listing is not an error.
        if (records.isEmpty() && reviveBanCount == 0) {
            source.m_243053_(Component.m_237113_("No records found")
                    .m_130940_(ChatFormatting.GRAY));
            return 1;
        }

        // 显示统计信息
        source.m_243053_(Component.m_237113_(
                String.format("Heal Negated: %d | Revive Ban Types: %d",
                        records.size(), reviveBanCount)
        ).m_130940_(ChatFormatting.AQUA));

        // 显示Heal Negation记录
        if (!records.isEmpty()) {
            source.m_243053_(Component.m_237113_("Heal Negation Records:")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

            // A display number that starts at 1; it is not stored anywhere, and the order follows
            // the map's own iteration order.
            int index = 1;
            for (Map.Entry<UUID, AttackEffectManager.HealNegationInfo> entry : records.entrySet()) {
                UUID uuid = entry.getKey();
                AttackEffectManager.HealNegationInfo info = entry.getValue();
                String name = AttackEffectManager.getEntityNameByUuid(uuid);
                // An entity counts as alive only when some loaded level currently holds a living
                // entity with this UUID; unloaded or removed entities show as OFFLINE in gray.
                boolean isAlive = findLivingEntityByUuid(uuid, source) != null;

                // 主条目
                MutableComponent entryComponent = Component.m_237113_(
                        String.format("[%d] %s", index, name)
                ).m_130940_(isAlive ? ChatFormatting.WHITE : ChatFormatting.GRAY);

                // 显示生命值
                entryComponent.m_7220_(
                        Component.m_237113_(String.format(" [%.1f HP]", info.getControlledHealth()))
                                .m_130940_(ChatFormatting.RED)
                );

                // 显示类型（简化）
                entryComponent.m_7220_(
                        Component.m_237113_(" [" + info.getSimpleEntityType() + "]")
                                .m_130940_(ChatFormatting.YELLOW)
                );

                // 显示维度
                entryComponent.m_7220_(
                        Component.m_237113_(" [" + info.getDimensionName() + "]")
                                .m_130940_(ChatFormatting.DARK_PURPLE)
                );

                // 显示实体状态
                entryComponent.m_7220_(
                        Component.m_237113_(isAlive ? " [ALIVE]" : " [OFFLINE]")
                                .m_130940_(isAlive ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY)
                );

                // 显示时间
                long timeSinceUpdate = System.currentTimeMillis() - info.getLastUpdateTime();
                // The age is colored red above 300000 ms (five minutes) and green otherwise. For
                // example, 299000 ms prints "4m" in green and 301000 ms prints "5m" in red.
                entryComponent.m_7220_(
                        Component.m_237113_(" (" + formatTime(timeSinceUpdate) + ")")
                                .m_130940_(timeSinceUpdate > 300000 ? ChatFormatting.RED : ChatFormatting.GREEN)
                );

                // 可点击的UUID
                String uuidShort = uuid.toString().substring(0, 8) + "...";
                // Only the first 8 characters of the UUID are shown, but the click command carries
                // the full UUID, so it lands directly in showEntityModifyOptions for this record.
                entryComponent.m_7220_(
                        Component.m_237113_(" [" + uuidShort + "]")
                                .m_130944_(ChatFormatting.YELLOW, ChatFormatting.UNDERLINE)
                                .m_130938_(style -> style
                                        .m_131142_(new ClickEvent(
                                                ClickEvent.Action.RUN_COMMAND,
                                                "/cyvador attack_manager modify_entity " + uuid
                                        ))
                                        .m_131144_(new HoverEvent(
                                                HoverEvent.Action.f_130831_,
                                                Component.m_237113_("Click to modify " + name)
                                        ))
                                )
                );

                // 悬停显示完整信息
                MutableComponent hoverText = Component.m_237113_("UUID: " + uuid.toString())
                        .m_6881_().m_7220_(Component.m_237113_("\nType: " + info.getEntityTypeId()))
                        .m_6881_().m_7220_(Component.m_237113_("\nControlled HP: " + info.getControlledHealth()))
                        .m_6881_().m_7220_(Component.m_237113_("\nDimension: " + info.getDimensionName()));

                // The full-detail hover is set on the entry's own style after all siblings are
                // appended; the UUID sibling already has its own hover text for its part of the
                // line.
                entryComponent.m_130938_(style -> style
                        .m_131144_(new HoverEvent(
                                HoverEvent.Action.f_130831_,
                                hoverText
                        ))
                );

                // Each record goes out as a separate chat line, so a long record list becomes many
                // messages.
                source.m_243053_(entryComponent);
                index++;
            }
        }

        // 显示快速操作
        source.m_243053_(Component.m_237113_("─".repeat(50))
                .m_130940_(ChatFormatting.GRAY));

        // Clear All is always offered, even when only revive bans exist, because clear_all wipes
        // both stores.
        MutableComponent quickActions = Component.m_237113_("Quick Actions: ")
                .m_130940_(ChatFormatting.YELLOW);

        quickActions.m_7220_(
                Component.m_237113_("[Clear All] ")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE)
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(
                                        ClickEvent.Action.RUN_COMMAND,
                                        "/cyvador attack_manager clear_all"
                                ))
                                .m_131144_(new HoverEvent(
                                        HoverEvent.Action.f_130831_,
                                        Component.m_237113_("⚠ Clear all attack effect records")
                                ))
                        )
        );

        // The revive-ban shortcut only appears when there is something to list.
        if (reviveBanCount > 0) {
            quickActions.m_7220_(
                    Component.m_237113_("[Revive Ban List] ")
                            .m_130944_(ChatFormatting.BLUE, ChatFormatting.UNDERLINE)
                            .m_130938_(style -> style
                                    .m_131142_(new ClickEvent(
                                            ClickEvent.Action.RUN_COMMAND,
                                            "/cyvador attack_manager revive_ban list"
                                    ))
                                    .m_131144_(new HoverEvent(
                                            HoverEvent.Action.f_130831_,
                                            Component.m_237113_("View revive ban list")
                                    ))
                            )
            );
        }

        source.m_243053_(quickActions);

        // Always returns 1; the listing itself cannot fail.
        return 1;
    }

    /**
     * Clears every record in both stores and reports the per-store counts from the returned result
     * object.
     */
    public static int clearAll(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        AttackEffectManager.AttackEffectClearResult result = AttackEffectManager.clearAllRecords();

        // A zero total means both stores were already empty, so the handler shows a neutral
        // message and no breakdown, and still returns 1.
        if (result.getTotalCleared() == 0) {
            source.m_243053_(Component.m_237113_("No records to clear")
                    .m_130940_(ChatFormatting.GRAY));
            return 1;
        }

        source.m_243053_(Component.m_237113_("=== Clear All Attack Effect Records ===")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));

        source.m_243053_(Component.m_237113_("Successfully cleared " + result.getTotalCleared() + " records:")
                .m_130940_(ChatFormatting.GREEN));

        source.m_243053_(Component.m_237113_("  - Heal Negation: " + result.getHealNegationCleared())
                .m_130940_(ChatFormatting.WHITE));

        source.m_243053_(Component.m_237113_("  - Revive Ban Types: " + result.getReviveBanCleared())
                .m_130940_(ChatFormatting.WHITE));

        source.m_243053_(Component.m_237113_("All AttackEffectManager data has been reset!")
                .m_130940_(ChatFormatting.YELLOW));

        return 1;
    }

    /**
     * Shows the current values for one heal-negated entity plus clickable buttons that run the
     * health, clear_heal_negation, clear and show_all commands for the same UUID.
     */
    public static int showEntityModifyOptions(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidArg = StringArgumentType.getString(context, "uuid");

        // Strips the "# [name] HP" label that a picked suggestion carries, so the argument gives
        // the same UUID whether it was typed or suggested.
        String uuidStr = extractUuidFromArgument(uuidArg);
        UUID uuid = parseUuid(source, uuidStr);
        // parseUuid has already reported the bad input, so the handler only needs to return 0.
        if (uuid == null) return 0;

        // The check depends on the manager's record alone, not on the entity being loaded, so
        // offline entities can still be viewed here.
        if (!AttackEffectManager.hasHealNegationRecord(uuid)) {
            source.m_81352_(Component.m_237113_("Record not found"));
            return 0;
        }

        String name = AttackEffectManager.getEntityNameByUuid(uuid);
        Map<UUID, AttackEffectManager.HealNegationInfo> records = AttackEffectManager.getAllHealNegationRecords();
        // The map lookup relies on the record check above having found this UUID; info is read
        // without a null check.
        AttackEffectManager.HealNegationInfo info = records.get(uuid);

        source.m_243053_(Component.m_237113_("=== Modify " + name + " ===")
                .m_130940_(ChatFormatting.GOLD));

        source.m_243053_(Component.m_237113_("Current Controlled Health: " + info.getControlledHealth())
                .m_130940_(ChatFormatting.AQUA));

        source.m_243053_(Component.m_237113_("Entity Type: " + info.getSimpleEntityType())
                .m_130940_(ChatFormatting.YELLOW));

        source.m_243053_(Component.m_237113_("Dimension: " + info.getDimensionName())
                .m_130940_(ChatFormatting.DARK_PURPLE));

        source.m_243053_(Component.m_237113_("Modify Health:")
                .m_130940_(ChatFormatting.YELLOW));

        MutableComponent healthButtons = Component.m_237113_("");
        // Preset health values for the quick buttons; each becomes the new_health argument of a
        // modify_entity ... health command.
        float[] healthValues = {0.1f, 1.0f, 5.0f, 10.0f, 20.0f};

        for (float health : healthValues) {
            // Labels below 1 keep one decimal and the rest are cast to int, so 0.1 shows "[0.1]"
            // and 5.0 shows "[5]". The click command uses the float's own string form instead, for
            // example "health 5.0", which floatArg parses back.
            MutableComponent button = Component.m_237113_("[" +
                            (health < 1.0f ? String.format("%.1f", health) : String.valueOf((int)health)) + "] ")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE)
                    .m_130938_(style -> style
                            .m_131142_(new ClickEvent(
                                    ClickEvent.Action.RUN_COMMAND,
                                    "/cyvador attack_manager modify_entity " + uuidStr + " health " + health
                            ))
                            .m_131144_(new HoverEvent(
                                    HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Set controlled health to " + health)
                            ))
                    );
            // Buttons are appended as siblings of an empty root, so they all go out in one chat
            // line.
            healthButtons.m_7220_(button);
        }

        source.m_243053_(healthButtons);

        source.m_243053_(Component.m_237113_("Actions:")
                .m_130940_(ChatFormatting.YELLOW));

        // The action buttons reuse uuidStr, the bare UUID with the label already stripped, so each
        // rerun command parses cleanly.
        MutableComponent actions = Component.m_237113_("");

        actions.m_7220_(
                Component.m_237113_("[Clear Heal Negation] ")
                        .m_130944_(ChatFormatting.BLUE, ChatFormatting.UNDERLINE)
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(
                                        ClickEvent.Action.RUN_COMMAND,
                                        "/cyvador attack_manager modify_entity " + uuidStr + " clear_heal_negation"
                                ))
                                .m_131144_(new HoverEvent(
                                        HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Clear heal negation status")
                                ))
                        )
        );

        actions.m_7220_(
                Component.m_237113_("[Clear Record] ")
                        .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.UNDERLINE)
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(
                                        ClickEvent.Action.RUN_COMMAND,
                                        "/cyvador attack_manager clear " + uuidStr
                                ))
                                .m_131144_(new HoverEvent(
                                        HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Remove entire record")
                                ))
                        )
        );

        actions.m_7220_(
                Component.m_237113_("[Back] ")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.UNDERLINE)
                        .m_130938_(style -> style
                                .m_131142_(new ClickEvent(
                                        ClickEvent.Action.RUN_COMMAND,
                                        "/cyvador attack_manager show_all"
                                ))
                                .m_131144_(new HoverEvent(
                                        HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Back to list")
                                ))
                        )
        );

        source.m_243053_(actions);

        // Returns 1 once the menu is sent; it changes no state.
        return 1;
    }

    /**
     * Sets the controlled health of a loaded, heal-negated entity to new_health, which is already
     * at least 0.1 through the argument bound.
     */
    public static int modifyHealth(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidArg = StringArgumentType.getString(context, "uuid");
        float newHealth = FloatArgumentType.getFloat(context, "new_health");

        String uuidStr = extractUuidFromArgument(uuidArg);
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        // Unlike the option menu, this edit needs the live entity, because the manager is called
        // with the entity and not the UUID. An offline record therefore fails here with "Entity
        // not found".
        LivingEntity entity = findLivingEntityByUuid(uuid, source);
        if (entity == null) {
            source.m_81352_(Component.m_237113_("Entity not found"));
            return 0;
        }

        // Refuses entities that have no active heal negation, so this command only edits existing
        // records and never creates one.
        if (!AttackEffectManager.isHealNegated(entity)) {
            source.m_81352_(Component.m_237113_("Entity is not heal negated"));
            return 0;
        }

        AttackEffectManager.updateHealNegationHealth(entity, newHealth);
        String name = entity.m_7755_().getString();
        // The message is built lazily through a supplier, and false means it is not broadcast to
        // other operators.
        source.m_288197_(() -> Component.m_237113_(
                "Set controlled health to " + newHealth + " for " + name
        ).m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Removes heal negation from one loaded entity; the same checks as modifyHealth apply.
     */
    public static int clearHealNegation(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidArg = StringArgumentType.getString(context, "uuid");

        String uuidStr = extractUuidFromArgument(uuidArg);
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        LivingEntity entity = findLivingEntityByUuid(uuid, source);
        if (entity == null) {
            source.m_81352_(Component.m_237113_("Entity not found"));
            return 0;
        }

        if (!AttackEffectManager.isHealNegated(entity)) {
            source.m_81352_(Component.m_237113_("Entity is not heal negated"));
            return 0;
        }

        // The name is read from the entity before the clear, so the message can still use it after
        // the manager drops the record.
        String name = entity.m_7755_().getString();
        AttackEffectManager.clearHealNegation(entity);
        source.m_288197_(() -> Component.m_237113_(
                "Cleared heal negation for " + name
        ).m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Removes every attack-effect record for one entity, but only if that entity is currently
     * loaded.
     */
    public static int clearRecord(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String uuidArg = StringArgumentType.getString(context, "uuid");

        String uuidStr = extractUuidFromArgument(uuidArg);
        UUID uuid = parseUuid(source, uuidStr);
        if (uuid == null) return 0;

        // The display name comes from the manager by UUID, so it is available even though the
        // entity lookup below may fail.
        String name = AttackEffectManager.getEntityNameByUuid(uuid);
        LivingEntity entity = findLivingEntityByUuid(uuid, source);
        if (entity != null) {
            // Passing the entity lets the manager clear all of its effects; when the entity is not
            // loaded, nothing is cleared and the handler returns 0.
            AttackEffectManager.clearAll(entity);
            source.m_288197_(() -> Component.m_237113_(
                    "Cleared record for " + name
            ).m_130940_(ChatFormatting.GREEN), false);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Entity not found online, cannot clear record"));
            return 0;
        }
    }

    /**
     * Lists each banned entity class with its remaining ban time and ends with a button that
     * clears every ban.
     */
    public static int listReviveBan(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.m_243053_(Component.m_237113_("=== Revive Ban List ===")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));

        // Keyed by full class name; the value carries the short name shown in the line and the
        // timing data.
        Map<String, AttackEffectManager.ReviveBanInfo> reviveBans = AttackEffectManager.getAllReviveBanTypes();

        // An empty ban list is reported in gray and still counts as success.
        if (reviveBans.isEmpty()) {
            source.m_243053_(Component.m_237113_("No revive bans active")
                    .m_130940_(ChatFormatting.GRAY));
            return 1;
        }

        source.m_243053_(Component.m_237113_("Total banned types: " + reviveBans.size())
                .m_130940_(ChatFormatting.AQUA));

        int index = 1;
        for (Map.Entry<String, AttackEffectManager.ReviveBanInfo> entry : reviveBans.entrySet()) {
            String fullClassName = entry.getKey();
            AttackEffectManager.ReviveBanInfo info = entry.getValue();

            // The short class name keeps the line compact, and the full name is moved into the
            // hover text below.
            MutableComponent entryComponent = Component.m_237113_(
                    String.format("[%d] %s", index, info.getSimpleClassName())
            ).m_130940_(ChatFormatting.WHITE);

            // 显示剩余时间
            entryComponent.m_7220_(
                    Component.m_237113_(" [" + info.getFormattedTime() + "]")
                            .m_130940_(info.getRemainingTime() > 300 ? ChatFormatting.GREEN :
                                    info.getRemainingTime() > 60 ? ChatFormatting.YELLOW : ChatFormatting.RED)
            );

            // 悬停显示完整类名
            entryComponent.m_130938_(style -> style
                    .m_131144_(new HoverEvent(
                            HoverEvent.Action.f_130831_,
                            Component.m_237113_("Full class name: " + fullClassName)
                    ))
            );

            // Like showAll, each banned type is sent as its own chat line.
            source.m_243053_(entryComponent);
            index++;
        }

        // The clear button is only reached when at least one ban exists, because the empty case
        // returned earlier.
        MutableComponent clearButton = Component.m_237113_("[Clear All Revive Bans] ")
                .m_130944_(ChatFormatting.DARK_RED, ChatFormatting.UNDERLINE)
                .m_130938_(style -> style
                        .m_131142_(new ClickEvent(
                                ClickEvent.Action.RUN_COMMAND,
                                "/cyvador attack_manager revive_ban clear_all"
                        ))
                        .m_131144_(new HoverEvent(
                                HoverEvent.Action.f_130831_,
                                Component.m_237113_("⚠ Clear all revive bans")
                        ))
                );

        source.m_243053_(clearButton);

        return 1;
    }

    /**
     * Removes every revive ban and reports how many were cleared.
     */
    public static int clearAllReviveBan(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        int clearedCount = AttackEffectManager.clearAllReviveBanTypes();

        // Only a nonzero count gets the success message; either way the command returns 1, so an
        // empty clear is not treated as a failure.
        if (clearedCount > 0) {
            source.m_288197_(() -> Component.m_237113_("Cleared " + clearedCount + " revive ban types")
                    .m_130940_(ChatFormatting.GREEN), false);
        } else {
            source.m_243053_(Component.m_237113_("No revive bans to clear")
                    .m_130940_(ChatFormatting.GRAY));
        }

        return 1;
    }

    /**
     * Turns a suggestion label back into its UUID text by taking everything before the first '#'
     * and trimming it. For example, "1234...-abcd # [Zombie] 20.0HP" gives "1234...-abcd", and an
     * argument without '#' comes back unchanged.
     */
    private static String extractUuidFromArgument(String argument) {
        if (argument.contains("#")) {
            return argument.split("#")[0].trim();
        }
        return argument;
    }

    /**
     * Returns null after reporting "Invalid UUID" when the text is not in UUID form; every caller
     * treats null as an already reported failure and returns 0.
     */
    private static UUID parseUuid(CommandSourceStack source, String uuidStr) {
        try {
            return UUID.fromString(uuidStr);
        } catch (IllegalArgumentException e) {
            source.m_81352_(Component.m_237113_("Invalid UUID"));
            return null;
        }
    }

    /**
     * Searches every server level in turn and returns the first living entity with this UUID. An
     * entity that exists but is not a LivingEntity is skipped, so it ends up as null just like a
     * missing one.
     */
    private static LivingEntity findLivingEntityByUuid(UUID uuid, CommandSourceStack source) {
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }
        return null;
    }

    /**
     * Reduces a duration to one whole unit, truncating rather than rounding: 59999 ms is "59s",
     * 90000 ms is 90 s and so "1m", and 7200000 ms is "2h".
     */
    private static String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;

        if (seconds < 60) {
            return seconds + "s";
        } else if (seconds < 3600) {
            return seconds / 60 + "m";
        } else {
            return seconds / 3600 + "h";
        }
    }
}
