/*
 * Lists the exam and article text files bundled in the app's assets that match the category tag
 * from the launching intent, and opens the chosen file in a screen picked by its two-letter name
 * prefix. The tag arrives from MainActivity as the "Tag" extra, and each dot-separated part is
 * matched as a substring of the file names. Matching names lose their .txt suffix before they
 * reach the list adapter. On a click the suffix is put back and the name is sent as an extra to
 * QuestionListActivity, TestQuesActivity or TheoryArticleActivity.
 */
package hindi.gk.preparation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hindi.gk.preparation.ExamTest.TestQuesActivity;

import java.io.IOException;
import java.util.ArrayList;

public class ExamActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Stays empty when no extras arrive; an empty tag splits into one empty part, and every name
     * contains the empty string, so then every .txt asset is listed.
     */
    String tag="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tag = extras.getString("Tag", "");
        }
        AssetManager assetManager = getApplicationContext().getAssets();
        String[] files = null;
        try {
            // Lists the root of the assets folder; if this fails the method returns before any
            // adapter is set, leaving the list empty.
            files = assetManager.list("");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ArrayList<String> filteredFiles=new ArrayList<>();
        ArrayList<String> showFiles=new ArrayList<>();
        // Collect asset text files whose names contain any dot-separated part of the tag, once each
        for (int i = 0; i < files.length; i++) {
            // A tag such as "a.b" gives the parts "a" and "b"; trim lets "a. b" match the same
            // files.
            String[] TagElements=tag.split("\\.");
            for(int x=0;x<TagElements.length;x++){
                if (files[i].endsWith(".txt") && files[i].contains(TagElements[x].trim())) {
                    String temp=files[i].replace(".txt","");
                    filteredFiles.add(temp);
                    showFiles.add(temp.substring(3,temp.length()));
                    // Stops at the first matching part, so a file whose name holds several parts
                    // is still added only once.
                    break;
                }
            }
        }
        final  ArrayList<String> filteredFilesList=filteredFiles;
        // The adapter gets the names with their prefixes kept, and the click handler below relies
        // on those prefixes to pick a screen.
        ExamListAdapter examAdapter = new ExamListAdapter(getApplicationContext(),filteredFilesList);
        final ListView listView = (ListView) this.findViewById(R.id.listViewExamsName);
        listView.setAdapter(examAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String exam = filteredFilesList.get(position).toString();
                // The first two characters choose the screen: XM asks for practice or exam mode,
                // XE goes straight to TestQuesActivity, TH opens the article viewer, and any other
                // prefix opens the practice question list.
                if (exam.substring(0,2).equals("XM")){
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(ExamActivity.this);
                    dialogBuilder.setMessage("Select mode of study:").setCancelable(true).setNegativeButton("Practice Mode", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ExamActivity.this, QuestionListActivity.class);
                            // The item text plus .txt rebuilds the asset file name; the other four
                            // extras are identical in every question branch of this listener.
                            intent.putExtra("ExamName", listView.getItemAtPosition(position).toString() + ".txt");
                            intent.putExtra("QuestionIdentifier", "q");
                            intent.putExtra("OptionCount", 5);
                            intent.putExtra("AnswerIdentifier", "an");
                            intent.putExtra("QuestionId", "qid");
                            startActivity(intent);
                        }
                    }).setPositiveButton("Exam Mode", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           Intent intent=new Intent(ExamActivity.this, TestQuesActivity.class);
                            intent.putExtra("ExamName", listView.getItemAtPosition(position).toString() + ".txt");
                            intent.putExtra("QuestionIdentifier", "q");
                            intent.putExtra("OptionCount", 5);
                            intent.putExtra("AnswerIdentifier", "an");
                            intent.putExtra("QuestionId", "qid");
                            startActivity(intent);
                        }
                    });
                    dialogBuilder.create().show();
                }
                else if(exam.substring(0,2).equals("XE")){
                    Intent intent=new Intent(ExamActivity.this, TestQuesActivity.class);
                    intent.putExtra("ExamName", listView.getItemAtPosition(position).toString() + ".txt");
                    intent.putExtra("QuestionIdentifier", "q");
                    intent.putExtra("OptionCount", 5);
                    intent.putExtra("AnswerIdentifier", "an");
                    intent.putExtra("QuestionId", "qid");

                    startActivity(intent);
                }
                else if(exam.substring(0,2).equals("TH")){
                    // Articles need only the file name, so none of the question-format extras are
                    // sent.
                    Intent intent=new Intent(ExamActivity.this, TheoryArticleActivity.class);
                    intent.putExtra("ArticleName", listView.getItemAtPosition(position).toString() + ".txt");

                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(ExamActivity.this, QuestionListActivity.class);
                    intent.putExtra("ExamName", listView.getItemAtPosition(position).toString() + ".txt");
                    intent.putExtra("QuestionIdentifier", "q");
                    intent.putExtra("OptionCount", 5);
                    intent.putExtra("AnswerIdentifier", "an");
                    intent.putExtra("QuestionId", "qid");

                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        // Only the allapps item is handled here; every other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.allapps:
                Intent starIntent = new Intent(this, allappspage.class);
                startActivity(starIntent);
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
}
