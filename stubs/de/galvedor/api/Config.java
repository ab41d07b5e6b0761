/*
 * Stand-in for the add-on host's config: a config.yml read with SnakeYAML, by dotted path.
 */
package de.galvedor.api;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class Config {

    private final Object root;

    public Config(String yaml) {
        root = new Yaml().load(yaml);
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }
}
