/*
 * Click handler that forwards every tap to the store-details fragment's NextstoreImage method; the
 * clicked view is ignored.
 */
package org.torbeza.fly2spot.flytospot;

import android.view.View;

class NextStoreImageListener implements View.OnClickListener {
    final SelectedStoreDetails.MyFragment fragment;

    NextStoreImageListener(SelectedStoreDetails.MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

            fragment.NextstoreImage();
    }
}
