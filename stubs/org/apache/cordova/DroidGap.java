/*
 * Stand-in for Cordova 2.x's org.apache.cordova.DroidGap, which no registry serves: an Activity
 * holding the page's WebView and a splash screen, that creates the plugins listed in
 * res/xml/plugins.xml and gives the page the JavaScript interface through which it calls them.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class DroidGap extends Activity implements CordovaInterface {

    public static String TAG = "DroidGap";
    /** The name under which the page reaches {@link ExposedJsApi}. */
    public static final String JS_INTERFACE = "cordovaNative";

    public WebView appView;
    private FrameLayout root;
    private ImageView splash;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                removeSplash();
            }
        });
        appView.addJavascriptInterface(new ExposedJsApi(), JS_INTERFACE);
        root = new FrameLayout(this);
        root.addView(appView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        loadPlugins();
    }

    private void loadPlugins() {
        XmlResourceParser xml = getResources().getXml(
                getResources().getIdentifier("plugins", "xml", getPackageName()));
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    Plugin plugin = (Plugin) Class.forName(xml.getAttributeValue(null, "value"))
                            .getDeclaredConstructor().newInstance();
                    plugin.setContext(this);
                    plugins.put(xml.getAttributeValue(null, "name"), plugin);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load res/xml/plugins.xml", e);
        } finally {
            xml.close();
        }
    }

    /** Kept in the intent's extras, where loadUrl(url, time) reads "splashscreen". */
    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    public void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                appView.loadUrl(url);
            }
        });
    }

    /** Shows the splash drawable over the page until it has loaded, for time ms at most. */
    public void loadUrl(String url, int time) {
        int splashId = getIntent().getIntExtra("splashscreen", 0);
        if (splashId != 0 && splash == null) {
            // The splash is an ImageView laid over the page as the second child of the root
            // layout, where LaunchTest reads it. Cordova's DroidGap shows its splash screen in a
            // separate Dialog instead.
            splash = new ImageView(this);
            splash.setScaleType(ImageView.ScaleType.FIT_XY);
            splash.setImageResource(splashId);
            root.addView(splash, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            handler.postDelayed(new Runnable() {
                public void run() {
                    removeSplash();
                }
            }, time);
        }
        loadUrl(url);
    }

    private void removeSplash() {
        if (splash != null) {
            root.removeView(splash);
            splash = null;
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        for (Plugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        super.onDestroy();
    }

    /** The page's way in: exec(service, action, JSON array of arguments, callback id). */
    public class ExposedJsApi {
        @JavascriptInterface
        public String exec(String service, String action, String arguments, String callbackId)
                throws JSONException {
            Plugin plugin = plugins.get(service);
            PluginResult result = plugin == null
                    ? new PluginResult(PluginResult.Status.ERROR, "no plugin " + service)
                    : plugin.execute(action, new JSONArray(arguments), callbackId);
            return result.getJSONString();
        }
    }
}
