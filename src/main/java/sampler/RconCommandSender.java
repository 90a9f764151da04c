package sampler;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;

public final class RconCommandSender implements ICommandSender {

	/**
	 * clientSide decides whether func_130014_f_ takes the world from the side base or from the
	 * server instance.
	 */
	public RconCommandSender(boolean clientSide, MessageSink output) {
		this.clientSide = clientSide;
		this.output = output;
	}

	public final boolean clientSide;
	private final MessageSink output;

	@Override
	public final String func_70005_c_() {
		return "sampler rcon";
	}

	@Override
	public final boolean func_70003_b(int permLevel, String commandName) {
		// Every permission level and every command are granted to this sender.
		return true;
	}

	@Override
	public final World func_130014_f_() {
		if (this.clientSide) {
			return FmlMod.sideBase.getWorld();
		}
		MinecraftServer minecraftServer = this.func_184102_h();
		// Null when no server instance is running.
		return (minecraftServer != null) ? minecraftServer.func_130014_f_() : null;
	}

	@Override
	public final MinecraftServer func_184102_h() {
		return FMLCommonHandler.instance().getMinecraftServerInstance();
	}

	public final boolean func_174792_t_()
	{
        return true;
    }

	@Override
	public final void func_145747_a(ITextComponent component)
	{
		// The component is reduced to a string before it reaches the sink.
		this.sendText(component.func_150260_c());
    }
	
	public final void sendText(String text)
	{
		this.output.write(text);
	}

}
