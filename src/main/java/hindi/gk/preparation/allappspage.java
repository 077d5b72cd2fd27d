/*
 * Shows app names from one string array resource and, on a tap, opens the store listing for the
 * app id at the same position in a parallel id array through a view intent.
 */
package hindi.gk.preparation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// Lists the maker's apps; a tap opens the app's store page
public class allappspage extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the click listener can read it; it must line up index for index with
        // all_app_names, since the tapped row's position picks the id.
        final String[] appIds = getResources().getStringArray(R.array.all_app_ids);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.all_app_names)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appIds[position] + "&hl=en");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
