/*
 * Wraps a game command sender so that commands can tell which side they run on and can send text
 * from any thread. isClientSide picks the side, and getCommandName takes the command name from it.
 * sendMessage delivers the text at once on that side's thread, or else hands a SendMessageTask to
 * FmlMod.sideBase.execute. An RconCommandSender skips both the world check and the thread check.
 */
package sampler;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

public final class CommandSender {

    public final ICommandSender sender;

    public CommandSender(ICommandSender sender) {
        this.sender = sender;
    }

    public final String getCommandName() {
        return (isClientSide() ? "csampler" : "sampler");
    }

    /**
     * A RconCommandSender states its own side. Otherwise the sender's world decides. With no world,
     * the game counts as client-side only when it is not a dedicated server and the integrated
     * server is not running.
     */
    public final boolean isClientSide() {
        if (sender instanceof RconCommandSender) {
            return ((RconCommandSender) sender).clientSide;
        }

        final World world = sender.func_130014_f_();

        if (world != null) {
            return world.field_72995_K;
        }
        
        return (FMLCommonHandler.instance().getSide() != Side.SERVER && !FmlMod.sideBase.isOnServerThread());
    }

    public final World getWorld() {
        return sender.func_130014_f_();
    }

    public final Entity getSenderEntity() {
        return sender.func_174793_f();
    }

    public final void sendMessage(String message) {
        if (sender instanceof RconCommandSender) {
            ((RconCommandSender) sender).sendText(message);
            return;
        }

        final TextComponentString textComponent = new TextComponentString(message);
        final boolean clientSide = isClientSide();
        // Text is delivered directly only on the thread that belongs to the sender's side; from
        // any other thread it is queued for that side instead.
        if ((clientSide && FmlMod.sideBase.isClientThread()) || (!clientSide && FmlMod.sideBase.isOnServerThread())) {
            sender.func_145747_a(textComponent);
        } else {
            FmlMod.sideBase.execute(new SendMessageTask(this, textComponent), clientSide);
        }
    }

    public final void sendFormatted(String format, Object... formatArgs) {
        // Formatting happens only when there are arguments, so a plain message such as "100%" is
        // sent as it is instead of making String.format throw.
        if (formatArgs.length > 0) {
            format = String.format(format, formatArgs);
        }

        sendMessage(format);
    }

    public final void logAndSend(String message) {
        // Every sender except the MinecraftServer instance also gets the text written to the mod
        // log.
        if (!(sender instanceof MinecraftServer)) {
            FmlMod.logger.info(message);
        }

        sendMessage(message);
    }
}
