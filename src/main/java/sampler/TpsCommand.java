/*
 * Provides "/tps" as a shortcut for the sampler command's "tps" subcommand. It finds the
 * registered SamplerCommand, reuses its access and permission checks, and forwards execution with
 * the subcommand name put in front.
 */
package sampler;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public final class TpsCommand extends CommandBase {

    public final String func_71517_b() {
        return "tps";
    }

    public final String func_71518_a(ICommandSender sender) {
        final String subCommandUsage = tpsSubCommand.getUsage();
        final String text = "/" + func_71517_b();
        // A null subcommand usage gives plain "/tps".
        return (subCommandUsage == null ? text : text + " " + subCommandUsage);
    }

    public final boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        final SamplerCommand samplerCommand = findSamplerCommand(server);

        if (samplerCommand == null) {
            return false;
        }

        // Access needs both the sampler command's own check and the permission level of the tps
        // subcommand.
        return (samplerCommand.func_184882_a(server, sender) && samplerCommand.hasPermission(tpsSubCommand, sender));
    }

    public final void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        final SamplerCommand samplerCommand = findSamplerCommand(server);

        if (samplerCommand == null) {
            throw new CommandException("unavailable");
        }

        // For example, "/tps 10" reaches the sampler command as ["tps", "10"], so it takes the
        // normal subcommand path.
        final String[] newArgs = new String[args.length + 1];
        newArgs[0] = tpsSubCommand.getName();
        System.arraycopy(args, 0, newArgs, 1, args.length);
        samplerCommand.func_184881_a(server, sender, newArgs);
    }

    private static SamplerCommand findSamplerCommand(MinecraftServer server) {
        // Only an object stored under "sampler" that is a SamplerCommand counts; anything else,
        // including no entry, gives null.
        final Object object = (server.func_71187_D().func_71555_a().get("sampler"));
        return (object instanceof SamplerCommand ? (SamplerCommand) object : null);
    }

    private static final Command tpsSubCommand = CommandRegistry.getInstance().getCommand("tps");
}
