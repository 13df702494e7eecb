// Stand-in for the loader's class of the same name (NeoForge), written for this build; not part of the mod.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

// Concrete, as the event bus refuses listeners for an abstract event class.
public class ModConfigEvent extends Event
{
	/** Posted on the mod bus once a config file has been read. */
	public static class Loading extends ModConfigEvent {}
}
