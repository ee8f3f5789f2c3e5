package mobi.yellow.booster.junkclean.cpu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Small working replacement for the booster library's CPU helper.
 */
public class CpuUtils {

    /**
     * The kernel's thermal folder; the system property booster.thermal.dir puts another in its
     * place, for a machine that has none.
     */
    private static final String THERMAL_DIR = "/sys/class/thermal";
    private static final String ZONE_PREFIX = "thermal_zone";

    /**
     * Returns the temperature in whole degrees Celsius of the lowest-numbered thermal zone that
     * reports a positive value, or 0 when none can be read.
     */
    public static int getTemperature() {
        for (int i = 0; ; i++) {
            File zone = new File(System.getProperty("booster.thermal.dir", THERMAL_DIR), ZONE_PREFIX + i);
            if (!zone.isDirectory()) {
                return 0;
            }
            int value = readInt(new File(zone, "temp"));
            if (value > 0) {
                // Zones report milli-degrees; a few old kernels report whole degrees.
                return value > 1000 ? value / 1000 : value;
            }
        }
    }

    /**
     * Returns the first line of the file as an int, or 0 when it cannot be read.
     */
    private static int readInt(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line != null ? Integer.parseInt(line.trim()) : 0;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
