package net.cyvador.entity.ai;

/**
 * Declares no members, so it adds no behaviour by itself.
 */
public class TheLastEndSwordWraithAI {}
