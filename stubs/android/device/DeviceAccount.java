// Stands in for the account the user has on the phone (used by the Facebook and Google sign-in stand-ins).
package device;

public class DeviceAccount {
    // null email = no account on the device
    public static String name, email;
}
