/*
 * Client-side "csampler" variant: only client-enabled subcommands qualify, and every permission
 * level becomes 0, so the sender is never checked.
 */
package sampler;

public final class CsamplerCommand extends SamplerCommand {

    @Override
    public final String func_71517_b() {
        return "csampler";
    }

    @Override
    protected final boolean isServerSide() {
        return false;
    }

    @Override
    protected final int mapPermissionLevel(int level) {
        return 0;
    }
}
