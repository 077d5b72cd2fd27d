/*
 * Shows the outcome of a finished test as a pie chart of correct, incorrect and not-attempted
 * counts read from the launching intent's extras. From there the user can open TestReviewActivity
 * to go through the questions. onCreate configures the chart before populateChart supplies the
 * data. Back navigation leads to MainActivity rather than the previous screen.
 */
package hindi.gk.preparation.ExamTest;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import hindi.gk.preparation.MainActivity;
import hindi.gk.preparation.R;

import java.util.ArrayList;

public class ReportActivity extends android.support.v7.app.AppCompatActivity {

    private PieChart pieChart;
    /**
     * All three counts stay 0 when the intent has no extras; TestQuesActivity supplies them under
     * the keys Correct, NotAttempt and Incorrect.
     */
    int CorrectCount=0;
    int NotAttemptCount=0;
    int IncorrectCount=0;

    private void populateChart(float sCount) {
        ArrayList<Entry> entries = new ArrayList<>();
        // The x index ties each entry to the label and colour at the same position: 0
        // Correct/green, 1 Incorrect/red, 2 Not Attempted/yellow. With counts 12, 5 and 3 the
        // slices fill 60, 25 and 15 percent of the circle.
        entries.add(new Entry(CorrectCount, 0));
        entries.add(new Entry(IncorrectCount, 1));
        entries.add(new Entry(NotAttemptCount, 2));

        ArrayList<String> labels = new ArrayList<String>();
        labels.add("Correct");
        labels.add("Incorrect");
        labels.add("Not Attempted");

        PieDataSet dataset = new PieDataSet(entries, "--RESULT--");
        // Slices are drawn 3 units apart, and a tapped slice moves out by 5.
        dataset.setSliceSpace(3f);
        dataset.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.GREEN);
        colors.add(Color.RED);
        colors.add(Color.YELLOW);
        colors.add(Color.BLUE);
        dataset.setColors(colors);

        PieData data = new PieData(labels, dataset);
        // shows whole numbers and hides zero values
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                int i1 =(int) v;
                if(i1==0) return "";

                return "" + (int) v;
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);

        pieChart.setData(data);
        // Clearing highlights and invalidating redraws the chart with the new data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /*Open the Play Store page of the linked app*/
    public void LinkToQuhasa(View view){
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnerapp&hl=en");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The new-task flag is required because the view intent is started from the application
        // context rather than from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }
    @Override
    public void onBackPressed(){
        // Finishing after starting MainActivity drops the report, so back never returns to it.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Bundle BUN=getIntent().getExtras();
        if(BUN!=null){
            CorrectCount=BUN.getInt("Correct");
            NotAttemptCount=BUN.getInt("NotAttempt");
            IncorrectCount=BUN.getInt("Incorrect");
        }

        // sCount is the total question count: 12 correct + 5 incorrect + 3 unattempted = 20.
        int attemptedCount=CorrectCount+IncorrectCount;
        int sCount=attemptedCount+NotAttemptCount;

        pieChart=(PieChart)findViewById(R.id.reportchart);
        pieChart.setUsePercentValues(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setDrawSliceText(false);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setCenterTextRadiusPercent(0.75f);
        pieChart.setHoleRadius(20f);
        // The translucent ring reaches 10 percent past the 20 percent hole.
        pieChart.setTransparentCircleRadius(20f + 10f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        populateChart(sCount);
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        /*Go to Review Question */
        Button dButton=(Button)findViewById(R.id.btnDetail);
        dButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The review screen reads the static reviewList built by TestQuesActivity, not
                // extras from this intent.
                Intent newIntent=new Intent(ReportActivity.this,TestReviewActivity.class);
                startActivity(newIntent);
            }
        });
    }
}
