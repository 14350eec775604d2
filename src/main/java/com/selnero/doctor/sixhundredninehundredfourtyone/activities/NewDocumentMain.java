package com.selnero.doctor.sixhundredninehundredfourtyone.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selnero.doctor.sixhundredninehundredfourtyone.R;

/** Stand-in screen: shows what its intent hands it. */
public class NewDocumentMain extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtrasScreen.show(this, R.string.scr_new_documents_title, "MOBILE");
    }
}
