/*
 * Launches the app through AppStart with true and expects a HomeActivity. It checks that all
 * fourteen home buttons have click listeners and that "Settings" is among the screen's texts. It
 * then presses back and expects a showing dialog with a visible nothnks view. Finally, tapping
 * setting_btn must leave a SettingScreen as AppStart's current activity.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.cyvaria.contactbackup.R;
import com.cyvaria.fastbackup.activity.HomeActivity;
import com.cyvaria.fastbackup.activity.SettingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithItsButtonsAndBackAsksToExit() throws Exception {
        HomeActivity home = AppStart.launch(true);
        int[] buttons = {R.id.backup_btn, R.id.restore_btn, R.id.shareContact_btn, R.id.scan_btn, R.id.setting_btn,
                R.id.tutorial_btn, R.id.appInfo_btn, R.id.shareApp_btn, R.id.rateUs_btn, R.id.contactUs_btn,
                R.id.policy_btn, R.id.moreapps_btn, R.id.wifiSend_btn, R.id.wifiReceive_btn};
        for (int id : buttons) {
            // A listener being set proves only that the button is wired, not what a click does.
            assertTrue(home.findViewById(id).hasOnClickListeners());
        }
        assertTrue(AppStart.texts(AppStart.screen()).contains("Settings"));

        home.onBackPressed();
        // Robolectric hands back the most recently created dialog, so the back press must have
        // created the exit dialog by this point.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(exit.findViewById(R.id.nothnks).isShown());

        AppStart.tap("setting_btn");
        assertEquals(SettingScreen.class, AppStart.current.getClass());
    }
}
