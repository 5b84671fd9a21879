// Stand-in for Bukkit's FileConfiguration: the flat settings of a config.yml, read and written with
// snakeyaml; a key that the file lacks is read from the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values = new LinkedHashMap<>();
	private final FileConfiguration defaults;
	private boolean copyDefaults = false;

	public FileConfiguration(InputStream in, FileConfiguration defaults) {
		Map<String, Object> loaded = in == null ? null : new Yaml().load(in);
		if (loaded != null)
			values.putAll(loaded);
		this.defaults = defaults;
	}

	public FileConfiguration options() {
		return this;
	}

	// When set, saving writes each default that the file lacks as well.
	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public FileConfiguration getDefaults() {
		return defaults;
	}

	public Object get(String path) {
		return values.containsKey(path) || defaults == null ? values.get(path) : defaults.get(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/**
	 * A stored value that is not a number gives 0 here, unlike Bukkit, which falls back to the
	 * default's value; getDouble and getBoolean do the same.
	 */
	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void save(File file) throws IOException {
		Map<String, Object> saved = new LinkedHashMap<>();
		if (copyDefaults && defaults != null)
			saved.putAll(defaults.values);
		saved.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(saved, out);
		}
	}
}
