package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.strings.StringDecoder;

/**
 * Base activity with progress dialog, toast, and permission callback support.
 */
public class LoadingActivity extends AppCompatActivity {

    public ProgressDialog progressDialog;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
    }

    public int requestCode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    public void hideProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.requestCode == requestCode) {
            int result = grantResults[0];
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
