/*
 * Signs a user in with Firebase email-and-password authentication, using the text from two input
 * layouts. Blank fields stop the request and show a toast. On success, MainActivity starts as the
 * root of a new task and this screen finishes. Any failed sign-in shows one generic error toast.
 * The action bar's up arrow behaves like the back button.
 */
package com.dravotra.wasappeur;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class login extends AppCompatActivity {
    FirebaseAuth auth;
    private TextInputLayout log_email;
    private TextInputLayout log_pass;
    Button login;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        // This assumes the theme supplies an action bar, because getSupportActionBar returns null
        // without one and the next call would then throw.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle("LOGIN");
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        this.login = findViewById(R.id.login);
        this.log_email = findViewById(R.id.log_email);
        this.log_pass = findViewById(R.id.log_pass);
        this.auth = FirebaseAuth.getInstance();

        this.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are trimmed, so input of only spaces counts as empty. Leading or
                // trailing spaces in a password are also dropped before sign-in.
                String email = login.this.log_email.getEditText().getText().toString().trim();
                String password = login.this.log_pass.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    Toast.makeText(login.this, "Enter Email and Password", Toast.LENGTH_SHORT).show();
                } else {
                    // The sign-in runs asynchronously, and the listener below fires later on the
                    // main thread.
                    login.this.auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Intent intent = new Intent(login.this, MainActivity.class);
                                // The main screen replaces the task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                login.this.startActivity(intent);
                                login.this.finish();
                                return;
                            }
                            // This is reached for every failure, including network errors, because
                            // the task's exception is never inspected.
                            Toast.makeText(login.this, "Incorrect email address or password", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen the same way the back button does, and then the
        // superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
