package it.nbf.mandorlacchio;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertNotNull;

/** Every layout of the app inflates in an app screen, and every binding finds the views its bind() checks in its layout. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** An app screen with no content of its own: the app's views ask for one as their context. */
    public static class Screen extends it.nbf.mandorlacchio.helpers.FidelityBaseActivity {
    }

    /**
     * The screen is created, then AppTheme is set on it, so layouts that use the theme's
     * attributes can inflate.
     */
    private FragmentActivity screen() {
        FragmentActivity a = Robolectric.buildActivity(Screen.class).create().get();
        a.setTheme(R.style.AppTheme);
        return a;
    }

    @Test
    public void everyLayoutInflatesAndEveryBindingBinds() throws Exception {
        FragmentActivity a = screen();
        // The path is relative to the working directory, which must be the module folder. Each
        // file name without ".xml" must be a field of R.layout, or getField throws
        // NoSuchFieldException.
        for (String file : new File("src/main/res/layout").list()) {
            Field f = R.layout.class.getField(file.replace(".xml", ""));
            // The parent only supplies layout params. Because attachToRoot is false, the returned
            // view is the layout's own root.
            View v = LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), false);
            assertNotNull(file, v);
        }
        a = screen();
        File dir = new File("src/main/java/it/nbf/mandorlacchio/databinding");
        for (String name : dir.list()) {
            // Every .java file in the databinding folder must name a class with a static
            // inflate(LayoutInflater, ViewGroup, boolean).
            Class<?> binding = Class.forName("it.nbf.mandorlacchio.databinding." + name.replace(".java", ""));
            Method inflate = binding.getMethod("inflate", LayoutInflater.class, android.view.ViewGroup.class, boolean.class);
            assertNotNull(name, inflate.invoke(null, LayoutInflater.from(a), new FrameLayout(a), false));
        }
    }
}
