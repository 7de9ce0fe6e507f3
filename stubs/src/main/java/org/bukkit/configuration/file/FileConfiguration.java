// Stand-in for the Bukkit API (no registry here serves it): only what the project and its stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

//a YAML file's values, read and written by dotted paths such as "PortalGun.crafting.shape"
public class FileConfiguration
{
	private final Map<String, Object> root;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	private FileConfiguration(Map<String, Object> root)
	{
		this.root = root == null ? new LinkedHashMap<String, Object>() : root;
	}

	public static FileConfiguration load(File file)
	{
		if (!file.exists())
		{
			return new FileConfiguration(null);
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
		{
			return new FileConfiguration(new Yaml().<Map<String, Object>>load(reader));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot load " + file, e);
		}
	}

	public FileConfigurationOptions options()
	{
		return options;
	}

	/**
	 * Nested sections come back as plain Map objects here, whereas Bukkit wraps them in a
	 * ConfigurationSection.
	 */
	public Object get(String path)
	{
		Object value = root;
		for (String key : path.split("\\."))
		{
			if (!(value instanceof Map))
			{
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public boolean isSet(String path)
	{
		return get(path) != null;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<String, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(section.get(keys[i]) instanceof Map))
			{
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is kept as a key holding null and is saved that way, whereas Bukkit's set
		// removes the key when given null.
		section.put(keys[keys.length - 1], value);
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<?> getList(String path)
	{
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	//writes the values as YAML, the header first as comment lines
	public void save(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
		{
			if (options.header != null)
			{
				for (String line : options.header.split("\n"))
				{
					writer.write("# " + line + "\n");
				}
				writer.write("\n");
			}
			new Yaml(dumperOptions).dump(root, writer);
		}
	}
}
