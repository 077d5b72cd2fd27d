/*
 * Pages through the last test's questions, one ReviewQuesFragment per entry in the static
 * reviewList, which TestQuesActivity must fill before this activity starts. Page changes are
 * counted, and from the tenth on an interstitial ad is shown when one is loaded.
 */
package hindi.gk.preparation.ExamTest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import hindi.gk.preparation.R;

import java.util.List;
import java.util.Vector;

public class TestReviewActivity extends android.support.v7.app.AppCompatActivity {
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Static, so it outlives a single instance; onDestroy resets it to 0.
     */
    private static int pageChangeCount=0;
    @Override
    public void onDestroy() {
        pageChangeCount=0;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Assigned and filled by TestQuesActivity and read by index in ReviewQuesFragment.
     */
    public static List<QuestionState> reviewList;

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            ++pageChangeCount;
            if(pageChangeCount>=10) {
                showInterstitial();
            }
        }
    }
    /**
     * If no ad is ready a load is attempted, and the counter keeps rising, so every later page
     * change tries again.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }
    private void loadInterstitial() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            // The counter resets only when a request is actually sent. After an ad closes,
            // onAdClosed reloads, so the next ad needs ten more page changes.
            pageChangeCount=0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_review);
        adView = (AdView) findViewById(R.id.QTRAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                TestReviewActivity.this.loadInterstitial();
            }
        });
        loadInterstitial();
        final ViewPager viewPager=(ViewPager)findViewById(R.id.myTRpager);
        List<Fragment> fragments = new Vector<Fragment>();
        // Indices 0 to size-1 follow the list order used when the test was built.
        for (int i = 0; i < reviewList.size(); i++)
            fragments.add(ReviewQuesFragment.newInstance(i));
         hindi.gk.preparation.QuestionPagerAdapter adapter = new hindi.gk.preparation.QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }
}
