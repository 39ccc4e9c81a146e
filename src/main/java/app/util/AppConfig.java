package app.util;

/**
 * Settings of the measurement module, shared by the monitor, its store and its records.
 */
public class AppConfig {
    /**
     * The device id handed to beginMonitor.
     */
    public static String uid = "";
    /**
     * The device's ro.product.type.
     */
    public static String productType = "";
    /**
     * 2 on a box, 1 on any other device.
     */
    public static int deviceType = 1;
    /**
     * The customer id that setClientID sets; stored configs are keyed by it.
     */
    public static String customerId = "";
}
