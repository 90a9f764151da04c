/*
 * Delivers one text component to the wrapped sender later; CommandSender.sendMessage queues it
 * when called off the thread of the sender's side.
 */
package sampler;

import net.minecraft.util.text.TextComponentString;

final class SendMessageTask implements Runnable {
    private TextComponentString message;
    private CommandSender sender;

    SendMessageTask(CommandSender commandSender, TextComponentString textComponent) {
        this.sender = commandSender;
        this.message = textComponent;
    }

    @Override
    public final void run() {
        sender.sender.func_145747_a(message);
    }
}
