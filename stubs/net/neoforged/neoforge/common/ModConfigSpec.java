// Stand-in for the loader's class of the same name (NeoForge), written for this build; not part of the mod.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec
{
	private final List<BooleanValue> values;
	private ModConfigSpec(List<BooleanValue> values){this.values = values;}
	/**
	 * Unlike NeoForge, which corrects a missing or invalid value and saves the file again, this
	 * stub only falls back to the default in memory and never writes the file.
	 */
	@Override public void load(UnmodifiableConfig config)
	{
		for (BooleanValue value : values)
			value.value = config.get(value.path) instanceof Boolean read ? read : value.defaultValue;
	}
	public static class Builder
	{
		private final List<String> path = new ArrayList<>();
		private final List<BooleanValue> values = new ArrayList<>();
		public Builder push(String name)
		{
			path.add(name);
			return this;
		}
		public Builder pop()
		{
			path.remove(path.size() - 1);
			return this;
		}
		public BooleanValue define(String name, boolean defaultValue)
		{
			List<String> fullPath = new ArrayList<>(path);
			fullPath.add(name);
			BooleanValue value = new BooleanValue(fullPath, defaultValue);
			values.add(value);
			return value;
		}
		public ModConfigSpec build(){return new ModConfigSpec(values);}
	}
	public static class BooleanValue implements BooleanSupplier
	{
		private final List<String> path;
		private final boolean defaultValue;
		private boolean value;
		private BooleanValue(List<String> path, boolean defaultValue)
		{
			this.path = path;
			this.defaultValue = this.value = defaultValue;
		}
		@Override public boolean getAsBoolean(){return value;}
	}
}
