package hindi.gk.preparation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists exam names; a row hides the three-letter kind prefix ("XM_", "TH_", ...) while the item
 * stays the full name.
 */
public class ExamListAdapter extends ArrayAdapter<String> {

    public ExamListAdapter(Context context, List<String> names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Each name needs at least three characters or substring throws; getItem still returns the
        // full name.
        row.setText(getItem(position).substring(3));
        return row;
    }
}
