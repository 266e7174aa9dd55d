package lk.bhasha.parliament.configs;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application: keeps the dashboard's screenshot that AboutActivity blurs behind itself.
 */
public class ParliamentController extends Application {

    private Bitmap screenShot;

    public Bitmap getScreenShot() {
        return screenShot;
    }

    public void setScreenShot(Bitmap screenShot) {
        this.screenShot = screenShot;
    }
}
