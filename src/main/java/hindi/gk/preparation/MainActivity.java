/*
 * Runs the home screen: category buttons and labels open ExamActivity with their tag, a Google
 * sign-in button leads into chat registration, and the first launch schedules the daily reminder
 * alarm. Sign-in tries a silent sign-in first and falls back to the interactive sign-in activity.
 * That activity's result comes back through onActivityResult with RC_SIGN_IN, and both paths end
 * in handleSignInResult. A launch counter in the default shared preferences keeps the alarm from
 * being set again on later launches.
 */
package hindi.gk.preparation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;

import hindi.gk.preparation.ChatModule.Controller.ChatRegistrar;

import java.util.Calendar;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that lets onActivityResult tell the interactive sign-in result apart from any
     * other result.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient apiClient;
    private ProgressDialog progressDialog;
    private PendingIntent alarmIntent;
    /**
     * A success passes the account to ChatRegistrar. A failure after the silent attempt
     * (isAuthSelected false) opens the interactive sign-in. A failure after that interactive
     * attempt (true) only shows a toast, so a refused sign-in does not reopen the picker in a
     * loop.
     */
    private void handleSignInResult(GoogleSignInResult result, boolean isAuthSelected) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
           new ChatRegistrar(this).onSignedIn(acct);
        } else {
            if(isAuthSelected)
                Toast.makeText(this,"Failed to google login authentication", Toast.LENGTH_SHORT).show();
            else {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        }
    }
    private void signIn() {
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(apiClient);
        // A cached sign-in can finish at once; otherwise the progress dialog stays up until the
        // callback delivers the result.
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result,false);
        } else {
            showProgressDialog();
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult,false);
                }
            });
        }
    }

    private void showProgressDialog() {
        // Created on first use and reused on later sign-in attempts.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }
    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }
    private void scheduleDailyAlarm(){
        Intent intent=new Intent(MainActivity.this, AlarmReceiverTask.class);
        AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
        // Same request code and target as the boot-time scheduling in AlarmReceiverTask, so both
        // code paths update one alarm.
        alarmIntent=PendingIntent.getBroadcast(MainActivity.this, 125647,intent, PendingIntent.FLAG_UPDATE_CURRENT );
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.HOUR_OF_DAY,7);
        // The first trigger is always the next day at 07:00:00. Launched at 15:30 it fires at
        // 07:00 tomorrow, and launched at 06:00 it still skips today's 07:00; after that it
        // repeats every INTERVAL_DAY.
        calendar.add(Calendar.DATE,1);
        am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,alarmIntent);
    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this,"Connection failed",Toast.LENGTH_SHORT).show();
    }
    public void getExamView(View item) {
        // The view's tag string is passed on unchanged; ExamActivity splits it on dots to pick
        // which asset files to list.
        String tag = (String) ((ImageButton) item).getTag();
        Intent intent = new Intent(item.getContext(), ExamActivity.class);
        intent.putExtra("Tag", tag);
        startActivity(intent);
    }
    public void getExamViewText(View item) {
        String tag = (String) ((TextView)item).getTag();
        Intent intent = new Intent(item.getContext(), ExamActivity.class);
        intent.putExtra("Tag", tag);
        startActivity(intent);


    }
    @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result,true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        // Schedule the reminder alarm only on the first launch
        int i=prefs.getInt("numberoflaunches",1);
        if(i<2) {
                scheduleDailyAlarm();
                edit.putInt("numberoflaunches",++i);
                edit.commit();
        }
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
                // enableAutoManage ties the client's connection to this activity's lifecycle and
                // routes connection failures to onConnectionFailed here.
                apiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this,this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API,gso)
                        .build();
                SignInButton signInBtn= (SignInButton)findViewById(R.id.btnChat);
                signInBtn.setSize(SignInButton.SIZE_STANDARD);
                signInBtn.setScopes(gso.getScopeArray());
                signInBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts with the silent attempt; the interactive sign-in only opens if
                        // that fails.
                        signIn();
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
        boolean h;
        switch (item.getItemId()) {
            case R.id.allapps:
                Intent starIntent = new Intent(this, allappspage.class);
                startActivity(starIntent);
                h = true;
                break;
            default:
                h = super.onOptionsItemSelected(item);
        }
        return h;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
