// Stand-in for the Kakao SDK's IApplicationConfig (com.kakao.auth): not the real SDK.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
