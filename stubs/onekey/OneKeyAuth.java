// Stand-in for the operator one-key login service (a sign-in service that is not served): this
// machine has no SIM, so it reports the service unavailable and gives no token.
package onekey;

import android.content.Context;

public class OneKeyAuth {

    public interface TokenListener {
        void onTokenSuccess(String operatorToken);

        void onTokenFailed(String msg);
    }

    public static boolean checkEnvAvailable(Context context) {
        return false;
    }

    public static void getLoginToken(Context context, TokenListener listener) {
        listener.onTokenFailed("one-key login is unavailable: no SIM");
    }
}
