/*
 * Robolectric tests that check the app's generated resources against the manifest, theme and
 * packages they come from. Each test reads the same application context and its Resources, which
 * are built once per test instance. The tests cover four things: every R id resolves back to its
 * own type and name, the application label, icons and theme, the splash theme's attribute
 * references and Expo strings, the dev server address, and two bundled files that must match their
 * node_modules sources byte for byte.
 */
package com.torbelia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();
  
  @Test
  public void everyIdIsAResourceOfItsTypeAndName() throws Exception {
    // Walks each nested R class, such as drawable or style, and each public static int field in
    // it.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      String t = type.getSimpleName();
      for (Field field : type.getFields()) {
        // Style field names stand for dotted style names, so Theme_App_SplashScreen must resolve
        // as Theme.App.SplashScreen; every underscore in a style name is turned into a dot.
        String name = t.equals("style") ? field.getName().replace('_', '.') : field.getName();
        assertEquals("com.torbelia.app:" + t + "/" + name, res.getResourceName(field.getInt(null)));
      }
    }
  }
  
  @Test
  public void appStartsWithItsNameIconAndTheme() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("Torbelia", info.loadLabel(app.getPackageManager()));
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
    assertEquals(R.style.AppTheme, info.theme);
  }
  
  @Test
  public void splashThemeSetsItsValuesAndAppThemes() {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_App_SplashScreen, true);
    assertEquals(R.color.colorPrimary, reference(theme, android.R.attr.colorPrimary));
    assertEquals(R.color.colorPrimaryDark, reference(theme, android.R.attr.colorPrimaryDark));
    assertEquals(R.drawable.rn_edit_text_material, reference(theme, android.R.attr.editTextBackground));
    assertEquals(R.color.splashscreen_background, reference(theme, android.R.attr.windowSplashScreenBackground));
    assertEquals(R.drawable.splashscreen_logo, reference(theme, android.R.attr.windowSplashScreenAnimatedIcon));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
    assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
  }
  
  @Test
  public void devServerIsThisMachine() {
    // Localhost with port 8081 means the packager runs on the same machine.
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }
  
  @Test
  public void bundledFilesAreThoseOfTheirPackages() throws Exception {
    // Relative paths resolve against the JVM working directory, so node_modules must sit under it.
    assertArrayEquals(Files.readAllBytes(Paths.get("node_modules/@react-navigation/elements/lib/module/assets/back-icon.png")),
        res.openRawResource(R.drawable.node_modules_reactnavigation_elements_lib_module_assets_backicon).readAllBytes());
    assertArrayEquals(Files.readAllBytes(Paths.get("node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/AntDesign.ttf")),
        res.openRawResource(R.raw.node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign).readAllBytes());
  }
  
  private static int reference(Resources.Theme theme, int attr) {
    TypedValue value = new TypedValue();
    // Passing false keeps references unresolved, so data holds the referenced resource id rather
    // than a colour or drawable value.
    theme.resolveAttribute(attr, value, false);
    return value.data;
  }
}
