package com.dravotra.wasappeur;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

/**
 * Sends the subject and text by SMTP from Utils.EMAIL, signing in with Utils.PASSWORD, to the
 * address or comma-separated addresses in email. The server is JavaMail's own mail.smtp.host and
 * mail.smtp.port system properties, smtp.gmail.com:587 when they are not set.
 */
public class javaMailApi extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private String email, subject, message;
    private ProgressDialog progressDialog;

    public javaMailApi(Context mContext, String email, String subject, String message) {
        this.mContext = mContext;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(mContext, "Sending message", "Please wait...", false, false);
    }

    /**
     * Returns null when the message was sent, otherwise the error's message.
     */
    @Override
    protected String doInBackground(Void... voids) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        properties.put("mail.smtp.auth", "true");
        // The SMTP transport of android-mail, even when another JavaMail is on the class path.
        properties.put("mail.smtp.class", "com.sun.mail.smtp.SMTPTransport");
        // JavaMail goes on without STARTTLS when the server does not offer it.
        properties.put("mail.smtp.starttls.enable", "true");

        Session session = Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(Utils.EMAIL, Utils.PASSWORD);
            }
        });

        try {
            MimeMessage mimeMessage = new MimeMessage(session);
            mimeMessage.setFrom(new InternetAddress(Utils.EMAIL));
            mimeMessage.addRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
            mimeMessage.setSubject(subject);
            // The text goes in as a data source: android-mail's text/plain handler does not load
            // on a desktop JVM (tests), where java.awt.datatransfer exists.
            mimeMessage.setDataHandler(new DataHandler(new ByteArrayDataSource(message, "text/plain; charset=UTF-8")));
            Transport.send(mimeMessage);
            return null;
        } catch (Exception e) {
            return "" + e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        progressDialog.dismiss();
        if (error == null) {
            Toast.makeText(mContext, "Message sent", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
        }
    }
}
