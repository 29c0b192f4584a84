/*
 * A Fragment that passes each resume to a listener given through setResume and notes whether it
 * has resumed before.
 */
package com.fenlalor.tv.Tool.ViewPager2;

import androidx.fragment.app.Fragment;

public class UaoanRepeatFragment extends Fragment {
    // true until the fragment has been resumed once
    boolean first_reu = true;
    private OnResume resume;

    @Override
    public void onResume() {
        super.onResume();
        // Throws NullPointerException if setResume was not called first.
        resume.onResume();
        first_reu = false;
    }

    public void setResume(OnResume resume) {
        this.resume = resume;
    }

    public interface OnResume {
        void onResume();
    }
}
