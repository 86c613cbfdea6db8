/*
 * Email composer screen that fills the recipient field from the "userEmail" extra of its starting
 * intent and collects a subject, a message and an optional picture. The send_mail2 button hands
 * these to another app through an ACTION_SEND chooser, attaching the picture when the image view
 * holds one. The floating button instead passes address, subject and message to javaMailApi and
 * runs it. Choosing a picture first requires a valid subject and message, then opens the system
 * picker, and the picked image is shown in the view that the share path later reads.
 */
package com.dravotra.wasappeur.adatateur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.dravotra.wasappeur.R;
import com.dravotra.wasappeur.javaMailApi;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

public class SendMail extends AppCompatActivity {

    private EditText emailID;
    private TextInputLayout subjetID, messageID;
    private Button shooseImage, send_mail2;
    private ImageView emailImage;

    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private Uri mImageUri;
    /**
     * The intent that started this activity; its "userEmail" extra fills the address field.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail);

        intent = getIntent();
        String userEmail = intent.getStringExtra("userEmail");

        ActionBar actionBar = getSupportActionBar();
        // The result of getSupportActionBar is used directly, so the activity's theme must provide
        // an action bar.
        actionBar.setTitle("Send Email");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        emailImage = findViewById(R.id.imageView_email);
        shooseImage = findViewById(R.id.image_email);
        emailID = findViewById(R.id.emaiId);
        subjetID = findViewById(R.id.subjetId);
        messageID = findViewById(R.id.messageID);

        emailID.setText(userEmail);

        send_mail2 = findViewById(R.id.send_mail2);
        send_mail2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view's drawable decides the path: null means nothing was picked, so
                // only text is shared; otherwise its bitmap is attached.
                BitmapDrawable b = (BitmapDrawable) emailImage.getDrawable();
                String subject = subjetID.getEditText().getText().toString().trim();
                String message = messageID.getEditText().getText().toString().trim();
                String email = emailID.getText().toString().trim();
                String[] Emails = email.split(",");

                if (b == null) {
                    shareTextOnly(subject,message,Emails);
                } else {
                    Bitmap bitmap = b.getBitmap();
                    shareImageAndText(subject,message,bitmap,Emails);
                }
            }
        });

        shooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-short-circuit | runs both validators, so both fields show their errors
                // together when the picker is refused.
                if (!validateEmailMessage() | !validateEmailSubjet()) {
                    return;
                }
                openFileChooser();
                // The view is made visible at once, before the picker returns; onActivityResult
                // fills it later.
                emailImage.setVisibility(View.VISIBLE);
            }
        });

        FloatingActionButton fab = findViewById(R.id.send_mail);
        fab.setOnClickListener(new View.OnClickListener() {

            private void sendMail() {
                BitmapDrawable b = (BitmapDrawable) emailImage.getDrawable();
                String email = emailID.getText().toString().trim();
                String message = messageID.getEditText().getText().toString().trim();
                String subject = subjetID.getEditText().getText().toString().trim();

                // Passes the trimmed address, subject and message to javaMailApi; the picture is
                // not included.
                javaMailApi javaMailApi = new javaMailApi(SendMail.this, email, subject, message);
                javaMailApi.execute();
            }

            @Override
            public void onClick(View v) {
                sendMail();
            }
        });
    }

    private void shareTextOnly(String subject,String message,String[] email ) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL,email);
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);
        intent.putExtra(Intent.EXTRA_TEXT,message);
        startActivity(Intent.createChooser(intent,"Share Via"));
    }

    private void shareImageAndText( String subject,String message,Bitmap bitmap,String[] email) {
        // The bitmap is first written to a file because the receiving app can only get it as a
        // content URI in EXTRA_STREAM.
        Uri uri = saveImageToShare(bitmap);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_EMAIL,email);
        intent.putExtra(Intent.EXTRA_TEXT,message);
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent,"Share Via"));

    }

    /**
     * Writes the bitmap to cache/images/shared_image.png, replacing any earlier file, and exposes
     * it through FileProvider, whose authority must match a provider declared for this app. The
     * quality value 90 is ignored for PNG, which is lossless. On any exception a toast shows the
     * message and null is returned.
     */
    private Uri saveImageToShare(Bitmap bitmap) {
        Uri uri = null;
        File imageFolder = new File(getCacheDir(),"images");
        try {
            imageFolder.mkdirs();
            File file = new File(imageFolder, "shared_image.png");
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            uri = FileProvider.getUriForFile(this,"com.dravotra.wasappeur.fileprovider",file);
        }catch (Exception e){
            Toast.makeText(this,""+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return uri;
    }

    /**
     * After trimming, the subject must be non-empty and at most 30 characters; 31 characters fail
     * with an error. A valid value clears the error by setting it to null.
     */
    private boolean validateEmailSubjet() {
        String subject = subjetID.getEditText().getText().toString().trim();

        if (subject.isEmpty()) {
            subjetID.setError("Field can't be empty");
            return false;

        } else if (subject.length() > 30) {
            subjetID.setError("Name is too long");
            return false;
        } else {
            subjetID.setError(null);
            return true;
        }
    }

    /**
     * Applies the same rule to the message, with a 5000-character limit.
     */
    private boolean validateEmailMessage() {
        String message = messageID.getEditText().getText().toString().trim();

        if (message.isEmpty()) {
            messageID.setError("Field can't be empty");
            return false;

        } else if (message.length() > 5000) {
            messageID.setError("Message is too long");
            return false;
        } else {
            messageID.setError(null);
            return true;
        }
    }

    private void sendMail2() {
        String email = emailID.getText().toString().trim();
        String[] Emails = email.split(",");
        String subject = subjetID.getEditText().getText().toString().trim();
        String message = messageID.getEditText().getText().toString().trim();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, Emails);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        // The message/rfc822 type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");

        startActivity(Intent.createChooser(intent, "choose an email client"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void openFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            mImageUri = data.getData();

            // Picasso loads the picked URI into the image view, which the share path later reads
            // as a BitmapDrawable.
            Picasso.get().load(mImageUri).into(emailImage);
        }

    }


}
