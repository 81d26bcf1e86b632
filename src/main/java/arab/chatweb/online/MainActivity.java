package arab.chatweb.online;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen for a saved member.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
