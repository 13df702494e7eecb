// Stand-in for Distant Horizons' class of the same name, written for this build; not part of the mod.
package com.seibel.distanthorizons.coreapi;

public final class ModInfo
{
	/** An audited release, so that the gates go on to the bytecode check. */
	public static final String VERSION = "3.3.4";
	private ModInfo(){}
}
