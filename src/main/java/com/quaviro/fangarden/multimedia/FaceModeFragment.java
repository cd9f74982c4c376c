/*
 * Connects the layout's face view to the host activity and does nothing else, keeping no state of
 * its own.
 */
package com.quaviro.fangarden.multimedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.fangarden.exo.R;
import com.quaviro.fangarden.view.FaceModeSelectView;

/**
 * The face (emoticon) panel of the new-message screen. Picks and deletions go straight to the
 * host activity, which must be a FaceModeSelectView.FaceModeListener.
 */
public class FaceModeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.frag_face_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View faceView = view.findViewById(R.id.ll_face_view);
        // The listener is set only when the view is a FaceModeSelectView and the activity
        // implements FaceModeListener; if either check fails, picking a face does nothing and no
        // error is raised.
        if (faceView instanceof FaceModeSelectView && getActivity() instanceof FaceModeSelectView.FaceModeListener) {
            ((FaceModeSelectView) faceView).setFaceModeListener((FaceModeSelectView.FaceModeListener) getActivity());
        }
    }
}
