// Stand-in for the Flutter embedding's FlutterActivity: an Activity that attaches an engine
// stand-in and hands it to the app's configureFlutterEngine.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.DartMessenger;
import io.flutter.embedding.engine.FlutterEngine;

public class BaseActivity extends Activity {
    public FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.messenger = new DartMessenger();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty in this stub, while Flutter's FlutterActivity registers generated plugins by default.
     */
    public void configureFlutterEngine(FlutterEngine engine) {
    }
}
