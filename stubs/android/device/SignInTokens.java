// Stands in for the sign-in providers' token servers: the tokens the Facebook and Google stand-ins issued, for Firebase.
package device;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SignInTokens {
    private static final Map<String, String[]> issued = new HashMap<>();

    // A new token for the account.
    public static synchronized String issue(String provider, String name, String email) {
        String token = provider + "." + UUID.randomUUID();
        // Never expire, unlike providers' real tokens.
        issued.put(token, new String[]{name, email});
        return token;
    }

    // {name, email}, or null for a token nobody issued.
    public static synchronized String[] account(String token) {
        return issued.get(token);
    }
}
