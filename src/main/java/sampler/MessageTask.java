/*
 * Runnable that shows a chat message to the player captured at construction; ClientProxy queues it
 * so it runs on the client thread.
 */
package sampler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.ITextComponent;

final class MessageTask implements Runnable
{

	MessageTask(ClientProxy side, EntityPlayer player, ITextComponent message)
	{
		this.side = side;
		this.player = player;
		this.message = message;
	}
	
	// ------------------------
	
	@Override
	public final void run()
	{
		player.func_145747_a(message);
	}

	// ------------------------
	
	private ClientProxy side;
	private EntityPlayer player;
	private ITextComponent message;
	
}
