package bkg.aclass.bkgclassess.widget;

import com.zhihu.matisse.filter.Filter;

/**
 * Limits for a picked image: at least mMinWidth x mMinHeight pixels and at most mMaxSize bytes.
 */
public class GifSizeFilter extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }
}
