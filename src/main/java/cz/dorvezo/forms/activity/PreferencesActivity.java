package cz.dorvezo.forms.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the settings form of the extra FORM_NAME (res/xml/FORM_NAME.xml), titled with the extra LABEL.
 */
@SuppressWarnings("deprecation")
public class PreferencesActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("LABEL"));
        addPreferencesFromResource(getResources().getIdentifier(getIntent().getStringExtra("FORM_NAME"), "xml", getPackageName()));
    }
}
