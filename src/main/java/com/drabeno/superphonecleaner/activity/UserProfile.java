/*
 * Shows a user's name, email and profile picture, parsed from a JSON string passed in the
 * userProfile intent extra. The picture URL is read from picture.data.url and loaded into the
 * image view with Picasso.
 */
package com.drabeno.superphonecleaner.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class UserProfile extends AppCompatActivity  {

    JSONObject jsonObject, pictureObject, pictureData;
    TextView userName, email;
    ImageView profilePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        String returnedResponse = getIntent().getStringExtra("userProfile");
        Log.w("Jsondata", returnedResponse);
        userName = findViewById(R.id.UserName);
        profilePic = findViewById(R.id.profilePic);
        email = findViewById(R.id.email);
        // Fields are set in order, so a failure stops at the first missing or malformed key. For
        // example, with no picture object, email and name are still shown but no image is loaded.
        try {
            jsonObject = new JSONObject(returnedResponse);
            email.setText(jsonObject.get("email").toString());
            userName.setText(jsonObject.get("name").toString());
            pictureObject = new JSONObject(jsonObject.get("picture").toString());
            pictureData = new JSONObject(pictureObject.getString("data"));
            Picasso.get().load(pictureData.getString("url")).into(profilePic);
        } catch (Exception e) {
            System.out.println("exception in UserProfile " + e);
            e.printStackTrace();
        }
    }
}
