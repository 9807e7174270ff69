// Stand-in for the Bukkit server API (see README): a plug-in's config.yml, read with SnakeYAML,
// whose defaults answer for what it doesn't set.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    private ConfigurationSection defaults = new ConfigurationSection(Map.of());

    private FileConfiguration(Map<?, ?> map) {
        super(map);
    }

    public static FileConfiguration load(InputStream in) {
        Object yaml = new Yaml().load(in);
        // YAML whose top level is not a map gives an empty configuration here, where Bukkit's
        // loader rejects it as invalid.
        return new FileConfiguration(yaml instanceof Map<?, ?> map ? map : Map.of());
    }

    /** The file's configuration; a file that isn't there is an empty one. */
    public static FileConfiguration load(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return load(in);
        } catch (FileNotFoundException e) {
            // A missing file gives an empty configuration without any message here; Bukkit's
            // YamlConfiguration.loadConfiguration also returns an empty one but logs the failure.
            return new FileConfiguration(Map.of());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }
}
