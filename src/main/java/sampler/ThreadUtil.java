/*
 * Holds file, thread, environment and ray-trace helpers. createDumpFile either makes a new,
 * uniquely numbered file in the game directory or resolves a caller-given name. startDaemon runs
 * tasks on daemon threads through LoggingRunnable. A boolean from the launch blackboard is read
 * once and cached in two static fields.
 */
package sampler;

import java.io.File;
import java.io.IOException;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.relauncher.Side;

import org.apache.commons.io.FilenameUtils;

public final class ThreadUtil {

    private static boolean deobfuscated = false;
    private static boolean deobfuscatedLoaded = false;

    public static File resolveWritableFile(File dir, String baseName, String suffix) {
        // Strip any directory and extension from the given name.
        String name = FilenameUtils.getBaseName(baseName) + "." + suffix;

        File file = new File(dir, name);

        try {
            // Reject existing directories and read-only files.
            if (!file.exists() || (!file.isDirectory() && file.canWrite()))
                return file.getCanonicalFile();
        } catch (IOException e) {
        }

        return null;
    }

    /**
     * Tries name.suffix, then name_0 through name_998, for 1000 candidates in all; if every one
     * exists, the check below returns null.
     */
    public static File createUniqueFile(File dir, String name, String suffix) {
        File file = null;

        String offset = "";
        int i = 0;

        do {
            file = new File(dir, name + offset + "." + suffix);

            offset = "_" + i++;
        } while (file.exists() && i < 1000);

        try {
            // createNewFile returns false if the file appeared after the loop's check, and that
            // also yields null.
            if (!file.exists() && file.createNewFile() && file.canWrite()) {
                return file.getCanonicalFile();  // File.getPath() may be relative
            }
        } catch (IOException e) {
        }

        return null;
    }

    public static File createDumpFile(String filename, String datetime, String suffix) {
        if (filename == null) {
            File dir = FmlMod.sideBase.getGameDirectory();

            return ThreadUtil.createUniqueFile(dir, "sampler-" + datetime, suffix);
        } else {
            // A null parent makes the name resolve against the working directory, after its
            // directory part has been stripped.
            return ThreadUtil.resolveWritableFile(null, filename, suffix);
        }
    }

    /**
     * Returns the side FML is running on.
     */
    public static Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }

    public static void startDaemon(Runnable runnable, String name) {
        Thread thread = new Thread(new LoggingRunnable(runnable), name);

        // A daemon thread doesn't keep the JVM running once the other threads finish.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Reads the boolean stored in the launch blackboard only once, caches it, and returns its
     * negation.
     */
    public static boolean isObfuscated() {
        if (!deobfuscatedLoaded) {
            deobfuscatedLoaded = true;

            deobfuscated = (Boolean) Launch.blackboard.get("fml.deobfuscatedEnvironment");
        }

        if (!deobfuscated) {
            return true;
        } else {
            return false;
        }
    }

    public static String formatBytes(long bytes) {
        // Units are decimal and truncated: 250,000,000 gives "250 MB", 99,999,999 gives "99999
        // kB", and 99,999 stays "99999 B".
        if (bytes >= 100000000) {
            return (bytes / 1000000L) + " MB";
        } else if (bytes >= 100000) {
            return (bytes / 1000L) + " kB";
        } else {
            return bytes + " B";
        }
    }

    /**
     * Traces up to 8 blocks along the player's look direction.
     */
    public static RayTraceResult rayTrace(EntityPlayer player) {
        double posX = player.field_70165_t;
        double posY = player.field_70163_u + (player.func_130014_f_().field_72995_K ? (player.func_70047_e() - player.getDefaultEyeHeight()) : player.func_70047_e());

        double posZ = player.field_70161_v;

        Vec3d vec = new Vec3d(posX, posY, posZ);

        // x and z come from sin(a) and -cos(a) of field_70177_z, both scaled by -cos(b) of
        // field_70125_A, and y is -sin(b). With both angles at 0 the end point lies 8 blocks along
        // +z; with field_70177_z at 90 it lies 8 along -x.
        double lookRotY = Math.toRadians(player.field_70177_z);
        double dirZ = -Math.cos(lookRotY);

        double dirX = Math.sin(lookRotY);
        double lookRotX = Math.toRadians(player.field_70125_A);

        double negCosPitch = -Math.cos(lookRotX);
        double dirY = -Math.sin(lookRotX);
        double blockReachDistance = 8.0;

        // look is the end point, the start plus 8 times the unit direction, not a direction
        // itself.
        Vec3d look = vec.func_72441_c(dirX * negCosPitch * blockReachDistance, dirY * blockReachDistance, dirZ * negCosPitch * blockReachDistance);

        return player.func_130014_f_().func_147447_a(vec, look, false, false, true);
    }
}
