package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. An AppCompatActivity, so a screen can set its Toolbar as the action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
