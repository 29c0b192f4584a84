// Stand-in for StackLabel's click callback (not served).
package com.kongzue.stacklabelview.interfaces;

import android.view.View;

public interface OnLabelClickListener {
    void onClick(int index, View v, String text);
}
