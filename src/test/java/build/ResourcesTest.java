package build;

import com.hello.pet.R;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void name() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Hello Pet", app.getString(R.string.app_name));
    }
}
