/*
 * Routes "/sampler <sub> ..." to subcommands held in CommandRegistry. Execution looks up the first
 * argument and checks that the subcommand is enabled for this side and that the sender has
 * permission. parseArgs then splits the rest into positional parameters and "--" options,
 * checkArgs validates them, and execute runs with a CommandSender wrapper. Usage text and tab
 * completion list only the subcommands that pass the same side and permission test. Subclasses
 * change the side and the permission mapping through isServerSide and mapPermissionLevel.
 */
package sampler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public class SamplerCommand extends CommandBase {

    @Override
    public String func_71517_b() {
        return "sampler";
    }

    /**
     * Always true: the root command is open to every sender, and permission is enforced per
     * subcommand by hasPermission.
     */
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return true;
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        // Builds, for example, "/sampler a <x> | b" for visible subcommands a (usage "<x>") and b
        // (no usage); with no visible subcommand it stays "/sampler".
        String usageText = "/" + func_71517_b();
        boolean isFirst = true;

        for (Object object: CommandRegistry.getInstance().commands) {
            final Command subCommand = (Command) object;

            if (!isVisibleTo(subCommand, sender)) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
            } else {
                usageText += " |";
            }

            usageText += " " + subCommand.getName();
            final String subCommandUsage = subCommand.getUsage();

            if (subCommandUsage != null && !subCommandUsage.isEmpty()) {
                usageText += " " + subCommandUsage;
            }
        }

        return usageText;
    }

    @Override
    public List func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, BlockPos pos) {
        // Only the first argument, the subcommand name, gets completions; every later position
        // returns an empty list.
        if (args.length == 1) {
            final List commandNames = new ArrayList();

            for (Object object: CommandRegistry.getInstance().commands) {
                final Command command = (Command) object;

                if (isVisibleTo(command, sender)) {
                    commandNames.add(command.getName());
                }
            }

            return func_71530_a(args, (String[]) commandNames.toArray(new String[0]));
        }

        return Collections.emptyList();
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) {
        if (args.length == 0) {
            throw new WrongUsageException(func_71518_a(sender));
        }

        final Command command = CommandRegistry.getInstance().getCommand(args[0]);

        if (command == null) {
            throw new WrongUsageException(func_71518_a(sender));
        }

        // The side check comes before the permission check, so a subcommand that is unavailable
        // here is reported as such whatever the sender's level. This is
        // net.minecraft.command.CommandException, because the explicit import shadows the
        // same-named class in this package.
        if (!isAvailableOnSide(command)) {
            throw new CommandException("The subcommand " + command.getName() + " is not suitable for this side.");
        } else if (!hasPermission(command, sender)) {
            throw new CommandException("commands.generic.permission");
        }

        final CommandSender senderWrapper = new CommandSender(sender);
        final List params = new ArrayList();
        final Map options = new HashMap();
        // Parsing starts at index 1 to skip the subcommand name.
        parseArgs(Arrays.asList(args), 1, params, options);

        if (!command.checkArgs(params, options)) {
            final String cmdUsage = command.getUsage();

            if (cmdUsage != null && !cmdUsage.isEmpty()) {
                throw new WrongUsageException(String.format("/%s %s %s", func_71517_b(), command.getName(), cmdUsage));
            } else {
                throw new WrongUsageException(String.format("/%s %s", func_71517_b(), command.getName()));
            }
        }

        try {
            command.execute(senderWrapper, params, options);
        } catch (Throwable t) {
            FmlMod.logger.warn("Exception during subcommand execution (" + func_71517_b() + " " + StringUtil.join(args, " ") + ").", t);
            throw new CommandException("Subcommand execution failed: " + t.getMessage());
        }
    }

    protected boolean isServerSide() {
        return true;
    }

    protected int mapPermissionLevel(int level) {
        return level;
    }

    private boolean isVisibleTo(Command command, ICommandSender sender) {
        return (isAvailableOnSide(command) && hasPermission(command, sender));
    }

    private boolean isAvailableOnSide(Command command) {
        return ((isServerSide() && command.isServerEnabled()) || (!isServerSide() && command.isClientEnabled()));
    }

    /**
     * Package-private so that TpsCommand can use it. A mapped level of 0 grants access without
     * asking the sender; any other level is checked against the sender under this command's name.
     */
    final boolean hasPermission(Command subCommand, ICommandSender sender) {
        final int level = mapPermissionLevel(subCommand.getPermissionLevel());
        return (level == 0 || sender.func_70003_b(level, func_71517_b()));
    }

    /**
     * Splits args from startIndex on. "--Key=v" stores "key" (lowercased) mapped to "v", cut at
     * the first '=', so "--a=b=c" maps "a" to "b=c". "--flag" stores "flag" mapped to null.
     * Anything else is appended, in order, to the positional list. A repeated option keeps its
     * last value.
     */
    public static void parseArgs(List args, int startIndex, List subCommandArgs, Map subCommandOptions) {
        for (int i = startIndex; i < args.size(); i++) {
            final String arg = (String) args.get(i);

            if (arg.startsWith("--")) {
                final int idx = arg.indexOf('=');

                if (idx == -1) {
                    subCommandOptions.put(arg.substring(2).toLowerCase(Locale.ENGLISH), null);
                } else {
                    subCommandOptions.put(arg.substring(2, idx).toLowerCase(Locale.ENGLISH), arg.substring(idx + 1));
                }
            } else {
                subCommandArgs.add(arg);
            }
        }
    }
}
