/*
 * Builds its screen in code: the asset named by the ArticleName extra is read whole, rendered as
 * HTML into a padded text view, and wrapped in a scroll view so a long article can scroll.
 */
package hindi.gk.preparation;

import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

// Shows the HTML text of the asset named by the "ArticleName" extra
public class TheoryArticleActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView articleView = new TextView(this);
        articleView.setPadding(32, 32, 32, 32);
        try (InputStream in = getAssets().open(getIntent().getStringExtra("ArticleName"))) {
            // The \\A delimiter matches only the start of input, so next() returns the whole file
            // as one token.
            articleView.setText(Html.fromHtml(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
        } catch (IOException e) {
            articleView.setText("Article not found");
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(articleView);
        setContentView(scrollView);
    }
}
