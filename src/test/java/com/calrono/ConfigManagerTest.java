/*
 * Loads the compiled plug-in into the stub server with a temporary plugins folder, then writes
 * config.yml by hand to check message lookup and reload.
 */
package com.calrono;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

    @TempDir
    Path plugins;
    MaxStack plugin;
    Path config;

    // loads the plug-in as the server does; enabling it stops at MaxStackCommand's hidden strings
    @BeforeEach
    void load() throws Exception {
        Server server = new Server(plugins.toFile());
        Bukkit.setServer(server);
        // target/classes must hold plugin.yml and the compiled classes; loadPlugin does not
        // enable, so onEnable never runs.
        plugin = (MaxStack) server.loadPlugin(new File("target/classes"));
        plugin.saveDefaultConfig();
        // The data folder is the plugins folder joined with the plug-in's name, as loadPlugin sets
        // it.
        config = plugins.resolve("MaxStack/config.yml");
    }

    @Test
    void answersTheConfiguredMessageTranslatedElseTheFallback() throws Exception {
        Files.writeString(config, "messages:\n  done: '&aDone &lnow'\n  quiet: ''\n");
        ConfigManager manager = new ConfigManager(plugin);

        assertEquals("\u00a7aDone \u00a7lnow", manager.getMessage("done", "fallback"));
        // An empty configured message stays empty; only a missing one falls back.
        assertEquals("", manager.getMessage("quiet", "fallback"));
        // The fallback comes back as given, its &a left untranslated.
        assertEquals("fallback &a", manager.getMessage("missing", "fallback &a"));
    }

    @Test
    void reloadReadsTheMergeOptionsAndRadiusAgain() throws Exception {
        // Builds by hand what onEnable would, since the plug-in was loaded but not enabled.
        plugin.configManager = new ConfigManager(plugin);
        plugin.mergeOptions = new MergeOptions(plugin.getConfig());
        plugin.merger = new ItemMergeScheduler(plugin.getConfig().getInt(ConfigManager.MERGE_RADIUS));
        assertEquals(MergeOptions.MergeMode.ALL, plugin.mergeOptions.mergeMode);
        assertEquals(2, plugin.merger.radius);

        Files.writeString(config, "merge-mode: stored\nmerge-radius: 5\n");
        plugin.configManager.reload();

        assertEquals(MergeOptions.MergeMode.STORED, plugin.mergeOptions.mergeMode);
        assertEquals(5, plugin.merger.radius);
    }

}
