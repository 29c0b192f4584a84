// Stand-in for XPopup (not served): an attached list shown as a PopupMenu on the anchor view.
package com.lxj.xpopup;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private View anchor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            anchor = view;
            return this;
        }

        /**
         * Item i gets menu id i; iconIds may be null. The caller shows the returned menu.
         */
        public PopupMenu asAttachList(String[] items, int[] iconIds, final OnSelectListener listener) {
            // XPopup returns its own AttachListPopupView here; this stub builds a platform
            // PopupMenu instead, which the caller likewise shows with show().
            PopupMenu popupMenu = new PopupMenu(context, anchor);
            for (int i = 0; i < items.length; i++) {
                MenuItem item = popupMenu.getMenu().add(0, i, i, items[i]);
                if (iconIds != null) {
                    item.setIcon(iconIds[i]);
                }
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    listener.onSelect(item.getItemId(), item.getTitle().toString());
                    return true;
                }
            });
            return popupMenu;
        }
    }
}
