// Stand-in for the Bukkit API: reads a YAML file (UTF-8) through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<?, ?> values) {
        super(values);
    }

    /** Like the real one, gives an empty configuration when the file can't be read. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<?, ?> values = new Yaml().load(reader);
            return new YamlConfiguration(values == null ? Map.of() : values);
        } catch (IOException e) {
            return new YamlConfiguration(Map.of());
        }
    }
}
