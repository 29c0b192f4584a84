// Stand-in for HolderView's retry callback (not served).
package com.kongzue.holderview.callback;

import android.view.View;

public interface OnRetryButtonClickListener {
    void onClick(View view);
}
