/*
 * Implements the "help" command. With no argument it lists every command enabled for the sender's
 * side with its short text. With one command name it prints that command's short line, usage line
 * and long text. loadHelpText supplies the texts as a ConfigDocument: it loads the en_us resource
 * first, replaces it with the language's own file when one exists, and caches the result per
 * language. execute relies on checkArgs having run first, because it uses the looked-up command
 * without a null check.
 */
package sampler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import sampler.core.ConfigDocument;
import sampler.core.ConfigEntry;
import sampler.core.ConfigIo;
import sampler.core.ConfigParseException;

public class HelpCommand extends Command {

    @Override
    public final String getName() {
        return "help";
    }

    @Override
    public final String getUsage() {
        return "[<command>]";
    }

    @Override
    public final Collection getTabCompletions(CommandSender sender) {
        List completions = new ArrayList();
        // The empty entry offers the no-argument form.
        completions.add("");
        for (Object object : CommandRegistry.getInstance().commands) {
            Command command = (Command) object;
            if (sender.isClientSide() && !command.isClientEnabled()) {
                continue;
            }
            if (!sender.isClientSide() && !command.isServerEnabled()) {
                continue;
            }
            completions.add(command.getName());
        }
        return completions;
    }

    @Override
    public final int getPermissionLevel() {
        return 0;
    }

    @Override
    public final boolean checkArgs(List args, Map options) {
        // Accepts either no arguments or exactly one that names a registered command. This
        // guarantees that getCommand in execute returns non-null.
        if (!(args.isEmpty() || (args.size() == 1) && (CommandRegistry.getInstance().getCommand((String) args.get(0)) != null))) {
            return false;
        }
        if (!options.isEmpty()) {
            return false;
        }
        return true;
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options) {
        ConfigDocument doc = loadHelpText(sender);
        if (args.isEmpty()) {
            sender.sendMessage(doc.getEntry("header").value);
            for (Object object : CommandRegistry.getInstance().commands) {
                Command command = (Command) object;
                if (sender.isClientSide() && !command.isClientEnabled()) {
                    continue;
                }
                if (!sender.isClientSide() && !command.isServerEnabled()) {
                    continue;
                }
                // A help file without the command's section or short entry lists its name alone.
                ConfigDocument section = doc.getSection(command.getName());
                ConfigEntry shortEntry;
                // A section that lacks a "short" entry, or a missing section, falls back to the
                // command name alone.
                if (section == null || (shortEntry = section.getEntry("short")) == null) {
                    sender.sendMessage(command.getName());
                    continue;
                }
                sender.sendFormatted("%s - %s", command.getName(), shortEntry.value);
            }
            // The footer text is a format string that receives the sender's command name.
            sender.sendFormatted(doc.getEntry("footer").value, sender.getCommandName());
            return;
        }

        Command command = CommandRegistry.getInstance().getCommand((String) args.get(0));
        ConfigDocument section = doc.getSection(command.getName());
        ConfigEntry shortEntry;
        if (section == null || (shortEntry = section.getEntry("short")) == null) {
            sender.sendMessage(command.getName());
        }
        else {
            sender.sendFormatted("%s - %s", command.getName(), shortEntry.value);
        }
        String commandUsage = command.getUsage();
        if (commandUsage == null) {
            // The "usage" entry is formatted with the sender's command name and the command name.
            // When getUsage is non-null, its text is appended after a space, for example "help
            // [<command>]".
            sender.sendMessage(String.format(doc.getEntry("usage").value, sender.getCommandName(), command.getName()));
        }
        else {
            sender.sendMessage(String.format(doc.getEntry("usage").value, sender.getCommandName(), command.getName() + " " + commandUsage));
        }
        ConfigEntry longEntry;
        if (section != null && (longEntry = section.getEntry("long")) != null) {
            // The long text is split into lines, and each line goes out as a separate message.
            for (Object object : ArgUtil.splitLines(longEntry.value)) {
                String line = (String) object;
                sender.sendMessage(line);
            }
        }
    }

    private ConfigDocument loadHelpText(CommandSender sender) {
        sender.getSenderEntity();
        String language = FmlMod.sideBase.getLanguage();
        ConfigDocument doc = (ConfigDocument) this.iniCache.get(language);
        if (doc != null) {
            return doc;
        }

        ConfigDocument newDoc;
        try {
            // en_us is always loaded first, so it serves as the result when no file exists for the
            // current language.
            newDoc = ConfigIo.load(HelpCommand.class.getClassLoader(), String.format("sampler/cmdhelp.%s.ini", "en_us"));
            if (!language.equals("en_us")) {
                // A language file found here replaces the en_us document entirely; its entries are
                // not merged with the en_us ones.
                InputStream langIniIn = ConfigIo.class.getClassLoader().getResourceAsStream(String.format("sampler/cmdhelp.%s.ini", language));
                if (langIniIn != null) {
                    try {
                        newDoc = ConfigIo.load(new InputStreamReader(langIniIn));
                    }
                    finally {
                        // Closed in finally, so a parse failure still releases the stream.
                        langIniIn.close();
                    }
                }
            }
        }
        catch (IOException | ConfigParseException e) {
            // I/O and parse errors surface as unchecked exceptions from execute.
            throw new RuntimeException(e);
        }

        // If another thread cached a document for this language first, that one is returned, so
        // every caller shares one instance per language.
        if ((doc = (ConfigDocument) this.iniCache.putIfAbsent(language, newDoc)) != null) {
            return doc;
        }
        return newDoc;
    }

    /**
     * Maps a language string to its ConfigDocument. Entries are never removed.
     */
    private final ConcurrentMap iniCache = new ConcurrentHashMap();
}
