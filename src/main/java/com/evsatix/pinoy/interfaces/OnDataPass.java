package com.evsatix.pinoy.interfaces;

import android.os.Bundle;

/**
 * Implemented by the host activity so its fragments can hand it a bundle.
 */
public interface OnDataPass {

    void passBundle(Bundle bundle);
}
