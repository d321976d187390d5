/*
 * Static session values shared across the SDK; InitTest expects init to fill oauthList.
 */
package sdk.core.data;

import java.util.List;

public class SessionData {
    public static String userToken;
    public static List<String> oauthList;
    public static String roleInfo;
}
