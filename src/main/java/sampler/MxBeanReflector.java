/*
 * Looks up JDK-specific management beans and their methods by reflection, so the
 * com.sun.management interfaces are only needed once an init method runs. Callers must call
 * initHotSpotDiagnostic or initOperatingSystem first. Until then the public bean and Method fields
 * are null; afterwards callers invoke the stored Methods through Method.invoke on the stored bean.
 */
package sampler;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;

public final class MxBeanReflector {
    private static Class hotSpotDiagnosticClass;
    public static Object hotSpotDiagnosticBean;
    public static Method dumpHeapMethod;
    public static OperatingSystemMXBean osBean;
    private static Class osBeanClass;
    public static Method committedVirtualMemorySizeMethod;
    public static Method totalSwapSpaceSizeMethod;
    public static Method freeSwapSpaceSizeMethod;
    public static Method freePhysicalMemorySizeMethod;
    public static Method totalPhysicalMemorySizeMethod;

    public static synchronized void initHotSpotDiagnostic() throws IOException, ClassNotFoundException, NoSuchMethodException {
        // The bean is assigned last, so a non-null bean means the class and dumpHeap lookups
        // already succeeded, and repeat calls return at once.
        if (hotSpotDiagnosticBean != null) return;

        hotSpotDiagnosticClass = Class.forName("com.sun.management.HotSpotDiagnosticMXBean");
        dumpHeapMethod = hotSpotDiagnosticClass.getMethod("dumpHeap", String.class, boolean.class);
        hotSpotDiagnosticBean = ManagementFactory.newPlatformMXBeanProxy(
                ManagementFactory.getPlatformMBeanServer(),
                "com.sun.management:type=HotSpotDiagnostic",
                hotSpotDiagnosticClass);
    }

    public static synchronized void initOperatingSystem() throws ClassNotFoundException, NoSuchMethodException {
        // Unlike initHotSpotDiagnostic there is no guard here: each call repeats every lookup and
        // reassigns all the fields.
        osBeanClass = Class.forName("com.sun.management.OperatingSystemMXBean");
        committedVirtualMemorySizeMethod = osBeanClass.getMethod("getCommittedVirtualMemorySize");
        totalSwapSpaceSizeMethod = osBeanClass.getMethod("getTotalSwapSpaceSize");
        freeSwapSpaceSizeMethod = osBeanClass.getMethod("getFreeSwapSpaceSize");
        freePhysicalMemorySizeMethod = osBeanClass.getMethod("getFreePhysicalMemorySize");
        totalPhysicalMemorySizeMethod = osBeanClass.getMethod("getTotalPhysicalMemorySize");
        osBean = ManagementFactory.getOperatingSystemMXBean();
    }
}
