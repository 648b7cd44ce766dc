// Stand-in for the Facebook SDK's CallbackManager (com.facebook): not the real SDK. The stand-in LoginManager starts no
// Facebook screen, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
