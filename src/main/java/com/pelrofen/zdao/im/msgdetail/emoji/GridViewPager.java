/*
 * A ViewPager that also serves as the item-click listener for grids on its pages. It turns a
 * grid's page number, read from the grid's tag, and a cell position into the flat index page *
 * columnCount + position. Cells before columnCount report the emoji at that index, and the cell at
 * exactly columnCount reports the delete key.
 */
package com.pelrofen.zdao.im.msgdetail.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

public class GridViewPager extends ViewPager implements AdapterView.OnItemClickListener {

    private EmojiData[] emojis = null;
    private OnGridItemClickListener listener = null;
    /**
     * Static, so one value serves every instance.
     */
    public static int columnCount;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag must be an Integer page number; a null tag or any other type throws here.
        int page = (int) parent.getTag();

        // With columnCount 8 on page 2, position 3 gives index 19. On the same page, position 8
        // reports onSpecialClick(24, KEYCODE_DEL).
        int index = page * columnCount + position;

        if (listener != null) {
            if (position < columnCount && emojis != null && index < emojis.length) {
                listener.onEmojiClick(index, emojis[index]);
            }

            if (position == columnCount) {
                listener.onSpecialClick(index, KeyEvent.KEYCODE_DEL);
            }
        }
    }

    public void setOnGridPagerItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGridItemClickListener {
        void onEmojiClick(int index, Object item);

        void onSpecialClick(int index, int keyCode);
    }

}
