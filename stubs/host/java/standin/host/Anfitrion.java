package standin.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * The host's start-up that Robolectric leaves out: Android creates the content providers of the
 * manifest before the app runs (Facebook's FacebookInitProvider starts its SDK there), and its
 * URL.getContent() hands back the connection's stream, where the desktop JDK makes an image object.
 */
public final class Anfitrion {

    private Anfitrion() {
    }

    public static void arrancar() {
        try {
            URLConnection.setContentHandlerFactory(tipo -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection conexion) throws IOException {
                    return conexion.getInputStream();
                }
            });
        } catch (Error yaPuesta) {
            // the JVM takes one factory, and an earlier start put it there
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class),
                        info.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
