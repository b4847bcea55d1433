package cz.dorvezo.forms.activity;

import android.app.Activity;

public class PreferencesActivity extends Activity {
}
