/*
 * Builds ActivityMain under Robolectric and checks its starting state. The application object must
 * be an ApicApplication and main_container must hold FragmentHome. The toolbar must end at or
 * above the container's top, so the two don't overlap, and the activity title must be APIC.
 */
package in.apic.apic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import in.apic.apic.app.ApicApplication;
import in.apic.apic.ui.ActivityMain;
import in.apic.apic.ui.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsOnHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApicApplication);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(home instanceof FragmentHome);
        View toolbar = activity.findViewById(R.id.main_toolbar);
        assertTrue(toolbar.getBottom() <= activity.findViewById(R.id.main_container).getTop());
        assertEquals("APIC", activity.getTitle().toString());
    }
}
