/*
 * Fetches the current Firebase instance ID token on every refresh and passes it to
 * sendRegistrationToServer, whose body does nothing.
 */
package hari.haran.Utils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {
        // Intentionally empty: the token is not used further.

    }
}
