/*
 * Click handler that forwards every tap to the store-details fragment's fullScreenImage method;
 * the clicked view is ignored.
 */
package org.torbeza.fly2spot.flytospot;

import android.view.View;

class FullScreenImageListener implements View.OnClickListener {
    /**
     * Fragment that receives every click; set once in the constructor and never changed.
     */
    final SelectedStoreDetails.MyFragment fragment;

    FullScreenImageListener(SelectedStoreDetails.MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.fullScreenImage();
    }
}
