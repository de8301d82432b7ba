package com.selrolia.gmbnl;

import android.view.View;

/**
 * Callback for a tap on a list item, receiving the tapped view and its position.
 */
public interface ItemClickListener {
    public void onClick(View view, int position);
}
