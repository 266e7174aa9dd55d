// Stand-in for the ExoMedia library (no registry serves it), written from its callers.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
