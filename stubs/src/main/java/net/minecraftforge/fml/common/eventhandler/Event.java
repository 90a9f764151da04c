// Stand-in for the host (Minecraft 1.12.2 / Forge): the base class of Forge's events. Not part of the mod.
package net.minecraftforge.fml.common.eventhandler;

public class Event
{
}
