package arab.chatweb.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    private String opened(int itemId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(itemId));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void actionBarMenuOpensSettingsAndPermissionStatus() {
        assertEquals(SettingsActivity.class.getName(), opened(R.id.action_settings));
        assertEquals(PermissionStatusActivity.class.getName(), opened(R.id.action_permissions));
    }
}
