// Stand-in for the Facebook SDK: routes activity results to Facebook dialogs; no Facebook activity runs here, so it claims none.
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
