/*
 * Hands a view pager a caller-built list of fragments, one page per entry in list order.
 */
package hindi.gk.preparation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

// One page per question fragment
public class QuestionPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's own list, not a copy, so the pages and their count follow whatever it holds.
     */
    private List<Fragment> fragments;

    public QuestionPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
