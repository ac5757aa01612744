/*
 * ViewPager2 page callback shared by four screens. On each page change, kind chooses which
 * activity's static helper redraws the dot indicator, passing the container, the host, the current
 * page count and the selected position.
 */
package app.ui;

import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import java.util.List;
import androidx.appcompat.app.AppCompatActivity;

public final class DotIndicatorPageCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * 0 means AboutActivity, 1 ImagePreviewActivity, 2 MainActivity, and any other value
     * VideoToAudioActivity. The host must match that type, or the cast in onPageSelected throws
     * ClassCastException.
     */
    public final int kind;
    /**
     * The size is read at every page change, so the dot count follows the list as it is at that
     * moment.
     */
    public final List items;
    public final LinearLayout dotsLayout;
    public final AppCompatActivity host;

    public DotIndicatorPageCallback(List items, LinearLayout dotsLayout, AppCompatActivity host, int kind) {
        this.kind = kind;
        this.items = items;
        this.dotsLayout = dotsLayout;
        this.host = host;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            case 0:
                AboutActivity.renderDots(dotsLayout, (AboutActivity) host, items.size(), position);
                break;
            case 1:
                ImagePreviewActivity.populateDots(dotsLayout, (ImagePreviewActivity) host, items.size(), position);
                break;
            case 2:
                MainActivity.buildDotIndicator(dotsLayout, (MainActivity) host, items.size(), position);
                break;
            default:
                VideoToAudioActivity.buildDots(dotsLayout, (VideoToAudioActivity) host, items.size(), position);
                break;
        }
    }
}
