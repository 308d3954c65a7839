/*
 * Shows a yes/no exit screen: the yes button ends the app's activities and the process, and the no
 * button goes back to MainActivity. Both actions are wired as click listeners in onCreate, after
 * the layout is set.
 */
package com.velvenex.qrcodereader.scanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.velvenex.qrcodereader.scanner.R;

public class ExitActivity extends AppCompatActivity {

    Button exit_btn, previous_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        exit_btn=findViewById(R.id.yes_exit);
        previous_btn=findViewById(R.id.no_exit);

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // finishAffinity also finishes the activities below this one in the task, and
               // System.exit(0) then ends the process itself.
               ExitActivity.this.finish();
                ExitActivity.this.finishAffinity();
                System.exit(0);
            }
        });

        previous_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MainActivity below is brought back and this screen is cleared off the stack.
                Intent intent =new Intent(ExitActivity.this, MainActivity.class);
                // With SINGLE_TOP alongside CLEAR_TOP, an existing MainActivity instance gets the
                // intent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ExitActivity.this.startActivity(intent);
            }
        });




    }
}
