/*
 * Sends a tap on a tile's delete icon to the owning provider's deleteApp, which removes the tile
 * at the adapter's delete index.
 */
package com.obsalin.provider2;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final AppGridProvider.AppAdapter adapter;

    DeleteClickListener(AppGridProvider.AppAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.deleteApp();
    }
}
